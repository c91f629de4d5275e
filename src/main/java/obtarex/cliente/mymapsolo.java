package obtarex.cliente;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Map screen that redraws vehicle markers from the Listamovil SOAP service every 5 seconds. When
 * the device's own position is known, it draws that too.
 */
public class mymapsolo extends MapActivity {

	/**
	 * Static so solicitar and the Inicio menu can cancel it. A cancelled Timer cannot be scheduled
	 * again, which is why onCreate builds a new one each time.
	 */
	public static Timer timer = new Timer();
	double latitude;
	double longitude;
	Location location;
	Gson gson;
	private DBAdapter dbHelper;
	/**
	 * Holds the last created instance, or the map (mymaps too) whose marker MyOverlay last showed
	 * choices for. The static solicitar and ver act on it, so it must not be null.
	 */
	public static Activity ac;
	public static ProgressDialog	dia;
	/**
	 * Read on every refresh and sent as the movil property, so a change takes effect on the next
	 * tick.
	 */
	public static String mov;

	final Handler mHandler = new Handler();
	Context context = null;
	int zoomLevel = 15;
	public SimpleTimerTask aTimerTask;
	private static MapView mapView;

	/**
	 * SOAP_ACTION is NAMESPACE followed by METHOD_NAME; keep the three in step when one changes.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "Listamovil";
	private static final String SOAP_ACTION = "http://tempuri.org/Listamovil";
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	private SoapObject resultsRequestSOAP = null;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.mapspos);

		mapView = (MapView) findViewById(R.id.map_view);

		 mapView.setBuiltInZoomControls(true);
		
		mapView.destroyDrawingCache();
		List<Overlay> mapOverlays = mapView.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.ic_launcher);
		MyOverlay itemizedOverlay = new MyOverlay(drawable,this);
		ac = this;
		context = this;
		 mapView.getController().setZoom(30);
		// refresh the positions every 5 seconds
		timer = new Timer();
		aTimerTask = new SimpleTimerTask();
		// A delay of 0 makes the first refresh run at once, then every 5000 ms.
		timer.schedule(aTimerTask,0, 5000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Leaving the screen (back button included) stops this screen's refresh.
		aTimerTask.cancel();
		mapView = (MapView) findViewById(R.id.map_view);
		 mapView.setBuiltInZoomControls(true);
		mapView.destroyDrawingCache();
		System.gc();
	}

	/**
	 * Required by MapActivity; this screen shows markers only, no route.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.menu2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		
		// The timer is cancelled before finish so no further refreshes are posted to a closed
		// screen. A refresh already posted can still run.
		case R.id.Inicio:
			timer.cancel();
			mapView = (MapView) findViewById(R.id.map_view);
			 mapView.setBuiltInZoomControls(true);
			mapView.destroyDrawingCache();
			System.gc();
			finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	/**
	 * Through ac, this stops the refresh timer and hands the chosen movil to
	 * MovilSoftMobileClienteActivity. It then asks that activity for a map and closes this screen.
	 */
	public static void solicitar(String movil) {
		timer.cancel();
		mapView = (MapView) ac.findViewById(R.id.map_view);
		 mapView.setBuiltInZoomControls(true);
		mapView.destroyDrawingCache();
		System.gc();
        MovilSoftMobileClienteActivity.movil =movil;
     	MovilSoftMobileClienteActivity.solicitarMapa();
     	ac.finish();
     
	}
	
