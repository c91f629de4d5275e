package obtarex.cliente;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.MapActivity;
import com.navdrawer.SimpleSideDrawer;

import java.io.IOException;
import java.util.Timer;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Screen for a client's active service. The worker threads below do the SOAP calls off the UI
 * thread and post every view change back through runOnUiThread.
 */
public class MovilSoftMobileClienteActivity extends MapActivity implements TextToSpeech.OnInitListener  {
	
	private SimpleSideDrawer mNav;
	public static ProgressDialog dia;
	/**
	 * Static so both location listeners and other code read the same last fix. latd and log keep
	 * 1.0 and 2.0 until the first non-null fix arrives.
	 */
	public static Location location;
	public static double latd = 1.0;
	public static double log = 2.0;
	public static boolean gps = false;
	public SimpleTimerTaskCronometro aTimerTaskCronometro;
	public Timer timerCronometro = new Timer();
	public boolean banderaconsulta = false;
	/**
	 * In milliseconds, as HttpTransportSE takes it. 120000 ms is a two-minute limit on each call.
	 */
	int Timeout = 120000;

	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	/**
	 * Listener that tracks the provider state. When the provider is disabled it offers a shortcut
	 * to the system location settings.
	 */
	public class MiLocationListener implements LocationListener {

		public void onLocationChanged(Location loc) {

			try {
				// Set before the null check, so gps becomes true even when the callback passes no
				// fix.
				gps = true;

				if (loc != null) {
					location = loc;
					latd = loc.getLatitude();
					log = loc.getLongitude();
				}

			}catch(Exception e){
			}
		}

