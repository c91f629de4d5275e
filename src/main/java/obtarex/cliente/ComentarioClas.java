/*
 * Sends the user's free-text comment to the service's EnviarComentario operation. A tap with
 * non-empty text opens the shared progress dialog and starts a worker thread. The thread reads the
 * text, posts it with the user's email, dismisses the dialog and reports the reply in a toast. On
 * "OK" the text box is cleared. Unlike the card calls, this request carries no login header.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ComentarioClas extends Activity {

	public static ProgressDialog dia;

	private SoapObject request = null;

	private SoapSerializationEnvelope envelope = null;
	int Timeout = 120000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comentarioform);
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void ClickComentario(View button) {

		try {

			TextView comentario = (TextView) findViewById(R.id.txtcomentario);

			// An empty box does nothing, with no dialog and no request; text of only spaces still
			// passes, since it is not trimmed.
			if (!comentario.getText().toString().equals("")) {
				dia = ProgressDialog.show(ComentarioClas.this, "Consultando",
						"Por favor espere");

				enviarcomentario env = new enviarcomentario();
				env.start();
			}
		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					"Error enviando comentario el servicio, asegurese de tener datos",
					Toast.LENGTH_LONG).show();
		}
	}

	public class enviarcomentario extends Thread {

		public void detenElHilo() {
		}

		public void run() {
			try {

				SoapPrimitive resultsRequestSOAP = null;

				request = new SoapObject("http://tempuri.org/",
						"EnviarComentario");
				// The text is read again on the worker thread, so what gets sent is what the box
				// holds when the thread runs.
				TextView comentario = (TextView) findViewById(R.id.txtcomentario);
				request.addProperty("email", servicefin.emailUsuario);
				request.addProperty("comentario", comentario.getText().toString());

				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,
						Timeout);
				try {
					transporte.call("http://tempuri.org/EnviarComentario",
							envelope);
					// On IOException or XmlPullParserException the reply stays null, so the
					// toString below throws and control lands in the outer catch.
					resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
				} catch (IOException e) {

					e.printStackTrace();
				} catch (XmlPullParserException e) {

					e.printStackTrace();
				}

				dia.cancel();
				// Only "OK" counts as success; "ERROR" and any other reply show the same error
				// toast.
				if (resultsRequestSOAP.toString().equals("OK")) {

					ComentarioClas.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									ComentarioClas.this,
									"hemos recibido tu comentario. Gracias por tu participacion",
									Toast.LENGTH_LONG).show();
							// Cleared on the UI thread so the next comment starts empty.
							comentario.setText("");
						}
					});
				} else if (resultsRequestSOAP.toString().equals("ERROR")) {
					ComentarioClas.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ComentarioClas.this,
									"Error al enviar comentario",
									Toast.LENGTH_LONG).show();
						}
					});

				} else {
					ComentarioClas.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ComentarioClas.this,
									"Error al enviar comentario",
									Toast.LENGTH_LONG).show();
						}
					});
				}

			} catch (Exception e) {

				// Dismisses the dialog on any failure, including a missing reply.
				dia.cancel();
				ComentarioClas.this.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ComentarioClas.this,
								"Error enviando comentario el servicio, asegurese de tener datos",
								Toast.LENGTH_LONG).show();
					}
				});

			}
		}
	}

}
