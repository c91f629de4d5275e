/*
 * Robolectric tests that drive MovilSoftMobileClienteActivity through its account screens against
 * the test server, which Soporte starts before each test and stops after it. Each test opens the
 * activity, types into fields, presses buttons by their label and then waits for a toast, an alert
 * or a screen. The current screen is checked through servicefin.Ispantalla and also by finding a
 * view that only that layout has. servicefin keeps static state across activity instances, so some
 * tests reset it by hand.
 */
package obtarex.cliente;

import static obtarex.cliente.Soporte.esperarToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Los trabajos de la cuenta: iniciar sesion, recordarla, recuperar la clave, registrarse, activar y salir. */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest {

	/**
	 * The activity under test. It is reassigned by abrir and by Soporte.entrar, and vista reads
	 * its views.
	 */
	private MovilSoftMobileClienteActivity app;

	@Before
	public void antes() throws Exception {
		Soporte.iniciar();
	}

	@After
	public void despues() {
		Soporte.detener();
	}

	private void abrir() {
		// setupActivity drives the activity through create, start and resume, so its startup work,
		// including any server calls, begins inside this call.
		app = Robolectric.setupActivity(MovilSoftMobileClienteActivity.class);
	}

	private void esperarPantalla(int layout) throws InterruptedException {
		// Blocks through Soporte.esperar until vista reports that the layout is showing.
		Soporte.esperar(() -> vista(layout));
	}

	// La pantalla mostrada se reconoce por una vista propia de ella
	private boolean vista(int layout) {
		// Each layout maps to a view id only it contains, for example inicio to txtemail and
		// iniciar to txtnumero1. Any other layout, maps included, falls back to map_view.
		int id = layout == R.layout.inicio ? R.id.txtemail : layout == R.layout.datosempresas ? R.id.checkTerminos
				: layout == R.layout.activarcuenta ? R.id.txtCodigo
				: layout == R.layout.iniciar ? R.id.txtnumero1 : R.id.map_view;
		// datostarjeta shares txtNombre with datosempresas, so it is recognised by txtNombre being
		// present while checkTerminos is absent.
		if (layout == R.layout.datostarjeta)
			return app.findViewById(R.id.txtNombre) != null && app.findViewById(R.id.checkTerminos) == null;
		return app.findViewById(id) != null;
	}

	@Test
	public void iniciarSesionConEmailInvalidoYSinActivar() throws Exception {
		// Creates the account directly on the server without activating it, so logging in with it
		// must lead to activarcuenta.
		Soporte.llamar("CrearNuevoUsuario", "username", "Eva", "userlastname", "Paz", "userpwd", "clave", "numero", "3109876543",
				"email", "eva@correo.com", "convenio", "", "numbercard", "4111111111111111", "monthvenc", "12",
				"yearthvenc", "2030", "franc", "Visa", "nametar", "Eva", "lastnametar", "Paz", "usuariocedula", "");
		abrir();
		// An address without '@' is refused with the 'E-mail Invalido' toast.
		Soporte.escribir(app, R.id.txtnumero1, "eva.correo.com");
		Soporte.pulsar(app, "Iniciar sesión");
		esperarToast("E-mail Invalido");

		Soporte.escribir(app, R.id.txtnumero1, "eva@correo.com");
		Soporte.escribir(app, R.id.txtpwd, "clave");
		Soporte.pulsar(app, "Iniciar sesión");
		esperarPantalla(R.layout.activarcuenta);
		assertEquals(R.layout.activarcuenta, servicefin.Ispantalla());
	}

	@Test
	public void laSesionGuardadaEntraSolaYSiElServidorLaRechazaPideElFormulario() throws Exception {
		// The test relies on entrar leaving a remembered login. emailUsuario is blanked so the
		// assertion below proves that the new activity restored it.
		Soporte.entrar("ana@correo.com");
		servicefin.emailUsuario = "";
		abrir();
		esperarPantalla(R.layout.maps);
		// No toast at all means the automatic login went through without complaint.
		assertTrue(ShadowToast.shownToastCount() == 0);
		assertEquals("ana@correo.com", servicefin.emailUsuario);

		// Un servidor nuevo no conoce la cuenta
		Soporte.detener();
		Soporte.iniciar();
		// The same remembered credentials are tried again on start. The refusal must show the
		// error toast and leave the iniciar layout on screen.
		abrir();
		esperarToast("Error al iniciar sesion");
		assertTrue(vista(R.layout.iniciar));
	}

	@Test
	public void recuperarLaContrasena() throws Exception {
		Soporte.crearCuenta("ana@correo.com", "secreto");
		abrir();
		// The email field is still empty at this point, so the first press fails validation.
		// Unknown and known addresses follow, each checked by its own toast.
		Soporte.pulsar(app, "Recuperar contraseña");
		esperarToast("E-mail Invalido");
		Soporte.escribir(app, R.id.txtnumero1, "nadie@correo.com");
		Soporte.pulsar(app, "Recuperar contraseña");
		esperarToast("No Existe cuenta con este email nadie@correo.com");
		Soporte.escribir(app, R.id.txtnumero1, "ana@correo.com");
		Soporte.pulsar(app, "Recuperar contraseña");
		esperarToast("Se envio Satisfactoriamente un correo a su E-mail con la contraseña");
	}

	@Test
	public void registrarseConTarjetaYActivarLaCuenta() throws Exception {
		abrir();
		// Full sign-up path: credentials on inicio, personal data on datosempresas, cardholder on
		// datostarjeta, the card number through card.io, then activation.
		Soporte.pulsar(app, "Regístrate");
		esperarPantalla(R.layout.inicio);
		Soporte.escribir(app, R.id.txtemail, "luis@correo.com");
		Soporte.escribir(app, R.id.txtcontra, "clave1");
		Soporte.pulsar(app, "Siguiente");
		esperarPantalla(R.layout.datosempresas);
		Soporte.escribir(app, R.id.txtNombre, "Luis");
		Soporte.escribir(app, R.id.txtapellido, "Rojas");
		Soporte.escribir(app, R.id.txtnumero, "3001112233");
		((CheckBox) app.findViewById(R.id.checkTerminos)).setChecked(true);
		Soporte.pulsar(app, "Siguiente");
		// This is checked at once without esperar, so the switch to datostarjeta has to happen
		// within the click.
		assertTrue(vista(R.layout.datostarjeta));
		// The cardholder fields reuse the ids txtNombre and txtapellido from the previous screen.
		Soporte.escribir(app, R.id.txtNombre, "Luis");
		Soporte.escribir(app, R.id.txtapellido, "Rojas");
		Soporte.pulsar(app, "Siguiente");

		// card.io: sin camara, la tarjeta se escribe en su formulario
		Soporte.tarjetaEnCardIo(app, "4111111111111111");

		Soporte.pulsar(app, "Siguiente");
		esperarToast("Cuenta creada satisfactoriamente");
		esperarPantalla(R.layout.activarcuenta);

		// Activation is tried three ways: empty, with a wrong code, and with the code issued after
		// a resend. Only the last one reaches the map.
		Soporte.pulsar(app, "Activar");
		esperarToast("Digite un codigo");
		Soporte.escribir(app, R.id.txtCodigo, "000000x");
		Soporte.pulsar(app, "Activar");
		esperarToast("Error al activar la cuenta");
		Soporte.pulsar(app, "Enviar código de nuevo");
		esperarToast("Se envio Satisfactoriamente un correo a su E-mail con el codigo de activacion");
		// The test server's control endpoint returns the code issued for this email. trim drops
		// any whitespace around the reply.
		Soporte.escribir(app, R.id.txtCodigo, Soporte.control("/control/code?email=luis@correo.com").trim());
		Soporte.pulsar(app, "Activar");
		esperarPantalla(R.layout.maps);
		assertEquals(R.layout.maps, servicefin.Ispantalla());
	}

	@Test
	public void registrarseSinTarjetaYSusRechazos() throws Exception {
		Soporte.crearCuenta("ana@correo.com", "secreto");
		// With this server setting, the sign-up screen first offers a Corporativo choice.
		Soporte.control("/control/setting?validartiporegistro=1");
		abrir();
		Soporte.pulsar(app, "Regístrate");
		Soporte.esperar(() -> Soporte.pantalla(app).contains("Button: Corporativo"));
		Soporte.pulsar(app, "Corporativo");
		Soporte.escribir(app, R.id.txtemail, "ana@correo.com");
		Soporte.pulsar(app, "Siguiente");
		// An email that is already registered, then one whose domain has no agreement, are each
		// refused in an alert that must be acknowledged before typing again.
		esperarDialogo("Ya existe una cuenta asociada a este e-mail.");
		Soporte.escribir(app, R.id.txtemail, "pedro@gmail.com");
		Soporte.pulsar(app, "Siguiente");
		esperarDialogo("El dominio del e-mail registrado no tiene convenio con obtarex.");

		// Con convenio y sin tarjeta
		Soporte.escribir(app, R.id.txtemail, "pedro@empresa.com.co");
		Soporte.escribir(app, R.id.txtcontra, "clave2");
		Soporte.pulsar(app, "Siguiente");
		esperarPantalla(R.layout.datosempresas);
		// Each press reveals the next unmet requirement in order: a name, a valid cell number
		// ('300' is rejected), then acceptance of the terms.
		Soporte.pulsar(app, "Siguiente");
		esperarToast("Digita un nombre valido");
		Soporte.escribir(app, R.id.txtNombre, "Pedro");
		Soporte.escribir(app, R.id.txtapellido, "Gil");
		Soporte.escribir(app, R.id.txtnumero, "300");
		Soporte.pulsar(app, "Siguiente");
		esperarToast("Digita un celular valido");
		Soporte.escribir(app, R.id.txtnumero, "3004445566");
		Soporte.pulsar(app, "Siguiente");
		esperarToast("No ha aceptado los terminos y condiciones legales.");
		((CheckBox) app.findViewById(R.id.checkTerminos)).setChecked(true);
		Soporte.pulsar(app, "Siguiente");
		// No card step follows: with an agreement domain, the account is created straight from
		// this screen.
		esperarToast("Cuenta creada satisfactoriamente");
		esperarPantalla(R.layout.activarcuenta);
	}

	@Test
	public void cerrarSesionDesdeElMenuLateralYElDeOpciones() throws Exception {
		app = Soporte.entrar("ana@correo.com");
		// Logging out from the side menu must switch to iniciar at once. A newly opened activity
		// must stay there too, which shows the remembered login was dropped.
		app.findViewById(R.id.btnCerrarSesion).performClick();
		assertEquals(R.layout.iniciar, servicefin.Ispantalla());
		assertTrue(vista(R.layout.iniciar));
		abrir();
		assertEquals(R.layout.iniciar, servicefin.Ispantalla());

		app = Soporte.entrar("ana@correo.com");
		// RoboMenu is Robolectric's in-memory Menu. It lets the test inflate the options menu and
		// select Salir directly.
		Menu menu = new RoboMenu(app);
		app.onCreateOptionsMenu(menu);
		app.onOptionsItemSelected(menu.findItem(R.id.Salir));
		assertTrue(vista(R.layout.iniciar));
		abrir();
		assertEquals(R.layout.iniciar, servicefin.Ispantalla());
	}

	/**
	 * Waits for the latest alert to show exactly this message, then presses its positive button.
	 * The latest dialog stays reachable after it is dismissed, so an earlier alert with the same
	 * text would satisfy the wait at once.
	 */
	private void esperarDialogo(String mensaje) throws InterruptedException {
		Soporte.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& mensaje.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

}
