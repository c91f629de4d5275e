package obtarex.cliente;

import android.app.ProgressDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.navdrawer.SimpleSideDrawer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MovilSoftMobileClienteActivity extends MapActivity  implements  TextToSpeech.OnInitListener{

	public static ProgressDialog dia;
	public SimpleTimerTask aTimerTask;
	public SimpleTimerTaskCronometro aTimerTaskCronometro;
	public SimpleTimerTaskUbicacion aTimerUbicacion; 
	public Timer timer1 = new Timer();
	public Timer timerUbivacion = new Timer();
	private static MapView mapView;
	/**
	 * 1 and 2 are markers meaning no location yet; the map code compares against them.
	 */
	public static double latd = 1;
	public static double log = 2;
	public static String movil = "";
	private SimpleSideDrawer mNav;
	public SimpleTimerCargando aTimerCarga;
	public Timer timerCarga = new Timer();
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;

	 public String barrio="";
	 
	public Timer timerCronometro = new Timer();
	
	public boolean banderaconsulta=false;
	/**
	 * HTTP timeout for the SOAP transport in milliseconds: 120000 ms is two minutes.
	 */
	int Timeout = 120000;

	/**
	 * One row of the carreraActiva response.
	 */
	public class cumplidos
	{
		public String direccion;
		public String fecha;
		public String movil;
		public String nota;
		public String idservicio;
	}

	List<cumplidos> listcumplido = new ArrayList<cumplidos>();

	/**
	 * Background worker that stops the polling timers, asks the carreraActiva service for this
	 * client's ride by servicefin.s1, and picks the next screen from the state of the returned
	 * rows. Any exception escaping it only closes the progress dialog.
	 */
	public class activohilo extends Thread {
		public void run() {
			try
			{

				// The timers are cancelled before the query so their tasks stop firing while the
				// screen is chosen. A cancelled Timer cannot be scheduled again, so every branch
				// that restarts polling first creates a new Timer.
				if (aTimerTask != null)
					aTimerTask.cancel();
				if (timer1 != null)
					timer1.cancel();
				if (aTimerCarga!=null)
					aTimerCarga.cancel();
				if (timerCarga!=null)
					timerCarga.cancel();
				if (aTimerUbicacion!=null)
					aTimerUbicacion.cancel();
				if (timerUbivacion!=null)
					timerUbivacion.cancel();
				
				SoapObject resultsRequestSOAP = null;
				
				//consumimos el WebService
				 String METHOD_NAME = "carreraActiva";

				// These locals shadow the request and envelope fields of the activity.
				SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
				request.addProperty("numero", servicefin.s1.toString());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				//Creamos un objeto que en realidad será el que consumamos del Servicio Web
				HttpTransportSE transporte = new HttpTransportSE(servicefin.URL, Timeout);
				// Network and XML errors are only printed. resultsRequestSOAP then stays null, the
				// list stays empty, and the flow falls into the no-active-ride branch.
				try {
					//Consumimos el Servicio Web indicando SOAP_ACTION+NOMBRE_METODO y pasando el envelope como parametro
					transporte.call("http://tempuri.org/"+METHOD_NAME, envelope);
					//Obtenemos la respuesta
					resultsRequestSOAP = (SoapObject)envelope.getResponse();
				} catch (IOException e) {e.printStackTrace();}
				catch (XmlPullParserException e) {e.printStackTrace();}

				// Rows from the previous call are cleared so a failed call yields an empty list.
				listcumplido.clear();
				// Each parsed row overwrites estadoserv, servicefin.idcarrera and
				// servicefin.movact, so only the last row that parses decides the state and ride
				// id.
				String estadoserv="";
		if (resultsRequestSOAP!=null)
		 if (resultsRequestSOAP.getPropertyCount() > 0) {
		        for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {
		            try {
		            	// This local shadows the barrio field and is reset for each row.
		            	String barrio="";
		                cumplidos cum = new cumplidos();
		                SoapObject so = (SoapObject) resultsRequestSOAP.getProperty(i);
		                  // ksoap2 renders an empty element as "anyType{}". Such values are
		                  // skipped, which leaves barrio as "" and movil or nota as null.
		                  if (!so.getPropertyAsString(1).toString().equals("anyType{}"))
		                   barrio=so.getPropertyAsString(1).toString();
		                  
		                  // The address is street, a space, then barrio. With no barrio it ends in
		                  // a trailing space, e.g. "Calle 1 ".
		                  cum.direccion=so.getPropertyAsString(0).toString()+" "+barrio.toString();
			              cum.fecha=so.getPropertyAsString(2).toString();
			              if (!so.getPropertyAsString(3).toString().equals("anyType{}"))
			              {
			            	  cum.movil=so.getPropertyAsString(3).toString();//conductor
			            	  servicefin.movact=so.getPropertyAsString(3).toString();
			              }
			              if (!so.getPropertyAsString(4).toString().equals("anyType{}"))//nota
			            	  cum.nota=so.getPropertyAsString(4).toString();
			              // Fields 5 and 6 are read with no empty check. If any field of a row
			              // throws, that row is not added, but servicefin.movact may already have
			              // been set from it.
			              servicefin.idcarrera=so.getPropertyAsString(5).toString();
			              estadoserv=so.getPropertyAsString(6).toString();
			              listcumplido.add(cum);
		              
		            } catch (Exception e) {

		            }
		        }
		 }
		if (listcumplido.size()>0)
		{
			if (estadoserv.equals("OK"))
			{
			   runOnUiThread(new Runnable() {
			        public void run() {
						dia.cancel();
				    	servicefin.SetPantalla(R.layout.cargando);
				    	 setContentView(R.layout.cargando);
				    	 ProgressBar mProgressBarScore = (ProgressBar) findViewById(R.id.pogresbar);
				    	 mProgressBarScore.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar2));
				    	 
				    	 banderaconsulta=false;
					    	
				    	 servicefin.setPro(0);
				    	 
				    	 if (timer1!=null)
					    		timer1.cancel();
					    	if (aTimerTask!=null)
					    		aTimerTask.cancel();
					    	
					    	if (timerCarga!=null)
					    		timerCarga.cancel();
					    	if (aTimerCarga!=null)
					    		aTimerCarga.cancel();
				    	 
				            // This restarts the ride poll immediately and then every 5000 ms, and
				            // the loading animation every 500 ms. Fixed-rate scheduling runs
				            // missed ticks in a burst after a delay.
				            aTimerTask = new SimpleTimerTask();
							  timer1 = new Timer();
							  timer1.scheduleAtFixedRate(aTimerTask, 0, 5*1000);
							  
							  
							  aTimerCarga = new SimpleTimerCargando();
							  timerCarga = new Timer();
							  timerCarga.scheduleAtFixedRate(aTimerCarga, 0, 500);
			        }
			    });
			}
			
			if (estadoserv.equals("A"))
			{
				servicefin.SetPantalla(R.layout.conductorsolo);
				Intent intent = new Intent(getApplicationContext(),MovilSoftMobileClienteActivity.class);
				// REORDER_TO_FRONT brings a running instance of this activity forward instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				new conductorhilo().start();
			}
			if (estadoserv.equals("L"))
			{
				servicefin.SetPantalla(R.layout.conductorsolo);
				servicefin.llego=true;
				Intent intent = new Intent(getApplicationContext(),MovilSoftMobileClienteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				
				new conductorhilo().start();
			}
			if (estadoserv.equals("I"))
			{
				
				servicefin.SetPantalla(R.layout.servicioactivo);
				servicefin.llego=true;
				servicefin.iniciado=true;
				Intent intent = new Intent(getApplicationContext(),MovilSoftMobileClienteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				// Views may only be changed on the UI thread, so setContentView is posted there,
				// while the rest of this branch runs on the worker thread.
				MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {
			        public void run() {
			        	 setContentView(R.layout.servicioactivo);
			        }
			    });
				servicefin.SetPantalla(R.layout.servicioactivo);
				
				try{
					   if (aTimerTaskCronometro!=null)
						   aTimerTaskCronometro.cancel();
					   if (timerCronometro!=null)
						   timerCronometro.cancel();
						    
				  		 timerCronometro = new Timer();
				  		 aTimerTaskCronometro = new SimpleTimerTaskCronometro();
				  		// Unlike the other timers this uses schedule, which is fixed-delay: the
				  		// next run is 10 s after the previous one actually ran, with no catch-up.
				  		timerCronometro.schedule(aTimerTaskCronometro, 0, 10*1000);
				  		
					  }catch(Exception ew){}
			}
			
			if (estadoserv.equals("C"))
			{
				
				servicefin.SetPantalla(R.layout.servicioactivo);
				servicefin.llego=true;
				servicefin.iniciado=true;
				servicefin.confirmado=true;
				Intent intent = new Intent(getApplicationContext(),MovilSoftMobileClienteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {
			        public void run() {
			        	 setContentView(R.layout.servicioactivo);
			        }
			    });
				servicefin.SetPantalla(R.layout.servicioactivo);
				
				try{
					   if (aTimerTaskCronometro!=null)
						   aTimerTaskCronometro.cancel();
					   if (timerCronometro!=null)
						   timerCronometro.cancel();
						    
				  		 timerCronometro = new Timer();
				  		 aTimerTaskCronometro = new SimpleTimerTaskCronometro();
				  		timerCronometro.schedule(aTimerTaskCronometro, 0, 10*1000);
				  		
					  }catch(Exception ew){}
			}

			 if (dia != null&&dia.isShowing()) 
					dia.cancel();
		}
		else
		{
			// sin carrera activa: se vuelve a la pantalla guardada o al mapa
		    runOnUiThread(new Runnable() {
		        public void run() {
		        	servicefin.iniciado=false;
		        	servicefin.llego=false;
		        	servicefin.confirmado=false;
		   
		        	servicefin.comandogps="si";

		        // The waiting screen and the map both rebuild the map. Any other saved layout is
		        // restored as is.
		        if (servicefin.Ispantalla()==R.layout.esperaform||servicefin.Ispantalla()==R.layout.maps)
		        {

					setContentView(R.layout.maps);
			    	servicefin.SetPantalla(R.layout.maps);
			    	// setContentView replaces every view, so the side drawer and all menu
			    	// listeners must be bound again each time. Each menu button runs its action
			    	// and then toggles the drawer shut.
			    	mNav = new SimpleSideDrawer(MovilSoftMobileClienteActivity.this);
					mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);
					
					findViewById(R.id.btnMenu).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									mNav.toggleLeftDrawer();
								}
					});

					findViewById(R.id.btnFavoritos).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									Clickfavoritos(null);
									mNav.toggleLeftDrawer();
								}
					});

					
					findViewById(R.id.btnCumplidos).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickCumplidos(null);
									mNav.toggleLeftDrawer();
								}
					});
					
					findViewById(R.id.btnTarjetas).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickTarjetas(null);
									mNav.toggleLeftDrawer();
								}
					});
					
					findViewById(R.id.btnInicio).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickInicio(null);
									mNav.toggleLeftDrawer();
								}
					});
					
					
					
					findViewById(R.id.btnReservas).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickReservas(null);
									mNav.toggleLeftDrawer();
								}
					});
					
					

					findViewById(R.id.btnBonos).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickBonos(null);
									mNav.toggleLeftDrawer();
								}
					});
					
					findViewById(R.id.btnPerfil).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickPerfil(null);
									mNav.toggleLeftDrawer();
								}
					});


					findViewById(R.id.btnpreguntas).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickpreguntas(null);
									mNav.toggleLeftDrawer();
								}
					});


					findViewById(R.id.btncomentarios).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickcomentarios(null);
									mNav.toggleLeftDrawer();
								}
					});
					
					findViewById(R.id.btnCerrarSesion).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clicksalir(null);
									mNav.toggleLeftDrawer();
								}
								
					});

					// sele 1 highlights the sedan row, 2 the van row, 0 neither. Other values
					// leave both backgrounds unchanged.
					servicefin.sele=0;
					SlidingDrawer sp=(SlidingDrawer)findViewById(R.id.slidingDrawer1);
					sp.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
						public void onDrawerOpened() {
							LinearLayout lineasedan=(LinearLayout)findViewById(R.id.linearsedan);
							LinearLayout lineavan=(LinearLayout)findViewById(R.id.lineavan);
							if (servicefin.sele==1)
							{
								lineasedan.setBackgroundColor(getResources().getColor(R.color.gris));
								// A colour of 0 is fully transparent, which clears the highlight.
								lineavan.setBackgroundColor(0);
							}
							else if (servicefin.sele==2)
							{
								lineasedan.setBackgroundColor(0);
								lineavan.setBackgroundColor(getResources().getColor(R.color.gris));
							}
							else if (servicefin.sele==0)
							{
								lineasedan.setBackgroundColor(0);
								lineavan.setBackgroundColor(0);
							}
						}
					});
					sp.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
						public void onDrawerClosed() {
						}
					});

					mapView = (MapView) findViewById(R.id.map_view);
					MapController mapController = mapView.getController();
					// GeoPoint takes microdegrees. This centre is used until a real location
					// exists.
					mapController.setCenter(new GeoPoint(4687127, -74090450));
					// 1 y 2 son los valores iniciales: aún no hay ubicación
					if (latd!=1&&log!=2)
						mapController.setCenter(new GeoPoint((int) (latd*1E6), (int) (log*1E6)));
					mapController.setZoom(18);

					aTimerUbicacion = new SimpleTimerTaskUbicacion();
					timerUbivacion = new Timer();
					// Location refresh starts at once and repeats every 3000 ms.
					timerUbivacion.scheduleAtFixedRate(aTimerUbicacion, 0, 3*1000);
		        }
		        else 
		        {
		        	setContentView(servicefin.Ispantalla());		   
		        	// Only the request screen gets its address text and side menu rebuilt here.
		        	if (servicefin.Ispantalla()==R.layout.solicitar)
		        	{
		        		TextView direccionsol=(TextView)findViewById(R.id.txtdireccion);
		        		direccionsol.setText(servicefin.direccionMapa);
		        		mNav = new SimpleSideDrawer(MovilSoftMobileClienteActivity.this);
						mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);
						
						findViewById(R.id.btnMenu).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										mNav.toggleLeftDrawer();
									}
						});

						findViewById(R.id.btnFavoritos).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										Clickfavoritos(null);
										mNav.toggleLeftDrawer();
									}
						});

						
						findViewById(R.id.btnCumplidos).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickCumplidos(null);
										mNav.toggleLeftDrawer();
									}
						});
						
						findViewById(R.id.btnTarjetas).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickTarjetas(null);
										mNav.toggleLeftDrawer();
									}
						});
						
						findViewById(R.id.btnInicio).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickInicio(null);
										mNav.toggleLeftDrawer();
									}
						});
						
						
						
						findViewById(R.id.btnReservas).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickReservas(null);
										mNav.toggleLeftDrawer();
									}
						});
						
						

						findViewById(R.id.btnBonos).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickBonos(null);
										mNav.toggleLeftDrawer();
									}
						});
						
						findViewById(R.id.btnPerfil).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickPerfil(null);
										mNav.toggleLeftDrawer();
									}
						});


						findViewById(R.id.btnpreguntas).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickpreguntas(null);
										mNav.toggleLeftDrawer();
									}
						});


						findViewById(R.id.btncomentarios).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickcomentarios(null);
										mNav.toggleLeftDrawer();
									}
						});
						
						findViewById(R.id.btnCerrarSesion).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clicksalir(null);
										mNav.toggleLeftDrawer();
									}
									
						});
		        	}
		        	
		        }
		         
		        }
		   });

			 if (dia != null&&dia.isShowing()) 
					dia.cancel();
		}
		
			}
			catch(Exception e)
			{

				 if (dia != null&&dia.isShowing()) 
					 dia.cancel();
			}
	}
	}

	 class SimpleTimerCargando extends TimerTask {
		  
		  /**
		   * A TimerTask runs on the timer's own thread, so each tick posts progreso to mHandler
		   * instead of running it here.
		   */
		  public void run() {
			  mHandler.post(progreso);
	     }
		  
		}
	
	}
