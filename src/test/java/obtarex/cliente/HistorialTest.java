/*
 * Robolectric tests for what a logged-in account sees after its rides: the favourites list,
 * completed rides, payment and rating, the driver card and the two vehicle maps. Private helpers
 * set up each situation: carrera makes a finished ride, enviar picks sedan and sends a request,
 * conductor has the server assign the ride, and relanzar cancels and starts the app as a new
 * process would. Static fields in servicefin, mymaps and mymapsolo survive between tests, so antes
 * resets them and some tests clear others explicitly.
 */
package obtarex.cliente;

import static obtarex.cliente.Soporte.abrir;
import static obtarex.cliente.Soporte.formulario;
import static obtarex.cliente.Soporte.marcador;
import static obtarex.cliente.Soporte.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SlidingDrawer;

import com.google.android.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Favoritos, servicios cumplidos, pago de un servicio pasado, ficha del conductor y mapas de moviles. */
@RunWith(RobolectricTestRunner.class)
public class HistorialTest {

	/**
	 * Every ride, favourite and login in these tests uses this account.
	 */
	static final String EMAIL = "ana@correo.com";

	@Before
	public void antes() throws Exception {
		Soporte.iniciar();
		// Como en un proceso nuevo: ni movil del servicio activo ni mapa de moviles abierto.
		servicefin.movact = "";
		mymaps.ac = null;
	}

	@After
	public void despues() {
		Soporte.detener();
	}

	@Test
	public void favoritoSeGuardaSeSolicitaYSeElimina() throws Exception {
		// formulario opens the request form. Naming the address and ticking checkBox1 before
		// sending is what later shows it as a favourite.
		Activity form = formulario(Soporte.entrar(EMAIL));
		Soporte.escribir(form, R.id.nombre, "Casa");
		((CheckBox) form.findViewById(R.id.checkBox1)).setChecked(true);
		enviar(form);
		// The pending request is cancelled and the app restarted, so the favourites list is read
		// afresh on the map screen.
		MovilSoftMobileClienteActivity app = relanzar();

		ListView lista = favoritos(app);
		assertEquals(1, lista.getCount());
		assertEquals("Casa", texto(lista.getChildAt(0), R.id.label));
		assertEquals("Calle 100 # 15-20", texto(lista.getChildAt(0), R.id.value));
		shadowOf(lista).performItemClick(0);
		// The favourite's dialog lists Solicitar at index 0 and Eliminar at index 1. Solicitar
		// copies the saved address into txtdireccion.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Solicitar
		assertEquals("Calle 100 # 15-20", texto(app, R.id.txtdireccion));
		// Sin tipo de vehiculo no se envia: se abre el cajon para elegirlo.
		Soporte.pulsar(app, "Solicitar");
		assertTrue(((SlidingDrawer) app.findViewById(R.id.slidingDrawer1)).isOpened());
		// enviar now chooses sedan and sends, and the server assigns a vehicle right away, as the
		// toast shows.
		enviar(app);
		assertEquals("Servicio Asignado", ShadowToast.getTextOfLatestToast());

		app = relanzar();
		lista = favoritos(app);
		shadowOf(lista).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Eliminar
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\u00bfEsta seguro que desea eliminar este favorito?", shadowOf(pregunta).getMessage());
		pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The lambda needs an effectively final variable, and app was reassigned above.
		MovilSoftMobileClienteActivity otra = app;
		// The deletion is awaited by polling the list count until it reaches zero.
		Soporte.esperar(() -> ((ListView) otra.findViewById(R.id.listfav)).getCount() == 0);
	}

	@Test
	public void cumplidosMuestraElUltimoYRecorreLosDemas() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar(EMAIL);
		menu(app, R.id.btnCumplidos);
		// With no finished rides yet, opening Cumplidos only shows the 'No hay servicios' toast.
		Soporte.esperar(() -> "No hay servicios".equals(ShadowToast.getTextOfLatestToast()));

