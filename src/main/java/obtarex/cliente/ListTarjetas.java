/*
 * Shows the user's cards in a list loaded from a SOAP web service. onCreate shows a progress
 * dialog and starts a tarjetashilo thread. That thread calls ListadoTarjetas with the user's email
 * and turns each returned object into a Row. Then, on the UI thread, it installs a
 * CustomArrayAdapter and a click handler that opens ActivarTarjeta for the chosen card. The static
 * dia dialog is shared with the thread, which cancels it when done, and a child result carrying an
 * OK extra reloads the list.
 */
package obtarex.cliente;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class ListTarjetas extends ListActivity {
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	List<MovilSoftMobileClienteActivity.tarjetasclass> listtarjetas = new ArrayList<MovilSoftMobileClienteActivity.tarjetasclass>();
	/**
	 * Static so the worker thread can cancel it; each load replaces it with a new dialog.
	 */
	public static ProgressDialog dia;
	
	/**
	 * Transport timeout in milliseconds: 120000 ms is two minutes.
	 */
	int Timeout = 120000;
	public ArrayList<itemtarjetas> arraytar;
	List<Row> rows;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		
			dia = ProgressDialog.show(ListTarjetas.this,"Consultando", "Por favor espere");
			tarjetashilo tar = new tarjetashilo();
			tar.start();
		
	
	}
		
	public void clickNuevaTarjeta(View v){
		
		Intent i = new Intent(ListTarjetas.this, CrearTarjeta.class);
		startActivityForResult(i, 1);
		
	}
	
	/**
	 * Both child activities use request code 1, so any result carrying an OK extra reloads the
	 * list and passes OK back to this activity's own caller.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		
		if(data!=null){

			if(data.getExtras().containsKey("OK")){
			
				dia = ProgressDialog.show(ListTarjetas.this,"Consultando", "Por favor espere");
				tarjetashilo tar = new tarjetashilo();
				tar.start();
				Intent intent = new Intent();
				intent.putExtra("OK", "OK");
				setResult(RESULT_OK, intent);
				
			}
			}
		}

	

public class tarjetashilo extends Thread {

	public void detenElHilo() {

	}

	public void run() {
try{
		SoapObject resultsRequestSOAP = null;

		request = new SoapObject("http://tempuri.org/", "ListadoTarjetas");
		request.addProperty("email", servicefin.emailUsuario.toString());

	
		envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		// dotNet makes ksoap2 serialize the request in the form .NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// A single header element, with username and passwd children, goes out with the call.
		envelope.headerOut = new Element[1];
		Element h = new Element().createElement("http://tempuri.org/", "systemloginHeader");
						
		Element username = new Element().createElement("http://tempuri.org/", "username");
		username.addChild(Node.TEXT, "SERVICE_USERNAME_PLACEHOLDER");
		h.addChild(Node.ELEMENT, username);
		Element pass = new Element().createElement("http://tempuri.org/", "passwd");
		pass.addChild(Node.TEXT, "SERVICE_PASSWORD_PLACEHOLDER");
		h.addChild(Node.ELEMENT, pass);				
		envelope.headerOut[0] = h;
		
		HttpTransportSE transporte = new HttpTransportSE(servicefin.URL, Timeout);
		
		try {
			transporte.call("http://tempuri.org/ListadoTarjetas",
					envelope);
			// If the call throws, resultsRequestSOAP stays null and the loop below fails on it;
			// the outer catch then shows the error toast.
			resultsRequestSOAP = (SoapObject) envelope.getResponse();
		}

		catch (IOException e) {
			e.printStackTrace();
		}

		catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		arraytar = new ArrayList<itemtarjetas>();
		
		rows = new ArrayList<Row>();

		// Each entry maps properties 1 to 4 to title, subtitle, checked flag and id; property 0 is
		// unused. With i = 0 and property 1 "1234", the title is "Tarj. 1 ****1234". An entry that
		// fails is skipped and the rest still load.
		for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {
			try {
				Row row = new Row();

				try {

					SoapObject res = (SoapObject) resultsRequestSOAP
							.getProperty(i);

					row.setTitle("Tarj. " + (i + 1) + " ****"
							+ res.getPropertyAsString(1).toString());
					row.setSubtitle(res.getPropertyAsString(2).toString());
					row.setChecked(Boolean.parseBoolean(res.getPropertyAsString(3)));
					row.setId(res.getPropertyAsString(4).toString());
					
					rows.add(row);

				}

				catch (Exception e) {

					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (rows.size() > 0) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					
					dia.cancel();
					setContentView(R.layout.listview);

					setListAdapter(new CustomArrayAdapter(ListTarjetas.this, rows));

					getListView().setOnItemClickListener(
							new AdapterView.OnItemClickListener() {

								public void onItemClick(
										AdapterView<?> parent,
										View view, int position, long id) {

									// The row comes from the list shown, not from rows, which a reload replaces.
									Row row = (Row) parent.getItemAtPosition(position);
									// numero carries the masked title, not a full card number.
									Intent i = new Intent(ListTarjetas.this, ActivarTarjeta.class);
									i.putExtra("id", row.getId());
									i.putExtra("numero", row.getTitle());
									i.putExtra("fran", row.getSubtitle());
									
									
									startActivityForResult(i, 1);

								}

							});

				}

			});

		
			
		}

		else

		{

			// Toasts must be created on the UI thread
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(servicefin.ACTIVIDAD, "No hay tarjetas", Toast.LENGTH_LONG)
							.show();
				}

			});

		}
			}

catch(Exception e)
{
	try{
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ListTarjetas.this, "Error asegurese de tener datos", Toast.LENGTH_LONG).show();
			}

		});
	}
	catch(Exception e2){
		
		
	}
	
}

		// Runs after both success and failure, so the dialog is not left open; on success the
		// UI-thread runnable may already have cancelled it.
		if (dia.isShowing()) {
			dia.cancel();
		}

	}
	}

}
