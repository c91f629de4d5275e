/*
 * Shows the payment details of a service, charges it and records a rating, each step as a SOAP
 * call run on its own Thread. onCreate and clickirapagar start PagarConsulta, which fills the
 * pagar layout with card and total. clickPagar starts PagarServicio, which sends the security code
 * and installments, stores the reply in respago and switches to the factura layout; clickAceptar
 * then reads respago.estado to pick the next screen, and clickVotar starts VotarServicio. All
 * threads share the static dia dialog, cancelling it once their call returns, and each rebuilds
 * the shared request and envelope fields before calling.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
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

public class PagarServicioActivity extends Activity{
		
	/**
	 * Static so the worker threads and UI runnables can cancel it; every show replaces the
	 * reference, so a cancel closes only the dialog shown last.
	 */
	public  static  ProgressDialog dia;
	
	/**
	 * Together with envelope, rebuilt at the start of every thread's call, so no parameters carry
	 * over from an earlier request.
	 */
	private SoapObject request = null;
	   private SoapSerializationEnvelope envelope = null;
	   /**
	    * Milliseconds passed to every HttpTransportSE: 120000 ms is two minutes per call.
	    */
	   int Timeout=120000;
	   /**
	    * Sent as idcarrera by both payment calls; after a successful payment its value is copied
	    * to servicefin.idcarreraVoto and then cleared.
	    */
	   public static String idservicio;
	   /**
	    * estado stays null until PagarServicio replaces this object with a filled resulpago.
	    */
	   resulpago  respago=new resulpago();
 
		@Override public void onCreate(Bundle savedInstanceState) 
	 	    {
			 super.onCreate(savedInstanceState);
			 setContentView(R.layout.pagar);		    
			 // The menu button just closes the activity; threads already started keep running.
			 findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 finish();
	         }
	     });
		 
		
		 
		 // The dialog is shown before the thread starts so that PagarConsulta's cancel has a
		 // dialog to close.
		 dia=ProgressDialog.show(this, "Consultando", "Por favor espere");
		 
	     PagarConsulta pag=new PagarConsulta();
	     pag.start();   
	}
		
		 /**
		  * The try only covers showing the dialog and starting the thread; validation and network
		  * errors are handled inside PagarServicio.
		  */
		 public void clickPagar(View botton) 
		    {
			 try
			 {
       		 
       		   dia=ProgressDialog.show(this, "Consultando", "Por favor espere");
       		   PagarServicio pag=new PagarServicio();
    		   pag.start();  
			 }
			 catch(Exception ex)
			 {
				 Toast.makeText(getApplicationContext(), "Error pagando el servicio, asegurese de tener datos", Toast.LENGTH_LONG).show();
				  
			 }
		    }
		 
		 public void clickAceptar(View botton) 
		    {
			 // OK and YA both count as paid and move to the confirmarservicio layout; any other
			 // stored status, such as ER, repeats the payment query instead.
			 if(respago.estado.equals("OK")||respago.estado.equals("YA"))
			 {
				 setContentView(R.layout.confirmarservicio);
 			 }
			 else
			 {
				 clickirapagar(null); 
			 }
		 }

		 public void clickirapagar(View botton) 
		    {
			 try
			 {
			    dia=ProgressDialog.show(this, "Consultando", "Por favor espere");
				// The pagar layout is restored before the query so PagarConsulta's findViewById
				// calls find txtnumbertar, txtfran and txttotal again.
				setContentView(R.layout.pagar);
				PagarConsulta pag=new PagarConsulta();
				     pag.start(); 
			 }
			 catch(Exception ex)
			 {
				 Toast.makeText(getApplicationContext(), "Error pagando el servicio, asegurese de tener datos", Toast.LENGTH_LONG).show();
				  
			 }
		    }
		 public void clickVotar(View botton) 
		    {
			 try
			 {
			  
				 // No dialog is shown here, so VotarServicio's cancel acts on whatever dialog dia
				 // last pointed at.
				 VotarServicio vot=new VotarServicio();
				     vot.start(); 
			 }
			 catch(Exception ex)
			 {
				 dia.cancel();
				 Toast.makeText(getApplicationContext(), "Error calificando el servicio, asegurese de tener datos", Toast.LENGTH_LONG).show();
			 }
		    }

	public class PagarConsulta extends Thread {
		    
		    /**
		     * Queries whether the service can be paid and, on an OK reply, fills the pagar screen
		     * with card number, franchise and total.
		     */
		    public void run() {
		    	
		    	
	        	try {
	              String METHOD_NAME="ConsultaPagoServicioFinalizado",  SOAP_ACTION="http://tempuri.org/ConsultaPagoServicioFinalizado";
		    	 try 
		         {
	        	    
		    		 SoapObject resultsRequestSOAP = null;
		    	         request = new SoapObject("http://tempuri.org/",METHOD_NAME);
		    	         
		    	   		request.addProperty("idcarrera",idservicio);
		    	   		request.addProperty("email",servicefin.emailUsuario);
		    	  		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		    	  	    // dotNet makes ksoap2 write the parameters in the form .NET web services
		    	  	    // expect.
		    	  	    envelope.dotNet = true;
		    	  		envelope.setOutputSoapObject(request);
		    	  		
		    	  	  // login header required by the web service
		    	  	  envelope.headerOut = new Element[1];
		    	   		// The header element holds username and passwd children under the same
		    	   		// namespace; PagarServicio builds an identical header, while VotarServicio
		    	   		// sends none.
		    	   		Element h = new Element().createElement("http://tempuri.org/", "systemloginHeader");
		    	   		Element username=new Element().createElement("http://tempuri.org/", "username");
		    	   	     username.addChild(Node.TEXT,"SERVICE_USERNAME");
		    	   	     h.addChild(Node.ELEMENT, username);
		    	   	     Element pass=new Element().createElement("http://tempuri.org/", "passwd");
		    	   	     pass.addChild(Node.TEXT,"SERVICE_PASSWORD");    	
		    	   	     h.addChild(Node.ELEMENT, pass);
		    	   	  envelope.headerOut[0]=h;  
		        	HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
		        	
		        	 
					// IO and parse errors are only printed, leaving resultsRequestSOAP null; the
					// getProperty call below then throws and the catch further down shows the
					// toast.
					try {
						 transporte.call(SOAP_ACTION, envelope);
						
					     resultsRequestSOAP = (SoapObject) envelope.getResponse();
						 
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						}
					
					 // The dialog is cancelled before the reply is examined, so it closes whatever
					 // the status turns out to be.
					 dia.cancel(); 
						
	               // Property 0 is the status; NO means payment cannot proceed yet and only a
	               // popup is shown, while statuses other than NO and OK change nothing on screen.
	               if(resultsRequestSOAP.getProperty(0).toString().equals("NO"))  
	               {
	            	   PagarServicioActivity.this.runOnUiThread(new Runnable() {
	            		    public void run() {
	            		    	AlertDialog.Builder popup = new AlertDialog.Builder(PagarServicioActivity.this);
								popup.setTitle("Pagar");
								popup.setMessage("El conductor no ha confirmado el servicio ");
								popup.setPositiveButton("Ok", null);
								popup.show();
					    	
	            		    }
	            		
	            		});  
	             
	            	 
	            	   
	               }	   
	               else if(resultsRequestSOAP.getProperty(0).toString().equals("OK"))
	               {
	            	   
	            	   	// The values are read on the worker thread and captured as finals for the
	            	   	// UI runnable; total is fetched by the name valor rather than by position.
	            	   	final String numerotar=resultsRequestSOAP.getProperty(1).toString(); 
   						final String frantar=resultsRequestSOAP.getProperty(2).toString(); 
   						final String tot=resultsRequestSOAP.getProperty("valor").toString();
               		    PagarServicioActivity.this.runOnUiThread(new Runnable() {
	            		    public void run() {
	            		    	 // Any exception while filling the views is ignored, leaving the
	            		    	 // fields as they were.
	            		    	 try
	            		    	 {
				            	     TextView numbertar;
				      			     numbertar = (TextView)findViewById(R.id.txtnumbertar);
				      			     TextView franq;
				      			     franq= (TextView)findViewById(R.id.txtfran); 
				      			     TextView total;
						             total = (TextView)findViewById(R.id.txttotal);
				      	 	 
				      			    numbertar.setText(numerotar);
	      						    franq.setText(frantar);
	      						    total.setText(tot);
	            		    	 }
	            		    	 catch(Exception ex)
	            		    	 {
	            		    		 
	            		    	 }
	            		    }
               		    });
	               }	    
		         
		         } 
		         catch(final Exception ex)
		         {
		        	 
		        	 PagarServicioActivity.this.runOnUiThread(new Runnable() {
	            		    public void run() {
	            		    
	            		    	Toast.makeText(getApplicationContext(), "Error asegurese de tener datos", Toast.LENGTH_LONG).show();
	            		    	dia.cancel();
	            		         
	            		        
	            		      
	            		    }
	            		 });    
		         }
	          
			    } 
	        	catch (Exception e) 
			    { 
	        		// Catches anything the inner handler lets through and cancels the dialog
	        		// straight from the worker thread.
	        		dia.cancel();  
			    }
		    }
		    
		    public void detenElHilo() {
		    	
		    }
		
	};
	
	
	public class PagarServicio extends Thread {
	    
	    /**
	     * Validates the installments, sends the payment request and, for OK, ER or YA, replaces
	     * the screen with the factura receipt.
	     */
	    public void run() {
	    	
	    	
        	try {
        		
	    	   	String METHOD_NAME="PagarServicioActivo",  SOAP_ACTION="http://tempuri.org/PagarServicioActivo";
		    	try 
		        {
	        	    
		    		SoapObject resultsRequestSOAP = null;
		    		// Both fields are read from the worker thread before any validation; their
		    		// text is added to the request even when validation then stops the call.
		    		final TextView codigo = (TextView)findViewById(R.id.txtcvc);
					final TextView cuotas = (TextView)findViewById(R.id.txtcuotas);
					     
			         request = new SoapObject("http://tempuri.org/",METHOD_NAME);
		        
		        	request.addProperty("idcarrera",idservicio);
		        	request.addProperty("email",servicefin.emailUsuario);
		        	request.addProperty("codigo",codigo.getText().toString());
		        	request.addProperty("cuotas",cuotas.getText().toString());
					// An empty installments field stops here with a toast; no request is sent and
					// the dialog is closed.
					if(cuotas.getText().toString().equals(""))
		        	{
		        		  PagarServicioActivity.this.runOnUiThread(new Runnable() {
		        		    public void run() {
		        		    	Toast.makeText(getApplicationContext(), "Digite un numero de cuotas valido", Toast.LENGTH_LONG).show();
		        		         
		        		    }
		        		});
		        		dia.cancel();  
		        		
		        		
		        	}
					else if(Integer.parseInt(cuotas.getText().toString())>18)
				    {
				    		// Reached when the installments exceed 18, e.g. "24" is rejected while
				    		// "18" is sent; text that is not a number makes parseInt throw, and
				    		// the catch further down shows the generic error toast.
				    		PagarServicioActivity.this.runOnUiThread(new Runnable() {
				    		   public void run() {
				    			   Toast.makeText(getApplicationContext(), "El numero de cuotas no puede ser superior a 18 meses", Toast.LENGTH_LONG).show();
				    		    }
				    		});
				    		dia.cancel();	
				    }
			    	  else
		      	  {
				        // The envelope is built only once the installments passed validation.
				        envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				    	envelope.dotNet = true;
				    	envelope.setOutputSoapObject(request);
		      		    HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
		      			   
		      		  // login header required by the web service
		      		  envelope.headerOut = new Element[1];
		      		  
		   	   		  Element h = new Element().createElement("http://tempuri.org/", "systemloginHeader");
		   	   		  Element username=new Element().createElement("http://tempuri.org/", "username");
		   	   		  username.addChild(Node.TEXT,"SERVICE_USERNAME");
		   	   		  h.addChild(Node.ELEMENT, username);
		   	   		  Element pass=new Element().createElement("http://tempuri.org/", "passwd");
		   	   		  pass.addChild(Node.TEXT,"SERVICE_PASSWORD");    	
		   	   		  h.addChild(Node.ELEMENT, pass);
		   	      	  envelope.headerOut[0]=h; 
		   	   		
		   	   		  try {
								transporte.call(SOAP_ACTION, envelope);
							 
							     resultsRequestSOAP = (SoapObject) envelope.getResponse();
								 
								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								}
		   	   		  
		        		dia.cancel();
		        		// A fresh holder per reply; respago is pointed at it before any field is
		        		// read, so clickAceptar sees even a partly filled result.
		        		final resulpago res=new resulpago();
				    	if(!resultsRequestSOAP.getProperty(0).toString().equals("ERROR"))
					    {
						    try
				 		    {
						   
				        	  respago=res;
				        	  // Reply properties 0 to 11 map by position onto the fields below; a
				        	  // missing position throws and is shown as a toast with the exception
				        	  // message.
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
						     
					        }
				 		    catch(final Exception ex)
				 		    { 
						       PagarServicioActivity.this.runOnUiThread(new Runnable() {
						           public void run() {
						    	   Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
					 		       }
					 		    });   
					        }   
					    }    
				        // OK, ER and YA all reset the servicefin flags and show the receipt; only
				        // ER then adds the error popup.
				        if(resultsRequestSOAP.getProperty(0).toString().equals("OK")||resultsRequestSOAP.getProperty(0).toString().equals("ER")||resultsRequestSOAP.getProperty(0).toString().equals("YA"))
				        {
					    
				        	PagarServicioActivity.this.runOnUiThread(new Runnable() {
	        		    		public void run() {
				        	    	     servicefin.iniciado=false;
						       			 servicefin.llego=false;
						       			 servicefin.confirmado=false;
						       			 // The factura layout must be set before the lookups below
						       			 // so the ids resolve in the new view tree.
						       			 setContentView(R.layout.factura);
						    			        	    	    
				        	    	     TextView fecha;
		      			                 fecha = (TextView)findViewById(R.id.txtfecha);
		      			    	    	 
				       			         TextView franquicia;
		        	            		 franquicia = (TextView)findViewById(R.id.txtfran);
		        	    					         	    					    
		    	        				 TextView numbertar;
		    			                 numbertar = (TextView)findViewById(R.id.txtnumbertar);
		    			    	    	 
		    			    	    	 TextView cuotas;
		    			                 cuotas = (TextView)findViewById(R.id.txtcuotas);
		    			    	    	 
		    			    	    	 TextView recibo;
		    			                 recibo = (TextView)findViewById(R.id.txtrecibo);
		    			    	    	 
		    			    	    	 TextView autorizacion;
		    			                 autorizacion = (TextView)findViewById(R.id.txtautorizacion);
		    			    	    	 
		    			    	    	 TextView aprobada;
		    			                 aprobada = (TextView)findViewById(R.id.txtaprobada);
		    			    	    	 
		    			    	    	 TextView base;
		    			                 base = (TextView)findViewById(R.id.txtbase);
		    			    	    	 
		    			    	    	 TextView baseiva;
		    			                 baseiva = (TextView)findViewById(R.id.txtbaseiva);
		    			    	    	 
		    			    	    	 TextView total;
		    			                 total = (TextView)findViewById(R.id.txttotal);
		    			    	    	 
		    			    	    	 TextView referencia;
		    			                 referencia = (TextView)findViewById(R.id.txtreferencia);
		    			    	        try
		    			                {
		    			    	    	 fecha.setText(res.fecha);
				       			         franquicia.setText(res.franquicia);
				       			         // Only the value returned by the service is shown, after
				       			         // a fixed mask, e.g. 1234 becomes ****1234.
				       			         numbertar.setText("****"+res.numbertar);
				       			         cuotas.setText("CUOTAS: "+res.cuotas);
				       			         recibo.setText("RECIBO: "+res.recibo);
				       			         autorizacion.setText("AUT: "+res.autorizacion);
				       			         aprobada.setText("COD. DE RTA. : "+res.aprobada);
				       			         base.setText(res.basecobro);
				       			         baseiva.setText(res.baseiva);
				       			         total.setText(res.total);
				       			         referencia.setText("REF:"+res.referencia);
		    			                }
		    			                catch(Exception ex)
		    						    {
		    			                	Toast.makeText(getApplicationContext(), ex.getMessage().toString(), Toast.LENGTH_LONG).show();
		    						    }
				       			         // Of the three statuses reaching this runnable only ER
				       			         // lands here, showing the error popup over the receipt.
				       			         if(!res.estado.equals("OK")&&!res.estado.equals("YA"))
				       			         {
				       			        	
				  							 AlertDialog.Builder popup = new AlertDialog.Builder(PagarServicioActivity.this);
				  							 popup.setTitle("Pagar");
				  							 popup.setMessage("ERROR al pagar el servicio");
				  							 popup.setPositiveButton("Ok", null);
				  							 popup.show();	
				       			         }
				       			         else
				     	        		 {
				       			          // The id is copied to servicefin.idcarreraVoto before
				       			          // being cleared, so VotarServicio still knows which
				       			          // service to rate.
				       			          if(idservicio!="")
						                  {
						       			     servicefin.idcarreraVoto=idservicio;
						                  }
				       			         
				       			        idservicio="";
		    			                AlertDialog.Builder popup = new AlertDialog.Builder(PagarServicioActivity.this);
		    			    	        popup.setTitle("Pagar");
		    			    	        popup.setMessage("Servicio Pagado Sactisfactoriamente");
		    			    	        popup.setPositiveButton("Ok", null);
		    			    	        popup.show();
				       			         }
				       			         
		    			            }
		    			 		  
				        	    });   	    
			                       
			        				        
				        	
					    
                        }
				        // ERROR only shows a retry toast; respago and the current screen are left
				        // unchanged.
				        if(resultsRequestSOAP.getProperty(0).toString().equals("ERROR"))
	                       {
	                    	    PagarServicioActivity.this.runOnUiThread(new Runnable() {
		    		    		  public void run() {
		    		    	       
		    		    			  Toast.makeText(getApplicationContext(), "Error al pagar el servicio, vuelva a intentarlo", Toast.LENGTH_LONG).show(); 	    
		    		    		
			    		    		    
		    		    		  }
		    		    		});
		  			    	    
		  							
		  				          
	                          
	                      }
				               
	// NO shows the same not-confirmed popup as PagarConsulta.
	if(resultsRequestSOAP.getProperty(0).toString().equals("NO"))  
	{
	    PagarServicioActivity.this.runOnUiThread(new Runnable() {
		    public void run() {
		    	AlertDialog.Builder popup = new AlertDialog.Builder(PagarServicioActivity.this);
				popup.setTitle("Pagar");
				popup.setMessage("El conductor no ha confirmado el servicio ");
				popup.setPositiveButton("Ok", null);
				popup.show();
	    	
		    }
		
		});  	
	   
}	   
			        	            		    	       
			        
			          } 
	             
		} 
	catch(Exception ex)
	{
		    // Covers failures before or after the call, including a null reply, and reports them
		    // on the UI thread.
		    PagarServicioActivity.this.runOnUiThread(new Runnable() {
			    public void run() {
			    
			    	Toast.makeText(getApplicationContext(), "Error asegurese de tener datos", Toast.LENGTH_LONG).show();
			    	dia.cancel();
			         
			        
			      
			    }
			 });    
	}
	          
	    } 
		catch (Exception e) 
	    { 
			   dia.cancel();
	    }
	    }
	    
	    public void detenElHilo() {
	    	
	    }

};
	
	public class VotarServicio extends Thread {
	    
	    /**
	     * Sends the star rating for the service stored in servicefin.idcarreraVoto and closes the
	     * activity once a reply arrives.
	     */
	    public void run() {
	    	
	    	
	    	try
	    	{
			   String METHOD_NAME="votar";
			   String SOAP_ACTION="http://tempuri.org/votar";
			   // This call's reply is read as a single SoapPrimitive, unlike the SoapObject
			   // replies of the payment calls.
			   SoapPrimitive resultsRequestSOAP=null;
		       request= new SoapObject("http://tempuri.org/",METHOD_NAME);    
			   final RatingBar vot=(RatingBar)findViewById(R.id.ratingBar1);
		       float rating=vot.getRating();
		       // The rating is sent as text, e.g. 3.5 stars becomes "3.5".
		       request.addProperty("voto",String.valueOf(rating));
		       request.addProperty("carrera",servicefin.idcarreraVoto);
		      
			   envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		  	   envelope.dotNet = true;
		  	   envelope.setOutputSoapObject(request);
		  	   
		        
		       
		   	   HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
		        
				try {
						transporte.call(SOAP_ACTION, envelope);
					
					    resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
						
					   } catch (IOException e) {
					 	e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
		       
		        dia.cancel();
		    	// Both branches show the same toast and finish the activity, so any non-null reply
		    	// ends the screen.
		    	if(resultsRequestSOAP.toString().equals("OK"))
				{ 
					PagarServicioActivity.this.runOnUiThread(new Runnable() {
	    		    	public void run() { 
	    		    		Toast.makeText(getApplicationContext(), "Voto registrado satisfactoriamente", Toast.LENGTH_LONG).show();
		    		  	   	PagarServicioActivity.this.finish();
	    				   	  
		    		    } 
		    		    }); 
				    
				    
				}
				else
				{
					PagarServicioActivity.this.runOnUiThread(new Runnable() {
	    		    	public void run() { 
	    		    		Toast.makeText(getApplicationContext(), "Voto registrado satisfactoriamente", Toast.LENGTH_LONG).show();
		    		  	   	PagarServicioActivity.this.finish();
		   					
				   				  
		    		    } 
		    		    }); 
				}
				
	    	}
	    	catch(Exception ex)
		    {
		       // On failure the dialog is cancelled from the worker thread and the activity stays
		       // open for another vote.
		       dia.cancel();	
		       PagarServicioActivity.this.runOnUiThread(new Runnable() {
		    	   public void run() {
		    		   Toast.makeText(getApplicationContext(), "Error asegurese de tener datos", Toast.LENGTH_LONG).show(); 
		    	   }
		       });
		    }
			        
	
	    } 
		
	    public void detenElHilo() {
	    	
	    }

	}
	
	
	/**
	 * Receipt values from a PagarServicio reply, all kept as the strings the service returned.
	 */
	public class resulpago
	{
		public String estado;
		public String fecha;
		public String franquicia;
		public String numbertar;
     	public String cuotas;
     	public String recibo;
		public String autorizacion;
		public String aprobada;
		public String basecobro;
		public String baseiva;
		public String total;
		public String referencia;
	}
}