	/**
	 * Centers the map on the stored position with id 1. Any failure, including an empty cursor or
	 * an unparsable Latitud, is swallowed and the map stays as it was.
	 */
	public void pos(View botton) {
		try {

			mapView = (MapView) this.findViewById(R.id.map_view);
			 mapView.setBuiltInZoomControls(true);
			List<Overlay> mapOverlays = mapView.getOverlays();
			Drawable drawable = this.getResources().getDrawable(R.drawable.ic_launcher);
			
			MyOverlay itemizedOverlay = new MyOverlay(drawable,this);
			
			// focus on the Marker's position
			GeoPoint point = null;

			dbHelper = new DBAdapter(this);
			dbHelper.open();
			Cursor todo = dbHelper.fetchPosicion(1);
			this.startManagingCursor(todo);
			todo.moveToFirst();

			latitude = Double.valueOf(todo.getString(todo.getColumnIndexOrThrow("Latitud")));
			longitude = Double.valueOf(todo.getString(todo.getColumnIndexOrThrow("Longitud")));
			// With the values read, the cursor leaves the activity's care and closes, then the database.
			stopManagingCursor(todo);
			todo.close();
			dbHelper.close();

			try {
				// GeoPoint takes microdegrees, so 4.6097 becomes 4609700. The int cast truncates
				// toward zero.
				point = new GeoPoint((int) (latitude * 1E6),
						(int) (longitude * 1E6));
			} catch (Exception e) {
				Toast.makeText(this.getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}


			OverlayItem overlayitem = new OverlayItem(point, "Posicion",
					"Posicion Actual");
			itemizedOverlay.addOverlay(overlayitem);

			mapOverlays.add(itemizedOverlay);
			MapController mapController = mapView.getController();
			mapController.animateTo(point);
			mapController.setZoom(15);
		} catch (Exception e) {
		}

	}

	/**
	 * ver.movil is set before startActivity so it already holds the value when ver starts. The
	 * dialog is left showing here; ver dismisses it.
	 */
	public static void ver( String movil) {
		dia = ProgressDialog.show(ac, "Consultando", "Por favor espere");
		ver.movil = movil;
     	ac.startActivity(new Intent(ac, ver.class));
		
	}

	
	/**
	 * run executes on the Timer thread, so cambiopos makes its service call there.
	 */
	class SimpleTimerTask extends TimerTask {
		@Override
		public void run() {
			cambiopos.run();
		}
	}
	
	/**
	 * One-off load of every entry, with no movil filter. In each response property, fields 0, 1
	 * and 2 are the title, latitude and longitude. Overlays are only added here, so markers pile
	 * up until a refresh clears them.
	 */
	public void llamar(View botton) throws JSONException {
		try {

			request = new SoapObject(NAMESPACE, METHOD_NAME);

			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Tells ksoap2 to encode the call the way .NET services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE transporte = new HttpTransportSE(servicefin.URL);

			try {
				transporte.call(SOAP_ACTION, envelope);
				// cast en caso de retornar un xml como respuesta
				resultsRequestSOAP = (SoapObject) envelope.getResponse();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}

			ArrayList<Object> dat = new ArrayList<Object>();
			// If the call failed, resultsRequestSOAP is null or still holds the previous response.
			// A null ends in the outer catch and its transfer-error toast.
			for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {
				try {

					SoapObject res = (SoapObject) resultsRequestSOAP
							.getProperty(i);
					// Read before the view is looked up again, so the user's zoom survives the
					// redraw.
					zoomLevel = mapView.getZoomLevel();
					mapView = (MapView) findViewById(R.id.map_view);
					 mapView.setBuiltInZoomControls(true);
					List<Overlay> mapOverlays = mapView.getOverlays();
					Drawable drawable = this.getResources().getDrawable(
							R.drawable.icononuevo);
					MyOverlay itemizedOverlay = new MyOverlay(drawable, context);
					// Decimal commas become points because parseDouble accepts only '.';
					// "-74,0817" gives -74.0817.
					latitude = Double.parseDouble(res.getPropertyAsString(1)
							.toString().replace(",", "."));
					longitude = Double.parseDouble(res.getPropertyAsString(2)
							.toString().replace(",", "."));

					// focus on the Marker's position
					GeoPoint point = null;

					try {
						point = new GeoPoint((int) (latitude * 1E6),
								(int) (longitude * 1E6));
					} catch (Exception e) {
						Toast.makeText(this.getApplicationContext(),
								e.getMessage(), Toast.LENGTH_LONG).show();
					}

					OverlayItem overlayitem = new OverlayItem(point, res
							.getPropertyAsString(0).toString(),
							"Posicion Actual");
					itemizedOverlay.addOverlay(overlayitem);

					// overlay readded
					mapOverlays.add(itemizedOverlay);
					MapController mapController = mapView.getController();
					mapController.animateTo(point);
					mapController.setZoom(zoomLevel);

				

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			}
			resultsRequestSOAP.toString();
			// Closes the dialog opened by MovilSoftMobileClienteActivity, then queues a refresh at
			// once.
			MovilSoftMobileClienteActivity.dia.dismiss();
			mHandler.post(cambiopos);

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Error de tranferencia de datos", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Refresh body, run on the Timer thread every 5 seconds. It sends the same request as llamar
	 * plus the movil filter, then posts the drawing to mHandler, made on the thread that built the
	 * activity, where the map views can be touched. The own-position block has its own try, so it
	 * runs even when the service call fails.
	 */
	final Runnable cambiopos = new Runnable() {
		public void run() {
			try {

				// A failed call leaves no response, so the drawing shows the transfer error and
				// not the last markers.
				resultsRequestSOAP = null;
				request = new SoapObject(NAMESPACE, METHOD_NAME);
				request.addProperty("movil", mov);
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE transporte = new HttpTransportSE(servicefin.URL);

				try {
					transporte.call(SOAP_ACTION, envelope);
					// cast en caso de retornar un xml como respuesta
					resultsRequestSOAP = (SoapObject) envelope.getResponse();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
			mHandler.post(new Runnable() { public void run() {
			try {

				ArrayList<Object> dat = new ArrayList<Object>();
				// The markers of the last refresh go once, before this refresh adds one per vehicle.
				mapView.getOverlays().clear();
				for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {
					try {

						SoapObject res = (SoapObject) resultsRequestSOAP
								.getProperty(i);
						zoomLevel = mapView.getZoomLevel();
						mapView = (MapView) findViewById(R.id.map_view);
						 mapView.setBuiltInZoomControls(true);
						List<Overlay> mapOverlays = mapView.getOverlays();
						Drawable drawable = getResources().getDrawable(
								R.drawable.icononuevo);
						MyOverlay itemizedOverlay = new MyOverlay(drawable, context);
						latitude = Double.parseDouble(res
								.getPropertyAsString(1).toString()
								.replace(",", "."));
						longitude = Double.parseDouble(res
								.getPropertyAsString(2).toString()
								.replace(",", "."));

						// focus on the Marker's position
						GeoPoint point = null;

						try {
							point = new GeoPoint((int) (latitude * 1E6),
									(int) (longitude * 1E6));
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									e.getMessage(), Toast.LENGTH_LONG).show();
						}

						OverlayItem overlayitem = new OverlayItem(point, res
								.getPropertyAsString(0).toString(),
								"Posicion Actual");
						itemizedOverlay.addOverlay(overlayitem);

						// overlay readded
						mapOverlays.add(itemizedOverlay);
						MapController mapController = mapView.getController();
						mapController.animateTo(point);
						mapController.setZoom(zoomLevel);

					

					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				}
				resultsRequestSOAP.toString();
				// Runs on every refresh, not only the first.
				MovilSoftMobileClienteActivity.dia.dismiss();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Error de tranferencia de datos", Toast.LENGTH_LONG).show();
			}

			try {
				latitude = MovilSoftMobileClienteActivity.latd;
				longitude = MovilSoftMobileClienteActivity.log;

				// 1 and 2 mean no own position is known yet
				if (latitude != 1 && longitude != 2) {
					zoomLevel = mapView.getZoomLevel();
					mapView = (MapView) findViewById(R.id.map_view);
					 mapView.setBuiltInZoomControls(true);
					List<Overlay> mapOverlays = mapView.getOverlays();
					Drawable drawable = getResources().getDrawable(R.drawable.pos);
					MyOverlay itemizedOverlay = new MyOverlay(drawable, context);
					// focus on the Marker's position
					GeoPoint point = null;

					try {
						point = new GeoPoint((int) (latitude * 1E6),
								(int) (longitude * 1E6));
					} catch (Exception e) {
					}

					OverlayItem overlayitem = new OverlayItem(point,
							"Posicion", "Posicion Actual");
					itemizedOverlay.addOverlay(overlayitem);

					// overlay readded
					mapOverlays.add(itemizedOverlay);
					MapController mapController = mapView.getController();
					mapController.animateTo(point);
					mapController.setZoom(zoomLevel);
				}
			} catch (Exception e) {

			}
			} });

		}

	};
}
