/*
 * Shows a bonus balance and lets the user activate a bonus code by calling a SOAP web service at
 * servicefin.URL with the user's servicefin.emailUsuario. On creation it shows a progress dialog
 * and starts a ConsultaWeb thread to query the balance. clickActivar shows the dialog again and
 * starts an activarBono thread that sends the typed code. Both threads share the request, envelope
 * and dia fields. Each does its network call off the UI thread and posts view changes through
 * runOnUiThread. A reply counts as successful only when its "patron" property equals "OK"; its
 * "tarifa" property then becomes the displayed balance.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class bonosclas extends Activity {
	
	/**
	 * Static and shared by both threads; each show call replaces it, and the running thread
	 * cancels whichever instance is current when it finishes.
	 */
	public static ProgressDialog dia;
	/**
	 * 2 * 60 * 1000 = 120000 ms, passed to every HttpTransportSE as its timeout.
	 */
	int Timeout = 2 * 60 * 1000;
	/**
	 * Reassigned by each thread right before building its own call.
	 */
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	
	TextView txtcidad,txthora,txtfecha;
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) { 
	   super.onCreate(savedInstanceState); 
	   
	   dia = new ProgressDialog(getApplicationContext());
	   
	   // The layout must be set before the threads look up txtsaldo and txtCodigo with
	   // findViewById.
	   setContentView(R.layout.bonosform);
	   
	   dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
		
	   ConsultaWeb cons = new ConsultaWeb();
	   // The balance query starts as soon as the screen opens.
	   cons.start();
	   
	}
	
	
/**
 * Takes a View so it can act as a click handler; each click starts a new activation thread.
 */
public void clickActivar(View botton)
 {
	dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
	
	activarBono act= new activarBono();
    act.start();
 }
	
/**
 * Fetches the bonus balance for the user in servicefin.emailUsuario and shows the "tarifa" value in
 * txtsaldo.
 */
public class ConsultaWeb extends Thread 
 {
   public void detenElHilo() 
    { } 
   
   public void run() 
    { 
     try
      {
	   //INICIAR EL OBJETO SOAP Y LA RUTA DE LA FUNCION A LA CUAL SE LLAMARÁ
       String METHOD_NAME="ConsultaSaldoBono ";
	   String SOAP_ACTION="http://tempuri.org/ConsultaSaldoBono ";
		   
	   request = new SoapObject("http://tempuri.org/", METHOD_NAME);

	   //AGREAR TODAS LAS VARIABLES QUE PIDA LA FUNCION DEL WEBSERVICE
	   request.addProperty("email",servicefin.emailUsuario);
	   
	   //envelope con todos los datos del webservice
	   envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	   // Makes ksoap2 encode the call in the form .NET services expect.
	   envelope.dotNet = true;
	   envelope.setOutputSoapObject(request);
	   
	   HttpTransportSE transporte = new HttpTransportSE(servicefin.URL, Timeout);
		  
	   try
	    {
		 // Blocks this worker thread until the reply arrives or the 120000 ms timeout passes.
		 transporte.call(SOAP_ACTION, envelope);	

		 // The Runnable below reads the response through this local.
		 SoapObject resultsRequestSOAP = (SoapObject)envelope.getResponse();
		 
		 // Any "patron" other than "OK" only closes the dialog and leaves the shown balance
		 // unchanged.
		 if(resultsRequestSOAP.getProperty("patron").toString().equals("OK"))
		 {
			 runOnUiThread(new Runnable() {
	             public void run() {

	            	dia.cancel();
	     	       	TextView saldo= (TextView)findViewById(R.id.txtsaldo);
	     	       	
	     	       	saldo.setText(resultsRequestSOAP.getProperty("tarifa").toString());
	             }
	          });
		 }
		 else
		 {
			 dia.cancel();
		 }
	    }
	   catch(IOException e)
	    {dia.cancel();
	     e.printStackTrace();
	     throw e;
	    }catch (XmlPullParserException e) 
	     {dia.cancel();
	      e.printStackTrace();
	      throw e;
	     }
      
       	
       } 
 
      catch(Exception e) 
       {
       	dia.cancel();
       	
       	// Any failure reloads the layout, which resets the screen to its initial state, and
       	// says so.
       	runOnUiThread(new Runnable() {
            public void run() {
            	// Re-setting the layout recreates its views, so any text already shown there is
            	// cleared.
            	setContentView(R.layout.bonosform);  	
            	Toast.makeText(getApplicationContext(), "Error asegurese de tener datos", Toast.LENGTH_LONG).show();
            }
         });
        	
       } 
	         
    }
 }
