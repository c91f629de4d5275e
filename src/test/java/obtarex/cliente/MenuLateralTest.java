/*
 * Exercises each side-menu screen reached from a logged-in map: cards, reservations, bonuses,
 * profile, comments and the FAQ page. Each test logs in through Soporte.entrar, clicks a menu
 * button, and builds the activity the app asked to start with Soporte.siguiente, since Robolectric
 * records start requests instead of launching them. Replies arrive asynchronously, so checks poll
 * with Soporte.esperar, and results of child activities are handed back by hand with
 * Soporte.devolver. Several tests point servicefin.URL at SIN_RED to check the network-error path
 * and that the progress dialog ends dismissed.
 */
package obtarex.cliente;

import static obtarex.cliente.Soporte.devolver;
import static obtarex.cliente.Soporte.esperarToast;
import static obtarex.cliente.Soporte.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.maps.MapView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soapserver.SoapServer;

/** Las pantallas del menu lateral: tarjetas, reservas, bonos, perfil, comentarios y preguntas. */
@RunWith(RobolectricTestRunner.class)
public class MenuLateralTest {

	@Before
	public void antes() throws Exception {
		// A new server per test keeps accounts, cards and reservations from one test out of the
		// next.
		Soporte.iniciar();
	}

	@After
	public void despues() {
		Soporte.detener();
	}

	/** Pulsa el boton del menu lateral y arranca la actividad que la app pidio. */
	static <T extends Activity> T abrir(MovilSoftMobileClienteActivity app, int boton) throws Exception {
		// The click only records an intent; siguiente then builds and sets up that activity, and
		// throws if the button asked for none.
		app.findViewById(boton).performClick();
		return Soporte.siguiente();
	}

