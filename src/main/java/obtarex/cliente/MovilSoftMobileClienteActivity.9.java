package obtarex.cliente;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.MapActivity;
import com.navdrawer.SimpleSideDrawer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MovilSoftMobileClienteActivity extends MapActivity implements
		TextToSpeech.OnInitListener {

	/** Global variables **/
	// UI
	private SimpleSideDrawer mNav;

	// Timeout time in millisecond
	int Timeout = 120 * 1000;
	public static double latd = 1, log = 2;
	public static String movil = "";

	public double latdMapa;
	public double londMapa;

	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;

	public static ProgressDialog dia;

	// instancia de la clase conductor
	conduc con = new conduc();

	// respuesta o mensaje de error de la ultima consulta del conductor
	String d;

	public boolean banderaconsulta = false;

	public activohilo atchilo;

	// timer para el llego
	public Timer timerLlego = new Timer();

	public SimpleTimerTaskllegoServicio aTimerllego;

	// timer para el Cronometro
	public Timer timerCronometro = new Timer();

	public SimpleTimerTaskCronometro aTimerTaskCronometro;


	List<cumplidos> listcumplido = new ArrayList<cumplidos>();

	// voz
	private TextToSpeech tts;

	public class cumplidoshilo extends Thread {
		public void detenElHilo() {
		}

		@SuppressWarnings("deprecation")
		public void run() {
			try {
				SoapObject resultsRequestSOAP = null;
				cumplidos cum;
				request = new SoapObject("http://tempuri.org/", "carreras");
				request.addProperty("numero", servicefin.s1.toString());
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE transporte = new HttpTransportSE(
						servicefin.URL, Timeout);
				try {
					transporte
							.call("http://tempuri.org/carreras", envelope);
					resultsRequestSOAP = (SoapObject) envelope.getResponse();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				listcumplido.clear();
				for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {
					try {
						cum = new cumplidos();
						SoapObject res = (SoapObject) resultsRequestSOAP
								.getProperty(i);
						if (res.getPropertyAsString(0).toString()
								.contains("anyType{}"))
							cum.direccion = res.getPropertyAsString(0)
									.toString()
									+ " "
									+ res.getPropertyAsString(1).toString();
						else
							cum.direccion = res.getPropertyAsString(0)
									.toString();
						cum.fecha = res.getPropertyAsString(2).toString();
						cum.movil = res.getPropertyAsString(3).toString();
						cum.idservicio = res.getPropertyAsString(4).toString();
						listcumplido.add(cum);
					} catch (Exception e) {

					}
				}
				if (listcumplido.size() > 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							dia.cancel();
							setContentView(R.layout.cumplidos);
							TextView dir = (TextView) findViewById(R.id.txtdirec);
							TextView nota = (TextView) findViewById(R.id.txtnot);
							TextView fecha = (TextView) findViewById(R.id.txthor);
							TextView movil = (TextView) findViewById(R.id.txtmovser);
							TextView idservicio = (TextView) findViewById(R.id.txtidservicio);
							dir.setText(listcumplido.get(0).direccion);
							nota.setText(listcumplido.get(0).nota);
							fecha.setText(listcumplido.get(0).fecha);
							movil.setText(listcumplido.get(0).movil);
							idservicio.setText(listcumplido.get(0).idservicio);

							mNav = new SimpleSideDrawer(
									MovilSoftMobileClienteActivity.this);
							mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);

							findViewById(R.id.btnMenu).setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											mNav.toggleLeftDrawer();
										}
									});

							// agregar a favoritos
							findViewById(R.id.btnFavoritos)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.Clickfavoritos(null);

													mNav.toggleLeftDrawer();

												}
											});

							// ir a cumplidos
							findViewById(R.id.btnCumplidos)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity
															.this
															.clickCumplidos(null);
													mNav.toggleLeftDrawer();

												}
											});
							// iir a las tarjetas
							findViewById(R.id.btnTarjetas)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clickTarjetas(null);
													mNav.toggleLeftDrawer();

												}
											});

							// iir a inicio
							findViewById(R.id.btnInicio)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clickInicio(null);
													mNav.toggleLeftDrawer();

												}
											});
							// iir a Reservas
							findViewById(R.id.btnReservas)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity
															.this
															.clickReservas(null);
													mNav.toggleLeftDrawer();

												}
											});
							findViewById(R.id.btnBonos)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													MovilSoftMobileClienteActivity.this
															.clickBonos(null);
													mNav.toggleLeftDrawer();

												}
											});
							findViewById(R.id.btnPerfil)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clickPerfil(null);
													mNav.toggleLeftDrawer();

												}
											});

							findViewById(R.id.btnpreguntas)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clickpreguntas(null);
													mNav.toggleLeftDrawer();

												}
											});
							findViewById(R.id.btncomentarios)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clickcomentarios(null);
													mNav.toggleLeftDrawer();

												}
											});

							// cerrar sesion
							findViewById(R.id.btnCerrarSesion)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clicksalir(null);
													mNav.toggleLeftDrawer();

												}
											});

						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MovilSoftMobileClienteActivity.this,
									"No hay servicios", Toast.LENGTH_LONG)
									.show();

						}
					});
				}

			} catch (Exception ex) {

			}

			if (dia.isShowing())
				dia.cancel();

		}
	}

	public class cumplidos {
		public String direccion;
		public String nota;
		public String fecha;
		public String movil;
		public String idservicio;

	}

	// conductor hilo
	public class conductorhilo extends Thread {
		public void detenElHilo() {
		}

		@SuppressWarnings("deprecation")
		public void run() {
			try {
				SoapObject resultsRequestSOAP = null;
				SoapObject request = new SoapObject("http://tempuri.org/", "movil");
				request.addProperty("numero", servicefin.s1);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE transporte = new HttpTransportSE(
						servicefin.URL, Timeout);
				try {
					transporte
							.call("http://tempuri.org/movil", envelope);

					resultsRequestSOAP = (SoapObject) envelope.getResponse();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				con = new conduc();
				con.placa = resultsRequestSOAP.getProperty(0).toString();
				con.movil = resultsRequestSOAP.getProperty(1).toString();
				con.nombre = resultsRequestSOAP.getProperty(2).toString();
				con.celular = resultsRequestSOAP.getProperty(3).toString();
				byte[] bb = Base64.decode(resultsRequestSOAP.getProperty(4)
						.toString(), Base64.DEFAULT);
				con.img = BitmapFactory.decodeByteArray(bb, 0, bb.length);
				con.estado = resultsRequestSOAP.getProperty(5).toString();
				con.id = resultsRequestSOAP.getProperty(6).toString();

				d = resultsRequestSOAP.toString();
				if (!con.placa.equals("anyType{}")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setContentView(R.layout.conductorsolo);

							if (servicefin.llego == false) {
								String ns = Context.NOTIFICATION_SERVICE;
								NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

								int icon = R.drawable.ic_launcher;
								CharSequence tickerText = "Un Conductor Acepto el servicio";
								long when = System.currentTimeMillis();
								Notification notification = new Notification(
										icon, tickerText, when);

								Context context = getApplicationContext();
								CharSequence contentTitle = "RutaMovil";
								CharSequence contentText = "Un Conductor Acepto el servicio";
								Intent notificationIntent = new Intent(context,
										MovilSoftMobileClienteActivity.class);
								PendingIntent contentIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent, 0);

								notification.setLatestEventInfo(context,
										contentTitle, contentText,
										contentIntent);

								mNotificationManager.notify(1, notification);
								Toast.makeText(MovilSoftMobileClienteActivity.this,
										"Un Conductor Acepto el servicio",
										Toast.LENGTH_LONG).show();
								tts.speak("Un ConductorAcepto el servicio",
										TextToSpeech.QUEUE_FLUSH, null);
							}
							servicefin.SetPantalla(R.layout.conductorsolo);
							setContentView(R.layout.conductorsolo);
							TextView txtplaca = (TextView) findViewById(R.id.txtplaca);
							TextView txtmovil = (TextView) findViewById(R.id.txtmovil);
							TextView txtnombre = (TextView) findViewById(R.id.txtnombre);
							TextView txtcelular = (TextView) findViewById(R.id.txtcelular);
							ImageView imgtcelular = (ImageView) findViewById(R.id.imgconductor);
							txtplaca.setText(con.placa);
							txtmovil.setText(con.movil);
							txtnombre.setText(con.nombre);
							txtcelular.setText(con.celular);
							imgtcelular.setImageBitmap(con.img);
							servicefin.movact = con.movil;
							servicefin.idcarrera = con.id;

							con = null;

							if (aTimerllego != null)
								aTimerllego.cancel();
							if (timerLlego != null)
								timerLlego.cancel();

							if (servicefin.llego == false) {
									banderaconsulta = false;
									aTimerllego = new SimpleTimerTaskllegoServicio();
									timerLlego = new Timer();
									timerLlego.scheduleAtFixedRate(aTimerllego,
											0, 5000);
							} else if (servicefin.iniciado == false) {
								String ns = Context.NOTIFICATION_SERVICE;
								NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

								int icon = R.drawable.ic_launcher;
								CharSequence tickerText = "Un Conductor Acepto el servicio";
								long when = System.currentTimeMillis();
								Notification notification = new Notification(
										icon, tickerText, when);

								Context context = getApplicationContext();
								CharSequence contentTitle = "RutaMovil";
								CharSequence contentText = "Nuestro conductor llego a recogerte";
								Intent notificationIntent = new Intent(context,
										MovilSoftMobileClienteActivity.class);
								PendingIntent contentIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent, 0);

								notification.setLatestEventInfo(context,
										contentTitle, contentText,
										contentIntent);

								mNotificationManager.notify(1, notification);
								Toast.makeText(MovilSoftMobileClienteActivity.this,
										"Nuestro conductor llego a recogerte",
										Toast.LENGTH_LONG).show();
								tts.speak("Nuestro conductor llego a recogerte",
										TextToSpeech.QUEUE_FLUSH, null);
							} else {
								if (aTimerTaskCronometro != null)
									aTimerTaskCronometro.cancel();
								if (timerCronometro != null)
									timerCronometro.cancel();

								servicefin.SetPantalla(R.layout.servicioactivo);
								setContentView(R.layout.servicioactivo);
								banderaconsulta = false;
								timerCronometro = new Timer();
								aTimerTaskCronometro = new SimpleTimerTaskCronometro();
								timerCronometro.schedule(aTimerTaskCronometro,
										0, 10000);

							}

						}
					});
				}
			}

			catch (Exception ex) {
				d = ex.getMessage();
			}

		}

	}

	public class conduc {
		public String placa;
		public String movil;
		public String nombre;
		public String celular;
		public Bitmap img;
		public String estado;
		public String id;
	}

	public class iniciarSesion extends Thread {
		public void detenElHilo() {
		}

		@SuppressWarnings("deprecation")
		public void run() {
			try {
				SoapPrimitive resultsRequestSOAP = null;
				SoapObject request = new SoapObject("http://tempuri.org/", "consulogin");
				final TextView celular = (TextView) findViewById(R.id.txtnumero1);
				final TextView contra = (TextView) findViewById(R.id.txtpwd);

				if (isValid(celular.getText().toString())){
					request.addProperty("numero", celular.getText().toString());
					request.addProperty("pwd", contra.getText().toString());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);
					try {
						transporte
								.call("http://tempuri.org/consulogin", envelope);
						resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
	
					if (resultsRequestSOAP.toString().equals("OK")) {
						latdMapa=latd;
						londMapa=log;
						// Guarda el login
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if (!celular.getText().equals("")
										&& !contra.getText().equals("")) {
									try {
										// Conexion BD
										DBAdapter db = new DBAdapter(
												MovilSoftMobileClienteActivity.this);
										db.open();
										db.deleteLogin();
										db.createLogin(celular.getText().toString(), contra.getText().toString());
										db.close();
									} catch (Exception ex) {

									}
								}

								dia.cancel();
								servicefin.SetPantalla(R.layout.esperaform);
								setContentView(R.layout.esperaform);
								servicefin.s1 = celular.getText().toString();
								atchilo = null;
								activo();
							}
						});

					} else if (resultsRequestSOAP.toString().equals("R")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dia.cancel();
								servicefin.SetPantalla(R.layout.activarcuenta);
								setContentView(R.layout.activarcuenta);
								servicefin.s1 = celular.getText().toString();

							}
						});

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Error al iniciar sesion",
										Toast.LENGTH_LONG).show();

							}
						});
						dia.cancel();

					}
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"E-mail Invalido",
									Toast.LENGTH_LONG).show();

						}
					});
					dia.cancel();
				}
						
			} catch (Exception ex) {
				dia.cancel();
			}

		}
	}
}
