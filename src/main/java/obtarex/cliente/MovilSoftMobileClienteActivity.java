package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.gson.Gson;
import com.navdrawer.SimpleSideDrawer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Aplicacion orientada a los usuarios finales para la
 * adquisicion de servicios de taxi
 *
 */
public class MovilSoftMobileClienteActivity extends MapActivity implements TextToSpeech.OnInitListener {

	/**
	 * Listener de ubicacion por red
	 */
	public class MiLocationListener2 implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				try {
					MovilSoftMobileClienteActivity.gps = true;
					MovilSoftMobileClienteActivity.location = loc;
					MovilSoftMobileClienteActivity.latd = loc.getLatitude();
					MovilSoftMobileClienteActivity.log = loc.getLongitude();
				} catch (Exception e) { }
			}
		}

		@Override
		public void onProviderDisabled(String provider) { }

		@Override
		public void onProviderEnabled(String provider) {
			MovilSoftMobileClienteActivity.gps = true;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) { }
	}

	/**
	 * Avanza la barra de progreso mientras se busca un conductor
	 */
	class SimpleTimerCargando extends TimerTask {
		@Override
		public void run() {
			MovilSoftMobileClienteActivity.this.mHandler.post(MovilSoftMobileClienteActivity.this.progreso);
		}
	}

	public class conduc {
		public String celular;
		public String estado;
		public String id;
		public Bitmap img;
		public String movil;
		public String nombre;
		public String placa;
	}

	public class cumplidos {
		public String direccion;
		public String fecha;
		public String idservicio;
		public String movil;
		public String nota;
	}

	public class resulpago {
		public String aprobada;
		public String autorizacion;
		public String basecobro;
		public String baseiva;
		public String cuotas;
		public String estado;
		public String fecha;
		public String franquicia;
		public String numbertar;
		public String recibo;
		public String referencia;
		public String total;
	}

	private static final String MY_CARDIO_APP_TOKEN = "YOUR_CARDIO_APP_TOKEN";
	
	public Item dir;
	static Activity ac;
	public static ProgressDialog dia ;
	
	public  activohilo atchilo;
	
	//variables para la ubicacion
	public static   Location location;
	public static double latd=1;
	public static double log=2;
	public  static boolean gps=false;
	private static MapView mapView;
	GeoPoint point;

	public SimpleTimerCargando aTimerCarga;
	public SimpleTimerTask aTimerTask;
	public SimpleTimerTaskCronometro aTimerTaskCronometro;
	public SimpleTimerTaskllegoServicio aTimerllego;
	public ArrayList<Item> array;
	public ArrayList<itemtarjetas> arraytar;
	String d;
	public String dirmap;
	Gson gson;
	AdapterView.AdapterContextMenuInfo info;
	LocationListener milocListener;
	LocationListener milocListener2;
	LocationManager milocManager;
	LocationManager milocManager2;
	public String motivo;
	int verdatos;
	final Handler mHandler = new Handler();
	public Timer timer1 = new Timer();
	public Timer timerCarga = new Timer();
	public Timer timerLlego = new Timer();
	resulpago respago = new resulpago();
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	conduc con = new conduc();
	public String barrio = "";
	public Timer timerCronometro = new Timer();
	public boolean banderaconsulta = false;
	public String usuariotipoconvenio = "";
	public String usuariotipocuenta = "";
	public String usuariotipo = "";
	public String usuarionombre = "";
	public String usuariocedula = "";
	public String usuarioapellido = "";
	public String usuariofranquicia = "";
	public String usuariopwd = "";
	public String usuariocelular = "";
	public String usuarioemail = "";
	public String usuarionumbertar = "";
	public String usuarioGetnumbertar = "";
	public String usuariocvv = "";
	public String usuarioyeartar = "";
	public String usuariomonthtar = "";
	public String usuarionombretar = "";
	public String usuarioapellidotar = "";
	public String usuarioconvenio = "";
	public String cancelarServicio = "Servicio demorado";
	public String email = "";
	public String pasw = "";
	int Timeout = 120000;
	
	final String TAG = ((Object) this).getClass().getName();

	String fechaflexible = "";
	String tarifaflexible = "";
	private int MY_SCAN_REQUEST_CODE = 100;
	int posicionfav = 0;

	/**
	 * Revisa si ya se asigno un conductor al servicio solicitado
	 */
	final Runnable timerinicial = new Runnable() {
		@Override
		public void run() {
			try {
				// A plate of "anyType{}" means the server has not assigned a driver yet; any other
				// value falls through to the driver-found path below.
				if (MovilSoftMobileClienteActivity.this.con.placa.equals("anyType{}")) {
					// With estado "OK" the request is still open, so this run only counts one more
					// check until the limit is reached.
					if (MovilSoftMobileClienteActivity.this.con.estado.equals("OK")) {
						MovilSoftMobileClienteActivity.this.banderaconsulta = false;
						// After 180 checks with no driver, all polling and progress timers are
						// stopped before the user is asked, so no further checks fire while the
						// dialog is open.
						if (servicefin.getPro() == 180) {
							MovilSoftMobileClienteActivity.this.aTimerTask.cancel();
							MovilSoftMobileClienteActivity.this.timer1.cancel();
							MovilSoftMobileClienteActivity.this.aTimerCarga.cancel();
							MovilSoftMobileClienteActivity.this.timerCarga.cancel();
							MovilSoftMobileClienteActivity.this.banderaconsulta = false;
							AlertDialog.Builder builder = new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
							// Not cancelable, so the user must pick one of the two answers and the
							// retry counter is always reset.
							builder.setMessage("\u00bfNo hemos encontrado un conductor cercano desea volver a buscar?")
									.setCancelable(false)
									.setNegativeButton("No", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// The counter is reset first so that a later search starts
									// again from zero checks.
									servicefin.setPro(0);
									String s = "No hubo Taxi";
									SoapPrimitive resultsRequestSOAP = null;
									MovilSoftMobileClienteActivity.this.request = new SoapObject("http://tempuri.org/",
											"cancelar");
									MovilSoftMobileClienteActivity.this.request.addProperty("numero",
											servicefin.s1.toString());
									MovilSoftMobileClienteActivity.this.request.addProperty("motivo", s.toString());
									MovilSoftMobileClienteActivity.this.request.addProperty("idcarrera",
											servicefin.idcarrera);
									// 110 is the ksoap2 SOAP 1.1 envelope version; dotNet makes
									// ksoap2 encode the request the way a .NET web service
									// expects.
									MovilSoftMobileClienteActivity.this.envelope = new SoapSerializationEnvelope(110);
									MovilSoftMobileClienteActivity.this.envelope.dotNet = true;
									MovilSoftMobileClienteActivity.this.envelope.setOutputSoapObject(MovilSoftMobileClienteActivity.this.request);
									HttpTransportSE transporte = new HttpTransportSE(servicefin.URL);
									try {
										transporte.call("http://tempuri.org/cancelar",
												MovilSoftMobileClienteActivity.this.envelope);
										resultsRequestSOAP = (SoapPrimitive) MovilSoftMobileClienteActivity.this.envelope.getResponse();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (XmlPullParserException e) {
										e.printStackTrace();
									}
									// A null response, such as after a network error, is reported
									// the same way as a server refusal. Only the exact text "OK"
									// counts as cancelled.
									if (resultsRequestSOAP != null && resultsRequestSOAP.toString().equals("OK")) {
										Toast.makeText(MovilSoftMobileClienteActivity.this.getApplicationContext(),
												"Servicio Cancelado", Toast.LENGTH_LONG).show();
										try {
											if (MovilSoftMobileClienteActivity.mapView != null) {
												MovilSoftMobileClienteActivity.mapView.setBuiltInZoomControls(true);
												MovilSoftMobileClienteActivity.mapView.destroyDrawingCache();
												System.gc();
											}
											servicefin.SetPantalla(R.layout.maps);
											// The activity is relaunched on the map layout that
											// SetPantalla stored, so the screen matches the shared
											// state.
											MovilSoftMobileClienteActivity.this.startActivity(new Intent(MovilSoftMobileClienteActivity.this,
													MovilSoftMobileClienteActivity.class));
										} catch (Exception e) { }
									} else {
										Toast.makeText(MovilSoftMobileClienteActivity.this.getApplicationContext(),
												"Error al cancelar el servicio", Toast.LENGTH_LONG).show();
									}
								}
							}).setPositiveButton("Si", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									servicefin.setPro(0);
									// A retry starts a fresh activohilo thread; the old timers
									// were cancelled above and cannot be rescheduled.
									MovilSoftMobileClienteActivity.this.atchilo = new activohilo();
									MovilSoftMobileClienteActivity.this.atchilo.start();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							servicefin.setPro(servicefin.getPro() + 1);
						}
					} else {
						// Any estado other than "OK" means the server has no pending service for
						// this user, so polling stops without asking.
						Toast.makeText(MovilSoftMobileClienteActivity.this.getBaseContext(),
								"No tiene servicio pendiente", Toast.LENGTH_LONG).show();
						MovilSoftMobileClienteActivity.this.aTimerTask.cancel();
						MovilSoftMobileClienteActivity.this.timer1.cancel();
						MovilSoftMobileClienteActivity.this.aTimerCarga.cancel();
						MovilSoftMobileClienteActivity.this.timerCarga.cancel();
						MovilSoftMobileClienteActivity.this.banderaconsulta = false;
					}
					// The driver data is cleared after both branches. The stored reply must be
					// replaced before this runnable reads con again.
					MovilSoftMobileClienteActivity.this.con = null;
					return;
				}
				// A driver was assigned. The stored screen is switched before the relaunch so the
				// new instance opens on the driver layout.
				servicefin.SetPantalla(R.layout.conductorsolo);
				MovilSoftMobileClienteActivity.this.banderaconsulta = false;
				MovilSoftMobileClienteActivity.this.timer1.cancel();
				MovilSoftMobileClienteActivity.this.aTimerTask.cancel();
				MovilSoftMobileClienteActivity.this.timerCarga.cancel();
				MovilSoftMobileClienteActivity.this.aTimerCarga.cancel();
			} catch (Exception e) {
				// A failure while reading the reply stops nothing, so the timers keep polling and
				// a later run may succeed.
				Toast.makeText(MovilSoftMobileClienteActivity.this.getBaseContext(), "Por favor vuelva a intentarlo", Toast.LENGTH_LONG)
						.show();
				MovilSoftMobileClienteActivity.this.banderaconsulta = false;
				return;
			}
			try {
				if (MovilSoftMobileClienteActivity.this.aTimerTask != null) {
					MovilSoftMobileClienteActivity.this.aTimerTask.cancel();
				}
				if (MovilSoftMobileClienteActivity.this.timer1 != null) {
					MovilSoftMobileClienteActivity.this.timer1.cancel();
				}
			} catch (Exception e) { }
			try {
				if (MovilSoftMobileClienteActivity.this.aTimerCarga != null) {
					MovilSoftMobileClienteActivity.this.aTimerCarga.cancel();
				}
				if (MovilSoftMobileClienteActivity.this.timerCarga != null) {
					MovilSoftMobileClienteActivity.this.timerCarga.cancel();
				}
			} catch (Exception e) { }
			try {
				Intent intent = new Intent(MovilSoftMobileClienteActivity.this.getBaseContext(),
						MovilSoftMobileClienteActivity.class);
				// Starting from the application context without FLAG_ACTIVITY_NEW_TASK can throw.
				// The catch then finishes this instance and retries with that flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				MovilSoftMobileClienteActivity.this.getApplication().startActivity(intent);
				conductorhilo cond = new conductorhilo();
				cond.start();
				return;
			} catch (Exception e) {
				try {
					MovilSoftMobileClienteActivity.this.finish();
					Intent intent = new Intent(MovilSoftMobileClienteActivity.this.getBaseContext(),
							MovilSoftMobileClienteActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MovilSoftMobileClienteActivity.this.getApplication().startActivity(intent);
					return;
				} catch (Exception ex) { }
			}
			// Reached only when both launch attempts failed.
			Toast.makeText(MovilSoftMobileClienteActivity.this.getBaseContext(), "Por favor vuelva a intentarlo", Toast.LENGTH_LONG)
					.show();
			MovilSoftMobileClienteActivity.this.banderaconsulta = false;
		}
	};

	/**
	 * Guarda el motivo de cancelacion elegido
	 */
	private View.OnClickListener mThisButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String s = ((RadioButton) v).getText().toString();
			// This keeps the label of the radio button that was tapped; if none is tapped the
			// default "Servicio demorado" is sent.
			MovilSoftMobileClienteActivity.this.cancelarServicio = s;
		}
	};

	private AdapterView.OnItemClickListener ButtonListenerListview = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is stored before the menu opens so that the context menu handler knows
			// which favourite was chosen.
			MovilSoftMobileClienteActivity.this.posicionfav = position;
			// Registering, opening and unregistering in one step makes a plain tap show the
			// context menu, without enabling it on long press.
			MovilSoftMobileClienteActivity.this.registerForContextMenu(parent);
			MovilSoftMobileClienteActivity.this.openContextMenu(parent);
			MovilSoftMobileClienteActivity.this.unregisterForContextMenu(parent);
		}
	};

	private AdapterView.OnItemClickListener ButtonListeneTarjeta = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MovilSoftMobileClienteActivity.this.registerForContextMenu(parent);
			MovilSoftMobileClienteActivity.this.openContextMenu(parent);
			MovilSoftMobileClienteActivity.this.unregisterForContextMenu(parent);
		}
	};

	final Runnable mostrar = new Runnable() {
		@Override
		public void run() { }
	};

	List<cumplidos> listcumplido = new ArrayList<>();
	int pos = 0;
	String otroserv = "";
	Vector rs = new Vector<>();
	boolean band = false;

	final Runnable progreso = new Runnable() {
		@Override
		public void run() {
			try {
				// The progress step is skipped once either loading timer has been cleared.
				if (MovilSoftMobileClienteActivity.this.aTimerCarga != null
						&& MovilSoftMobileClienteActivity.this.timerCarga != null) {
					ProgressBar progressBar = (ProgressBar) MovilSoftMobileClienteActivity.this.findViewById(R.id.pogresbar);
					// The bar moves in steps of 10 and wraps from 100 back to 0, so one full cycle
					// takes 11 ticks.
					if (progressBar.getProgress() == 100) {
						progressBar.setProgress(0);
					} else {
						progressBar.setProgress(progressBar.getProgress() + 10);
					}
				}
			} catch (Exception e) { }
		}
	};
	
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// Storing any value makes the Bundle passed to the next onCreate non-null, which sends
			// restoreMe down its saved-state branch.
			outState.putString("inicio", "2");
		}
	
	private void restoreMe(Bundle state)
	{
		// Other screens are closed first so that only this activity shows the restored state; each
		// close may fail on its own without stopping the rest.
		try
		{
			servicefin.MAPA.finish();
		}catch (Exception e) { }
		
		try {
			mymaps.fin();
		} catch (Exception e) {	}
		
		try {
			ver.ac.finish();
		} catch (Exception e) {	}
		
			// A saved state means the system recreated this activity, so the stored layout is
			// restored directly. Without one, the threads redraw the screen.
			if(state!=null)
			{
					if (!servicefin.s1.equals(""))
					{
						if(servicefin.Ispantalla()==R.layout.conductorsolo)
						{
							setContentView(R.layout.conductorsolo);
							conductorhilo cond=new  conductorhilo();
							cond.start();
						}
						else if(servicefin.Ispantalla()==R.layout.servicioactivo)
						{
							setContentView(R.layout.servicioactivo);
							servicefin.SetPantalla(R.layout.servicioactivo);
							try
							{
								// A cancelled Timer cannot be scheduled again, so the old one is
								// cancelled and a new one is created. The chronometer then runs at
								// once and every 10 s.
								if(aTimerTaskCronometro!=null)
								aTimerTaskCronometro.cancel();
								
								if(timerCronometro!=null)
								timerCronometro.cancel();
								
								timerCronometro = new Timer();
								aTimerTaskCronometro = new SimpleTimerTaskCronometro();
								timerCronometro.schedule(aTimerTaskCronometro, 0, 10000);
							}catch (Exception e) { }
							
						}
						else
						{
							activo();
						}
						
						switch (servicefin.Ispantalla()) {
						default:
							break;
						}
					}else
					{
						// An empty service number means there is no active service, so the login
						// screen is shown.
						setContentView(R.layout.iniciar);
					}
			}
			else
			{
				try {
					mymaps.fin();
				} catch (Exception e) {	}
				
				try {
					ver.ac.finish();
				} catch (Exception e) {	}
				
					if(!servicefin.s1.equals(""))
					{
						if(servicefin.Ispantalla()==R.layout.conductorsolo)
						{
							conductorhilo cond=new  conductorhilo();
							cond.start();
						}
						else if(servicefin.Ispantalla()==R.layout.servicioactivo)
						{
							setContentView(R.layout.servicioactivo);
							servicefin.SetPantalla(R.layout.servicioactivo);
							try
							{
								if(aTimerTaskCronometro!=null)
								aTimerTaskCronometro.cancel();
								
								if(timerCronometro!=null)
								timerCronometro.cancel();
								
								timerCronometro = new Timer();
								aTimerTaskCronometro = new SimpleTimerTaskCronometro();
								timerCronometro.schedule(aTimerTaskCronometro, 0, 10000);
							}catch (Exception e) { }
							
						}
						else
						{
							atchilo=new activohilo();
							atchilo.start();
						}
						
						switch (servicefin.Ispantalla()) {
						default:
							break;
						}
					}else
					{
						setContentView(R.layout.iniciar);
					}
			}
		try
		{
			// The shared dialog is rebuilt with this instance as its context, because the one
			// built by an earlier instance is tied to that activity.
			servicefin.dialog=new Dialog(this);
			servicefin.dialog.setContentView(R.layout.dialogo);
		}catch (Exception e) { }
	}
	
	public void Clickinicio(View botton) 
	{
        mNav.toggleLeftDrawer();
    }
	public void ClickVerDatos(View botton) 
	{
		// This replaces the placeholder dialog built in onCreate with one shown on the current
		// activity.
		dia = ProgressDialog.show(ac,"Consultando", "Por favor espere");
		EstadoServicio estado = new EstadoServicio();
		estado.start();
	}
	
		private TextToSpeech tts; 


			private Cursor mItemCursor;

			private StationAdapter mCursorAdapter;

			private DBAdapter mDBAdabter;
			private SimpleSideDrawer mNav;
			
	 		private void initCursorAdapter() {
		        mDBAdabter = new DBAdapter(this);
		        mDBAdabter.open();
				mItemCursor = mDBAdabter.querysimple("");
				startManagingCursor(mItemCursor);
				
		        mCursorAdapter = new StationAdapter(getApplicationContext(), mItemCursor);
		    }
			
				private void initItemFilter() {
				        AutoCompleteTextView item_filter = (AutoCompleteTextView) findViewById(R.id.txtbarrio);
				        item_filter.setAdapter(mCursorAdapter);
				        // Suggestions appear after the first typed character. Column 0 of the
				        // cursor holds the id and column 1 the text.
				        item_filter.setThreshold(1);
				        item_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {

								Cursor c = (Cursor) ((Adapter) arg0.getAdapter()).getItem(position);
			                    item_filter.setText(c.getString(1));
			                    int id = c.getInt(0);
			                    String _id=c.getString(1);
			                        }


				        });
				    }
														 
	  public interface OnItemClickSearchListener {
				        void onItemClickSearchListener(int item_id, String item_name);
				    }

				    private OnItemClickSearchListener ListenerItemClickSearch;

				    public void setOnItemClickSearchListener(OnItemClickSearchListener l) {
				        ListenerItemClickSearch = l;
				    }

				
	public static String movil="";
	
	public double latdMapa;
	public double londMapa;
	public SimpleTimerTaskUbicacion aTimerUbicacion;
	public Timer timerUbivacion = new Timer();
	
	
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	

	@Override
    protected void onResume() {
        super.onResume();
        
        // onStop cancels the location timer, so a new Timer and task are needed on each resume.
        // The task runs at once and then every 3 s at a fixed rate.
        aTimerUbicacion = new SimpleTimerTaskUbicacion();
    	timerUbivacion = new Timer();
    	timerUbivacion.scheduleAtFixedRate(aTimerUbicacion, 0, 3*1000);
        
    }
	
	
	    @Override
	    protected void onStop() {
				super.onStop();
				if(aTimerUbicacion!=null)
		    	aTimerUbicacion.cancel();
				if(timerUbivacion!=null)
		    	timerUbivacion.cancel();
	    }
	
	
	
	  @Override
	    public void onDestroy() {
		  super.onDestroy();
	    }
	    
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
						// This is only a placeholder so that dia is never null; ClickVerDatos
						// replaces it before showing a dialog.
						dia=new ProgressDialog(getApplicationContext());
	        
	        
	        	ac = this;
	        	
	        	String ns = Context.NOTIFICATION_SERVICE;
	             NotificationManager mNotificationManager=null;
				try {
					mNotificationManager = (NotificationManager) getSystemService(ns);
					// Removes the notification with id 1, if one is still shown.
					mNotificationManager.cancel(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	        	
	       	milocManager = (LocationManager) 
	        	getSystemService(Context.LOCATION_SERVICE);
	    
	       milocListener = new MiLocationListener(); //creo mi Listener
	    
	       // A minimum time and distance of 0 deliver every GPS fix. The network listener below
	       // also feeds the same static position, so the latest fix from either source wins.
	       milocManager.requestLocationUpdates(
	    	      LocationManager.GPS_PROVIDER, 0, 0, milocListener);
	    
	       milocManager2 = (LocationManager) 
	        	getSystemService(Context.LOCATION_SERVICE);
	    
	       milocListener2 = new MiLocationListener2(); //creo mi Listener
	       milocManager2.requestLocationUpdates(
	        LocationManager.NETWORK_PROVIDER, 0, 0, milocListener2);
	       
	       
	        // An empty service number means no service is in progress, so the stored login is
	        // tried first.
	        if(servicefin.s1.equals(""))
	        {
	        	setContentView(R.layout.esperaform);
	        	servicefin.SetPantalla(R.layout.esperaform);
        		try {
        			DBAdapter dbHelper=new DBAdapter(this);
        	    	dbHelper.open();
        			Cursor log = dbHelper.fetchAllLogin();
        			startManagingCursor(log);
        			// If no login row exists, reading it throws and is ignored, which leaves email
        			// empty and shows the login form.
        			log.moveToFirst();
        			email=log.getString(log.getColumnIndexOrThrow("movil"));
        			pasw=log.getString(log.getColumnIndexOrThrow("pwd"));
        			CheckBox insBox = (CheckBox) findViewById(R.id.checkBox1);
        			insBox.setChecked(true);
        			dbHelper.close();
				} catch (Exception e) {}
        		// A saved login starts an automatic sign-in in the background instead of showing
        		// the form.
        		if(!email.equals(""))
        		{
        			iniciarSesionAutomatica inc=new iniciarSesionAutomatica();
        			inc.start();
        		}else
        		{
        			setContentView(R.layout.iniciar);
        			servicefin.SetPantalla(R.layout.iniciar);
        		}
	        	
			}
			else
			{
				restoreMe(savedInstanceState);
			}
	    	

			/**
			 * Verifica que los datos de voz esten instalados en el 
			 * equipo en otro caso se pide su instalacion
			 */
			Intent voiceCheckIntent = new Intent();
            voiceCheckIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // Request code 1 identifies the result of the voice data check.
            startActivityForResult(voiceCheckIntent, 1);
            
			/**
			 * Inicia el motor de voz del dispositivo
			 */
            tts = new TextToSpeech(this, this);
			Locale loc=new Locale("es", "", "");
	        tts.setLanguage(loc);
	        
	   	}
		
		 private Intent inetnt; 
		 
		  void doBindService() {
			  startService(inetnt);
		     }
		  
		  public void Clickcrear(View botton)
		  {
				// The form is cleared before the registration type is validated in the background.
				limpiar();
				validartiporegistro validar=new  validartiporegistro();
				validar.start();
		  }
}
