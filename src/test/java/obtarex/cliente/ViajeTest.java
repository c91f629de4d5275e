package obtarex.cliente;

import static obtarex.cliente.Soporte.abrir;
import static obtarex.cliente.Soporte.esperarToast;
import static obtarex.cliente.Soporte.formulario;
import static obtarex.cliente.Soporte.marcador;
import static obtarex.cliente.Soporte.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Un viaje de principio a fin: mapa, solicitud, espera, conductor, viaje, pago y calificacion. */
@RunWith(RobolectricTestRunner.class)
public class ViajeTest {

	static final String EMAIL = "ana@correo.com";
	final List<MovilSoftMobileClienteActivity> abiertas = new ArrayList<>();
	/**
	 * Ride id read from the control server's reply, used to pay the ride over SOAP.
	 */
	String viaje;

	@Before
	public void antes() throws Exception {
		Soporte.iniciar();
		// Como en un proceso nuevo: sin posicion conocida ni servicio en curso.
		MovilSoftMobileClienteActivity.latd = 1;
		MovilSoftMobileClienteActivity.log = 2;
		// Clearing all three ride-progress flags starts each test with no ride in course.
		servicefin.llego = servicefin.iniciado = servicefin.confirmado = false;
		// Registered on the application, so it also sees activities built through
		// Soporte.siguiente and Robolectric.setupActivity.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				if (a instanceof MovilSoftMobileClienteActivity) abiertas.add((MovilSoftMobileClienteActivity) a);
			}
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
	}

	@After
	public void despues() {
		abiertas.forEach(ViajeTest::parar);
		// mymapsolo.timer is static, so it is cancelled once rather than per activity.
		mymapsolo.timer.cancel();
		Soporte.detener();
	}

	@Test
	public void mapaCentradoEnLaUbicacionConSuDireccionYMenu() throws Exception {
		MovilSoftMobileClienteActivity app = mapa();
		MapView vista = (MapView) app.findViewById(R.id.map_view);
		// The map center matches the fix set in mapa(), in microdegrees: 10.4772 becomes 10477200
		// and -73.2437 becomes -73243700.
		assertEquals(10477200, vista.getMapCenter().getLatitudeE6());
		assertEquals(-73243700, vista.getMapCenter().getLongitudeE6());
		app.findViewById(R.id.btnMenu).performClick();
		// The menu is checked as one block, so the order and visibility of all ten buttons matter.
		assertTrue(Soporte.pantalla(app).contains("Button: Inicio\nButton: Favoritos\nButton: Servicios cumplidos\nButton: Tarjetas\n"
				+ "Button: Reservas\nButton: Bonos\nButton: Perfil\nButton: Preguntas frecuentes\nButton: Comentarios\nButton: Cerrar sesión\n"));
		// Sin red se avisa; sin servicios cumplidos el mapa se queda y la direccion sigue al centro.
		servicefin.URL = Soporte.SIN_RED;
		// The same button gives two outcomes: the network-error toast with SIN_RED, then No hay
		// servicios once the URL points at the live server again.
		Soporte.pulsar(app, "Servicios cumplidos");
		esperarToast("Error asegurese de tener datos");
		servicefin.URL = Soporte.servidor.url();
		Soporte.pulsar(app, "Servicios cumplidos");
		esperarToast("No hay servicios");
		// Moving the center makes the app look up the address of the new point; Mi ubicación must
		// then put the center back on the fix.
		vista.getController().setCenter(new GeoPoint(10469800, -73253400));
		esperarTexto(app, R.id.txtdirmapa, "Carrera 19 # 10-45");
		Soporte.pulsar(app, "Mi ubicación");
		assertEquals(10477200, vista.getMapCenter().getLatitudeE6());
		// Inicio starts a new map activity and finishes this one; the new one shows the address of
		// the fix again.
		esperarTexto(abrir(() -> Soporte.pulsar(app, "Inicio")), R.id.txtdirmapa, "Calle 16 # 6-05");
		assertTrue(app.isFinishing());
	}

	@Test
	public void solicitarDesdeElMapaConCadaRespuesta() throws Exception {
		Activity form = formulario(mapa());
		// The form's address is filled in from the map's address.
		assertEquals("Calle 16 # 6-05", texto(form, R.id.txtdireccion));
		servicefin.URL = Soporte.SIN_RED;
		pedir(form, "Error asegurese de tener datos");
		// After the network failure the static progress dialog must be dismissed.
		assertFalse(MovilSoftMobileClienteActivity.dia.isShowing());
		servicefin.URL = Soporte.servidor.url();
		// Cl is too short and a single space counts as no address, each with its own toast.
		Soporte.escribir(form, R.id.txtdireccion, "Cl");
		pedir(form, "Dirreccion muy corta");
		Soporte.escribir(form, R.id.txtdireccion, " ");
		pedir(form, "Digite una dirreccion valida");
		Soporte.escribir(form, R.id.txtdireccion, "Calle 16 # 6-05");
		// Otro telefono de la misma cuenta ya pidio un taxi.
		Soporte.llamar("Solicitarservicio", "direccion", "Calle 17 # 19-20", "cel", EMAIL, "latd", "10.47", "lon", "-73.25", "tipo", "1");
		pedir(form, "Usted ya tiene un servicio que esta siendo atendido");
		Soporte.llamar("cancelar", "numero", EMAIL);

		// Las dos vans estan ocupadas: tarifa flexible; "No" la descarta, "Si" pide el taxi con ella.
		ocupar("luis@correo.com", "208");
		ocupar("eva@correo.com", "420");
		// lineavan picks the van, Casa names the favorite and checkBox1 asks to save it, which the
		// database check below relies on.
		form.findViewById(R.id.lineavan).performClick();
		Soporte.escribir(form, R.id.nombre, "Casa");
		((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(true);
		Soporte.pulsar(form, "Solicitar");
		// aviso(null) takes whatever AlertDialog is showing; answering No leaves the form so
		// Solicitar can be pressed again.
		aviso(null).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Soporte.pulsar(form, "Solicitar");
		AlertDialog oferta = aviso(null);
		assertTrue(shadowOf(oferta).getMessage().toString().contains("La tarifa se incrementa 20%"));
		oferta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperarToast("Servicio Asignado");

		// Columns 1 to 4 of the favorite row hold name, address, latitude and longitude of the
		// fix.
		Cursor fav = new DBAdapter(form).open().fetchAlFavoritos();
		fav.moveToFirst();
		assertEquals("Casa Calle 16 # 6-05 10.4772 -73.2437", fav.getString(1) + " " + fav.getString(2) + " " + fav.getString(3) + " " + fav.getString(4));
	}

	@Test
	public void cuentaSoloDeReservasNoPideTaxi() throws Exception {
		Soporte.llamar("CrearNuevoUsuario", "username", "Rosa", "userlastname", "Paz", "userpwd", "secreto", "numero", "3001234567", "email", EMAIL,
				"convenio", "Reserva", "numbercard", "4111111111111111", "monthvenc", "12", "yearthvenc", "2030", "usuariocedula", "1065");
		Soporte.llamar("ActivacionCuenta", "email", EMAIL, "codigo", Soporte.control("/control/code?email=" + EMAIL).trim());
		MovilSoftMobileClienteActivity app = iniciarSesion();
		// The map layout must be active before formulario looks for its address field.
		Soporte.esperar(() -> servicefin.Ispantalla() == R.layout.maps && texto(app, R.id.txtdirmapa).length() > 0);
		pedir(formulario(app), "Su cuenta solo permite solicitar reservas");
	}

	@Test
	public void esperaDelConductorBuscarDeNuevoOCancelar() throws Exception {
		Activity form = formulario(mapa());
		pedir(form, "Servicio Asignado");
		Soporte.esperar(() -> Soporte.pantalla(form).contains("Buscando tu taxi..."));
		ProgressBar barra = (ProgressBar) form.findViewById(R.id.pogresbar);
		// Reaching at least 20 shows the waiting bar is being advanced.
		Soporte.esperar(() -> barra.getProgress() >= 20);

		String pregunta = "\u00bfNo hemos encontrado un conductor cercano desea volver a buscar?";
		// Setting the shared progress to 180 makes the app ask whether to search again without
		// waiting the full time.
		servicefin.setPro(180);
		aviso(pregunta).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Answering yes restarts the count, so progress falls between 0 and 180 and the loading
		// layout stays.
		Soporte.esperar(() -> servicefin.getPro() > 0 && servicefin.getPro() < 180);
		assertEquals(R.layout.cargando, servicefin.Ispantalla());

		servicefin.setPro(180);
		// Answering no cancels the request and opens the map; abrir clears earlier start requests
		// so the activity returned is that map.
		Activity mapa = abrir(() -> aviso(pregunta).getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
		assertEquals("Servicio Cancelado", ShadowToast.getTextOfLatestToast());
		Soporte.esperar(() -> mapa.findViewById(R.id.txtdirmapa) != null);
	}

	@Test
	public void conductorEnCaminoLlamadaMapaYLlegada() throws Exception {
		Activity form = formulario(mapa());
		form.findViewById(R.id.linearsedan).performClick();
		pedir(form, "Servicio Asignado");
		Soporte.esperar(() -> servicefin.Ispantalla() == R.layout.cargando);
		// State A makes the app open the driver screen, filled with plate, unit number, name,
		// phone and photo.
		MovilSoftMobileClienteActivity conductor = abrir(() -> estado("A"));
		esperarTexto(conductor, R.id.txtplaca, "ABC123");
		assertEquals("045", texto(conductor, R.id.txtmovil));
		assertEquals("Juan Perez", texto(conductor, R.id.txtnombre));
		assertEquals("3001234567", texto(conductor, R.id.txtcelular));
		assertNotNull(((ImageView) conductor.findViewById(R.id.imgconductor)).getDrawable());
		assertEquals("Un Conductor Acepto el servicio", ShadowToast.getTextOfLatestToast());
		// The spoken text has no space where the toast has one; both are asserted exactly as the
		// app produces them.
		assertEquals("Un ConductorAcepto el servicio", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		assertEquals(1, shadowOf((NotificationManager) conductor.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		Soporte.pulsar(conductor, "Llamar al conductor");
		// The call button starts a dial intent with the driver's phone.
		assertEquals("tel:3001234567", shadowOf(conductor).getNextStartedActivity().getDataString());

		// Ver en el mapa opens mymapsolo; the helper waits for two overlays with the unit's marker
		// at the given latitude.
		MapView vista = movilEnElMapa(conductor, 10474500);
		assertEquals("045", marcador(vista, 0).getTitle());
		// El refresco deja el zoom del usuario.
		vista.getController().setZoom(12);
		Soporte.control("/control/movil?movil=045&lat=10.475&lon=-73.248");
		Soporte.esperar(() -> marcador(vista, 0).getPoint().getLatitudeE6() == 10475000);
		assertEquals(12, vista.getZoomLevel());
		// Tapping the marker and pressing btnver opens the unit's detail screen; the map's
		// progress dialog must be closed by then.
		ver ficha = Soporte.elegir(vista, 0, R.id.btnver);
		esperarTexto(ficha, R.id.txtplaca, "ABC123");
		assertFalse(mymapsolo.dia.isShowing());

		// State L replaces the driver screen with the arrival screen and finishes the old one.
		MovilSoftMobileClienteActivity llegada = abrir(() -> estado("L"));
		esperarToast("Nuestro conductor llego a recogerte");
		assertEquals("ABC123", texto(llegada, R.id.txtplaca));
		assertTrue(conductor.isFinishing());
		// El movil esta ahora donde se pidio el taxi: el centro del mapa.
		assertEquals(-73243700, marcador(movilEnElMapa(llegada, 10477200), 0).getPoint().getLongitudeE6());
	}

	@Test
	public void iniciarElViajeSoloCuandoLlegoElConductor() throws Exception {
		// The ride is in state A at login, so Iniciar servicio is refused with a dialog until the
		// state becomes L.
		MovilSoftMobileClienteActivity app = entrarConViaje("A");
		esperarTexto(app, R.id.txtplaca, "ABC123");
		Soporte.pulsar(app, "Ya estoy en el taxi");
		Soporte.pulsar(app, "Iniciar servicio");
		aviso("El conductor no llegado");

		MovilSoftMobileClienteActivity llegada = abrir(() -> estado("L"));
		esperarTexto(llegada, R.id.txtplaca, "ABC123");
		Soporte.pulsar(llegada, "Ya estoy en el taxi");
		// The time field stays empty until the service starts; afterwards it reads 00:00:00 with a
		// total of 4200 and 0.0 Km.
		assertEquals("", texto(llegada, R.id.txttiempo));
		Soporte.pulsar(llegada, "Iniciar servicio");
		esperarTexto(llegada, R.id.txttiempo, "00:00:00");
		assertEquals("4200", texto(llegada, R.id.txttotal));
		assertEquals("0.0 Km", texto(llegada, R.id.txtdistancia));
	}

	@Test
	public void taximetroHastaElFinDelViaje() throws Exception {
		MovilSoftMobileClienteActivity app = entrarConViaje("I");
		// While running, the total reads 4200 even though the ride was set up with fare=9000; the
		// C update with distance and minutes and no fare then gives 8400.
		esperarTexto(app, R.id.txttotal, "4200");
		assertEquals("0.0 Km", texto(app, R.id.txtdistancia));

		// El aviso sale en la misma pantalla, sin cerrarla ni abrir otra.
		estado("C&distance=3.5&minutes=12");
		aviso("Servicio ha sido finalizado");
		assertFalse(app.isFinishing());
		assertEquals("8400", texto(app, R.id.txttotal));
		assertEquals("00:12:00", texto(app, R.id.txttiempo));
		assertEquals("3.5 Km", texto(app, R.id.txtdistancia));
		finalizado();
		// Accepting the finish dialog moves to the payment layout, detected by txtcvc, keeping the
		// total and showing the card's last four digits.
		Soporte.esperar(() -> app.findViewById(R.id.txtcvc) != null && texto(app, R.id.txttotal).equals("8400"));
		assertEquals("1111", texto(app, R.id.txtnumbertar));
	}

	@Test
	public void pagarElViajeConLaTarjeta() throws Exception {
		MovilSoftMobileClienteActivity app = entrarConViaje("C");
		finalizado();
		// Here the ride was already completed with fare=9000 before login, so the payment screen
		// shows 9000.
		Soporte.esperar(() -> app.findViewById(R.id.txtcvc) != null && texto(app, R.id.txttotal).equals("9000"));
		assertEquals("Visa", texto(app, R.id.txtfran));
		// Each pagar call fills CVC and installments: empty fails validation, 19 installments
		// exceed the limit of 18, CVC 12 brings the payment error, and 123 with 2 succeeds with a
		// dialog instead of a toast.
		pagar(app, "", "", "Digite un numero de cuotas valido");
		pagar(app, "123", "19", "El numero de cuotas no puede ser superior a 18 meses");
		pagar(app, "12", "2", "Error al pagar el servicio, vuelva a intentarlo");
		pagar(app, "123", "2", null);
		aviso("Servicio Pagado Sactisfactoriamente");
		assertEquals("****1111", texto(app, R.id.txtnumbertar));
		assertEquals("CUOTAS: 2", texto(app, R.id.txtcuotas));
		assertEquals("9000", texto(app, R.id.txttotal));
		Soporte.pulsar(app, "Aceptar");
		// Aceptar after the paid dialog leads to rating, shown by ratingBar1.
		assertNotNull(app.findViewById(R.id.ratingBar1));
	}

	@Test
	public void calificarAlConductorYVolverAlMapa() throws Exception {
		MovilSoftMobileClienteActivity app = entrarConViaje("C");
		aviso("Servicio ha sido finalizado");
		// Ya se pago desde otro telefono: la app pasa directo a calificar.
		Soporte.llamar("PagarServicioActivo", "idcarrera", viaje, "email", EMAIL, "codigo", "123", "cuotas", "1");
		finalizado();
		Soporte.esperar(() -> app.findViewById(R.id.ratingBar1) != null);
		((RatingBar) app.findViewById(R.id.ratingBar1)).setRating(4);
		// Calificar sends the rating of 4 and reopens the map; the vote toast is already the
		// latest when abrir returns.
		Activity mapa = abrir(() -> Soporte.pulsar(app, "Calificar"));
		assertEquals("Voto registrado satisfactoriamente", ShadowToast.getTextOfLatestToast());
		Soporte.esperar(() -> mapa.findViewById(R.id.txtdirmapa) != null);
		assertEquals(R.layout.maps, servicefin.Ispantalla());
	}

	@Test
	public void volverAlViajeEnCadaEstado() throws Exception {
		// OK skips the control call, leaving the ride as just requested; each reabrir then stops
		// the old timers, sets the next state and builds a new activity.
		MovilSoftMobileClienteActivity app = entrarConViaje("OK");
		Soporte.esperar(() -> servicefin.Ispantalla() == R.layout.cargando);
		assertTrue(Soporte.pantalla(app).contains("Buscando tu taxi..."));
		MovilSoftMobileClienteActivity a = reabrir(app, "A");
		esperarTexto(a, R.id.txtplaca, "ABC123");
		assertEquals("Un Conductor Acepto el servicio", ShadowToast.getTextOfLatestToast());
		MovilSoftMobileClienteActivity l = reabrir(a, "L");
		esperarToast("Nuestro conductor llego a recogerte");
		assertEquals("ABC123", texto(l, R.id.txtplaca));
		MovilSoftMobileClienteActivity i = reabrir(l, "I");
		esperarTexto(i, R.id.txttotal, "4200");
		// A fare sent with C takes over here: 9000, with 12 minutes shown as 00:12:00.
		MovilSoftMobileClienteActivity c = reabrir(i, "C&fare=9000&distance=3.5&minutes=12");
		aviso("Servicio ha sido finalizado");
		assertEquals("9000", texto(c, R.id.txttotal));
		assertEquals("00:12:00", texto(c, R.id.txttiempo));
		assertEquals("3.5 Km", texto(c, R.id.txtdistancia));

		// Sin red el estado no se sabe: se avisa y el viaje sigue en curso.
		parar(c);
		// With SIN_RED and the map layout set, the new activity cannot read the ride state;
		// confirmado, set by the earlier steps, stays true.
		servicefin.URL = Soporte.SIN_RED;
		servicefin.SetPantalla(R.layout.maps);
		Robolectric.setupActivity(MovilSoftMobileClienteActivity.class);
		esperarToast("Error asegurese de tener datos");
		assertTrue(servicefin.confirmado);
	}

	/** Sesion iniciada en el mapa, con la ubicacion del telefono en el centro de Valledupar. */
	private MovilSoftMobileClienteActivity mapa() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar(EMAIL);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(10.4772);
		fix.setLongitude(-73.2437);
		// The fix goes through the shadow LocationManager; its address must show before the helper
		// returns.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		esperarTexto(app, R.id.txtdirmapa, "Calle 16 # 6-05");
		return app;
	}

	/** La cuenta con un taxi pedido en el centro de Valledupar y llevado a ese estado; luego el login. */
	private MovilSoftMobileClienteActivity entrarConViaje(String estado) throws Exception {
		Soporte.crearCuenta(EMAIL, "secreto");
		Soporte.llamar("Solicitarservicio", "direccion", "Calle 16 # 6-05", "cel", EMAIL, "latd", "10.4772", "lon", "-73.2437", "tipo", "1");
		// For OK no control call is made; otherwise the state is set with fare 9000 and the ride
		// id is taken as the second space-separated word of the reply, so a reply without a space
		// throws ArrayIndexOutOfBoundsException.
		if (!estado.equals("OK"))
			viaje = estado(estado + "&fare=9000").split(" ")[1];
		return iniciarSesion();
	}

	private MovilSoftMobileClienteActivity iniciarSesion() {
		// Unlike Soporte.entrar, this neither creates the account nor waits for the map, so
		// callers can check whichever screen the login leads to.
		MovilSoftMobileClienteActivity app = Robolectric.setupActivity(MovilSoftMobileClienteActivity.class);
		Soporte.escribir(app, R.id.txtnumero1, EMAIL);
		Soporte.escribir(app, R.id.txtpwd, "secreto");
		Soporte.pulsar(app, "Iniciar sesión");
		return app;
	}

	/** Como si el proceso muriera: el conductor cambia el estado y la app se abre de nuevo (login guardado). */
	private MovilSoftMobileClienteActivity reabrir(MovilSoftMobileClienteActivity app, String estado) throws Exception {
		// The old timers stop first so they cannot act on the new state; the session statics are
		// then cleared as in a new process.
		parar(app);
		estado(estado);
		servicefin.emailUsuario = "";
		servicefin.SetPantalla(0);
		return Robolectric.setupActivity(MovilSoftMobileClienteActivity.class);
	}

	private static String estado(String estado) throws Exception {
		// The reply text is returned so entrarConViaje can read the ride id from it.
		return Soporte.control("/control/ride?email=" + EMAIL + "&state=" + estado);
	}

	/** Otro usuario con un taxi que ya tomo ese movil. */
	private static void ocupar(String email, String movil) throws Exception {
		Soporte.crearCuenta(email, "secreto");
		Soporte.llamar("Solicitarservicio", "direccion", "Calle 31 # 4-10", "cel", email, "latd", "10.48", "lon", "-73.25", "tipo", "2");
		// State A with a movil gives that unit to the other user's ride, so it is no longer free.
		Soporte.control("/control/ride?email=" + email + "&state=A&movil=" + movil);
	}

	private static MapView movilEnElMapa(Activity conductor, int latitud) throws Exception {
		mymapsolo mapa = abrir(() -> Soporte.pulsar(conductor, "Ver en el mapa"));
		MapView vista = (MapView) mapa.findViewById(R.id.map_view);
		// Two overlays are expected, and marcador reads the unit's marker from index 0.
		Soporte.esperar(() -> vista.getOverlays().size() == 2 && marcador(vista, 0).getPoint().getLatitudeE6() == latitud);
		return vista;
	}

	private static void pagar(Activity app, String cvc, String cuotas, String aviso) throws Exception {
		Soporte.escribir(app, R.id.txtcvc, cvc);
		Soporte.escribir(app, R.id.txtcuotas, cuotas);
		Soporte.pulsar(app, "Pagar");
		// A null aviso skips the wait, for the successful payment, which shows a dialog instead.
		if (aviso != null)
			esperarToast(aviso);
	}

	private static void pedir(Activity form, String aviso) throws Exception {
		Soporte.pulsar(form, "Solicitar");
		esperarToast(aviso);
	}

	/** Espera el dialogo que la app muestra (con ese mensaje, si se da). */
	private static AlertDialog aviso(String mensaje) throws Exception {
		Soporte.esperar(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is excluded since it is also an AlertDialog shown during requests;
			// String.valueOf turns a null message into "null", so the comparison never throws.
			return d != null && d.isShowing() && !(d instanceof ProgressDialog) && (mensaje == null || mensaje.equals(String.valueOf(shadowOf(d).getMessage())));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void parar(MovilSoftMobileClienteActivity a) {
		// All five timers of the activity are cancelled so none keeps polling once the test ends
		// or the activity is replaced.
		for (Timer t : new Timer[] {a.timer1, a.timerCarga, a.timerLlego, a.timerCronometro, a.timerUbivacion})
			t.cancel();
	}

	/** El aviso de servicio finalizado y su "Ok", que lleva a pagar. */
	private static void finalizado() throws Exception {
		// Ok in the finish dialog leads to payment or, if the ride is already paid, straight to
		// rating.
		aviso("Servicio ha sido finalizado").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void esperarTexto(Activity a, int id, String texto) throws InterruptedException {
		// The view is looked up first because the layout holding that id may not be shown yet.
		Soporte.esperar(() -> a.findViewById(id) != null && texto(a, id).equals(texto));
	}

}
