/*
 * Profile data moves through a SOAP service in two steps: ConsultaPerfil fills the form fields,
 * and ModificarPerfil sends them back with a confirmation popup chosen by the reply text. Both
 * threads keep the request and envelope they build in shared instance fields. The static dia
 * dialog is shown on the UI thread before each thread starts, and every ending of that thread
 * cancels it. Form checks run in a fixed order, and only the first failing field is reported.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Profile screen for the account in servicefin.emailUsuario. ConsultaWeb loads the profile on start and
 * modificarperfil saves it. Both run on their own threads and touch widgets only through
 * runOnUiThread.
 */
public class perfilclas extends Activity{

	/**
	 * Passed as the HttpTransportSE timeout, which ksoap2 reads in milliseconds, so each service
	 * call is given up to two minutes.
	 */
	int Timeout = 120000;
	/**
	 * Each thread puts a new SoapObject and envelope into these fields just before its call, so
	 * their values belong to the most recent call.
	 */
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	TextView txtfecha;
	TextView txthora;
	TextView txtcidad;
	/**
	 * Static and reassigned at each show; a cancel acts on whichever dialog was assigned last.
	 */
	public static ProgressDialog	dia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dia = new ProgressDialog(this.getApplicationContext());
		setContentView(R.layout.perfilform);
		
