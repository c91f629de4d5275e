package obtarex.cliente;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import soapserver.SoapServer;

/** Lo que hace el anfitrion en las pruebas: servidor, espera de hilos y lectura de la pantalla. */
public class Soporte {

	public static SoapServer servidor;
	/** Una direccion del servicio donde nadie escucha: la red caida. */
	public static final String SIN_RED = "http://127.0.0.1:1/obtarex/webservicemobile.asmx";

	/** Arranca el servidor de prueba y apunta la app a el, con el estado estatico limpio. */
	public static void iniciar() throws Exception {
		servidor = new SoapServer();
		servicefin.URL = servidor.start(0);
		servicefin.emailUsuario = "";
		servicefin.SetPantalla(0);
		servicefin.sele = 0;
		MovilSoftMobileClienteActivity.movil = "";
	}

	public static void detener() {
		servidor.stop();
	}

	/** Deja correr el hilo principal hasta que se cumpla la condicion. */
	public static void esperar(BooleanSupplier condicion) throws InterruptedException {
		long fin = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condicion.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("la condicion no se cumplio a tiempo");
	}

	/** Orden GET al control del servidor (lado del conductor). */
	public static String control(String ruta) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + servidor.port() + ruta).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Texto y pista de cada vista visible, una por linea. */
	public static String pantalla(Activity a) {
		StringBuilder sb = new StringBuilder();
		recorrer(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void recorrer(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			sb.append(v.getClass().getSimpleName()).append(": ").append(t.getText());
			if (t.getHint() != null)
				sb.append(" [").append(t.getHint()).append("]");
			sb.append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				recorrer(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Una cuenta activa en el servidor, creada como la crea la app. */
	public static void crearCuenta(String email, String pwd) throws Exception {
		llamar("CrearNuevoUsuario", "username", "Ana", "userlastname", "Diaz", "userpwd", pwd, "numero", "3001234567",
				"email", email, "convenio", "", "numbercard", "4111111111111111", "monthvenc", "12", "yearthvenc", "2030",
				"franc", "Visa", "nametar", "Ana", "lastnametar", "Diaz", "usuariocedula", "");
		llamar("ActivacionCuenta", "email", email, "codigo", control("/control/code?email=" + email).trim());
	}

	/** Crea la cuenta, inicia sesion en el formulario de la app y espera el mapa. */
	public static MovilSoftMobileClienteActivity entrar(String email) throws Exception {
		crearCuenta(email, "secreto");
		MovilSoftMobileClienteActivity app = Robolectric.setupActivity(MovilSoftMobileClienteActivity.class);
		escribir(app, R.id.txtnumero1, email);
		escribir(app, R.id.txtpwd, "secreto");
		pulsar(app, "Iniciar sesión");
		esperar(() -> servicefin.Ispantalla() == R.layout.maps);
		return app;
	}

	/** Arranca, como el anfitrion, la siguiente actividad que la app pidio abrir. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T siguiente() throws Exception {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (i == null)
			throw new AssertionError("la app no abrio ninguna actividad");
		Class<T> clase = (Class<T>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	public static Object llamar(String metodo, String... pares) throws Exception {
		SoapObject request = new SoapObject("http://tempuri.org/", metodo);
		for (int i = 0; i < pares.length; i += 2)
			request.addProperty(pares[i], pares[i + 1]);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		new HttpTransportSE(servicefin.URL).call("http://tempuri.org/" + metodo, envelope);
		return envelope.getResponse();
	}

	public static void escribir(Activity a, int id, String texto) {
		((TextView) a.findViewById(id)).setText(texto);
	}

	/** Pulsa el boton visible que lleva ese texto. */
	public static void pulsar(Activity a, String texto) {
		View b = buscar(a.getWindow().getDecorView(), texto);
		if (b == null)
			throw new AssertionError("no hay boton " + texto + " en\n" + pantalla(a));
		b.performClick();
	}

	private static View buscar(View v, String texto) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof Button && ((Button) v).getText().toString().equals(texto))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View b = buscar(((ViewGroup) v).getChildAt(i), texto);
				if (b != null)
					return b;
			}
		return null;
	}

	public interface Paso { void hacer() throws Exception; }

	/** Hace el paso y arranca, como el anfitrion, la actividad que la app pidio. */
	public static <T extends Activity> T abrir(Paso paso) throws Exception {
		ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		host.clearNextStartedActivities();
		paso.hacer();
		esperar(() -> host.peekNextStartedActivity() != null && host.peekNextStartedActivity().getComponent() != null);
		return siguiente();
	}

	/**
	 * Espera la direccion que el mapa obtuvo de su centro. Un primer paso del temporizador de
	 * ubicacion antes de que haya mapa escribe "Direccion no encotrada", que no es una direccion.
	 */
	public static void esperarDireccion(MovilSoftMobileClienteActivity app) throws InterruptedException {
		esperar(() -> app.findViewById(R.id.txtdirmapa) != null && texto(app, R.id.txtdirmapa).length() > 0
				&& !texto(app, R.id.txtdirmapa).equals("Direccion no encotrada"));
	}

	/** Con la direccion del mapa ya escrita, "Solicitar taxi" abre el formulario de solicitud. */
	public static Activity formulario(MovilSoftMobileClienteActivity app) throws Exception {
		esperarDireccion(app);
		Activity form = abrir(() -> pulsar(app, "Solicitar taxi"));
		esperar(() -> form.findViewById(R.id.checkBox1) != null);
		return form;
	}

	/** El marcador de la capa i del mapa (una capa por movil). */
	public static OverlayItem marcador(MapView vista, int i) {
		return ((ItemizedOverlay<?>) vista.getOverlays().get(i)).getItem(0);
	}

	/** Toca el movil i del mapa, pulsa ese boton de su dialogo y arranca la actividad que se abre. */
	public static <T extends Activity> T elegir(MapView vista, int i, int boton) throws Exception {
		return abrir(() -> { vista.tapItem(i, 0); ShadowDialog.getLatestDialog().findViewById(boton).performClick(); });
	}

	/** Devuelve a quien la abrio el resultado de una actividad abierta para resultado. */
	public static void devolver(Activity host, Activity hija) {
		shadowOf(host).receiveResult(hija.getIntent(), shadowOf(hija).getResultCode(), shadowOf(hija).getResultIntent());
	}

	/** card.io sin camara: la tarjeta se escribe en su formulario y vuelve a quien la pidio. */
	public static void tarjetaEnCardIo(Activity host, String numero) throws Exception {
		Activity cardio = siguiente();
		shadowOf(Looper.getMainLooper()).idle();
		Activity entrada = siguiente();
		escribirEnCampo(entrada, "Card number", numero);
		escribirEnCampo(entrada, "Expiry month (MM)", "11");
		escribirEnCampo(entrada, "Expiry year (YYYY)", "2031");
		pulsar(entrada, "Done");
		devolver(cardio, entrada);
		devolver(host, cardio);
	}

	public static void escribirEnCampo(Activity a, String descripcion, String valor) {
		ArrayList<View> v = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(v, descripcion, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		((TextView) v.get(0)).setText(valor);
	}

	public static void esperarToast(String texto) throws InterruptedException {
		esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String texto(Activity a, int id) {
		return texto(a.getWindow().getDecorView(), id);
	}

	public static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
