package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.navdrawer.SimpleSideDrawer;

import java.io.IOException;
import java.util.Timer;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MovilSoftMobileClienteActivity extends MapActivity implements TextToSpeech.OnInitListener
{
	 public Timer timerUbivacion = new Timer();
	 public SimpleTimerTaskUbicacion aTimerUbicacion ;
	private static MapView mapView; // Representa el mapa  
	public Item dir;
	/**
	 * The value 1 here and 2 in log mark that no position is known yet. The map only centres on
	 * them once both differ from these values.
	 */
	public static double latd = 1;
	public static double log = 2;
	public static String movil = "";
	private SimpleSideDrawer mNav;
 	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	public String barrio = "";
	/**
	 * The SOAP transport timeout is in milliseconds: 120000 ms is two minutes.
	 */
	int Timeout=120000;
	String fechaflexible="";
	String tarifaflexible="";
	
	public static ProgressDialog dia;
	
	static Activity ac;
	
	public class activohilo extends Thread {
		
		public void detenElHilo() {
			
		}
		
	}
	/**
	 * This thread sends a service request with the address, neighbourhood and note read from the
	 * form and the coordinates of dir. It then acts on the status code in the reply.
	 */
	public class SolicitarServicioFavorito extends Thread{
		public void detenElHilo() {
			
		}
		
		public void run() {
			try {
				String METHOD_NAME = "Solicitarservicio";
				String SOAP_ACTION = "http://tempuri.org/"+METHOD_NAME;
				TextView barrio=(TextView)findViewById(R.id.txtbarrio);
				TextView nota=(TextView)findViewById(R.id.txtnota);
		 		TextView direccion=(TextView)findViewById(R.id.txtdireccion);
		 		request = new SoapObject("http://tempuri.org/",
						METHOD_NAME);
		 		 
		 		
		 		request.addProperty("direccion",direccion.getText().toString());
		 		request.addProperty("Barrio",barrio.getText().toString());
		 		request.addProperty("nota",nota.getText().toString());
		 		request.addProperty("cel",servicefin.s1);
		 		request.addProperty("usuario","Celular");
		 		request.addProperty("latd",dir.getlatitud());
		 		request.addProperty("lon",dir.getlongitud());
		 		request.addProperty("tipo",String.valueOf(servicefin.sele));
		 		// Both are empty on a first request and only hold values after a TA response has
		 		// been accepted.
		 		request.addProperty("fecha", fechaflexible);
		 		request.addProperty("tarifaserv", tarifaflexible);
		 		// The mobile is sent only when one has been chosen; an empty string leaves the
		 		// property out.
		 		if(!movil.equals(""))
	        	{
	        		request.addProperty("movil", movil);
	        	}
		 		envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				// This sets the envelope up for a .NET style SOAP service, which the tempuri.org
				// namespace used in every call also implies.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE transporte = new HttpTransportSE(
						servicefin.URL,Timeout);
				transporte.call(SOAP_ACTION, envelope);
				 // This local shadows the request field, and the UI runnables below read the
				 // response from it. Element 0 is a status code: OK, Error, TA, NO or R; anything
				 // else shows the "mensaje" property.
				 final SoapObject request=(SoapObject) envelope.getResponse();
				 if (request.getPropertyAsString(0).toString().equals("OK"))
				 {
					 // The run method executes off the UI thread, so Toasts and dialog changes are
					 // posted to the UI thread.
					 runOnUiThread(new Runnable() {
			                public void run() {
			                	// 1 is the value of Toast.LENGTH_LONG.
			                	Toast.makeText(getApplicationContext(),
				                		"Servicio Asignado", 1).show();
								
			                	servicefin.setPro(0);
								servicefin.comandogps="no";
								activohilo atc;
								atc=new activohilo();
								atc.start();
			         			
			                	}
					 	});
				        
				}
				 else
				 {
					 if(request.getPropertyAsString(0).toString().equals("Error"))
					 {
						 runOnUiThread(new Runnable() {
				                public void run() {
				                	servicefin.comandogps="no";
				                	Toast.makeText(getApplicationContext(),
					                		"Usted ya tiene un servicio que esta siendo atendido", 1).show();
				                	dia.cancel();
				                }
						 });
						 
					 }
					 else
					 {
						 // Tarifa flexible: se pide confirmación y, si se acepta, se reenvía la solicitud
						 if(request.getPropertyAsString(0).toString().equals("TA"))
						 {
							 runOnUiThread(new Runnable() {
					                public void run() {
					                	servicefin.comandogps="no";
					                	dia.cancel();
					                     // Stored before the dialog opens so that the repeat
					                     // request sends the flexible fare (element 1) and date
					                     // (element 2).
					                     tarifaflexible=request.getPropertyAsString(1);
									   	 fechaflexible=request.getPropertyAsString(2);
									   	 
					                	AlertDialog.Builder builder = new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
							    	    builder.setMessage("¡Debimos activar la hora flexible. La demanda actual de servicios es superior a los conductores disponibles! La tarifa se incrementa "+request.getPropertyAsString(1).toString()+", ¡Esta tarifa vence en 3 minutos! ¿Desea solicitar el servicio?")
							    	           .setCancelable(false)
							    	           .setPositiveButton("Si", new DialogInterface.OnClickListener() {
							    	               public void onClick(DialogInterface dialog, int id) {
							    	                    // A new thread repeats the whole request, now
							    	                    // carrying the stored flexible fare and date in
							    	                    // place of empty strings.
							    	                    SolicitarServicioFavorito sol = new SolicitarServicioFavorito();
							    	                    sol.start();

							    	               
							    	             }
							    	           })
							    	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
							    	               public void onClick(DialogInterface dialog, int id) {
							    	                    dialog.cancel();
							    	                   
							    	                    // Clearing both fields makes the next request an
							    	                    // ordinary one again.
							    	                    tarifaflexible="";
											            fechaflexible="";
							    	                } 
							    	   
							    	            });
							    	   
							    	    AlertDialog alert = builder.create();
							    	    alert.show();
							    	    
					                }
							 	});
							 
						 }
						 else
						 {
							 // NO means the offered flexible fare has expired, so the stored fare
							 // and date are dropped.
							 if(request.getPropertyAsString(0).toString().equals("NO"))
							 {
								 runOnUiThread(new Runnable() {
						                public void run() {
						                	servicefin.comandogps="no";
						                	tarifaflexible="";
								            fechaflexible="";
						                	Toast.makeText(getApplicationContext(),
							                		"La tarifa vencio", 1).show();
						                	dia.cancel();
						                }
						 		});
							 }
							 else
							 {
								 if(request.getPropertyAsString(0).toString().equals("R"))
								 {
									 
									 runOnUiThread(new Runnable() {
							                public void run() {
							                	servicefin.comandogps="no";
							                	Toast.makeText(getApplicationContext(),
								                		request.getPropertyAsString("mensaje").toString(), 1).show();
							                	dia.cancel();
							                }
							 		});
								 }
								 else
								 {
								 
							 
								 runOnUiThread(new Runnable() {
						                public void run() {
						                	servicefin.comandogps="no";
						                	Toast.makeText(getApplicationContext(),
							                		request.getPropertyAsString("mensaje").toString(), 1).show();
						                	dia.cancel();
						                }
						 });
					 		}
						}
			  	  }
			 }
			}
			}
			catch (Exception ex) {
			 dia.cancel();
			}

			
		}
	
	}
	
		/**
		 * This thread sends the typed activation code. On OK it switches to the map screen, wires
		 * the side menu and starts the location timer.
		 */
		public class activarCuenta extends Thread{
		
	
			public void detenElHilo() {
				
			}
			
			public void run() {
				try {
					String METHOD_NAME = "ActivacionCuenta";
					String SOAP_ACTION = "http://tempuri.org/ActivacionCuenta";
					SoapPrimitive resultsRequestSOAP = null;
			 		request = new SoapObject("http://tempuri.org/",
							METHOD_NAME);
			 		final TextView textview=(TextView)findViewById(R.id.txtCodigo);
			 		// An empty code gets a prompt and no service call.
			 		if(textview.getText().toString().equals(""))
				 	 {
						 runOnUiThread(new Runnable() {
		                 public void run() { 
		                	 	Toast.makeText(getApplicationContext(),
		              		    "Digite un codigo", 1).show();
		                 }
		             });
			 		 dia.cancel();
				 	 }
			 		else
			 		{
			 			request.addProperty("email",servicefin.s1);
				 		request.addProperty("codigo",textview.getText().toString());
					  
						envelope = new SoapSerializationEnvelope(
								SoapSerializationEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE transporte = new HttpTransportSE(
								servicefin.URL,Timeout);
						
						// On an IO or parse failure the result stays null, so the toString below
						// throws and the outer catch closes the dialog.
						try {
							transporte.call(SOAP_ACTION, envelope);
							resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						}
						// The dialog is closed before the result is checked, so every outcome
						// dismisses it.
						dia.cancel();
						if (resultsRequestSOAP.toString().equals("OK")) {
							
							 runOnUiThread(new Runnable() {
				                public void run() {
				                	// The layout is swapped first because every view looked up
				                	// below belongs to the map layout.
				                	setContentView(R.layout.maps);
					    			servicefin.SetPantalla(R.layout.maps);
					    			
					    			mapView = (MapView) ac.findViewById(R.id.map_view);
					                 
					                    mNav = new SimpleSideDrawer(MovilSoftMobileClienteActivity.this);
					                    mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);
					                    
					                    findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnFavoritos).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												Clickfavoritos(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnCumplidos).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												clickCumplidos(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnTarjetas).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												clickTarjetas(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnInicio).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												clickInicio(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnReservas).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												clickReservas(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnBonos).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												clickBonos(null);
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
					                    findViewById(R.id.btnPerfil).setOnClickListener(new View.OnClickListener() {
							 				public void onClick(View v) {
							 					
							 					clickPerfil(null);
												mNav.toggleLeftDrawer();
												
							 				}
							 			});
					                    findViewById(R.id.btnCerrarSesion).setOnClickListener(new View.OnClickListener() {
							 				public void onClick(View v) {
							 					
							 					clicksalir(null);
												mNav.toggleLeftDrawer();
												
							 				}
							 			});
									
				    				MapController mapController = mapView.getController();
				    				
				    				// GeoPoint takes microdegrees, so 4687127 and -74090450 are
				    				// 4.687127 and -74.090450 degrees. This is the centre while no
				    				// position is known.
				    				mapController.setCenter(new GeoPoint(4687127 ,-74090450));
				    				
									servicefin.SetPantalla(R.layout.maps);
									
				    				    // Centramos en la ultima posicion conocida, si ya se tiene
				    				    if (latd!=1 && log!=2)
									    {
										    // Degrees become microdegrees, for example 4.687127 *
										    // 1E6 = 4687127.
										    mapController.setCenter(new GeoPoint((int) (latd * 1E6), (int) (log * 1E6)));
								        }
								            mapController.setZoom(18);
				
									
								    	aTimerUbicacion = new SimpleTimerTaskUbicacion();
								        timerUbivacion = new Timer();
								 
								    	// The location task runs at once and then every 3000 ms.
								    	// Each activation creates a fresh Timer and task.
								    	timerUbivacion.scheduleAtFixedRate(aTimerUbicacion, 0, 3000);
				                	
							        }
							});
						} else {
							// ERROR and any other reply show the same message.
							if (resultsRequestSOAP.toString().equals("ERROR")) {

								 runOnUiThread(new Runnable() {
					                public void run() {
					                	
					                    Toast.makeText(MovilSoftMobileClienteActivity.this,
											"Error al activar la cuenta", 1).show();                        
						     		}
								});

							} else {
								
								runOnUiThread(new Runnable() {
					                public void run() {
					                	
					                    Toast.makeText(MovilSoftMobileClienteActivity.this,
											"Error al activar la cuenta", 1).show();
					                }
					            });

								
							}
						}
			 		}
			 		
					
				} catch (Exception e) {
					dia.cancel();
				}
				
			}
	
	}
		    
	/**
	 * This thread sends the rating from ratingBar1 for servicefin.idcarreraVoto and then returns
	 * to the map screen.
	 */
	public class VotarServicio extends Thread{
		
		
		public void detenElHilo() {
			
		}
		
		public void run() {
			try {
				String METHOD_NAME = "votar";
				String SOAP_ACTION = "http://tempuri.org/votar";
				SoapPrimitive resultsRequestSOAP = null;
		 		request = new SoapObject("http://tempuri.org/",
						METHOD_NAME);
		 		final RatingBar vot = (RatingBar)findViewById(R.id.ratingBar1);
		 		float calificacion = vot.getRating(); 

		 		// The rating float is sent as text, for example 3.5 becomes "3.5".
		 		request.addProperty("voto",String.valueOf(calificacion));
		 		request.addProperty("carrera",servicefin.idcarreraVoto);
				
				envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE transporte = new HttpTransportSE(
						servicefin.URL,Timeout);
				
				try {
					transporte.call(SOAP_ACTION, envelope);
					resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				dia.cancel();
				// Any reply, OK or otherwise, shows the same message and reopens the map screen.
				if (resultsRequestSOAP.toString().equals("OK")) {
					
					 runOnUiThread(new Runnable() {
		                public void run() {
		                	
		                    Toast.makeText(getApplicationContext(),
								"Voto registrado satisfactoriamente", 1).show();  
		                    // This step is skipped when the map screen was never shown and mapView
		                    // is still null.
		                    if (mapView != null) {
				                 mapView.setBuiltInZoomControls(true);
				                 mapView.destroyDrawingCache();
			                	System.gc();
		
							}
		                    
		                    
		                    	servicefin.SetPantalla(R.layout.maps);
		                    	// This starts a new instance of this same activity on the map
		                    	// layout.
		                    	Intent i =  new Intent(MovilSoftMobileClienteActivity.this, MovilSoftMobileClienteActivity.class);
		                    	startActivity(i);
		                }
					});
					
				} else {
					runOnUiThread(new Runnable() {
		                public void run() {
		                	
		                	Toast.makeText(getApplicationContext(),
								"Voto registrado satisfactoriamente", 1).show();  
		                	if (mapView != null) {
				                 mapView.setBuiltInZoomControls(true);
				                 mapView.destroyDrawingCache();
				                	System.gc();
			
								}
						    	
					      servicefin.SetPantalla(R.layout.maps);
	                    	Intent i = new Intent(MovilSoftMobileClienteActivity.this, MovilSoftMobileClienteActivity.class); 
	                    	startActivity(i);
		                }
					});

				}
			 
		} catch (Exception ex) {
			dia.cancel();
			runOnUiThread(new Runnable() {
                public void run() {
                	
                	Toast.makeText(getApplicationContext(),
							"Error asegurese de tener datos", 1).show();
	                }
			});
		}
		}
	}
}