		// Shown before ConsultaWeb starts so the thread always has a dialog to cancel, on success
		// and on failure.
		dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
		ConsultaWeb cons = new ConsultaWeb();
		cons.start();

	}
	
	
	
	/**
	 * Takes a View so it can serve as a layout onClick handler; nothing is sent until the user
	 * confirms.
	 */
	public void clickactualizar(View botton)
	{
	
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// setCancelable(false) below makes the user answer Si or No; back or an outside tap
			// does not dismiss it.
			builder.setMessage("\u00bfEsta Seguro que desea modificar el perfil?")
					.setCancelable(false)
					.setPositiveButton("Si",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									 // A fresh dialog is shown here on the UI thread, and
									 // modificarperfil cancels it on each of its endings.
									 dia = ProgressDialog.show(perfilclas.this, "Consultando", "Por favor espere");
									 
									 modificarperfil mod = new modificarperfil();
									 mod.start();
								}

							}).setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									dialog.cancel();

								}
							});

			final AlertDialog alert = builder.create();
			alert.show();
			
	
	}
	
	
	  public static boolean isValid(final String email) {
	        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
	        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	        Matcher matcher = pattern.matcher(email);
	        if (matcher.matches())
	            return true;

	        return false;
	    }
	 
	public class modificarperfil extends Thread{


	    public void detenElHilo(){}
	    @Override
	    public void run()
		{
			try {

				// The request is created before validation, so a failed check just leaves it
				// unsent.
				request = new SoapObject(
						"http://tempuri.org/", "ModificarPerfil");
				
				
				TextView nombre = (TextView) findViewById(R.id.txtnombre);
				TextView apellido = (TextView) findViewById(R.id.txtapellido);
				TextView celular = (TextView) findViewById(R.id.txtcelular);
				TextView correo = (TextView) findViewById(R.id.txtcorreo);

				
				// Fields are checked in the order nombre, apellido, celular, correo; the first
				// empty one shows a toast and cancels dia, and no service call is made.
				if (nombre.getText().toString().equals("")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Digite un nombre valido",
									Toast.LENGTH_LONG).show();
						}
					});
						dia.cancel();
				} else {

					if (apellido.getText().toString().equals("")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Digite un apellido valido",
										Toast.LENGTH_LONG).show();
							}
						});
						dia.cancel();
					} else {

						if (celular.getText().toString().equals("")) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(),
											"Digite un celular valido",
											Toast.LENGTH_LONG).show();
								}
							});
							dia.cancel();
						} else {

								// correo is optional: an empty value skips isValid and goes to the
								// else branch below, while a non-empty value must pass isValid.
								if (!correo.getText().toString().equals("")) {
									if (!isValid(correo.getText().toString())) {
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(
														getApplicationContext(),
														"Digite un correo valido",
														Toast.LENGTH_LONG)
														.show();
											}
										});
										dia.cancel();

									}

									else {

										// The account key is servicefin.emailUsuario, not a form field; the
										// form's correo travels as emailalterno.
										request.addProperty("email", servicefin.emailUsuario);
										request.addProperty("nombre", nombre
												.getText().toString());
										request.addProperty("apellido", apellido
												.getText().toString());
										request.addProperty("celular", celular
												.getText().toString());
										request.addProperty("emailalterno", correo
												.getText().toString());

										envelope = new SoapSerializationEnvelope(
												SoapEnvelope.VER11);
										// dotNet makes ksoap2 write the parameters in the form a
										// .NET service expects.
										envelope.dotNet = true;
										envelope.setOutputSoapObject(request);

										HttpTransportSE transporte = new HttpTransportSE(
												servicefin.URL, Timeout);

										try {
											transporte
													.call("http://tempuri.org/ModificarPerfil",
															envelope);
											SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope
													.getResponse();

											// Only the exact text "OK" counts as success; any
											// other reply shows the error popup, but dia is still
											// cancelled below.
											if (resultsRequestSOAP.toString()
													.equals("OK")) {
												runOnUiThread(new Runnable() {
													public void run() {
														final AlertDialog.Builder popup = new AlertDialog.Builder(
																perfilclas.this);
														popup.setTitle("Perfil");
														popup.setMessage("Perfil Modificado satisfactoriamente");
														popup.setPositiveButton(
																"Ok", null);
														popup.show();
													}
												});

											} else {
												runOnUiThread(new Runnable() {
													public void run() {
														final AlertDialog.Builder popup = new AlertDialog.Builder(
																perfilclas.this);
														popup.setTitle("Perfil");
														popup.setMessage("Error al modificar el Perfil");
														popup.setPositiveButton(
																"Ok", null);
														popup.show();
													}
												});

											}

										} catch (IOException e) {
											// Network and parse failures go on to the outer catch,
											// which cancels dia and says so.
											e.printStackTrace();
											throw e;
										} catch (XmlPullParserException e) {
											e.printStackTrace();
											throw e;
										}
										// Reached only after a reply was read, so the popup and
										// this cancel come together; a thrown failure skips this
										// line and the outer catch cancels dia.
										dia.cancel();

									}
								}

								else {
									
									
										// Same request as the branch above, with emailalterno sent
										// as the empty string taken from the form.
										request.addProperty("email", servicefin.emailUsuario);
										request.addProperty("nombre", nombre
												.getText().toString());
										request.addProperty("apellido", apellido
												.getText().toString());
										request.addProperty("celular", celular
												.getText().toString());
										request.addProperty("emailalterno", correo
												.getText().toString());

										envelope = new SoapSerializationEnvelope(
												SoapEnvelope.VER11);
										envelope.dotNet = true;
										envelope.setOutputSoapObject(request);

										HttpTransportSE transporte = new HttpTransportSE(
												servicefin.URL, Timeout);

										try {
											transporte
													.call("http://tempuri.org/ModificarPerfil",
															envelope);
											SoapPrimitive resultsRequestSOAP = (SoapPrimitive) envelope
													.getResponse();

											if (resultsRequestSOAP.toString()
													.equals("OK")) {
												runOnUiThread(new Runnable() {
													public void run() {
														final AlertDialog.Builder popup = new AlertDialog.Builder(
																perfilclas.this);
														popup.setTitle("Perfil");
														popup.setMessage("Perfil Modificado satisfactoriamente");
														popup.setPositiveButton(
																"Ok", null);
														popup.show();
													}
												});

											} else {
												runOnUiThread(new Runnable() {
													public void run() {
														final AlertDialog.Builder popup = new AlertDialog.Builder(
																perfilclas.this);
														popup.setTitle("Perfil");
														popup.setMessage("Error al modificar el Perfil");
														popup.setPositiveButton(
																"Ok", null);
														popup.show();
													}
												});

											}

										} catch (IOException e) {
											e.printStackTrace();
											throw e;
										} catch (XmlPullParserException e) {
											e.printStackTrace();
											throw e;
										}
										dia.cancel();

									}

								

							}

						}

					}

			} catch (Exception e) {
				// Catches network and parse failures and anything else, such as a reply that is
				// not a SoapPrimitive, so the dialog does not stay up and the user is told.
				dia.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Error asegurese de tener datos",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		
		}
		
	    
	}
	
	
	/**
	 * Sends only the account e-mail and expects a SoapObject reply with the properties nombre,
	 * apellido, celular and correo, which it copies into the form on the UI thread.
	 */
	public class ConsultaWeb extends Thread {


	    public void detenElHilo(){}
	    @Override
	    public void run()
		{
			try {

				final String METHOD_NAME = "ConsultaPerfil";
				final String SOAP_ACTION = "http://tempuri.org/ConsultaPerfil";
				
				request = new SoapObject(
						"http://tempuri.org/", METHOD_NAME);


				request.addProperty("email", servicefin.emailUsuario);

				envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE transporte = new HttpTransportSE(
						servicefin.URL, Timeout);

				try {
					// The call blocks this thread until the reply arrives or the Timeout ends,
					// which is why it runs outside the UI thread.
					transporte.call(SOAP_ACTION,
							envelope);
					// The UI runnable reads the reply through this local.
					final SoapObject resultsRequestSOAP = (SoapObject) envelope
							.getResponse();

					runOnUiThread(new Runnable() {
						public void run() {

							// The dialog closes once the reply is in hand, before the fields are
							// filled.
							dia.cancel();
							EditText nombre = (EditText) findViewById(R.id.txtnombre);
							TextView apellido = (TextView) findViewById(R.id.txtapellido);
							TextView celular = (TextView) findViewById(R.id.txtcelular);
							TextView correo = (TextView) findViewById(R.id.txtcorreo);
							TextView correoprincipal = (TextView) findViewById(R.id.txtcorreoprincipal);

							nombre.setText(resultsRequestSOAP.getProperty("nombre").toString());
							// Puts the cursor after the loaded name so typing continues at its
							// end.
							nombre.setSelection(nombre.getText().length());
							apellido.setText(resultsRequestSOAP.getProperty("apellido").toString());
							celular.setText(resultsRequestSOAP.getProperty("celular").toString());
							// "NO" means no alternate e-mail is stored
							if (!resultsRequestSOAP.getProperty("correo").toString()
									.equals("NO")) {
								correo.setText(resultsRequestSOAP.getProperty("correo").toString());

							}
							// The primary e-mail shown comes from servicefin.emailUsuario, not from the
							// reply.
							correoprincipal.setText(servicefin.emailUsuario);

						}
					});

				} catch (IOException e) {
					// The dialog is cancelled here, and the rethrow then reaches the outer catch,
					// which cancels it again and shows the toast.
					dia.cancel();
					e.printStackTrace();
					throw e;
				} catch (XmlPullParserException e) {
					dia.cancel();
					e.printStackTrace();
					throw e;
				}
			}

			catch (Exception e) {
				// Also catches failures that are neither network nor parse errors, such as a reply
				// that is not a SoapObject; a missing property thrown inside the UI runnable is
				// not caught here.
				dia.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						// Inflating the layout again gives empty form widgets, so none of a
						// partial load stays on screen under the error toast.
						setContentView(R.layout.perfilform);
						Toast.makeText(getApplicationContext(),
								"Error asegurese de tener datos",
								Toast.LENGTH_LONG).show();
					}
				});
			}

		}
		
	    
	}
	
}