public class activarBono extends Thread 
{
  public void detenElHilo() 
   { } 
  
  public void run() 
   { 
    try
     {
      // Built before the empty check, so an empty code still replaces the shared request.
      request = new SoapObject("http://tempuri.org/", "ActivacionBono");
      
      final TextView codigo= (TextView)findViewById(R.id.txtCodigo);
     
      // With an empty code no network call is made; the user gets a toast and the dialog closes.
      if(codigo.getText().toString().equals(""))
      {
    	  
    	  runOnUiThread(new Runnable() {
              public void run() {

            	  Toast.makeText(getApplicationContext(), "Digite un codigo", Toast.LENGTH_LONG).show();
       	        	
              }
           });
    	  dia.cancel();
      }
      else
      {
    	  request.addProperty("email",servicefin.emailUsuario);
          // The code is sent exactly as typed, with no trimming.
          request.addProperty("codigo",codigo.getText().toString());
          
          envelope= new SoapSerializationEnvelope(SoapEnvelope.VER11);
     	  envelope.dotNet=true;
     	  envelope.setOutputSoapObject(request);
     	  
     	  HttpTransportSE transporte = new HttpTransportSE(servicefin.URL, Timeout);
     	    	  
     	  try
     	   {    	  
     		   //SE LLAMA AL METODO EN EL WEB SERVICE
    		  transporte.call("http://tempuri.org/ActivacionBono", envelope);
    		 
    		  SoapObject resultsRequestSOAP = (SoapObject)envelope.getResponse();
    		 
    		
    		  // On "OK" the code field is cleared, the returned "tarifa" replaces the balance and
    		  // a success popup appears; otherwise only an error popup appears.
    		  if(resultsRequestSOAP.getProperty("patron").toString().equals("OK"))
    		  {
    			  runOnUiThread(new Runnable() {
    	              public void run() {

    	            	  TextView saldo= (TextView)findViewById(R.id.txtsaldo);
    	            	  codigo.setText("");
    	            	  
    	            	  saldo.setText(resultsRequestSOAP.getProperty("tarifa").toString());
    	            	    
    	        	      // An AlertDialog needs the activity as its context, hence bonosclas.this
    	        	      // rather than the application context.
    	        	      AlertDialog.Builder popup = new AlertDialog.Builder(bonosclas.this);
    	        	      popup.setTitle("Bono");
    	        	      popup.setMessage("Bono Activado satisfactoriamente");
    	        	      popup.setPositiveButton("Ok", null);
    	        	      popup.show();
    	        	    
    	        	
    	              }
    	           });
    		  }
    		  else
    		  {
    			  runOnUiThread(new Runnable() {
     	              public void run() {

     	            	  
     	        	      AlertDialog.Builder popup = new AlertDialog.Builder(bonosclas.this);
     	        	      popup.setTitle("Bono");
     	        	      popup.setMessage("Error al activar el bono");
     	        	      popup.setPositiveButton("Ok", null);
     	        	      popup.show();
     	        	    
     	        	
     	              }
     	           });
    			  
    		  }
    	   }
     	   catch(IOException e)
     	    {
     		e.printStackTrace();
     		// A rethrow skips the dia.cancel after this block, so the outer catch closes the
     		// dialog instead.
     		throw e;
     	    }catch (XmlPullParserException e) 
     	     {
     	      e.printStackTrace();
     	      throw e;
     	     }
     	  // Runs whether the call succeeded or failed; an I/O or parse error goes to the outer catch.
     	  dia.cancel();
      }
    	  
    	  
         
     	
     } 

   catch(Exception e) 
    {
     dia.cancel();      
     runOnUiThread(new Runnable() {
         public void run() {
       	  Toast.makeText(getApplicationContext(), "Error asegurese de tener datos", Toast.LENGTH_LONG).show();
         }
      });
     }            
  }
}

}