	/** Pulsa el boton positivo ("Si", "Ok") del ultimo dialogo. */
	static void aceptar() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted, such as the next dialog or task start, before the
		// test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String mensaje() {
		// Reads the latest AlertDialog even if it is already dismissed, so callers poll on it when
		// the text is expected to change.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static <T extends Activity> T tocarTarjeta(ListTarjetas lista, int i) throws Exception {
		ListView lv = lista.getListView();
		// A row view is built from the adapter and passed to performItemClick so the list's item
		// listener runs as for a tap; position and id are both i.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		return Soporte.siguiente();
	}

	static boolean activa(ListTarjetas lista, int i) {
		ListView lv = lista.getListView();
		// Row i is rebuilt from the adapter, so the checkbox reflects the card data the adapter
		// renders now, not a view kept from before.
		return ((CheckBox) lv.getAdapter().getView(i, null, lv).findViewById(R.id.checkBox)).isChecked();
	}

	@Test
	public void tarjetasListaYNuevaConLaEntradaDeCardIo() throws Exception {
		// Soporte.entrar creates the account with one Visa card ending 1111, so the list starts
		// with one row, shown active.
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		ListTarjetas lista = abrir(app, R.id.btnTarjetas);
		Soporte.esperar(() -> lista.getListView().getCount() == 1);
		// pantalla writes each visible TextView as class name, colon and text, one per line, so
		// this check needs the franchise view right after the number view.
		assertTrue(Soporte.pantalla(lista).contains("Tarj. 1 ****1111\nTextView: Visa"));
		assertTrue(activa(lista, 0));

		Soporte.pulsar(lista, "Nueva tarjeta");
		CrearTarjeta crear = Soporte.siguiente();
		// Empty name fields are rejected at once with a toast, so no waiting is needed here.
		Soporte.pulsar(crear, "Siguiente");
		assertEquals("Digita un nombre valido", ShadowToast.getTextOfLatestToast());
		Soporte.escribir(crear, R.id.txtNombre, "Ana");
		Soporte.escribir(crear, R.id.txtapellido, "Diaz");
		Soporte.pulsar(crear, "Siguiente");
		// Without a camera, tarjetaEnCardIo starts the card.io activity, then its manual entry
		// form, fills number and expiry, and passes each result back up to crear.
		Soporte.tarjetaEnCardIo(crear, "5555555555554444");
		Soporte.pulsar(crear, "Siguiente");
		esperarToast("Tarjeta registrada satisfactoriamente");
		assertTrue(crear.isFinishing());

		// The list reloads only once devolver delivers the child's result to it.
		devolver(lista, crear);
		Soporte.esperar(() -> lista.getListView().getCount() == 2);
		assertTrue(Soporte.pantalla(lista).contains("Tarj. 2 ****4444\nTextView: MasterCard"));
		// A newly added card is inactive; the first card stays the active one.
		assertFalse(activa(lista, 1));
	}

	@Test
	public void tarjetaActivarYEliminarConSusNegativas() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		// A second card is added directly over SOAP, so the list opens with the active Visa first
		// and the inactive MasterCard second.
		Soporte.llamar("CrearTarjeta", "email", "ana@correo.com", "numbercard", "5555555555554444", "monthvenc", "11",
				"yearthvenc", "2031", "franc", "MasterCard");
		ListTarjetas lista = abrir(app, R.id.btnTarjetas);
		Soporte.esperar(() -> lista.getListView().getCount() == 2);

		ActivarTarjeta primera = tocarTarjeta(lista, 0);
		assertEquals("Tarj. 1 ****1111", texto(primera, R.id.txtnumbertar));
		Soporte.pulsar(primera, "Eliminar");
		assertEquals("¿Esta seguro que desea eliminar esta tarjeta?", mensaje());
		aceptar();
		// Deleting the active card is refused after the confirmation dialog while another card
		// could be activated instead.
		esperarToast("Para poder eliminar esta tarjeta active otra");

		ActivarTarjeta segunda = tocarTarjeta(lista, 1);
		Soporte.pulsar(segunda, "Activar");
		esperarToast("Tarjeta Activada Satisfactoriamente");
		devolver(lista, segunda);
		// Activating the second card must flip both checkboxes once the list receives the result;
		// only then can the first be deleted.
		Soporte.esperar(() -> activa(lista, 1) && !activa(lista, 0));

		primera = tocarTarjeta(lista, 0);
		Soporte.pulsar(primera, "Eliminar");
		aceptar();
		esperarToast("Tarjeta eliminada satisfactoriamente");
		devolver(lista, primera);
		Soporte.esperar(() -> lista.getListView().getCount() == 1);
		assertTrue(Soporte.pantalla(lista).contains("Tarj. 1 ****4444"));

		Soporte.pulsar(tocarTarjeta(lista, 0), "Eliminar");
		aceptar();
		// With a single card left, deletion is refused with a different message than for the
		// active card.
		esperarToast("Solo hay una tarjeta registrada no se puede eliminar");
	}

	@Test
	public void sinTarjetasLoDice() throws Exception {
		// The email is registered with numbercard NO before Soporte.entrar registers and activates
		// the same email with a card; the test still expects an empty list.
		Soporte.llamar("CrearNuevoUsuario", "username", "Luis", "userlastname", "Mora", "userpwd", "secreto", "numero",
				"3001234567", "email", "luis@empresa.com.co", "convenio", "", "numbercard", "NO", "usuariocedula", "");
		MovilSoftMobileClienteActivity app = Soporte.entrar("luis@empresa.com.co");
		ListTarjetas lista = abrir(app, R.id.btnTarjetas);
		esperarToast("No hay tarjetas");
		assertEquals(0, lista.getListView().getCount());
	}

	@Test
	public void tarjetasSinRedLoDice() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		// The URL is switched after login so only the card download fails; no restore is needed
		// since Soporte.iniciar sets servicefin.URL again before the next test.
		servicefin.URL = Soporte.SIN_RED;
		abrir(app, R.id.btnTarjetas);
		esperarToast("Error asegurese de tener datos");
		// The progress dialog held in the static ListTarjetas.dia must end dismissed after the
		// failure.
		Soporte.esperar(() -> !ListTarjetas.dia.isShowing());
	}

	@Test
	public void reservarEnElMapaYCancelar() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		reservaclas res = abrir(app, R.id.btnReservas);
		// The reservation layout and its check for an active reservation both load asynchronously,
		// so the test waits for the destination field and for the progress dialog to close.
		Soporte.esperar(() -> res.findViewById(R.id.txtdestino) != null && !reservaclas.dia.isShowing());
		assertEquals("No tiene reservas activas", mensaje());
		aceptar();

		Soporte.escribir(res, R.id.txtciudad, "Bogota");
		Soporte.escribir(res, R.id.txtdireccion, "Calle 60 # 9-15");
		Soporte.pulsar(res, "Ubicar en el mapa");
		mapareserva mapa = Soporte.siguiente();
		MapView mv = (MapView) mapa.findViewById(R.id.map_view);
		// The map must center on the typed address; coordinates are compared in microdegrees, the
		// unit GeoPoint stores.
		Soporte.esperar(() -> mv.getMapCenter().getLatitudeE6() == 4645900 && mv.getMapCenter().getLongitudeE6() == -74063000);
		Soporte.pulsar(mapa, "Aceptar");
		// The first Aceptar does not close the map; only after choosing the van option does
		// Aceptar finish it.
		assertFalse(mapa.isFinishing());
		mapa.findViewById(R.id.lineavan).performClick();
		Soporte.pulsar(mapa, "Aceptar");
		assertTrue(mapa.isFinishing());

		Soporte.pulsar(res, "Reservar");
		aceptar();
		// A missing destination passes the confirmation dialog and then fails validation with a
		// toast.
		esperarToast("Digite un destino valido");

		Soporte.escribir(res, R.id.txtdestino, "Aeropuerto");
		// Tomorrow keeps the chosen date in the future whatever day the test runs.
		Calendar manana = Calendar.getInstance();
		manana.add(Calendar.DAY_OF_MONTH, 1);
		Soporte.pulsar(res, "Cambiar fecha");
		DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
		fecha.updateDate(manana.get(Calendar.YEAR), manana.get(Calendar.MONTH), manana.get(Calendar.DAY_OF_MONTH));
		fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the date listener write the chosen date into txtFecha before the time dialog
		// opens.
		shadowOf(Looper.getMainLooper()).idle();
		Soporte.pulsar(res, "Cambiar hora");
		TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
		hora.updateTime(9, 5);
		hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The expected text uses day/month/year with two-digit day and month, so 2 January 2031
		// gives 02/01/2031; the picked 9 and 5 show as 09:05.
		String dia = String.format("%1$td/%1$tm/%1$tY", manana);
		assertEquals(dia, texto(res, R.id.txtFecha));
		assertEquals("09:05", texto(res, R.id.txtHora));
		Soporte.pulsar(res, "Reservar");
		aceptar();
		// The confirmation adds seconds to the time, and startsWith allows more text after it.
		Soporte.esperar(() -> mensaje().startsWith("Reserva registrada para el " + dia + " 09:05:00"));
		aceptar();
		// After confirmation the screen switches to the active-reservation layout, detected by
		// txtmovser, showing the address and time.
		Soporte.esperar(() -> res.findViewById(R.id.txtmovser) != null);
		assertEquals("Calle 60 # 9-15", texto(res, R.id.txtdirec));
		assertEquals(dia + " 09:05:00", texto(res, R.id.txthor));

		Soporte.pulsar(res, "Cancelar reserva");
		aceptar();
		Soporte.esperar(() -> "El servicio ha sido cancelado.".equals(mensaje()));
		// Cancelling returns to the empty reservation form, so the destination field exists again
		// and is blank.
		assertEquals("", texto(res, R.id.txtdestino));
	}

	@Test
	public void reservaSinRedDejaElegirLaFecha() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		servicefin.URL = Soporte.SIN_RED;
		reservaclas res = abrir(app, R.id.btnReservas);
		Soporte.esperar(() -> res.findViewById(R.id.txtdestino) != null && !reservaclas.dia.isShowing());
		Soporte.pulsar(res, "Cambiar fecha");
		DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based in updateDate, so 2031, 0, 2 is 2 January 2031, shown as
		// 02/01/2031; the picker must work even after the reservation check failed.
		fecha.updateDate(2031, 0, 2);
		fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("02/01/2031", texto(res, R.id.txtFecha));
	}

	@Test
	public void bonosSaldoYActivacion() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		bonosclas bonos = abrir(app, R.id.btnBonos);
		// A new account shows a balance of 0 once the balance request returns.
		Soporte.esperar(() -> "0".equals(texto(bonos, R.id.txtsaldo)));
		Soporte.pulsar(bonos, "Activar bono");
		esperarToast("Digite un codigo");

		Soporte.escribir(bonos, R.id.txtCodigo, "taxi15000");
		Soporte.pulsar(bonos, "Activar bono");
		// The code taxi15000 is expected to raise the balance to 15000 and clear the code field.
		Soporte.esperar(() -> "15000".equals(texto(bonos, R.id.txtsaldo)));
		assertEquals("Bono Activado satisfactoriamente", mensaje());
		assertEquals("", texto(bonos, R.id.txtCodigo));
	}

	@Test
	public void bonosDeUnaCuentaQueElServidorNoConoceNoQuedaEsperando() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		// Un servidor nuevo no conoce la cuenta
		Soporte.detener();
		// Soporte.servidor is replaced because detener in the @After method stops whichever server
		// that field holds; start returns the address the app then uses.
		servicefin.URL = (Soporte.servidor = new SoapServer()).start(0);
		abrir(app, R.id.btnBonos);
		// The bonus request for an account this server has never seen must still close the
		// progress dialog.
		Soporte.esperar(() -> !bonosclas.dia.isShowing());
	}

	@Test
	public void perfilCargaYGuarda() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		perfilclas perfil = abrir(app, R.id.btnPerfil);
		// The profile comes from the account made by crearCuenta: Ana, Diaz, 3001234567, and no
		// secondary email.
		Soporte.esperar(() -> "Ana".equals(texto(perfil, R.id.txtnombre)));
		assertEquals("Diaz", texto(perfil, R.id.txtapellido));
		assertEquals("3001234567", texto(perfil, R.id.txtcelular));
		assertEquals("", texto(perfil, R.id.txtcorreo));
		assertEquals("ana@correo.com", texto(perfil, R.id.txtcorreoprincipal));

		Soporte.escribir(perfil, R.id.txtnombre, "Ana Maria");
		Soporte.escribir(perfil, R.id.txtcorreo, "ana@otro");
		Soporte.pulsar(perfil, "Actualizar");
		aceptar();
		esperarToast("Digite un correo valido");
		Soporte.escribir(perfil, R.id.txtcorreo, "ana@otro.com");
		Soporte.pulsar(perfil, "Actualizar");
		aceptar();
		Soporte.esperar(() -> "Perfil Modificado satisfactoriamente".equals(mensaje()));

		// Reopening the profile reloads it from the server, showing the update was stored and not
		// only kept on screen.
		perfilclas otra = abrir(app, R.id.btnPerfil);
		Soporte.esperar(() -> "Ana Maria".equals(texto(otra, R.id.txtnombre)));
		assertEquals("ana@otro.com", texto(otra, R.id.txtcorreo));
	}

	@Test
	public void perfilSinRedAlGuardarLoDice() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		perfilclas perfil = abrir(app, R.id.btnPerfil);
		Soporte.esperar(() -> "Ana".equals(texto(perfil, R.id.txtnombre)));
		// The network is cut after the profile loaded so that only the save fails.
		servicefin.URL = Soporte.SIN_RED;
		Soporte.pulsar(perfil, "Actualizar");
		aceptar();
		esperarToast("Error asegurese de tener datos");
		Soporte.esperar(() -> !perfilclas.dia.isShowing());
	}

	@Test
	public void comentarioSeEnviaYVacioNo() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		ComentarioClas com = abrir(app, R.id.btncomentarios);
		Object dialogo = ShadowDialog.getLatestDialog();
		// The latest dialog and the toast count are kept so the empty send can be shown to produce
		// neither.
		int toasts = ShadowToast.shownToastCount();
		Soporte.pulsar(com, "Enviar");
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(dialogo, ShadowDialog.getLatestDialog());
		assertEquals(toasts, ShadowToast.shownToastCount());

		Soporte.escribir(com, R.id.txtcomentario, "Muy buen servicio");
		Soporte.pulsar(com, "Enviar");
		esperarToast("hemos recibido tu comentario. Gracias por tu participacion");
		// A sent comment clears the text field.
		assertEquals("", texto(com, R.id.txtcomentario));
	}

	@Test
	public void preguntasMuestraLaPaginaDeLaApp() throws Exception {
		MovilSoftMobileClienteActivity app = Soporte.entrar("ana@correo.com");
		PreguntasClas preguntas = abrir(app, R.id.btnpreguntas);
		WebView web = (WebView) preguntas.findViewById(R.id.webview);
		// The FAQ screen loads a bundled asset page into the WebView; the asset itself is read
		// back to check its heading.
		assertEquals("file:///android_asset/preguntas.html", shadowOf(web).getLastLoadedUrl());
		String pagina = new String(preguntas.getAssets().open("preguntas.html").readAllBytes(), "UTF-8");
		assertTrue(pagina.contains("<h2>Preguntas frecuentes</h2>"));
	}
}
