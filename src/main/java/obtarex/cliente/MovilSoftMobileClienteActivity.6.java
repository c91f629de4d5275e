package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Map screen that reverse-geocodes the map center, polls whether the driver arrived, and submits
 * service requests.
 */
public class MovilSoftMobileClienteActivity extends MapActivity implements
		TextToSpeech.OnInitListener {
	public static ProgressDialog dia;
	private static MapView mapView;
	// 1.0 / 2.0 mean no location has been received yet
	public static double latd = 1.0;
	public static double log = 2.0;
	public static String movil = "";
	public String dirmap;
	public double latdMapa;
	public double londMapa;
	static Activity ac;

	public SimpleTimerTaskUbicacion aTimerUbicacion;
	public Timer timerUbivacion = new Timer();
	public SimpleTimerTaskllegoServicio aTimerllego;
	public Timer timerLlego = new Timer();

	GeoPoint point;
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;

	Vector rs = new Vector();
	public String barrio = "";
	public boolean banderaconsulta = false;
	/**
	 * Milliseconds per HTTP call: 120000 ms = 2 minutes.
	 */
	int Timeout = 120000;

	String fechaflexible = "";
	String tarifaflexible = "";
	String otroserv = "";
	boolean band = false;

	/**
	 * Runs on the timer thread. It centers the map once on the device position, then geocodes the
	 * center whenever it changes.
	 */
	class SimpleTimerTaskUbicacion extends TimerTask {
		public void run() {
			try {

				if (latd != 1 && log != 2) {

					mapView = (MapView) ac.findViewById(R.id.map_view);

					MapController mapController = mapView.getController();

					// Centering is skipped only when the last geocoded center equals exactly this
					// coordinate pair. The comparison is on doubles, so nearby values still
					// center.
					if (latdMapa != 10.472615890947
							|| londMapa != -73.2568725892716) {

						// band makes the camera jump to the device position happen only once, so
						// later user panning is not pulled back every tick.
						if (!band) {

							mapController.setCenter(new GeoPoint(
									(int) (latd * 1E6), (int) (log * 1E6)));
							band = true;
						}

					}

				}

				mapView = (MapView) findViewById(R.id.map_view);
				point = mapView.getMapCenter();

				// Map coordinates are integer microdegrees, e.g. 10472615 / 1E6 = 10.472615.
				double latdAct = point.getLatitudeE6() / 1E6;
				double londAct = point.getLongitudeE6() / 1E6;

				// reverse-geocode only when the map center has moved
				if (latdMapa != latdAct || londMapa != londAct) {

					// These are stored before the call, so a failed lookup for this center is not
					// retried until the map moves again.
					latdMapa = latdAct;
					londMapa = londAct;

					SoapPrimitive resultsRequestSOAP = null;

					request = new SoapObject("http://tempuri.org/", "geocoding");

					request.addProperty("lat", String.valueOf(latdMapa));
					request.addProperty("log", String.valueOf(londMapa));

					envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// dotNet makes ksoap2 encode the call the way ASP.NET SOAP services expect.
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);
					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);

					try {

						// The SOAP action must be the namespace plus the method name.
						transporte.call("http://tempuri.org/geocoding",
								envelope);
						resultsRequestSOAP = (SoapPrimitive) envelope
								.getResponse();

					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}

					// The reply is read as "address;neighbourhood;city", e.g. "a;b;c" gives
					// address a, barrio b, ciudad c. Any exception here, including from reading
					// the reply, ends in the not-found text below.
					rs = split(resultsRequestSOAP.toString(), ";");

					if (rs.size() > 0) {

						// View updates must run on the UI thread, not the timer thread.
						runOnUiThread(new Runnable() {
							public void run() {
								EditText direccion = (EditText) findViewById(R.id.txtdirmapa);

								// With fewer than three fields the catch silently stops at the
								// missing index, and the fields already written stay set.
								try {

									// The address field is written only while the maps layout is
									// the current screen.
									if (servicefin.Ispantalla() == R.layout.maps) {
										direccion.setText(rs.elementAt(0)
												.toString());
										dirmap = rs.elementAt(0).toString();
										direccion.setSelection(direccion
												.length());
										barrio = rs.elementAt(1).toString();
										servicefin.ciudad = rs.elementAt(2)
												.toString();
									}

								} catch (Exception ex) {

								}
							}
						});

					}

				}

			} catch (Exception ex) {

				runOnUiThread(new Runnable() {
					public void run() {

						try {
							EditText direccion = (EditText) findViewById(R.id.txtdirmapa);

							if (servicefin.Ispantalla() == R.layout.maps) {
								direccion.setText("Direccion no encotrada");
								direccion.setSelection(direccion.length());
							}
						} catch (Exception ex) {

						}
					}
				});

			}
		}

	}

	/**
	 * Polls the server about arrival for servicefin.idcarrera. On "OK" it switches to the
	 * conductorsolo screen.
	 */
	class SimpleTimerTaskllegoServicio extends TimerTask {
		public void run() {

			try {

				// This flag blocks a second arrival query while one is in flight. It is cleared on
				// every exit path.
				if (!banderaconsulta) {

					banderaconsulta = true;
					SoapPrimitive resultsRequestSOAP = null;

					request = new SoapObject("http://tempuri.org/",
							"LLegueServicio");

					request.addProperty("idcarrera", servicefin.idcarrera);

					envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);

					try {

						transporte
								.call("http://tempuri.org/LLegueServicio",
										envelope);

						resultsRequestSOAP = (SoapPrimitive) envelope
								.getResponse();

					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}

					String strReturn = resultsRequestSOAP.toString();

					// On "OK" both the task and its timer are cancelled, so arrival polling stops
					// for good.
					if (strReturn.equals("OK")) {

						if (aTimerllego != null) {

							aTimerllego.cancel();

						}

						if (timerLlego != null) {

							timerLlego.cancel();

						}

						servicefin.llego = true;
						banderaconsulta = false;
						servicefin.SetPantalla(R.layout.conductorsolo);

						try {

							Intent i = new Intent(getBaseContext(),
									MovilSoftMobileClienteActivity.class);

							// Starting from the application context without FLAG_ACTIVITY_NEW_TASK
							// can throw. The catch then finishes this activity and retries with
							// that flag.
							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

							getApplication().startActivity(i);

							conductorhilo cond = new conductorhilo();
							cond.start();

						} catch (Exception e) {
							finish();
							Intent intent = new Intent(getBaseContext(),
									MovilSoftMobileClienteActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getApplication().startActivity(intent);
						}
					}

					banderaconsulta = false;
				}

			} catch (Exception ee) {
				banderaconsulta = false;
			}

		}

	}

	/**
	 * Worker thread that validates the typed address, sends the request, and dispatches on the
	 * status code.
	 */
	public class SolicitarServicio extends Thread {
		@Override
		public void run() {
			try {

				String SOAP_ACTION = "http://tempuri.org/Solicitarservicio";
				String METHOD_NAME = "Solicitarservicio";

				request = new SoapObject("http://tempuri.org/", METHOD_NAME);

				final TextView direccion = (TextView) findViewById(R.id.txtdireccion);

				if (direccion.getText().toString().trim().equals("")) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(getApplicationContext(),
									"Digite una dirreccion valida",
									Toast.LENGTH_LONG).show();

							aTimerUbicacion = new SimpleTimerTaskUbicacion();

							// A fresh Timer and task are needed because a cancelled Timer or
							// TimerTask cannot be scheduled again. The task runs at once, then
							// every 3000 ms.
							timerUbivacion = new Timer();

							timerUbivacion.scheduleAtFixedRate(aTimerUbicacion,
									0, 3000);

						}
					});

					dia.cancel();

				} else if (direccion.getText().toString().length() < 4) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(getApplicationContext(),
									"Dirreccion muy corta", Toast.LENGTH_LONG)
									.show();

						}
					});

					dia.cancel();

				} else {

					final TextView barrio = (TextView) findViewById(R.id.txtbarrio);
					final TextView nota = (TextView) findViewById(R.id.txtnota);
					TextView nombre = (TextView) findViewById(R.id.nombre);
					final CheckBox check = (CheckBox) findViewById(R.id.checkBox1);

					mapView = (MapView) ac.findViewById(R.id.map_view);

					request.addProperty("direccion", direccion.getText()
							.toString());
					request.addProperty("Barrio", barrio.getText().toString());
					request.addProperty("nota", nota.getText().toString());

					request.addProperty("cel", servicefin.s1);
					request.addProperty("usuario", "Celular");
					// These are the last geocoded map center, not the GPS fix in latd/log.
					request.addProperty("latd", String.valueOf(latdMapa));
					request.addProperty("lon", String.valueOf(londMapa));
					request.addProperty("tipo", String.valueOf(servicefin.sele));
					request.addProperty("fecha", fechaflexible);
					request.addProperty("tarifaserv", tarifaflexible);

					// movil is sent only when set, and it is cleared after a successful request.
					if (!movil.equals("")) {
						request.addProperty("movil", movil);

					}

					envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);
					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);

					try {
						transporte.call(SOAP_ACTION, envelope);
						final SoapObject response = (SoapObject) envelope.getResponse();

						// Property 0 is the status code: OK, Error, TA, NO or R. Anything else is
						// treated like R and shows "mensaje".
						String strReturn = response.getPropertyAsString(0)
								.toString();

						if (strReturn.equals("OK")) {
							movil = "";
							otroserv = "";

							// verifica si estaba seleccionada la opcion
							if (check.isChecked()) {

								DBAdapter bd = new DBAdapter(
										MovilSoftMobileClienteActivity.this);
								bd.open();

								bd.createFavoritos(
										nombre.getText().toString(), direccion
												.getText().toString(),
										String.valueOf(latdMapa), String
												.valueOf(londMapa));

								bd.close();

							}

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									Toast.makeText(getApplicationContext(),
											"Servicio Asignado",
											Toast.LENGTH_LONG).show();

									servicefin.setPro(0);

									servicefin.comandogps = "no";
									activohilo atc = new activohilo();
									atc.start();

								}
							});

						} else if (strReturn.equals("Error")) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									servicefin.comandogps = "no";

									Toast.makeText(
											getApplicationContext(),
											"Usted ya tiene un servicio que esta siendo atendido",
											Toast.LENGTH_LONG).show();

									dia.cancel();
								}
							});

						} else if (strReturn.equals("TA")) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									servicefin.comandogps = "no";

									dia.cancel();

									// For TA, property 1 is the raised tariff and property 2 its
									// date. They are kept so the next request sends them as
									// tarifaserv and fecha. Answering "No" clears them.
									tarifaflexible = response
											.getPropertyAsString(1);

									fechaflexible = response
											.getPropertyAsString(2);

									AlertDialog.Builder builder = new AlertDialog.Builder(
											MovilSoftMobileClienteActivity.this);
									builder.setMessage(
											"\u00a1Debimos activar la hora flexible. La demanda actual de servicios es superior a los conductores disponibles! La tarifa se incrementa "
													+ response
															.getPropertyAsString(
																	1)
															.toString()
													+ ", \u00a1Esta tarifa vence en 3 minutos! \u00bfDesea solicitar el servicio?")
											.setCancelable(false)
											.setPositiveButton(
													"Si",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {

															enviarsolicitud(null);

														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
															tarifaflexible = "";
															fechaflexible = "";

														}
													});
									AlertDialog alert = builder.create();
									alert.show();

								}
							});

						} else if (strReturn.equals("NO")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									servicefin.comandogps = "no";

									Toast.makeText(getApplicationContext(),
											"La tarifa vencio",
											Toast.LENGTH_LONG).show();

									dia.cancel();
								}
							});
						} else if (strReturn.equals("R")) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									servicefin.comandogps = "no";

									Toast.makeText(
											getApplicationContext(),
											response.getPropertyAsString(
													"mensaje").toString(),
											Toast.LENGTH_LONG).show();

									dia.cancel();

								}
							});

						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									servicefin.comandogps = "no";

									Toast.makeText(
											getApplicationContext(),
											response.getPropertyAsString(
													"mensaje").toString(),
											Toast.LENGTH_LONG).show();

									dia.cancel();

								}
							});

						}

					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}

				}
			} catch (Exception ex) {
				// Any unexpected failure only dismisses the progress dialog.
				dia.cancel();
			}
		}

		public void detenElHilo() {

		}
	}
}
