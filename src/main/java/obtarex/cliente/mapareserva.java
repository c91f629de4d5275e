/*
 * Shows a map where the user picks a reservation point and one of two vehicle rows before
 * accepting. On creation the map is centered on a fixed point, and a ubicarmapa thread asks a SOAP
 * service to geocode servicefin.ciudad and servicefin.direccion, then recenters the map on the
 * answer. The choice lives in the shared static servicefin.sele: 0 means none, 1 is the sedan row
 * and 2 the van row. ClickAceptar opens the drawer while sele is 0; otherwise it stores the
 * current map center in servicefin and finishes.
 */
package obtarex.cliente;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class mapareserva extends MapActivity {

	/**
	 * Static, so the geocoding thread's UI runnable reaches the same view that onCreate assigned.
	 */
	private static MapView mapView; // Mapa
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapsposreserva);
		
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.setBuiltInZoomControls(true);
		mapView.destroyDrawingCache();
		MapController mapController = mapView.getController();
		mapController.setZoom(30);
		// GeoPoint takes microdegrees, so this is 4.687127, -74.090450 degrees; the map stays here
		// until the geocode answer arrives, or for good if that fails.
		GeoPoint point=new GeoPoint(4687127,-74090450);	
		mapController.setCenter(point);
		ubicarmapa ub=new ubicarmapa();
		// Started after the first center is set, so a later answer overrides it.
		ub.start();
		// Reset on each creation, so accepting without first tapping a row opens the drawer
		// instead of finishing.
		servicefin.sele=0;


			SlidingDrawer sp=(SlidingDrawer) findViewById(R.id.slidingDrawer1);
			// Each time the drawer opens, the grey highlight is repainted to match sele; a value
			// other than 0, 1 or 2 leaves both rows as they are.
			sp.setOnDrawerOpenListener( new OnDrawerOpenListener(){
				public void onDrawerOpened() {
			
					LinearLayout lineasedan=(LinearLayout)findViewById(R.id.linearsedan);
					LinearLayout lineavan=(LinearLayout)findViewById(R.id.lineavan);
					
					if(servicefin.sele==1){
						lineasedan.setBackgroundColor(getResources().getColor(R.color.gris));
						lineavan.setBackgroundColor(Color.TRANSPARENT);
					}else if(servicefin.sele==2){
						lineasedan.setBackgroundColor(Color.TRANSPARENT);
						lineavan.setBackgroundColor(getResources().getColor(R.color.gris));
					}else if(servicefin.sele==0){
						lineasedan.setBackgroundColor(Color.TRANSPARENT);
						lineavan.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});
		
			sp.setOnDrawerCloseListener( new OnDrawerCloseListener(){
				public void onDrawerClosed() {
				
				}
			});

		
	}
	
	
	
	public void ClickAceptar(View botton) {
		
		// With no row chosen, the same listeners are registered again and the drawer is opened,
		// and no point is saved.
		if(servicefin.sele==0){
			
			SlidingDrawer sp=(SlidingDrawer) findViewById(R.id.slidingDrawer1);
			sp.setOnDrawerOpenListener( new OnDrawerOpenListener(){
				public void onDrawerOpened() {
			
					LinearLayout lineasedan=(LinearLayout)findViewById(R.id.linearsedan);
					LinearLayout lineavan=(LinearLayout)findViewById(R.id.lineavan);
					
					if(servicefin.sele==1){
						lineasedan.setBackgroundColor(getResources().getColor(R.color.gris));
						lineavan.setBackgroundColor(Color.TRANSPARENT);
					}else if(servicefin.sele==2){
						lineasedan.setBackgroundColor(Color.TRANSPARENT);
						lineavan.setBackgroundColor(getResources().getColor(R.color.gris));
					}else if(servicefin.sele==0){
						lineasedan.setBackgroundColor(Color.TRANSPARENT);
						lineavan.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});
		
			sp.setOnDrawerCloseListener( new OnDrawerCloseListener(){
				public void onDrawerClosed() {
				
				}
			});

			
			sp.open();
			
		}else{
		
		mapView = (MapView) findViewById(R.id.map_view);
		// The saved point is wherever the map is centered when tapped, which may differ from the
		// geocoded point if the user panned.
		GeoPoint point = mapView.getMapCenter();
		servicefin.point=point;
		// The flag and the point are both set before finish(), so anything reading servicefin
		// after this activity closes finds them together.
		servicefin.aceptarreserva="OK";
		finish();
		}
	}
	
	public void sedanclick(View botton) {
		// Setting 1 and painting the rows here keeps the highlight right while the drawer is
		// already open, since the open listener only repaints on opening.
		servicefin.sele=1;
		LinearLayout lineasedan=(LinearLayout)findViewById(R.id.linearsedan);
		LinearLayout lineavan=(LinearLayout)findViewById(R.id.lineavan);
		
		lineasedan.setBackgroundColor(getResources().getColor(R.color.gris));
		lineavan.setBackgroundColor(Color.TRANSPARENT);
	}

	public void vanclick(View botton) {
		
		servicefin.sele=2;
		LinearLayout lineasedan=(LinearLayout)findViewById(R.id.linearsedan);
		LinearLayout lineavan=(LinearLayout)findViewById(R.id.lineavan);
		
		lineasedan.setBackgroundColor(Color.TRANSPARENT);
		lineavan.setBackgroundColor(getResources().getColor(R.color.gris));
		
	}

	// Consulta las coordenadas de la direccion y centra el mapa en ellas
	 public class ubicarmapa extends Thread{
		  
		    public ubicarmapa() { }
		    public void detenElHilo(){  }
		  
		    public void run(){
		        try{

		        	// 2 * 60 * 1000 = 120000 ms, passed to HttpTransportSE as its timeout.
		        	int Timeout = 2 * 60 * 1000;
		      	  	SoapObject resultsRequestSOAP = null;
		        	 String NAMESPACE = "http://tempuri.org/";
		        	        String URL=servicefin.URL;
		        			        
		                        String METHOD_NAME= "ConsultageocodingDireccion";
		                        String SOAP_ACTION="http://tempuri.org/ConsultageocodingDireccion";
		                        
		                              SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		                              request.addProperty("ciudad", servicefin.ciudad);
		                     		 request.addProperty("direccion", servicefin.direccion);
		                              
		              		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		              		envelope.dotNet = true;
		              		envelope.setOutputSoapObject(request);

		              		HttpTransportSE transporte = new HttpTransportSE(URL,Timeout);

		              		// If the call or parsing fails, resultsRequestSOAP stays null; the
		              		// getProperty on the next line then throws, the outer catch takes it,
		              		// and the map keeps its first center.
		              		try {
		              			transporte.call(SOAP_ACTION, envelope);
		              		resultsRequestSOAP = (SoapObject) envelope.getResponse();
		              		
		              		} catch (IOException e) {
		              			e.printStackTrace();
		              		} catch (XmlPullParserException e) {
		              			e.printStackTrace();
		              		}
		              		// Property 0 is the latitude and 1 the longitude; a comma is turned
		              		// into a dot so "4,68" parses as 4.68.
		              		final double latd = Double.parseDouble(resultsRequestSOAP.getProperty(0).toString().replace(",","."));
		              		final double lng =  Double.parseDouble(resultsRequestSOAP.getProperty(1).toString().replace(",","."));

		              	(mapareserva.this).runOnUiThread(new Runnable() {
		              	    public void run() {

		            		    MapController mapController = mapView.getController();
		            		    mapController.setZoom(30);
		            			// Degrees are scaled to microdegrees and truncated, e.g. 4.6871279
		            			// becomes 4687127.
		            			GeoPoint point = new GeoPoint((int)(latd*1E6),(int)(lng*1E6));	
		            			mapController.setCenter(point);
		              	    }
		              	});
		              
		        }catch(Exception e){

		        }
		    }
	}
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
    
	
}