		public void onProviderDisabled(String provider) {

			gps = false;
			try {

				AlertDialog.Builder popup = new AlertDialog.Builder( MovilSoftMobileClienteActivity.this);
				popup.setTitle("Alerta");
				popup.setMessage("Gps inactivo");
				popup.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));

					}
						

				});
				popup.show();

			}catch (Exception e){
			}

		}

		@Override
		public void onProviderEnabled(String provider) {

			gps = true;
			try {
				Toast.makeText(MovilSoftMobileClienteActivity.this.getApplicationContext(), "Gps Activo", Toast.LENGTH_SHORT).show();

			}catch (Exception e){
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
				


		}

	}
	
	/**
	 * Quieter listener. It updates the fix and the gps flag but shows no dialog or toast. A
	 * disabled provider leaves gps untouched.
	 */
	public class MiLocationListener2 implements LocationListener {

		
		public void onLocationChanged(Location loc) {

			if (loc != null) {
				try {
					gps = true;
					location = loc;
					latd = loc.getLatitude();
					log = loc.getLongitude();
				}catch(Exception e){}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			
	
		}
		@Override
		public void onProviderEnabled(String provider) {

			gps = true;
		}
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}
	
	/**
	 * Asks the server whether the current idcarrera has been paid. The threads expect dia to
	 * already hold a dialog before they start.
	 */
	public class PagarConsulta extends Thread {

		
		public void detenElHilo() {


		}
		
		public void run() {
			try{
		   try{
           SoapObject resultsRequestSOAP = null;
           
           request = new SoapObject("http://tempuri.org/", "ConsultaPagoServicio");
           request.addProperty("idcarrera", servicefin.idcarrera);
           request.addProperty("email", servicefin.s1);
           
           envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
           // Makes ksoap2 write parameters in the form that .NET ASMX services expect.
           envelope.dotNet = true;
           envelope.setOutputSoapObject(request);
           Element ehs[] = new Element[1];
           Element nombre = null;
           // This login header is attached to this call only, through headerOut. IniciarServicio
           // sends no header.
           nombre = new Element().createElement("http://tempuri.org/", "systemloginHeader");  

           //introducir dato cuenta  
           Element cuentape = new Element().createElement("http://tempuri.org/", "username");
           cuentape.addChild(Node.TEXT, "SERVICE_USERNAME_PLACEHOLDER");
           nombre.addChild(Node.ELEMENT, cuentape);
           
           //introducir clave
           Element clavemo = new Element().createElement("http://tempuri.org/", "passwd");
           clavemo.addChild(Node.TEXT, "SERVICE_PASSWORD_PLACEHOLDER");
           nombre.addChild(Node.ELEMENT, clavemo);
         
           ehs[0] = nombre;
           envelope.headerOut = ehs; 
           
          
          HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
          try {
               
               // The SOAPAction must be the namespace followed by the method name.
               transporte.call("http://tempuri.org/ConsultaPagoServicio", envelope);
               resultsRequestSOAP = (SoapObject) envelope.getResponse();
               
          }    
          catch(IOException e) {
               	// After a network or parse error, resultsRequestSOAP stays null. The getProperty
               	// call below then throws, and the catch shows the "Error asegurese de tener datos"
               	// toast.
               	e.printStackTrace();
          }
          catch (XmlPullParserException e) 
          {
              e.printStackTrace();
          }
          
          dia.cancel();

			// Property 0 is the status. "NO" shows a dialog, "OK" goes on, and any other value
			// changes nothing on screen.
			if (resultsRequestSOAP.getProperty(0).toString().equals("NO")){
				runOnUiThread(new Runnable() {
					public void run() {
						android.app.AlertDialog.Builder popup = new android.app.AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
						popup.setTitle("Pagar");
						popup.setMessage("El conductor no ha confirmado el servicio ");
						popup.setPositiveButton("Ok",null);
						popup.show();
					}
				});
			}else if(resultsRequestSOAP.getProperty(0).toString().equals("OK")) {

				// Indexes 1 and 2 are read by position, while valor and estadopago are read by
				// name. The response must supply all four.
				final String numerotar = resultsRequestSOAP.getProperty(1).toString();
				final String frantar = resultsRequestSOAP.getProperty(2).toString();
				final String tot=resultsRequestSOAP.getProperty("valor").toString();
				// Payment done: clears the service flags and returns to the confirm screen.
				if (resultsRequestSOAP.getProperty("estadopago").toString().equals("OK")){					
					runOnUiThread(new Runnable() {
						public void run() {
							servicefin.iniciado=false;
							servicefin.llego=false;
							servicefin.confirmado=false;
							// Keeps the id in idcarreraVoto before idcarrera is cleared.
							if(servicefin.idcarrera != ""){
						    	servicefin.idcarreraVoto = servicefin.idcarrera;
                            }
							servicefin.idcarrera="";
							servicefin.SetPantalla(R.layout.confirmarservicio);
							setContentView(R.layout.confirmarservicio);
						}
					});					
				}else{					
					runOnUiThread(new Runnable() {
						public void run() {

							// setContentView replaces the whole view tree. The drawer and every
							// menu listener must be bound again each time this layout is shown.
							setContentView(R.layout.pagar);

							mNav = new SimpleSideDrawer(MovilSoftMobileClienteActivity.this);
							mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);
							findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mNav.toggleLeftDrawer();
								}
							});

							//Favoritos
							findViewById(R.id.btnFavoritos).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Clickfavoritos(null);
									mNav.toggleLeftDrawer();
								}
							});

							//CUMPLIDOS
							findViewById(R.id.btnCumplidos).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickCumplidos(null);
									mNav.toggleLeftDrawer();
								}
							});

							//TARJETAS
							findViewById(R.id.btnTarjetas).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickTarjetas(null);
									mNav.toggleLeftDrawer();
								}
							});

							//INICIO
							findViewById(R.id.btnInicio).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickInicio(null);
									mNav.toggleLeftDrawer();
								}
							});

							//RESERVAS
							findViewById(R.id.btnReservas).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickReservas(null);
									mNav.toggleLeftDrawer();
								}
							});

							//BONOS
							findViewById(R.id.btnBonos).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickBonos(null);
									mNav.toggleLeftDrawer();
								}
							});

							//PERFIL
							findViewById(R.id.btnPerfil).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickPerfil(null);
									mNav.toggleLeftDrawer();
								}
							});

							findViewById(R.id.btnpreguntas).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickpreguntas(null);
									mNav.toggleLeftDrawer();
								}
							});

							findViewById(R.id.btncomentarios).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickcomentarios(null);
									mNav.toggleLeftDrawer();
								}
							});

							//CERRAR SESION
							findViewById(R.id.btnCerrarSesion).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clicksalir(null);
									mNav.toggleLeftDrawer();
								}
							});

					
							// If a field is missing from the layout, the exception is swallowed
							// and the menu still works.
							try{
								TextView numbertar= (TextView) findViewById(R.id.txtnumbertar);
								TextView franq= (TextView) findViewById(R.id.txtfran);
								TextView total= (TextView) findViewById(R.id.txttotal);
					
								numbertar.setText(numerotar);
								franq.setText(frantar);
								total.setText(tot);
							}catch(Exception ez){}

						}
					});
				}
				 
			}
			
			else {
				resultsRequestSOAP.getProperty(0).toString().equals("YA");
			}
			}catch(Exception ex){
				 // Inner failure: toast plus cancel on the UI thread. The outer catch below only
				 // cancels the dialog.
				 runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "Error asegurese de tener datos",Toast.LENGTH_LONG).show();
							dia.cancel();
						}
				 });
			}
				
			}catch(Exception e){
				dia.cancel();
			}

		}
	}
	
	public class Listado{
		public String latd;
		public String lond;
		public String movil;
	}
	
	public interface OnItemClickSearchListener {
		public abstract void onItemClickSearchListener(int type, String text);
	}
	
	/**
	 * Asks the server to start the service. The reply is a plain string: "OK", "YA", "ERROR" or
	 * "NO".
	 */
	public class IniciarServicio extends Thread {

		public void detenElHilo() {
		}

		public void run() {
			try{
				try{
					
					SoapPrimitive resultsRequestSOAP = null;
					request = new SoapObject("http://tempuri.org/",	"iniciarServicio");
					request.addProperty("idcarrera", servicefin.idcarrera);
					envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					
					
					HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
					try {
						
						transporte.call("http://tempuri.org/iniciarServicio", envelope);
						resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
						
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
						
					// Cancelled before the result is checked, so the dialog closes even when the
					// reply is null.
					dia.cancel();

					if (resultsRequestSOAP.toString().equals("OK")) {
						runOnUiThread(new Runnable() {
							public void run() {
								setContentView(R.layout.servicioactivo);
								servicefin.SetPantalla(R.layout.servicioactivo);
								// "OK" and "YA" lead to the same screen and restart the same
								// timer.
								servicefin.iniciado=true;
								banderaconsulta=false;
								try {
									if (aTimerTaskCronometro != null) {
										aTimerTaskCronometro.cancel();
									}

									// A cancelled java.util.Timer cannot schedule again, so a new
									// Timer is made after the old one is cancelled.
									if (timerCronometro != null) {
										timerCronometro.cancel();

									}
									timerCronometro = new Timer();
									aTimerTaskCronometro = new SimpleTimerTaskCronometro(); 									
									// First run at once, then every 10000 ms (10 s).
									timerCronometro.schedule(aTimerTaskCronometro, 0,10000);

								}catch(Exception ex){
									
								}
							}
						});
					}else if (resultsRequestSOAP.toString().equals("YA")) {
						runOnUiThread(new Runnable() {
							public void run() {
								setContentView(R.layout.servicioactivo);
								servicefin.SetPantalla(R.layout.servicioactivo);
								banderaconsulta=false;

								servicefin.iniciado=true;
								
								try {
									if (aTimerTaskCronometro != null) {
										aTimerTaskCronometro.cancel();
									}

									if (timerCronometro != null) {
										timerCronometro.cancel();

									}

									timerCronometro = new Timer();
									aTimerTaskCronometro = new SimpleTimerTaskCronometro(); 									
									timerCronometro.schedule(aTimerTaskCronometro, 0,10000);

								}catch(Exception ex){
									
								}
								
							}
						});
					} else if (resultsRequestSOAP.toString().equals("ERROR")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "Error al iniciar el servicio.",
										Toast.LENGTH_LONG).show();
							}
						});

					}
					
					
				
				// A separate if, but the strings are distinct, so at most one branch runs.
				if (resultsRequestSOAP.toString().equals("NO")) {
						runOnUiThread(new Runnable() {
							public void run() {
								android.app.AlertDialog.Builder popup = new android.app.AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
								popup.setTitle("Iniciar");
								popup.setMessage("El conductor no llegado");
								popup.setPositiveButton("Ok",null);
								popup.show();
							}
						});
					}
				
			}catch(Exception ex){
				
				runOnUiThread(new Runnable() {
					public void run() {
						
						dia.cancel();
						Toast.makeText(getApplicationContext(), "Error asegurese de tener datos",
								Toast.LENGTH_LONG).show();
					}
				});

			}
				
			}catch (Exception e) {
				dia.cancel();
			}
		}
	}
	/**
	 * Opens mymaps from the UI thread, then closes dia if it is still showing.
	 */
	public class MapasHilo extends Thread {

		public void detenElHilo() {
		}

		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {

					startActivity(new Intent(MovilSoftMobileClienteActivity.this,
							mymaps.class));
				}
			});

			if (dia.isShowing()) {
				dia.cancel();
			}

		}
	}

}