		String primero = carrera("Calle 100 # 15-20", true);
		// Two rides, the first paid and the second not. The screen opens on the most recent one,
		// and Siguiente steps back to the older one and then wraps around to the newest again.
		String segundo = carrera("Carrera 7 # 72-10", false);
		menu(app, R.id.btnCumplidos);
		Soporte.esperar(() -> app.findViewById(R.id.txtidservicio) != null);
		assertEquals(segundo, texto(app, R.id.txtidservicio));
		assertEquals("Carrera 7 # 72-10", texto(app, R.id.txtdirec));
		assertEquals("317", texto(app, R.id.txtmovser));
		Soporte.pulsar(app, "Siguiente");
		assertEquals(primero, texto(app, R.id.txtidservicio));
		assertEquals("Calle 100 # 15-20", texto(app, R.id.txtdirec));
		Soporte.pulsar(app, "Siguiente");
		assertEquals(segundo, texto(app, R.id.txtidservicio));
	}

	@Test
	public void servicioFinalizadoSePagaYSeCalifica() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar(EMAIL);
		carrera("Calle 100 # 15-20", false);
		// An unpaid ride opens PagarServicioActivity. verDatos returns whatever activity the
		// button starts, cast to the type this assignment asks for.
		PagarServicioActivity pago = verDatos(app);
		// The total arrives from the server after the screen opens. 9000 is the fare that carrera
		// set with fare=9000.
		Soporte.esperar(() -> texto(pago, R.id.txttotal).equals("9000"));
		assertEquals("1111", texto(pago, R.id.txtnumbertar));
		assertEquals("Visa", texto(pago, R.id.txtfran));

		// With empty fields, the first complaint is about the number of instalments.
		Soporte.pulsar(pago, "Pagar");
		Soporte.esperar(() -> "Digite un numero de cuotas valido".equals(ShadowToast.getTextOfLatestToast()));
		Soporte.escribir(pago, R.id.txtcvc, "123");
		Soporte.escribir(pago, R.id.txtcuotas, "2");
		Soporte.pulsar(pago, "Pagar");
		// txtrecibo exists only on the receipt view, so its appearance marks a successful payment.
		// The receipt masks the card as ****1111 and prefixes the instalments with 'CUOTAS: '.
		Soporte.esperar(() -> pago.findViewById(R.id.txtrecibo) != null);
		assertEquals("Servicio Pagado Sactisfactoriamente", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals("****1111", texto(pago, R.id.txtnumbertar));
		assertEquals("CUOTAS: 2", texto(pago, R.id.txtcuotas));
		assertEquals("9000", texto(pago, R.id.txttotal));

		// The success alert is closed before Aceptar is pressed, so the press reaches the receipt
		// screen, which then offers the rating.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Soporte.pulsar(pago, "Aceptar");
		((RatingBar) pago.findViewById(R.id.ratingBar1)).setRating(4);
		Soporte.pulsar(pago, "Calificar");
		// A recorded vote finishes the payment activity, so isFinishing is polled as the end
		// condition.
		Soporte.esperar(pago::isFinishing);
		assertEquals("Voto registrado satisfactoriamente", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void conductorDeUnServicioPagadoLlamaYSePide() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar(EMAIL);
		Soporte.esperarDireccion(app);
		carrera("Calle 100 # 15-20", true);
		// A paid ride opens the driver card, the ver activity, instead of the payment screen.
		ver ficha = verDatos(app);
		Soporte.esperar(() -> texto(ficha, R.id.txtplaca).equals("JKL012"));
		assertEquals("317", texto(ficha, R.id.txtmovil));
		assertEquals("Pedro Ramirez", texto(ficha, R.id.txtnombre));
		assertEquals("3034567890", texto(ficha, R.id.txtcelular));
		assertNotNull(((ImageView) ficha.findViewById(R.id.imgconductor)).getDrawable());
		Soporte.pulsar(ficha, "Llamar");
		// Llamar starts an intent whose data is a tel: URI built from the driver's cell number.
		// Robolectric records the intent instead of dialing.
		assertEquals("tel:3034567890", shadowOf(ficha).getNextStartedActivity().getDataString());

		// Solicitar este taxi goes back to the request form with the ride's address filled in.
		// Clearing that address shows an empty one is refused.
		MovilSoftMobileClienteActivity form = abrir(() -> Soporte.pulsar(ficha, "Solicitar este taxi"));
		Soporte.esperar(() -> form.findViewById(R.id.checkBox1) != null);
		assertEquals("Calle 100 # 15-20", texto(form, R.id.txtdireccion));
		Soporte.escribir(form, R.id.txtdireccion, "");
		Soporte.pulsar(form, "Solicitar");
		Soporte.esperar(() -> "Digite una dirreccion valida".equals(ShadowToast.getTextOfLatestToast()));
		Soporte.escribir(form, R.id.txtdireccion, "Calle 100 # 15-20");
		enviar(form);
		// El conductor toma el servicio sin elegir movil: le toca el que se pidio.
		assertEquals("317", texto(conductor(), R.id.txtmovil));
	}

	@Test
	public void mapaDelMovilRefrescaCentraYAbreSuConductor() throws Exception {
		// A live ride is needed: the request is sent, and conductor has the server assign it,
		// leaving the driver card open.
		enviar(formulario(Soporte.entrar(EMAIL)));
		MovilSoftMobileClienteActivity viaje = conductor();
		String movil = texto(viaje, R.id.txtmovil);
		// Ver en el mapa opens mymapsolo for this ride's vehicle only, which is why exactly one
		// overlay is expected.
		mymapsolo mapa = abrir(() -> Soporte.pulsar(viaje, "Ver en el mapa"));
		MapView vista = (MapView) mapa.findViewById(R.id.map_view);
		Soporte.esperar(() -> vista.getOverlays().size() == 1);
		assertEquals(movil, marcador(vista, 0).getTitle());

		// Moving the vehicle on the server shows on the map after its refresh. A latitude of 4.7
		// degrees is 4700000 in GeoPoint's E6 units.
		Soporte.control("/control/movil?movil=" + movil + "&lat=4.7&lon=-74.05");
		Soporte.esperar(() -> marcador(vista, 0).getPoint().getLatitudeE6() == 4700000);
		// Mi posición centres the map on the device, not on the vehicle: 4687008 and -74057218 E6
		// are 4.687008 and -74.057218 degrees.
		Soporte.pulsar(mapa, "Mi posición");
		assertEquals(4687008, vista.getMapCenter().getLatitudeE6());
		assertEquals(-74057218, vista.getMapCenter().getLongitudeE6());

		// elegir taps marker 0 and presses btnver in its dialog, which opens that vehicle's driver
		// card.
		ver ficha = Soporte.elegir(vista, 0, R.id.btnver);
		Soporte.esperar(() -> texto(ficha, R.id.txtmovil).equals(movil));
	}

	@Test
	public void mapaDeLosMovilesLibresLosMuestraTodosYAlSalirNoRefresca() throws Exception {
		Soporte.entrar(EMAIL);
		// With mov empty, mymapsolo shows the free vehicles instead of a single one.
		mymapsolo.mov = "";
		ActivityController<mymapsolo> mapa = Robolectric.buildActivity(mymapsolo.class).setup();
		MapView vista = (MapView) mapa.get().findViewById(R.id.map_view);
		Soporte.esperar(() -> vista.getOverlays().size() >= 5);
		assertEquals("045", marcador(vista, 0).getTitle());
		assertEquals("420", marcador(vista, 4).getTitle());

		// After back and destroy, the refresh must have stopped. The vehicle moves on the server,
		// six seconds pass and the main looper is drained, yet marker 0 keeps its old latitude of
		// 10474500 E6, which is 10.4745 degrees.
		mapa.get().onBackPressed();
		mapa.pause().stop().destroy();
		Soporte.control("/control/movil?movil=045&lat=4.7&lon=-74.05");
		Thread.sleep(6000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10474500, marcador(vista, 0).getPoint().getLatitudeE6());
	}

	@Test
	public void mapaDeMovilesCargaYRecargaALos10Segundos() throws Exception {
		Soporte.entrar(EMAIL);
		mymaps mapa = Robolectric.buildActivity(mymaps.class).setup().get();
		MapView vista = (MapView) mapa.findViewById(R.id.map_view);
		// Each reload adds a new set of markers rather than replacing the old ones, so the overlay
		// count goes from 5 to 10.
		Soporte.esperar(() -> vista.getOverlays().size() == 5);
		assertEquals("045", marcador(vista, 0).getTitle());
		assertEquals("420", marcador(vista, 4).getTitle());
		Soporte.esperar(() -> vista.getOverlays().size() == 10);

		Soporte.pulsar(mapa, "Mi posición");
		assertEquals(4687008, vista.getMapCenter().getLatitudeE6());
		ver ficha = Soporte.elegir(vista, 3, R.id.btnver);
		Soporte.esperar(() -> texto(ficha, R.id.txtnombre).equals("Pedro Ramirez"));

		// Un movil elegido y no pedido no queda para la siguiente solicitud del mapa.
		MovilSoftMobileClienteActivity form = Soporte.elegir(vista, 0, R.id.btnsolicitar);
		Soporte.esperar(() -> form.findViewById(R.id.checkBox1) != null);
		// After leaving through the side menu's Inicio, a request from a fresh form gets 317, the
		// same vehicle as requests where no vehicle was chosen, and not marker 0's vehicle.
		enviar(formulario(abrir(() -> menu(form, R.id.btnInicio))));
		assertEquals("317", texto(conductor(), R.id.txtmovil));
	}

	@Test
	public void mapaDeMovilesSinRedLoDiceALos10Segundos() throws Exception {
		Soporte.entrar(EMAIL);
		MapView vista = (MapView) Robolectric.buildActivity(mymaps.class).setup().get().findViewById(R.id.map_view);
		Soporte.esperar(() -> vista.getOverlays().size() == 5);
		// After servicefin.URL is switched to Soporte.SIN_RED, the next scheduled reload reports
		// the transfer error toast.
		servicefin.URL = Soporte.SIN_RED;
		Soporte.esperarToast("Error de tranferencia de datos");
	}

	/** Un servicio terminado por el conductor (movil 317 en Bogota), pagado o no. */
	private String carrera(String direccion, boolean pagada) throws Exception {
		// Requests a type-1 ride for EMAIL, then the control endpoint moves it to state C with
		// fare 9000. The ride id is taken as the second space-separated word of the control reply.
		Soporte.llamar("Solicitarservicio", "direccion", direccion, "cel", EMAIL, "latd", "4.68", "lon", "-74.05", "tipo", "1");
		String id = Soporte.control("/control/ride?email=" + EMAIL + "&state=C&fare=9000").split(" ")[1];
		if (pagada)
			Soporte.llamar("PagarServicioActivo", "idcarrera", id, "email", EMAIL, "codigo", "123", "cuotas", "1");
		return id;
	}

	/** Servicios cumplidos y "Ver datos del servicio" del primero. */
	private static <T extends Activity> T verDatos(MovilSoftMobileClienteActivity app) throws Exception {
		// Opens Cumplidos from the side menu and waits for the ride details to load. It then
		// returns whichever activity Ver datos starts, with the caller's declared type choosing
		// the cast.
		menu(app, R.id.btnCumplidos);
		Soporte.esperar(() -> app.findViewById(R.id.txtidservicio) != null);
		return abrir(() -> Soporte.pulsar(app, "Ver datos del servicio"));
	}

	/** Sedan y Solicitar; espera a que la app busque el taxi. */
	private static void enviar(Activity a) throws Exception {
		// Choosing sedan fills in the vehicle type, so Solicitar sends the request instead of
		// opening the drawer. The cargando screen means the app is waiting for a driver.
		a.findViewById(R.id.linearsedan).performClick();
		Soporte.pulsar(a, "Solicitar");
		Soporte.esperar(() -> servicefin.Ispantalla() == R.layout.cargando);
	}

	/** El conductor toma el servicio; la app se abre en la ficha del conductor. */
	private static MovilSoftMobileClienteActivity conductor() throws Exception {
		// abrir returns the activity that the control call causes to start. The wait also requires
		// a non-empty vehicle number, because the card's fields fill after the screen opens.
		MovilSoftMobileClienteActivity a = abrir(() -> Soporte.control("/control/ride?email=" + EMAIL + "&state=A"));
		Soporte.esperar(() -> a.findViewById(R.id.txtmovil) != null && texto(a, R.id.txtmovil).length() > 0);
		return a;
	}

	/** Se cancela el servicio pendiente y la app arranca de nuevo (proceso nuevo, login guardado). */
	private static MovilSoftMobileClienteActivity relanzar() throws Exception {
		// Cancels through the API, then blanks emailUsuario and the current screen as a fresh
		// process would have them. Finally it waits until the remembered login lands on the map.
		Soporte.llamar("cancelar", "numero", EMAIL);
		Soporte.esperar(() -> "No tiene servicio pendiente".equals(ShadowToast.getTextOfLatestToast()));
		servicefin.emailUsuario = "";
		servicefin.SetPantalla(0);
		MovilSoftMobileClienteActivity app = Robolectric.setupActivity(MovilSoftMobileClienteActivity.class);
		Soporte.esperar(() -> servicefin.Ispantalla() == R.layout.maps);
		return app;
	}

	private static ListView favoritos(MovilSoftMobileClienteActivity app) {
		menu(app, R.id.btnFavoritos);
		ListView lista = (ListView) app.findViewById(R.id.listfav);
		// populateItems makes the ListView build its child rows, so getChildAt and
		// performItemClick work without a real layout pass.
		shadowOf(lista).populateItems();
		return lista;
	}

	private static void menu(Activity app, int boton) {
		// Every side-menu entry is reached by opening btnMenu first.
		app.findViewById(R.id.btnMenu).performClick();
		app.findViewById(boton).performClick();
	}

}
