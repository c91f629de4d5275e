package obtarex.cliente;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * El arranque de la app, como lo hace el anfitrion: el servidor de prueba en esta maquina, la
 * actividad de inicio y lo que muestra la pantalla.
 * mvn -q test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		Soporte.iniciar();
		MovilSoftMobileClienteActivity app = Robolectric.setupActivity(MovilSoftMobileClienteActivity.class);
		Soporte.esperar(() -> servicefin.Ispantalla() != R.layout.esperaform);
		System.out.println("Servidor: " + servicefin.URL);
		System.out.print(Soporte.pantalla(app));
		Soporte.detener();
	}
}
