/*
 * Same pattern as the questions screen: it inflates terminoslegales and points its WebView at
 * terminos.html inside the packaged assets.
 */
package obtarex.cliente;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Terms of use, from assets/terminos.html.
 */
public class TerminosLegales extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminoslegales);

		WebView web = (WebView) findViewById(R.id.webview);
		web.loadUrl("file:///android_asset/terminos.html");
	}
}
