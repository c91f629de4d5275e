/*
 * Registers a new card in two taps. The first tap with a valid first and last name opens the
 * card.io scanner. The scanner's result fills the number, expiry and card type fields. The next
 * tap starts a worker thread that sends those fields with the names and the user's email to the
 * CrearTarjeta operation under the login header. On an "OK" reply the activity returns RESULT_OK
 * with an "OK" extra and closes.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class CrearTarjeta extends Activity {

	/**
	 * Passed to the scanner as its app token.
	 */
	private static final String MY_CARDIO_APP_TOKEN = "CARDIO_APP_TOKEN_PLACEHOLDER";
	public static ProgressDialog dia;

	public String usuarioemail = "";
	public ArrayList<itemtarjetas> arraytar;

	public String usuarionumbertar = "";
	public String usuarioGetnumbertar = "";
	/**
	 * Besides the scanned CVV text, this doubles as a flag: while it is empty the next tap opens
	 * the scanner, otherwise it sends the card.
	 */
	public String usuariocvv = "";
	public String usuarioyeartar = "";
	public String usuariomonthtar = "";
	public String usuarionombretar = "";
	public String usuarioapellidotar = "";
	public String usuarioconvenio = "";
	public String usuariofranquicia = "";
	List<tarjetasclass> listtarjetas = new ArrayList<tarjetasclass>();

	private SoapObject request = null;

	private SoapSerializationEnvelope envelope = null;
	int Timeout = 120000;
	/**
	 * Request code for the scanner; onActivityResult does not check it, so any returned intent
	 * that carries a scan result is used.
	 */
	private int MY_SCAN_REQUEST_CODE = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tarjetaguardar);
	}

	public void clickAtrasNuevaTarjeta(View v) {
		finish();
	}

	public void clicksiguientetarjetaNueva(View v) {
		TextView nombre = (TextView) findViewById(R.id.txtNombre);
		TextView apellido = (TextView) findViewById(R.id.txtapellido);

		// Names are checked after trimming, so blank input is refused, but the untrimmed text is
		// what gets stored and sent.
		if (nombre.getText().toString().trim().equals("")) {

			Toast.makeText(getApplicationContext(),
					"Digita un nombre valido", Toast.LENGTH_LONG).show();
		} else {
			if (apellido.getText().toString().trim().equals("")) {

				Toast.makeText(getApplicationContext(),
						"Digita un apellido valido", Toast.LENGTH_LONG).show();
			} else {
				usuarionombretar = nombre.getText().toString();
				usuarioapellidotar = apellido.getText().toString();

				// First pass: no scan has returned yet, so the scanner opens and nothing is sent
				// until a later tap.
				if (usuariocvv.equals("")) {
					Intent scanIntent = new Intent(this, CardIOActivity.class);

					scanIntent.putExtra(CardIOActivity.EXTRA_APP_TOKEN,
							MY_CARDIO_APP_TOKEN);
					// Expiry is required; CVV and postal code are not, and manual entry stays
					// allowed.
					scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY,
							true);
					scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV,
							false);
					scanIntent.putExtra(
							CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
					scanIntent.putExtra(
							CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);
					startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
				} else {
					try {
						dia = ProgressDialog.show(CrearTarjeta.this,
								"Consultando", "Por favor espere");
						nuevaTarjetaHilo crear = new nuevaTarjetaHilo();
						crear.start();

					} catch (Exception e) {
						Toast.makeText(
								getApplicationContext(),
								"Error al crear la cuenta, asegurese de tener datos",
								Toast.LENGTH_LONG).show();
					}

				}

			}

		}

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Without scan data, for example when the scanner is cancelled, usuariocvv is reset so the
		// next tap opens the scanner again.
		if (data != null
				&& data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
			CreditCard scanResult = data
					.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

			// The full number is what gets sent; the redacted form is kept in usuarioGetnumbertar
			// but never sent.
			usuarionumbertar = scanResult.cardNumber;
			usuarioGetnumbertar = scanResult.getRedactedCardNumber();

			String str = scanResult.toString();

			// Splits into at most 8 pieces around ":"; only the first piece is used, as the card
			// type, with "{" removed and a newline appended.
			String[] parts = str.split(":", 8);

			usuariomonthtar = String.valueOf(scanResult.expiryMonth);
			usuarioyeartar = String.valueOf(scanResult.expiryYear);
			// String.valueOf turns a null cvv into the text "null", so any scan result makes this
			// non-empty and the next tap sends the card.
			usuariocvv = String.valueOf(scanResult.cvv);

			// The card type is the first field of the card's string form
			usuariofranquicia = parts[0].replace("{", "") + "\n";

		} else {
			usuariocvv = "";
		}

	}

	public class nuevaTarjetaHilo extends Thread {

		public void detenElHilo() {
		}

		public void run() {

			try {

				try {

					SoapPrimitive resultsRequestSOAP = null;

					// Every value goes as text, so an expiry month of 7 is sent as "7".
					request = new SoapObject("http://tempuri.org/",
							"CrearTarjeta");
					request.addProperty("email", servicefin.emailUsuario);
					request.addProperty("numbercard", usuarionumbertar);
					request.addProperty("monthvenc", usuariomonthtar);
					request.addProperty("yearthvenc", usuarioyeartar);
					request.addProperty("franc", usuariofranquicia);
					request.addProperty("nametar", usuarionombretar);
					request.addProperty("lastnametar", usuarioapellidotar);

					envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);

					// Login header expected by the service
					envelope.headerOut = new Element[1];

					Element h = new Element().createElement(
							"http://tempuri.org/", "systemloginHeader");

					Element username = new Element().createElement(
							"http://tempuri.org/", "username");

					username.addChild(Node.TEXT, "SOAP_USERNAME_PLACEHOLDER");
					h.addChild(Node.ELEMENT, username);

					Element pass = new Element().createElement(
							"http://tempuri.org/", "passwd");

					pass.addChild(Node.TEXT, "SOAP_PASSWORD_PLACEHOLDER");
					h.addChild(Node.ELEMENT, pass);

					envelope.headerOut[0] = h;

					try {
						transporte.call("http://tempuri.org/CrearTarjeta",
								envelope);
						resultsRequestSOAP = (SoapPrimitive) envelope
								.getResponse();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}

					// Dismissed before the reply is checked; a null reply from a failed call makes
					// toString throw, and the exception is caught below.
					dia.cancel();
					// "OK" finishes with RESULT_OK and "ERROR" shows a retry toast; any other
					// reply only closes the dialog.
					if (resultsRequestSOAP.toString().equals("OK")) {

						CrearTarjeta.this.runOnUiThread(new Runnable() {
							public void run() {

								Toast.makeText(
										getApplicationContext(),
										"Tarjeta registrada satisfactoriamente",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent();
								intent.putExtra("OK", "OK");
								setResult(RESULT_OK, intent);

								finish();
							}
						});

					} else if (resultsRequestSOAP.toString().equals("ERROR")) {
						CrearTarjeta.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Error al registar tarjeta, por favor vuelve a intentarlo",
										Toast.LENGTH_LONG).show();
							}
						});

					}

				} catch (Exception e) {
					// Shown on the UI thread when the request cannot be built, sent or read.
					CrearTarjeta.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Error al crear la cuenta, asegurese de tener datos",
									Toast.LENGTH_LONG).show();
						}
					});
				}

			} catch (Exception e) {
				// Reached only if the inner handler itself throws.
				dia.cancel();

			}
		}
	}

	// Clase tarjeta
	public class tarjetasclass {
		public String numero;
		public String franquicia;
		public boolean activo;

	}

}
