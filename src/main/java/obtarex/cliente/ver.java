/*
 * Shows driver details for the vehicle number held in the static movil, which must be set before
 * this screen opens. onCreate shows a progress dialog and calls the condu SOAP operation on a
 * background thread. It then fills txtplaca, txtmovil, txtnombre and txtcelular from response
 * properties 0 to 3 on the UI thread and decodes property 4 as a Base64 image. llamada dials the
 * number shown, and solicitar closes this screen and asks MovilSoftMobileClienteActivity to open
 * the map.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ver extends Activity {
	
	public static String movil;
	public static Activity ac;
	public static ProgressDialog dia;
	SoapObject result;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conductor);

		 // Kept in a static field so other screens can close it; any dialog still left open by
		 // mymapsolo is dismissed here.
		 dia = ProgressDialog.show(ver.this, "Consultando",
				"Por favor espere");
		if (mymapsolo.dia != null)
			mymapsolo.dia.dismiss();
		
		ac=this;
		 
		// The service call runs on its own thread; the screen is filled on the UI thread.
		new Thread() { public void run() {
		 // Reset first so a failed call leaves null, and then the first getProperty in the UI
		 // block throws and the catch shows the error toast.
		 result=null;
			 SoapObject request = new SoapObject("http://tempuri.org/","condu"); 
				
				request.addProperty("movil", movil);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// Makes ksoap2 encode the request in the form .NET ASMX services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				
				HttpTransportSE transporte = new HttpTransportSE(servicefin.URL);
				try{
						
					// The SOAP action is the namespace plus the method name, matching the request
					// built above.
					transporte.call("http://tempuri.org/condu", envelope);
					result=(SoapObject)envelope.getResponse();
					
					}catch(IOException e){
					e.printStackTrace();
				}catch(Exception	e){
					e.printStackTrace();
				}
		// Runs whether or not the call succeeded, because both catch blocks above only print the
		// stack trace.
		runOnUiThread(new Runnable() { public void run() {
		try{
					
					setContentView(R.layout.conductor);
					
					Button btn = (Button) findViewById(R.id.button1);
					
					TextView placa = (TextView) findViewById(R.id.txtplaca); //Posicion 0
					TextView movil = (TextView) findViewById(R.id.txtmovil); //Posicion 1
					TextView nombre = (TextView) findViewById(R.id.txtnombre); //Posicion 2
					TextView celular = (TextView) findViewById(R.id.txtcelular);
					
					ImageView img = (ImageView)findViewById(R.id.imgconductor);
					
					// Properties are read by position, so the response fields must arrive in the
					// order plate, vehicle, name, phone, image.
					placa.setText(result.getProperty(0).toString());
					movil.setText(result.getProperty(1).toString());
					nombre.setText(result.getProperty(2).toString());				
					celular.setText(result.getProperty(3).toString());
					
					
					
					byte[] byteData;
					
					 // Bad Base64 throws and goes to the catch, but bytes that are not an image
					 // make decodeByteArray return null, which just leaves the image empty.
					 byteData = Base64.decode(result.getProperty(4).toString(), Base64.DEFAULT);
			         Bitmap bMap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
			        
					img.setImageBitmap(bMap);
					
					// button1 is hidden on success and on error alike.
					btn.setVisibility(View.INVISIBLE);
					
					MovilSoftMobileClienteActivity.dia.dismiss();
					
				
					dia.cancel();
		}catch(Exception e){
			
			Toast.makeText(getApplicationContext(), "Error asegurese de tener datos", Toast.LENGTH_LONG).show();
			Button btn2 = (Button) findViewById(R.id.button1);
			btn2.setVisibility(View.INVISIBLE);
			
			dia.dismiss();
			
		}
		} }); } }.start();
		
	}

	public void llamada(View botton) {

		try {
		TextView celular = (TextView) findViewById(R.id.txtcelular);
		String tel = celular.getText().toString();
		// ACTION_CALL places the call without a dialer confirmation and needs call permission, and
		// a SecurityException is shown as a toast by the catch.
		Intent intent = new Intent(android.content.Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + tel));
		startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}
	public void solicitar(View botton) {

		
		System.gc();
		// ac points to the latest ver instance, so this closes that screen, and errors from
		// mymaps.fin are ignored.
		ac.finish();
		try {
			mymaps.fin();
		} catch (Exception e) {	}
		// Copied before solicitarMapa so the map screen works with this vehicle number.
		MovilSoftMobileClienteActivity.movil=movil;
		MovilSoftMobileClienteActivity.solicitarMapa();
		
		
	}
	
	public static String btn="0";
}
