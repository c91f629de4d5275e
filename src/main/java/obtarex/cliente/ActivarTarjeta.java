/*
 * Shows one saved card passed in through the intent and lets the user activate or delete it
 * through SOAP calls to the service at servicefin.URL. Each action opens the shared progress
 * dialog in dia, then starts a worker thread. That thread builds the request in the request and
 * envelope fields, adds the login header, waits for a text reply and dismisses the dialog. Toasts
 * and the finishing steps are posted back to the UI thread. On an "OK" reply the activity returns
 * RESULT_OK with an "OK" extra to its caller and closes.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class ActivarTarjeta extends Activity {

	/**
	 * Static so the worker threads can dismiss it; each activation or confirmed deletion replaces
	 * it with a new dialog.
	 */
	public static ProgressDialog dia;
	/**
	 * Card identifier from the "id" extra, sent to the service as numbercard by both the activate
	 * and the delete call.
	 */
	String idtarj;
    /**
     * Shared by both worker threads; each run rebuilds this and the envelope before calling.
     */
    private SoapObject request = null;

    private SoapSerializationEnvelope envelope = null;       
	

	/**
	 * HTTP timeout in milliseconds passed to every transport: 120000 ms is two minutes.
	 */
	int Timeout = 120000;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tarjetaeditar);
		
		// The caller supplies these three extras; numero and fran are only displayed, while idtarj
		// identifies the card in later calls.
		idtarj=getIntent().getStringExtra("id");
		String numero = getIntent().getStringExtra("numero");
		String fran = getIntent().getStringExtra("fran");
		
		TextView txtnumero=(TextView)findViewById(R.id.txtnumbertar);
		TextView txtfranqui=(TextView)findViewById(R.id.txtfranq);
		
		txtnumero.setText(numero);
		txtfranqui.setText(fran);
	}
	
	public void clickActivar(View v){
		
		// The dialog is created before the thread starts, so it already exists when the thread
		// cancels it.
		dia = ProgressDialog.show(ActivarTarjeta.this, "Consultando",
				"Por favor espere");

		ActivarTarjetaHilo act = new ActivarTarjetaHilo();
		act.start();
	}
	
	public void ClickEliminar(View v){
		
		// Deletion needs confirmation first; with setCancelable(false) the dialog can be closed
		// only through its Si and No buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("¿Esta seguro que desea eliminar esta tarjeta?")
		       .setCancelable(false)
		       .setPositiveButton("Si", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   dia = ProgressDialog.show(ActivarTarjeta.this, "Consultando",
								"Por favor espere");
						EliminarTarjetaHilo elim=new EliminarTarjetaHilo();
						elim.start();
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();  
	}

	/**
	 * Runs the blocking activation call off the UI thread.
	 */
	public class ActivarTarjetaHilo extends Thread {

		public void detenElHilo() {
		}

		public void run() {

			try {

				try {
					
					SoapPrimitive resultsRequestSOAP = null;

					request = new SoapObject("http://tempuri.org/",
							"ActivarTarjeta");
					request.addProperty("email", servicefin.emailUsuario);
					request.addProperty("numbercard",idtarj);

					envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// dotNet switches ksoap2 to the encoding used for .NET web services.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,
							Timeout);

					

					// Login header expected by the service
					envelope.headerOut = new Element[1];

					// The header is a systemloginHeader element with username and passwd children
					// holding fixed text, and it is the only outgoing header.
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
						// Network and parse errors are only printed here, which leaves the result
						// null; the toString call below then throws, and the catch below dismisses
						// the dialog and shows the data-connection toast.
						transporte.call("http://tempuri.org/ActivarTarjeta", envelope);
						resultsRequestSOAP = (SoapPrimitive) envelope
								.getResponse();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}


                    
					// Dismissed from the worker thread before the reply is checked, so it closes
					// on every path that reaches this point.
					dia.cancel();
					// Any reply other than "OK" is reported as an activation error.
					if (resultsRequestSOAP.toString().equals("OK")) {
						
						// Toast and finish must run on the UI thread; setResult comes before
						// finish so the caller receives RESULT_OK with the "OK" extra.
						ActivarTarjeta.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Tarjeta Activada Satisfactoriamente",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent();
								intent.putExtra("OK", "OK");
								setResult(RESULT_OK,intent);
								finish();
							}
						});
					} else {
						ActivarTarjeta.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Error al momento de activar la tarjeta",
										Toast.LENGTH_LONG).show();
							}
						});
					}
					
				} catch (Exception e) {
					// Catches anything thrown above, including the null reply left by a failed
					// call.
					dia.cancel();
					ActivarTarjeta.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Error asegurese de tener datos",
									Toast.LENGTH_LONG).show();
						}
					});
				}

			} catch (Exception e) {
				// Reached only if the inner handler itself throws; it just dismisses the dialog.
				dia.cancel();

			}
		}
	}
	
/**
 * Runs the deletion call; it sends the same parameters and header as activation but calls
 * EliminarTarjeta and recognizes three replies.
 */
public class EliminarTarjetaHilo extends Thread {
		
		public void detenElHilo() {
		}

		public void run() {

			try {

				try {
					
					SoapPrimitive resultsRequestSOAP = null;

					request = new SoapObject("http://tempuri.org/",
							"EliminarTarjeta");
					request.addProperty("email", servicefin.emailUsuario);
					request.addProperty("numbercard",idtarj);

					envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,
							Timeout);

					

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
						transporte.call("http://tempuri.org/EliminarTarjeta", envelope);
						resultsRequestSOAP = (SoapPrimitive) envelope
								.getResponse();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}

                    
					dia.cancel();
					// "OK" means deleted and returns RESULT_OK like activation; "AC" asks the user
					// to activate another card first; "NO" says this is the only registered card.
					// Any other reply just closes the dialog without a message.
					if (resultsRequestSOAP.toString().equals("OK")) {
						
						ActivarTarjeta.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Tarjeta eliminada satisfactoriamente",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent();
								intent.putExtra("OK", "OK");
								setResult(RESULT_OK,intent);
								finish();
							}
						});
					} else if(resultsRequestSOAP.toString().equals("AC")){
						ActivarTarjeta.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Para poder eliminar esta tarjeta active otra",
										Toast.LENGTH_LONG).show();
							}
						});
					} else if(resultsRequestSOAP.toString().equals("NO")){
						ActivarTarjeta.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Solo hay una tarjeta registrada no se puede eliminar",
										Toast.LENGTH_LONG).show();
							}
						});
					}
					
				} catch (Exception e) {
					dia.cancel();
					ActivarTarjeta.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Error asegurese de tener datos",
									Toast.LENGTH_LONG).show();
						}
					});
				}

			} catch (Exception e) {
				dia.cancel();

			}
		}
	}
}
