package obtarex.cliente;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.MapActivity;

import java.io.IOException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class MovilSoftMobileClienteActivity extends MapActivity implements TextToSpeech.OnInitListener {

	public static ProgressDialog dia = null;
	public static double latd = 1, log = 2;
	public double latdMapa,londMapa;	
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	/**
	 * The ksoap2 transport timeout is in milliseconds, so 120000 is two minutes per call.
	 */
	int Timeout = 120000;

	public activohilo atchilo;
	
	public class tarjetasclass{
		public String numero;
		public String franquicia;
		public boolean activo;
	}
	public class resulpago{
		public String aprobada;
		public String autorizacion;
		public String estado;
		public String basecobro;
		public String baseiva;
		public String fecha;
		public String franquicia;
		public String numbertar;
		public String recibo;
		public String cuotas;
		public String total;
		public String referencia;
		
	}
	String d;

	public String usuariotipoconvenio = "";
	public String usuariotipocuenta = "";
	public String usuariotipo = "";	
	public String usuarionombre = "";
	public String usuariocedula = "";
	public String usuarioapellido = "";
	public String usuariocelular = "";
	public String usuarioemail = "";
	public String usuarioconvenio = "";
	public String email = "";
	public String pasw = "";
	
	
	public class iniciarSesionAutomatica extends Thread {	    
		  public void detenElHilo(){
			     
			  }
		  public void run(){
			  try {
				  SoapPrimitive resultsRequestSOAP = null;
				  // This writes the shared request and envelope fields, which recuperarcontra also
				  // writes, so the two threads must not run at the same time.
				  request = new SoapObject("http://tempuri.org/","consulogin");
				
					request.addProperty("numero", email);
					request.addProperty("pwd", pasw);
					envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); //version1.1
					// ksoap2 needs this flag to use the element encoding that .NET web services
					// expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(servicefin.URL, Timeout);
					
					try {
						 // The SOAP action is the namespace followed by the method name, and it
						 // must match the one given to the SoapObject.
						 transporte.call("http://tempuri.org/consulogin", envelope );  
						 resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();	
						 
				        } catch (IOException e) {
				        	e.printStackTrace();
				        }catch (XmlPullParserException e) {
							e.printStackTrace();
						}

				       
				        
				        // If the call failed, the result is still null here, so toString throws
				        // and the outer catch ends the thread without any message.
				        if( (resultsRequestSOAP.toString().equals("OK") )){
		 	        		       	
		 	        		// The static coordinates are copied into this instance before the map
		 	        		// thread starts.
		 	        		latdMapa = latd;
			  				londMapa = log;	
			  				
			  				// The session user is set and the next thread is started on the UI
			  				// thread, only after the server answers OK.
			  				runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									servicefin.s1 = email;

									atchilo = new activohilo();
									atchilo.start();
				 	        	
								}
							});
				        }
				        else{
				        	
				        	
				        	// Any answer other than OK, including an unknown one, returns the user
				        	// to the login screen. Views may only be touched on the UI thread.
				        	runOnUiThread(new Runnable() {

						     	public void run() {
						     		servicefin.SetPantalla(R.layout.iniciar);
						     		setContentView(R.layout.iniciar);
						     	    Toast toast1 =Toast.makeText(getApplicationContext(), "Error al iniciar sesion",Toast.LENGTH_LONG);
						            toast1.show();
						     	    }
			                });				        	
				        	
				        }
			  		
			   
		  		}catch(Exception e){
						
				}
			     
			  }		 
		}

	
	public class vermovil extends Thread {	    
		  public void detenElHilo(){
			     
			  }
		  public void run(){
			  	runOnUiThread(new Runnable() {
			  		
		            public void run() {
		            	mymapsolo.mov=servicefin.movact;

		            	startActivity(new Intent(MovilSoftMobileClienteActivity.this,mymapsolo.class));
		                }
	            });
			  	  // dia is static and must already exist before this thread starts. It is
			  	  // cancelled from the worker, possibly before the posted activity start runs.
			  	  if (dia.isShowing()) {
			          dia.cancel();
			          }
			  }
	
	}
 
	public class recuperarcontra extends Thread {	    
		  public void detenElHilo(){
			     
			  }
		  public void run(){
		  
			   try {
				   SoapPrimitive resultsRequestSOAP = null;
				   request = new SoapObject("http://tempuri.org/","recuperar");  	  
				   // The text is read from this background thread without posting to the UI
				   // thread.
				   final TextView celular = (TextView) findViewById(R.id.txtnumero1);

				   // Validity is checked before emptiness, so the empty-text message can appear
				   // only if isValid accepts an empty string.
				   if(isValid(celular.getText().toString())==false){
					   
						MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {
				        	
			            	
			            	public void run() {

		                	Toast toast1 = Toast.makeText(getApplicationContext(), "E-mail Invalido", Toast.LENGTH_LONG);
		                	toast1.show();
			            }
		                 });				   
						dia.cancel();
				   }else{
					if(celular.getText().toString().equals("")){
						
						MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {
				        	
			            	
			            	public void run() {

		                	Toast toast1 = Toast.makeText(getApplicationContext(), "Digite un email", Toast.LENGTH_LONG);
		                	toast1.show();
			            }
		                 });				   
						dia.cancel();						
					}else{
					request.addProperty("numero", celular.getText().toString());
					envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); //version1.1
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
	
					HttpTransportSE transporte = new HttpTransportSE(servicefin.URL, Timeout);
					
					    try {
							transporte.call("http://tempuri.org/recuperar", envelope );
						    resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
					    	} catch (IOException e) {
					    		e.printStackTrace();
					    	}catch (XmlPullParserException e) {
							e.printStackTrace();
		                }
					    
					    // The dialog is closed before the result is read. If the result is null,
					    // the catch below cancels it a second time.
					    dia.cancel();
		      
					       if(resultsRequestSOAP.toString().equals("OK")){
					    	   
					    	   MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {
						                	
						            	
						                	public void run() {
						                	
					                	Toast toast =Toast.makeText(MovilSoftMobileClienteActivity.this, "Se envio Satisfactoriamente un correo a su E-mail con la contraseña",Toast.LENGTH_LONG);
				
					          	      	toast.show(); 
					         }
				  });
					    		   
					       }
					       else if(resultsRequestSOAP.toString().equals("NO")){
					    	   MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {
					        	
			            	
			                	public void run() {				    	   
					    	   // celular is final so this Runnable can read it, and its text is
					    	   // read when the toast runs.
					    	   Toast toast3 =Toast.makeText(MovilSoftMobileClienteActivity.this, "No Existe cuenta con este email "+celular.getText(),Toast.LENGTH_LONG);
	
           	      	toast3.show();
			                	}
				  });
					       }
					       else{
					    	   MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {
						        	
			            	
			                	public void run() {				    	   
					    	   Toast toast3 =Toast.makeText(MovilSoftMobileClienteActivity.this, "Error al enviar el correo",Toast.LENGTH_LONG);

	         	      	toast3.show();
			                	}
				  });
					   		  }
				   	}
				    }
				}catch(Exception e){		
					dia.cancel();
			}
	      }
	}

	
	
	public class validaremail extends Thread {	    
		  public void detenElHilo(){
			     
			  }
		  public void run(){
			  try {
				  SoapObject  resultsRequestSOAP = null;
				  // Unlike the other threads, this one uses a local request and envelope, so it
				  // does not touch the shared fields.
				  SoapObject  request = new SoapObject("http://tempuri.org/","validaremail");
				  request.addProperty("email", usuarioemail);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); //version1.1
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(servicefin.URL, Timeout);
					
					 try {
						 transporte.call("http://tempuri.org/validaremail", envelope );
						 resultsRequestSOAP = (SoapObject) envelope.getResponse();  
				        } catch (IOException e) {
				        	e.printStackTrace();
				        }catch (XmlPullParserException e) {
							e.printStackTrace();
		                }
				        
				        dia.cancel();
				        
				        // When the account type is "1", the agreement and user type keep their
				        // earlier values. Property 2 is read in every case.
				        if(usuariotipocuenta.equals("1")){

				        }else{
				        	usuarioconvenio = resultsRequestSOAP.getProperty(0).toString();		
				        	usuariotipo = resultsRequestSOAP.getProperty(1).toString();
				        }
				        usuariotipoconvenio = resultsRequestSOAP.getProperty(2).toString();
				        
				        // For type "C", property 0 is read again. This only changes the result
				        // when the account type is "1", because the other branch has already set
				        // it.
				        if(usuariotipo.equals("C"))
				        	usuarioconvenio = resultsRequestSOAP.getProperty(0).toString();

		                 runOnUiThread(new Runnable() {
		                         public void run() {

		        			// "Y" means an account already uses this e-mail, and the form is not
		        			// opened.
		        			if(usuariotipoconvenio.equals("Y")){
		        				
		        				AlertDialog.Builder popup = new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
		        				popup.setTitle("Error");
		        				popup.setMessage("Ya existe una cuenta asociada a este e-mail.");
		        				popup.setPositiveButton("Ok", null);
		        				popup.show();
		        			}else{
		        				if(usuarioconvenio.equals("Reserva") && usuariotipo.equals("C")){

			        				AlertDialog.Builder popup = new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
			        				popup.setTitle("Error");
			        				popup.setMessage("El dominio del e-mail registrado no tiene convenio con obtarex.");
			        				popup.setPositiveButton("Ok", null);
			        				popup.show();
		        				}else{
							        	setContentView(R.layout.datosempresas);		        	
							        	TextView nombre = (TextView) findViewById(R.id.txtNombre);
							        	TextView apellido = (TextView) findViewById(R.id.txtapellido);
							        	TextView celular = (TextView) findViewById(R.id.txtnumero);
							        	if(usuariotipo.equals("R")){
							        		EditText cedula = (EditText) findViewById(R.id.txtcedula);
							        		// 0 is View.VISIBLE, so the ID field is shown only for
							        		// type "R".
							        		cedula.setVisibility(0);
							        		cedula.setText(usuariocedula);
							        		
							        		// The reservations-only warning is skipped when the
							        		// account type is "1".
							        		if(!usuariotipocuenta.equals("1")){
							        			AlertDialog.Builder popup = new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
									        	popup.setTitle("Advertencia");
									        	
									        	popup.setMessage("Recuarde que para este tipo de correo solo puede usar el servicio de reservas.");
									        	popup.setPositiveButton("Ok", null);
									        	
									        	popup.show();
							        		}
							        		
							        	}
							        	nombre.setText(usuarionombre);		        	
							        	apellido.setText(usuarioapellido);		        	
							        	celular.setText(usuariocelular);		        	        			
							        	
							        }
		        				}
				  

				}
	                });
		  }catch(Exception e){		
				// d holds only the message of the last failure, and each failure overwrites it.
				d = e.getMessage();
				dia.cancel();
		}
	}
	}



	
	/**
	 * This thread sets usuariotipocuenta, which validaremail later reads to decide which response
	 * fields to keep.
	 */
	public class validartiporegistro extends Thread {	    
		  public void detenElHilo(){
			     
			  }
		  public void run(){
			  try {
				  SoapPrimitive  resultsRequestSOAP = null;
				  SoapObject  request = new SoapObject("http://tempuri.org/","validartiporegistro");
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); //version1.1
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(servicefin.URL, Timeout);
					 try {
						 transporte.call("http://tempuri.org/validartiporegistro", envelope);
						 resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();  
				        } catch (IOException e) {
				        	e.printStackTrace();
				        }catch (XmlPullParserException e) {
							e.printStackTrace();
		                }

		  				dia.cancel();
		  				// A failed call leaves the result null, so this line throws and the UI
		  				// does not change.
		  				usuariotipocuenta = resultsRequestSOAP.toString();
		  				
		            runOnUiThread(new Runnable() {
	                       
		                public void run() {
		    				if(usuariotipocuenta.equals("1")){
		    					setContentView(R.layout.tipocuenta1);		    					
		    				}else{
					            setContentView(R.layout.inicio);
		    				}	
			
	                 }
	              });
				
		  }catch(Exception e){
			  
			    d = e.getMessage();
			    dia.cancel();
		 }
		  
		  
	}

	}
}
