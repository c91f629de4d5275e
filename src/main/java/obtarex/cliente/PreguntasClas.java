/*
 * Builds one screen whose layout supplies a WebView, then loads a bundled HTML page into it when
 * the activity is created.
 */
package obtarex.cliente;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Frequent questions, from assets/preguntas.html.
 */
public class PreguntasClas extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preguntasform);

		// The WebView only exists after setContentView has inflated the layout, so this lookup
		// must follow it.
		WebView web = (WebView) findViewById(R.id.webview);
		web.loadUrl("file:///android_asset/preguntas.html");
	}
}
