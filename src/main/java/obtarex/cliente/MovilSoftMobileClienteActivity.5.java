package obtarex.cliente;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.MapActivity;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class MovilSoftMobileClienteActivity extends MapActivity implements TextToSpeech.OnInitListener{
	
    public static String movil="";
	
	conduc con=new conduc();
	resulpago respago=new resulpago();
	
	/**
	 * The handler is created with the activity, so anything posted to it runs on the main thread.
	 */
	final Handler mHandler = new Handler();
	public Timer timerCronometro=new Timer();
	public SimpleTimerTaskCronometro aTimerTaskCronometro;
	public boolean banderaconsulta=false;
	String d;
	/**
	 * The timeout is in milliseconds (120000 = 2 minutes) and is used for each SOAP transport
	 * except the fare query, which uses the transport default.
	 */
	int Timeout=120000;
	public static ProgressDialog dia;
	
	 private SoapObject request=null;
	 private SoapSerializationEnvelope envelope =null;
	
	 
	 
	 /**
	  * This holds the assigned driver, filled by position from the driver query reply.
	  */
	 public class conduc{
	    	public String placa,movil,nombre,celular,estado,id;
	    	public Bitmap img;
	    }
	
	 /**
	  * This holds one payment result, filled by position from the payment reply.
	  */
	 public class resulpago{
		    	public String estado, fecha,franquicia,numbertar,cuotas,recibo,autorizacion,aprobada,basecobro,baseiva,total,referencia;
		 }
			
		 public class ReenviarCodigo extends Thread{
		 	
			 
		 	public void detenElHilo() {            
	        }
	        @Override    
	        public void run() {    	
	         try{
	          SoapPrimitive resultsRequestSOAP = null;  
	          request = new SoapObject("http://tempuri.org/", "ReenviarCodigoActivacion");  
	          
	        request.addProperty("email",servicefin.s1);
	      
	        // 110 is the ksoap2 value for SOAP 1.1, and dotNet encodes the request in the .NET
	        // style used by all these tempuri.org calls.
	        envelope = new SoapSerializationEnvelope(110);
	        envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
	        
			HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
			
			try   
			{    
			    transporte.call("http://tempuri.org/ReenviarCodigoActivacion", envelope);
			    resultsRequestSOAP = (SoapPrimitive)envelope.getResponse(); 
			    
			}   
			catch (IOException e){ 
			    e.printStackTrace();        
			}
			catch (XmlPullParserException e){ 
			    e.printStackTrace();
			}
			dia.cancel();
			
			// A failed call leaves the reply null, so toString throws here and the outer catch
			// only cancels the dialog, with no toast.
			if(resultsRequestSOAP.toString().equals("OK")){
				
				
				runOnUiThread(new Runnable() {
			        public void run() {
   
			        	
			        		Toast.makeText(MovilSoftMobileClienteActivity.this, "Se envio Satisfactoriamente un correo a su E-mail con el codigo de activacion" , Toast.LENGTH_LONG).show();
			        	
			        	
			        }
			 	});
				
			}else if(resultsRequestSOAP.toString().equals("ERROR")){
				
				
				
				runOnUiThread(new Runnable() {
			        public void run() {
   
			        			        			        		
			        		Toast.makeText(MovilSoftMobileClienteActivity.this, "Erro al enviar correo con el codigo " , Toast.LENGTH_LONG).show();
			        	
			        	
			        }
			 	});
				
				
				
			}else {
				
				
				
				runOnUiThread(new Runnable() {
			        public void run() {
   
			        			        		Toast.makeText(MovilSoftMobileClienteActivity.this, "Error al enviar el correo" , Toast.LENGTH_LONG).show();
			       
			        	
			        	
			        }
			 	});
				
			}
			
         
          } catch (Exception e) {
        	  dia.cancel();			  
          }
         }
		 }
		

		 public class PagarServicio extends Thread{
			 	
			 	public void detenElHilo() {            
		        }
		        @Override    
		        public void run() {    	
		         try{
		        	 
		        	 try{
		          SoapObject resultsRequestSOAP = null;  
		          TextView codigo=(TextView)findViewById(R.id.txtcvc);  
		          TextView cuotas=(TextView)findViewById(R.id.txtcuotas);
		          
		          request = new SoapObject("http://tempuri.org/", "PagarServicioActivo");  
		         
		          request.addProperty("idcarrera",servicefin.idcarrera);
		          request.addProperty("email",servicefin.s1);
		        
		          request.addProperty("codigo",codigo.getText().toString());
		          request.addProperty("cuotas",cuotas.getText().toString());
			          // The properties are already on the request, but the request is only sent
			          // from the last branch.
			          if (cuotas.getText().toString().equals("")){
			        	  
			        	    runOnUiThread(new Runnable() {
						        public void run() {
						        	
						        	Toast.makeText(getApplicationContext(), "Digite un numero de cuotas valido" , Toast.LENGTH_LONG).show();
									
						        }
						 	});
				        	dia.cancel();
				        	
			          } else if (Integer.parseInt(cuotas.getText().toString())>18){
			        	  
			        	    runOnUiThread(new Runnable() {
						        public void run() {
						        		        			        		
						        	Toast.makeText(getApplicationContext(), "El numero de cuotas no puede ser superior a 18 meses" , Toast.LENGTH_LONG).show();
						        
						        	
						        }
						 	});
			        	    dia.cancel();
			        	  
			          } else {
				          
		        envelope = new SoapSerializationEnvelope(110);
		        envelope.dotNet = true;
	            envelope.setOutputSoapObject(request);
		        
				HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
				
				// Cabecera SOAP con las credenciales del servicio
				envelope.headerOut = new Element[1];
        		Element h;
        		// Only the payment call sends this header. The code-resend, driver and fare calls
        		// go without it.
        		h = new Element().createElement("http://tempuri.org/", "systemloginHeader"); 
        		Element username = new Element().createElement("http://tempuri.org/", "username");			
        		username.addChild(Node.TEXT, "YOUR_SOAP_USERNAME");
        		h.addChild(Node.ELEMENT, username);
        		Element pass = new Element().createElement("http://tempuri.org/", "passwd");			
        		pass.addChild(Node.TEXT, "YOUR_SOAP_PASSWORD");
        		h.addChild(Node.ELEMENT, pass);
        		envelope.headerOut[0]=h;
		        
				
				try   
				{    
				    transporte.call("http://tempuri.org/PagarServicioActivo", envelope);
				    resultsRequestSOAP = (SoapObject)envelope.getResponse();
				}   
				catch (IOException e)   
				{     
				    e.printStackTrace();        
				}
				catch (XmlPullParserException e)   
				{        
				    e.printStackTrace();
				}
				// The dialog is cancelled whether or not the call worked. A failed call leaves the
				// reply null, the status check throws, and the inner catch shows the generic data
				// toast.
				dia.cancel();
				final resulpago res=new resulpago();
				
				
				
				// The payment reply is read by position, from 0 (status) to 11 (reference).
				// respago gets the same object before it is filled, so it sees every field set
				// below. A shorter reply stops at the missing index, leaves the later fields null
				// and shows the exception message.
				if (!resultsRequestSOAP.getProperty(0).toString().equals("ERROR")){
				
				try{					
					respago=res;
					res.estado=resultsRequestSOAP.getProperty(0).toString();
					res.fecha=resultsRequestSOAP.getProperty(1).toString();
					res.franquicia=resultsRequestSOAP.getProperty(2).toString();
					res.numbertar=resultsRequestSOAP.getProperty(3).toString();
					res.cuotas=resultsRequestSOAP.getProperty(4).toString();
					res.recibo=resultsRequestSOAP.getProperty(5).toString();
					res.autorizacion=resultsRequestSOAP.getProperty(6).toString();
					res.aprobada=resultsRequestSOAP.getProperty(7).toString();
					res.basecobro=resultsRequestSOAP.getProperty(8).toString();
					res.baseiva=resultsRequestSOAP.getProperty(9).toString();
					res.total=resultsRequestSOAP.getProperty(10).toString();
					res.referencia=resultsRequestSOAP.getProperty(11).toString();
				}catch(final Exception ex){
					runOnUiThread(new Runnable() {
				        public void run() {
				        			        			        		
				        		Toast.makeText(getApplicationContext(), ex.getMessage().toString() , Toast.LENGTH_LONG).show();
				        	
				        }
				 	});
				}}
				
				
				// OK, ER and YA all open the invoice screen. Below, only OK and YA count as paid,
				// and ER shows an error popup over the invoice.
				if(resultsRequestSOAP.getProperty(0).toString().equals("OK") || resultsRequestSOAP.getProperty(0).toString().equals("ER") || resultsRequestSOAP.getProperty(0).toString().equals("YA")){
					
					runOnUiThread(new Runnable() {
				        public void run() {
				        	
			        	servicefin.iniciado = false;
			        	servicefin.llego = false;
			        	servicefin.confirmado = false;
	        	
					    servicefin.SetPantalla(R.layout.factura);		    
					     
					     setContentView(R.layout.factura);
					        
						
						// After setContentView these ids resolve in the invoice layout, so
						// txtcuotas here is not the input field read before the call.
						final TextView fecha=(TextView)findViewById(R.id.txtfecha);
						final TextView franquicia=(TextView)findViewById(R.id.txtfran);
						final TextView numbertar=(TextView)findViewById(R.id.txtnumbertar);
						final TextView cuotas=(TextView)findViewById(R.id.txtcuotas);
						final TextView recibo=(TextView)findViewById(R.id.txtrecibo);
						final TextView autorizacion=(TextView)findViewById(R.id.txtautorizacion);
						final TextView aprobada=(TextView)findViewById(R.id.txtaprobada);
						final TextView base=(TextView)findViewById(R.id.txtbase);
						final TextView baseiva=(TextView)findViewById(R.id.txtbaseiva);
						final TextView total=(TextView)findViewById(R.id.txttotal);
						final TextView referencia=(TextView)findViewById(R.id.txtreferencia);
						
						try{
							
						fecha.setText(res.fecha);
						franquicia.setText(res.franquicia);
						// The card number is shown with a **** prefix before the returned digits.
						numbertar.setText("****"+res.numbertar);
						cuotas.setText("CUOTAS: "+res.cuotas);
						recibo.setText("RECIBO: "+res.recibo);
						autorizacion.setText("AUT: "+res.autorizacion);
						aprobada.setText("COD. DE RTA. : "+res.aprobada);
						base.setText(res.basecobro);
						baseiva.setText(res.baseiva);
						total.setText(res.total);
						referencia.setText("REF:"+res.referencia);
						
						}catch(Exception ex){
						        		Toast.makeText(getApplicationContext(), ex.getMessage().toString() , Toast.LENGTH_LONG).show();
						}
							
						
			         // On payment, the ride id moves to idcarreraVoto and is then cleared. This
			         // task and the fare task read an empty id until it is set again.
			         if (res.estado.equals("OK") || res.estado.equals("YA")){
			        	 
			        	 if (servicefin.idcarrera!=""){
			        		 servicefin.idcarreraVoto=servicefin.idcarrera; 
			        	 }
			        	 servicefin.idcarrera="";
					
					
			            AlertDialog.Builder popup=new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
				         popup.setTitle("Pagar");
				         popup.setMessage("Servicio Pagado Sactisfactoriamente");
				         popup.setPositiveButton("Ok",null);
				         popup.show();
					
										        	 
				        	 
			         }else{
					
				
			            AlertDialog.Builder popup=new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
				         popup.setTitle("Pagar");
				         popup.setMessage("ERROR al pagar el servicio");
				         popup.setPositiveButton("Ok",null);
				         popup.show();
					}
					
						
				        	
				        }
				 	});
					
					
					
					
				}
				
				if(resultsRequestSOAP.getProperty(0).toString().equals("ERROR")){
					
					
					runOnUiThread(new Runnable() {
				        public void run() {
   
				        			        			        		
				        		Toast.makeText(getApplicationContext(), "Error al pagar el servicio, vuelva a intentarlo" , Toast.LENGTH_LONG).show();
				        	
				        	
				        }
				 	});
				} 
				
				
				if(resultsRequestSOAP.getProperty(0).toString().equals("NO")){
					
					
					runOnUiThread(new Runnable() {
				        public void run() {
				        	
				            AlertDialog.Builder popup=new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
					         popup.setTitle("Pagar");
					         popup.setMessage("El conductor no ha confirmado el servicio ");
					         popup.setPositiveButton("Ok",null);
					         popup.show();
				        	
				        }
				 	});
				}
				
			  }
				
		         }catch(Exception ex){
		        	    runOnUiThread(new Runnable() {
					        public void run() {
					        	
					        		Toast.makeText(getApplicationContext(), "Error asegurese de tener datos" , Toast.LENGTH_LONG).show();
								dia.cancel();					        	
					        	
					        }
					 	});
		        	 
		         }
				
		         } catch (Exception e) {
		        	  dia.cancel();			  
		         }
		         }
			 } 

		
			 class SimpleTimerCargando extends TimerTask {     
				  
				  
				 @Override  
				 public void run() {       
				  // Posting progreso through the handler moves it from the timer thread to the
				  // main thread.
				  mHandler.post(progreso);
				  
				 }    
				}
	  
  			 //Consulta en el servidor los datos del conductor asignado

		 class SimpleTimerTask extends TimerTask {     
			  
			  
			 @Override  
			 public void run() {  
			  try {
				
       	 		// This shares banderaconsulta with the fare timer task. This task sets it and
       	 		// clears it only when something throws, so after one successful fetch every later
       	 		// tick is skipped until other code clears the flag.
       	 		if(!banderaconsulta){
       	 		
					   banderaconsulta=true;
					   SoapObject resultsRequestSOAP = null;
					   
					   request = new SoapObject("http://tempuri.org/", "movil");
					   request.addProperty("numero",servicefin.s1);
					  
					   envelope = new SoapSerializationEnvelope(110);
			           envelope.dotNet = true;
					   envelope.setOutputSoapObject(request);
					   
					   HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
					   
					   try   
					   {    
					       transporte.call("http://tempuri.org/movil", envelope);
					       resultsRequestSOAP = (SoapObject)envelope.getResponse();
					      
					   }   
					   catch (IOException e){ 
					       e.printStackTrace();        
					   }
					   catch (XmlPullParserException e){ 
					       e.printStackTrace();
					   }
					   
					   
					   
					  con =new conduc();
					  con.placa=resultsRequestSOAP.getProperty(0).toString();
					  con.movil=resultsRequestSOAP.getProperty(1).toString();
					  servicefin.movact=resultsRequestSOAP.getProperty(1).toString();
					  con.nombre=resultsRequestSOAP.getProperty(2).toString();
					  con.celular=resultsRequestSOAP.getProperty(3).toString(); 

					  // Property 4 is a Base64 image. decodeByteArray returns null when the bytes
					  // are not an image, so img can be null.
					  byte[] byteData=Base64.decode(resultsRequestSOAP.getProperty(4).toString(), Base64.DEFAULT);
					  con.img=BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
					  
					
					  con.estado=resultsRequestSOAP.getProperty(5).toString();
					  con.id=resultsRequestSOAP.getProperty(6).toString();
					  
					  
					  // d keeps the full reply text for timerinicial, which runs on the main
					  // thread. On failure d holds the exception message instead.
					  String e=resultsRequestSOAP.toString();
					  
					   d=e;
					   mHandler.post(timerinicial);
					   
       	 		   }
   	 		
			  } catch (Exception e) {
				   
				  d=e.getMessage();
				  
				  // Clearing the flag on failure lets the next tick retry the driver query.
				  banderaconsulta=false;
			  }
			  
			  
			 }
	  
			}

		 	  
		 class SimpleTimerTaskCronometro extends TimerTask {     
			   
			 @Override  
			 public void run() {
				 try {
					
		       	 		if(!banderaconsulta){
		       	 		
		       	 		// The flag is set before the UI runnable is posted, and only that runnable
		       	 		// or the catch below clears it. Ticks that arrive while a fare query is
		       	 		// still pending therefore do nothing.
		       	 		banderaconsulta=!banderaconsulta;
		       	 		
							// The fare query and the view updates both run inside this UI-thread
							// runnable.
							runOnUiThread(new Runnable() {
						        public void run() {
						        	
						        	SoapObject resultsRequestSOAP = null;
							        
					        	  	request = new SoapObject("http://tempuri.org/", "costocarreraTipo");  
					        	    request.addProperty("idcarrera",servicefin.idcarrera);
					        	    
					        	  envelope = new SoapSerializationEnvelope(110);
						          envelope.dotNet = true;
								  envelope.setOutputSoapObject(request);
					        	    
					        	  HttpTransportSE transporte = new HttpTransportSE(servicefin.URL);
					        	    
					        	  
					        	
								  try   
								  {    
								      transporte.call("http://tempuri.org/costocarreraTipo", envelope);
								      resultsRequestSOAP = (SoapObject)envelope.getResponse();
								  }   
								  catch (IOException e1)   
								  {     
								      e1.printStackTrace();        
								  }
								  catch (XmlPullParserException e1)   
								  {        
								      e1.printStackTrace();
								  }
						        	
								  try{
					        	  final TextView txttarifa=(TextView)findViewById(R.id.txttotal);
					        	  final TextView txttiempo=(TextView)findViewById(R.id.txttiempo);
					        	  final TextView txtdistancia=(TextView)findViewById(R.id.txtdistancia);

					        	
							
					        	  // NO means the ride is still running. This shows fare, time and
					        	  // distance (property 4, labelled in km), and property 3 is not
					        	  // shown.
					        	  if (resultsRequestSOAP.getProperty(0).toString().equals("NO")){
					        		
					        		  banderaconsulta=false;
					        		  txttarifa.setText(resultsRequestSOAP.getProperty(1).toString());					    
					        		  txttiempo.setText(resultsRequestSOAP.getProperty(2).toString());
								      txtdistancia.setText(resultsRequestSOAP.getProperty(4).toString()+" Km");
								  }
								  
					        	  // OK means the ride has ended. The first time, it stops the fare
					        	  // timer and sets enviar and confirmado, so later OK replies take
					        	  // the else branch.
					        	  if(resultsRequestSOAP.getProperty(0).toString().equals("OK")){
					        	
							      if (!servicefin.confirmado){
							      
								   // Timer.cancel discards the timer permanently, so querying the
								   // fare again needs a new Timer and a new task.
								   aTimerTaskCronometro.cancel();
								   timerCronometro.cancel();
								   
								   servicefin.enviar=true;
								   servicefin.confirmado=true;
								   
								   
								   AlertDialog.Builder popup=new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
						           popup.setTitle("Confirmado");
						           popup.setMessage("Servicio ha sido finalizado");
						           popup.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
	    				            	public void onClick(DialogInterface a,int p){
	    				            		clickirapagar(null);
	    				            	}
						           });
						          
						           // This reopens the activity as SINGLE_TOP, then shows the
						           // popup. If that throws, the activity finishes and starts again
						           // in a new task, and the popup is not shown.
						           try {
									Intent intent = new Intent(MovilSoftMobileClienteActivity.this.getBaseContext(), MovilSoftMobileClienteActivity.class);
		        					intent.addFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        					
		        					getApplication().startActivity(intent);
						        	 popup.show();
								   } catch (Exception e4) {
									finish();
		        					Intent intent2 = new Intent(MovilSoftMobileClienteActivity.this.getBaseContext(), MovilSoftMobileClienteActivity.class);
		        					intent2.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
		        					getApplication().startActivity(intent2);
									}						          
							      }else{
									   
									   // This is the path when the ride was already confirmed. The
									   // timer is stopped, the final values are shown and the same
									   // distance property is labelled in metres.
									   aTimerTaskCronometro.cancel();
									   timerCronometro.cancel();
									   
									   banderaconsulta=false;
									   

						        	  txttarifa.setText(resultsRequestSOAP.getProperty(1).toString());					    
						        	  txttiempo.setText(resultsRequestSOAP.getProperty(2).toString());
									  txtdistancia.setText(resultsRequestSOAP.getProperty(4).toString()+" Metros");
							    	  
								   
							    	   AlertDialog.Builder popup=new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
							           popup.setTitle("Confirmado");
							           popup.setMessage("Servicio ha sido finalizado");
							           popup.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
							            	public void onClick(DialogInterface a,int p){
							            		clickirapagar(null);
							            	}
							           });
							          
	
							           popup.show();
							    	  
							      }
							      
							      
					        	  }					        	
					        	  
					        	  
				        		  banderaconsulta=false;
								  } catch (Exception e2) {
									  
									  banderaconsulta=false;
									  
								  }
						        	
						        }
						 	});
		       	 		   }
		   	 		
				  } catch (Exception e) {
					  
					  banderaconsulta=false;
					  
				  }
				  
				 }
		  
				}
		
		 
}
