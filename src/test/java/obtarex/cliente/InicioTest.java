/*
 * Drives the start activity through Robolectric against the local SOAP server that Soporte.iniciar
 * starts before each test and Soporte.detener stops after it. One test checks that with no saved
 * session the login layout is chosen, and that location listeners are registered on create and
 * removed on destroy. The other feeds the login form a wrong password, then an unreachable service
 * address, then the right password, waiting on toasts and on the screen id kept in servicefin.
 */
package obtarex.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** El arranque de la app y el inicio de sesion contra el servidor de prueba. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	@Before
	public void antes() throws Exception {
		// Each test starts with a new server and with the servicefin statics reset, because static
		// state outlives activities inside the same JVM.
		Soporte.iniciar();
	}

	@After
	public void despues() {
		Soporte.detener();
	}

	@Test
	public void sinLoginGuardadoAbreElFormularioDeInicio() {
		ActivityController<MovilSoftMobileClienteActivity> c = Robolectric.buildActivity(MovilSoftMobileClienteActivity.class).setup();
		MovilSoftMobileClienteActivity app = c.get();
		// The current layout is read from servicefin rather than from the views; the two text
		// fields confirm the login form was inflated.
		assertEquals(R.layout.iniciar, servicefin.Ispantalla());
		assertNotNull(app.findViewById(R.id.txtnumero1));
		assertNotNull(app.findViewById(R.id.txtpwd));
		// Al cerrarse deja de escuchar el GPS y la red.
		LocationManager ubicacion = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The count must go from two to zero only after the full pause, stop, destroy sequence.
		assertEquals(2, shadowOf(ubicacion).getRequestLocationUpdateListeners().size());
		c.pause().stop().destroy();
		assertEquals(0, shadowOf(ubicacion).getRequestLocationUpdateListeners().size());
	}

	@Test
	public void iniciarSesionConClaveBuenaYMala() throws Exception {
		Soporte.crearCuenta("ana@correo.com", "secreto");
		MovilSoftMobileClienteActivity app = Robolectric.setupActivity(MovilSoftMobileClienteActivity.class);
		Soporte.escribir(app, R.id.txtnumero1, "ana@correo.com");
		Soporte.escribir(app, R.id.txtpwd, "otra");
		Soporte.pulsar(app, "Iniciar sesión");
		// The login request finishes asynchronously, so the test polls with Soporte.esperar, which
		// idles the main looper, until the error toast shows; the layout staying on iniciar shows
		// a failed login does not navigate.
		Soporte.esperar(() -> "Error al iniciar sesion".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.layout.iniciar, servicefin.Ispantalla());
		assertNotNull(app.findViewById(R.id.txtpwd));

		// servicefin.URL is static, so it is saved and restored around the SIN_RED step; otherwise
		// the last login would also hit the address where nothing listens.
		String url = servicefin.URL;
		servicefin.URL = Soporte.SIN_RED;
		Soporte.pulsar(app, "Iniciar sesión");
		Soporte.esperarToast("Error asegurese de tener datos");
		servicefin.URL = url;

		Soporte.escribir(app, R.id.txtpwd, "secreto");
		Soporte.pulsar(app, "Iniciar sesión");
		// Success is detected only by the layout switching to maps; the stored email is checked
		// afterwards.
		Soporte.esperar(() -> servicefin.Ispantalla() == R.layout.maps);
		assertEquals("ana@correo.com", servicefin.emailUsuario);
	}
}
