/*
 * Shows vehicle markers on a map, fetched from the SOAP method Listamovil for the vehicle in
 * servicefin.movact. onCreate starts llamar on a new thread for the first load and schedules one
 * more call after ten seconds on a Timer. llamar fetches off the UI thread and posts the drawing
 * back, adding a MyOverlay per entry and dismissing the dialog held by
 * MovilSoftMobileClienteActivity. pos marks a position read from the local database, and cambiopos
 * marks the one held in MovilSoftMobileClienteActivity's static fields. The static ac lets fin()
 * close the last created instance from elsewhere.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class mymaps extends MapActivity {
	private static MapView mapView; // Mapa
	private DBAdapter dbHelper;
	final Handler mHandler = new Handler();
	/**
	 * Static and replaced on each onCreate, so it always holds the timer of the latest instance.
	 */
	public static Timer timer = new Timer();
	Context c = null;
	/**
	 * Holds the user's zoom level so redraws in llamar can put it back after animating.
	 */
	int zoon = 12;
	double latd;
	double lon;
	Gson gson;
	public SimpleTimerTask aTimerTask;
	Location loc;
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "Listamovil";
	private static final String SOAP_ACTION = "http://tempuri.org/Listamovil ";
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	private SoapObject resultsRequestSOAP = null;
	public static ProgressDialog dia;
	public static Activity ac;

	// Marca en el mapa la posicion tomada de MovilSoftMobileClienteActivity
	final Runnable cambiopos = new Runnable() {
		public void run() {
			try {
				latd = MovilSoftMobileClienteActivity.latd;
				lon = MovilSoftMobileClienteActivity.log;
				// If latd equals 1.0 or lon equals 2.0, no marker is added and the map just
				// animates to a fixed point.
				if (latd != 1.0 && lon != 2.0) {
					zoon = mapView.getZoomLevel();
					mapView = (MapView) findViewById(R.id.map_view);
					mapView.setBuiltInZoomControls(true);
					List<Overlay> mapOverlays = mapView.getOverlays();

					Drawable drawable = getResources().getDrawable(R.drawable.pos);
					// c is set in onCreate, so this runnable needs that to have run first.
					MyOverlay itemizedOverlay = new MyOverlay(drawable, c);

					GeoPoint point = null;
					try {
						point = new GeoPoint((int) (latd * 1E6),
								(int) (lon * 1E6));
					} catch (Exception ex) {

					}

					OverlayItem overlayitem = new OverlayItem(point, "Posicion",
							"Posicion Actual");

					itemizedOverlay.addOverlay(overlayitem);
					mapOverlays.add(itemizedOverlay);

					MapController mapController = mapView.getController();
					mapController.animateTo(point);
					mapController.setZoom(25);
				} else {
					MapController mapController = mapView.getController();
					mapController.animateTo(new GeoPoint(4687008, -74057218));
				}
			} catch (Exception ex) {

			}
		}
	};
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.mapspos);
		mapView = (MapView) findViewById(R.id.map_view); // Mapa
		mapView.setBuiltInZoomControls(true);
		mapView.destroyDrawingCache();
		ac=this;
		c = this;
		MapController mapController = mapView.getController();
		mapController.setZoom(30);
		
		
		// schedule with only a delay runs the task once, 10000 ms later, on the timer's own
		// thread.
		timer = new Timer();
		aTimerTask = new SimpleTimerTask();
		timer.schedule(aTimerTask, 10000L);
		
		// The first load runs on its own thread too: llamar calls the service.
		new Thread() { public void run() {
		try {
				llamar();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		} }.start();
	}
	
	
	  	@Override
		public void onDestroy() {
			super.onDestroy();
			mapView = (MapView) findViewById(R.id.map_view);
			mapView.setBuiltInZoomControls(true);
			mapView.destroyDrawingCache();
			
			System.gc();
		}
	
	/**
	 * Uses ac, the last instance whose onCreate ran; calling it before any onCreate would find ac
	 * null.
	 */
	public static void fin(){
		
		mapView = (MapView)ac.findViewById(R.id.map_view);
		mapView.setBuiltInZoomControls(true);
		mapView.destroyDrawingCache();
		
	ac.finish();
		
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	 class SimpleTimerTask extends TimerTask {
		    @Override
		    public void run() {
		
			    try {
					llamar();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    }
		  }
	 
	 
	 /**
	  * Reads row 1 from the database and marks its Latitud and Longitud; an empty cursor or text
	  * that will not parse ends in the outer catch with no marker added.
	  */
	 public void pos(View botton){
		 
		 
		 try {
			 
	    
					mapView = (MapView) findViewById(R.id.map_view);
					mapView.setBuiltInZoomControls(true);
					List<Overlay> mapOverlays = mapView.getOverlays();
	
					Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
					MyOverlay itemizedOverlay = new MyOverlay(drawable, this);
	
					 dbHelper = new DBAdapter(this);
				 	 dbHelper.open();
				 	Cursor todo = dbHelper.fetchPosicion(1);
				 	// Managed by the activity while it is read, so the cursor is deactivated with
				 	// the activity if something throws before it is closed.
				 	startManagingCursor(todo);
				 	todo.moveToFirst();
	
				 					 latd=Double.valueOf(todo.getString(todo.getColumnIndexOrThrow("Latitud")));
				    		        lon =Double.valueOf(todo.getString(todo.getColumnIndexOrThrow("Longitud")));
				 	// With the values read, the cursor leaves the activity's care and closes, then the database.
				 	stopManagingCursor(todo);
				 	todo.close();
				 	dbHelper.close();

					GeoPoint point = null;
					try {
						point = new GeoPoint((int) (latd * 1E6),
								(int) (lon * 1E6));
	
						
					} catch (Exception ex) {
						Toast.makeText(getApplicationContext(), ex.getMessage(),
								Toast.LENGTH_LONG).show();
	
					}
	
					OverlayItem overlayitem = new OverlayItem(point, "Posicion",
							"Posicion Actual");
	
					itemizedOverlay.addOverlay(overlayitem);
					mapOverlays.add(itemizedOverlay);
	
					MapController mapController = mapView.getController();
					mapController.animateTo(point);
					// Zooms to 15 here, while llamar keeps the user's current zoom.
					mapController.setZoom(15);
	
				} catch (Exception ex) {
	
				}
			
				
	 }
	 
	/**
	 * Fetches the vehicles for servicefin.movact and adds one marker per entry. Markers are never
	 * removed, so each call adds to those already shown. It is called off the UI thread and posts
	 * the markers and any toast to the UI thread.
	 */
	public void llamar() throws JSONException {
		// A failed call leaves no response, so no earlier markers are drawn again.
		resultsRequestSOAP = null;
		// Request and envelope are rebuilt on each call, so an earlier call's parameters never
		// carry over.
		try{
			 request = new SoapObject(NAMESPACE, METHOD_NAME);
	
			// Agregar los parametros a la llamada
				request.addProperty("movil",
						servicefin.movact.replace("", ""));
			
		
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
	
			// Configuracion del Envelope
			envelope.setOutputSoapObject(request);
	
			// Configuracion de la conexión
			HttpTransportSE transporte = new HttpTransportSE(servicefin.URL);
			try {
				transporte.call(SOAP_ACTION, envelope);
				resultsRequestSOAP= (SoapObject) envelope.getResponse();
			} catch (IOException e) {
					e.printStackTrace();
			} catch (XmlPullParserException e) {
					e.printStackTrace();
			}
		}catch (Exception ex) {
		}
		// With a null response, getPropertyCount throws; the outer catch shows the transfer error
		// toast and the dialog is not dismissed.
		runOnUiThread(new Runnable() { public void run() {
		try{
		
		
			// Each property is a SoapObject holding a title at index 0, latitude at 1 and
			// longitude at 2.
			for (int i = 0 ; i < resultsRequestSOAP.getPropertyCount(); i++){
				 try{
			
			 SoapObject res = (SoapObject) resultsRequestSOAP.getProperty(i);
			
			
				 // Read again for each entry, so a zoom the user changes between entries is kept
				 // by the setZoom below.
				 zoon=mapView.getZoomLevel();

					mapView = (MapView) findViewById(R.id.map_view);
					mapView.setBuiltInZoomControls(true);
					List<Overlay> mapOverlays = mapView.getOverlays();
					
					
					Drawable drawable = null;
						drawable = getResources().getDrawable(R.drawable.icononuevo);
					// A new overlay is made for each vehicle, so the overlay list grows by one per
					// entry on every call.
					MyOverlay itemizedOverlay = new MyOverlay(drawable, c);
	
					// A decimal comma is turned into a dot, so "4,5" parses as 4.5.
					latd = Double.parseDouble(res.getPropertyAsString(1).toString().replace(",", "."));

					lon = Double.parseDouble(res.getPropertyAsString(2).toString().replace(",", "."));

					GeoPoint point = null;
					try {
						point = new GeoPoint((int) (latd * 1E6),
								(int) (lon * 1E6));

						
					} catch (Exception ex) {
						Toast.makeText(getApplicationContext(), ex.getMessage(),
								Toast.LENGTH_LONG).show();

					}

					OverlayItem overlayitem = new OverlayItem(point, res.getPropertyAsString(0).toString(),
							"Posicion Actual");

					itemizedOverlay.addOverlay(overlayitem);
					mapOverlays.add(itemizedOverlay);

					MapController mapController = mapView.getController();
					mapController.animateTo(point);
					mapController.setZoom(zoon);
				
				 }catch (Exception ex) {
						// An entry that fails shows its message and the loop goes on with the next
						// one.
						Toast.makeText(getApplicationContext(), ex.getMessage(),
								Toast.LENGTH_LONG).show();

					}
			}
		
		// Reached only after the whole list has been tried, even if some entries failed.
		MovilSoftMobileClienteActivity.dia.dismiss();
		
		MapController mapController = mapView.getController();
		// After the loop the map is centered on this fixed point, 4.687127, -74.090450 degrees,
		// whatever the markers were animated to.
		GeoPoint	pointf=new GeoPoint(4687127,-74090450);	
		mapController.setCenter(pointf);
		
		}catch (Exception ex) {
			Toast.makeText(getApplicationContext(), "Error de tranferencia de datos",
					Toast.LENGTH_LONG).show();
		}
		} });
	}

	
}
