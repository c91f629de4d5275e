/*
 * Runs the customer side of a ride-request app on a Google Maps activity: login and sign-up,
 * picking a pickup point on the map, sending the request, following the assigned driver, the
 * running fare, payment and rating. Each server exchange is a SOAP call to servicefin.URL made on
 * a worker Thread or a java.util.Timer thread, and results reach the views through runOnUiThread
 * or mHandler. The one activity swaps layouts with setContentView and passes the current layout id
 * to servicefin.SetPantalla, which onCreate, restoreMe and activohilo read back through Ispantalla
 * to rebuild the right screen after a restart. Shared fields tie the threads together:
 * banderaconsulta, the Timer and TimerTask pairs, the static location fields and the progress
 * dialog dia. activohilo is the hub that asks the server for the active ride and picks the next
 * screen and timers.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.gson.Gson;
import com.navdrawer.SimpleSideDrawer;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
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
		/**
		 * Network fixes write the same static fields as the GPS listener, so whichever provider
		 * reported last decides latd and log; a null location leaves everything as it was.
		 */
		@Override
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				try {
					// Here gps is raised only for a real location, while the GPS listener raises
					// it before checking for null.
					MovilSoftMobileClienteActivity.gps = true;
					MovilSoftMobileClienteActivity.location = loc;
					MovilSoftMobileClienteActivity.latd = loc.getLatitude();
					MovilSoftMobileClienteActivity.log = loc.getLongitude();
				} catch (Exception e) { }
			}
		}

		/**
		 * Losing the network provider leaves the gps flag and the screen untouched; only the GPS
		 * listener reacts to a disabled provider.
		 */
		@Override
		public void onProviderDisabled(String provider) { }

		@Override
		public void onProviderEnabled(String provider) {
			// Enabling network location also raises the shared gps flag, which only the GPS
			// listener's onProviderDisabled clears.
			MovilSoftMobileClienteActivity.gps = true;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) { }
	}

	/**
	 * Avanza la barra de progreso mientras se busca un conductor
	 */
	class SimpleTimerCargando extends TimerTask {
		/**
		 * Runs on the timerCarga thread, every 500 ms while a driver is being searched for.
		 */
		@Override
		public void run() {
			// The bar can only be touched on the UI thread, so the step is posted to mHandler,
			// which was created with the activity on that thread.
			MovilSoftMobileClienteActivity.this.mHandler.post(MovilSoftMobileClienteActivity.this.progreso);
		}
	}

	/**
	 * Holds one reply of the movil SOAP call, filled by SimpleTimerTask and conductorhilo:
	 * property 0 goes to placa, 1 to movil, 2 to nombre, 3 to celular, 4 (Base64 text) is decoded
	 * into img, 5 goes to estado and 6 to id.
	 */
	public class conduc {
		public String celular;
		public String estado;
		public String id;
		public Bitmap img;
		public String movil;
		public String nombre;
		public String placa;
	}

	/**
	 * One ride row for the cumplidos screen. activohilo fills direccion, fecha, movil and nota
	 * from carreraActiva rows; cumplidoshilo fills direccion, fecha, movil and idservicio from
	 * carreras rows.
	 */
	public class cumplidos {
		public String direccion;
		public String fecha;
		public String idservicio;
		public String movil;
		public String nota;
	}

	/**
	 * Receipt of a PagarServicioActivo reply, filled by PagarServicio from properties 0 (estado)
	 * to 11 (referencia) in the order the fields are read there; clickAceptar later reads estado.
	 */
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
	
	/**
	 * Favourite picked from array at posicionfav; SolicitarServicioFavorito sends its stored
	 * latitude and longitude instead of the map centre.
	 */
	public Item dir;
	/**
	 * Static handle to the most recently created instance, set in onCreate; solicitarMapa, the
	 * side-menu handlers and the location timer reach views and start activities through it.
	 */
	static Activity ac;
	/**
	 * Shared progress dialog: a click handler shows a new one before starting its worker, and the
	 * worker or its UI runnable cancels it; several workers call cancel from their own thread.
	 */
	public static ProgressDialog dia ;
	
	/**
	 * Last activohilo started by activo() or the login paths; activo() starts a new one only while
	 * this is null.
	 */
	public  activohilo atchilo;
	
	//variables para la ubicacion
	public static   Location location;
	/**
	 * 1 and 2 are start values that mean no fix yet; map code checks latd != 1 && log != 2 before
	 * centring on the device.
	 */
	public static double latd=1;
	public static double log=2;
	/**
	 * Raised by both listeners when a provider is enabled or a fix arrives, and cleared only when
	 * GPS is switched off.
	 */
	public  static boolean gps=false;
	/**
	 * Static map view, set by UI-thread code whenever the maps layout is built and used by
	 * VotarServicio and the cancel flow before reopening the map.
	 */
	private static MapView mapView;
	/**
	 * Map centre last read by the location task, in microdegrees.
	 */
	GeoPoint point;

	/**
	 * Each TimerTask below pairs with one of the Timers; a cancelled java.util.Timer cannot take
	 * new tasks, so every restart in this class builds a new Timer and a new task.
	 */
	public SimpleTimerCargando aTimerCarga;
	public SimpleTimerTask aTimerTask;
	public SimpleTimerTaskCronometro aTimerTaskCronometro;
	public SimpleTimerTaskllegoServicio aTimerllego;
	/**
	 * Favourites loaded by Clickfavoritos, in database order; posicionfav indexes into it.
	 */
	public ArrayList<Item> array;
	public ArrayList<itemtarjetas> arraytar;
	/**
	 * Last raw reply or last error message from the movil, validaremail and validartiporegistro
	 * paths.
	 */
	String ultimaRespuesta;
	/**
	 * Address of the map centre from the last geocoding reply; solicitarMapa hands it to the next
	 * instance through servicefin.direccionMapa.
	 */
	public String dirmap;
	Gson gson;
	/**
	 * Menu info of the context item last chosen, stored by onContextItemSelected.
	 */
	AdapterView.AdapterContextMenuInfo info;
	LocationListener milocListener;
	LocationListener milocListener2;
	LocationManager milocManager;
	LocationManager milocManager2;
	public String motivo;
	int verdatos;
	/**
	 * Created with the activity on the UI thread, so runnables posted to it, such as timerinicial
	 * and progreso, run there.
	 */
	final Handler mHandler = new Handler();
	/**
	 * The Timers start out built so cancel calls made before the first schedule have an object to
	 * act on.
	 */
	public Timer timer1 = new Timer();
	public Timer timerCarga = new Timer();
	public Timer timerLlego = new Timer();
	/**
	 * Last payment receipt; its estado stays null until PagarServicio replaces the object, and
	 * clickAceptar reads that field.
	 */
	resulpago respago = new resulpago();
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	/**
	 * Latest driver reply: SimpleTimerTask replaces it on its Timer thread, timerinicial reads it
	 * on the UI thread and then sets it to null.
	 */
	conduc con = new conduc();
	/**
	 * Neighbourhood from part 1 of the last geocoding reply.
	 */
	public String barrio = "";
	public Timer timerCronometro = new Timer();
	/**
	 * Busy flag shared by SimpleTimerTask, SimpleTimerTaskCronometro and
	 * SimpleTimerTaskllegoServicio: a task that finds it true skips its tick, and it is set back
	 * to false once a reply is handled or a call fails.
	 */
	public boolean banderaconsulta = false;
	/**
	 * Sign-up data gathered across the registration screens and sent by CrearSesion; limpiar
	 * empties all of these except usuariotipocuenta, which holds the validartiporegistro answer.
	 */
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
	/**
	 * Default cancellation reason, replaced by the text of the radio button tapped through
	 * mThisButtonListener.
	 */
	public String cancelarServicio = "Servicio demorado";
	/**
	 * Login read from the local database in onCreate and sent by iniciarSesionAutomatica; an empty
	 * email sends the user to the login form instead.
	 */
	public String email = "";
	public String pasw = "";
	/**
	 * Transport timeout in milliseconds for most HttpTransportSE calls: 120000 ms is two minutes.
	 */
	int Timeout = 120000;
	
	final String TAG = getClass().getName();

	/**
	 * Flexible-fare values from a TA reply; the next request sends them as fecha and tarifaserv,
	 * and they are cleared when the user declines, when a favourite request form opens or when the
	 * offer expires.
	 */
	String fechaflexible = "";
	String tarifaflexible = "";
	private int MY_SCAN_REQUEST_CODE = 100;
	/**
	 * Row of the favourites list last tapped, used by clickSolicitar and clickEliminar.
	 */
	int posicionfav = 0;

	/**
	 * Revisa si ya se asigno un conductor al servicio solicitado
	 */
	final Runnable timerinicial = new Runnable() {
		// Runs on the UI thread after each SimpleTimerTask poll. A placa of anyType{} means no
		// driver yet: with estado OK it counts one more wait, and at 180 stops both timers and
		// asks whether to search again; any other estado means there is no pending ride. A real
		// placa moves to conductorsolo, stops the timers and starts conductorhilo to fill the
		// driver screen.
		@Override
		public void run() {
			try {
				// ksoap2 prints an empty element as anyType{}, so this value means the server sent
				// no plate.
				if (MovilSoftMobileClienteActivity.this.con.placa.equals("anyType{}")) {
					if (MovilSoftMobileClienteActivity.this.con.estado.equals("OK")) {
						MovilSoftMobileClienteActivity.this.banderaconsulta = false;
						// With SimpleTimerTask firing every 5 s and each waiting poll adding one,
						// 180 increments span about 900 s, fifteen minutes, counted from the
						// setPro(0) made when the search started.
						if (servicefin.getPro() == 180) {
							MovilSoftMobileClienteActivity.this.aTimerTask.cancel();
							MovilSoftMobileClienteActivity.this.timer1.cancel();
							MovilSoftMobileClienteActivity.this.aTimerCarga.cancel();
							MovilSoftMobileClienteActivity.this.timerCarga.cancel();
							MovilSoftMobileClienteActivity.this.banderaconsulta = false;
							// No cancels the ride on the server from a worker thread; Si resets
							// the counter and runs activohilo, which checks the ride again and
							// restarts the search timers.
							AlertDialog.Builder builder = new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
							builder.setMessage("\u00bfNo hemos encontrado un conductor cercano desea volver a buscar?")
									.setCancelable(false)
									.setNegativeButton("No", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// The counter is reset so a later search starts counting from
									// zero.
									servicefin.setPro(0);
									// The cancel call runs on its own thread; its answer is shown on the UI thread.
									new Thread() {
										public void run() {
											// Fixed reason sent with this cancellation, instead of
											// the one chosen through the radio buttons.
											String s = "No hubo Taxi";
											SoapPrimitive resultsRequestSOAP = null;
											SoapObject request = new SoapObject("http://tempuri.org/",
													"cancelar");
											request.addProperty("numero",
													servicefin.emailUsuario.toString());
											request.addProperty("motivo", s.toString());
											request.addProperty("idcarrera",
													servicefin.idcarrera);
											// dotNet makes ksoap2 encode the request the way a .NET
											// web service expects.
											SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
											envelope.dotNet = true;
											envelope.setOutputSoapObject(request);
											// This transport has no timeout argument, unlike most
											// calls in this class.
											HttpTransportSE transporte = new HttpTransportSE(servicefin.URL);
											try {
												transporte.call("http://tempuri.org/cancelar",
														envelope);
												resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
											} catch (IOException e) {
												e.printStackTrace();
											} catch (XmlPullParserException e) {
												e.printStackTrace();
											}
											final SoapPrimitive respuesta = resultsRequestSOAP;
											runOnUiThread(new Runnable() {
												public void run() {
													// Only an OK reply counts as cancelled; a failed
													// call leaves respuesta null and takes the error
													// branch with any other reply.
													if (respuesta != null && respuesta.toString().equals("OK")) {
														Toast.makeText(MovilSoftMobileClienteActivity.this.getApplicationContext(),
																"Servicio Cancelado", Toast.LENGTH_LONG).show();
														try {
															if (MovilSoftMobileClienteActivity.mapView != null) {
																MovilSoftMobileClienteActivity.mapView.setBuiltInZoomControls(true);
																MovilSoftMobileClienteActivity.mapView.destroyDrawingCache();
																System.gc();
															}
															// The maps layout is recorded before the relaunch so
															// the new instance rebuilds the map screen.
															servicefin.SetPantalla(R.layout.maps);
															MovilSoftMobileClienteActivity.this.startActivity(new Intent(MovilSoftMobileClienteActivity.this,
																	MovilSoftMobileClienteActivity.class));
														} catch (Exception e) { }
													} else {
														Toast.makeText(MovilSoftMobileClienteActivity.this.getApplicationContext(),
																"Error al cancelar el servicio", Toast.LENGTH_LONG).show();
													}
												}
											});
										}
									}.start();
								}
							}).setPositiveButton("Si", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									// The dialog is dismissed and the counter reset before
									// activohilo asks the server again; if the ride is still
									// waiting, activohilo restarts the 5 s poll and the progress
									// bar.
									dialog.cancel();
									servicefin.setPro(0);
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
						// The server no longer reports a pending ride, so both search timers stop
						// and the flag is freed.
						Toast.makeText(MovilSoftMobileClienteActivity.this.getBaseContext(),
								"No tiene servicio pendiente", Toast.LENGTH_LONG).show();
						MovilSoftMobileClienteActivity.this.aTimerTask.cancel();
						MovilSoftMobileClienteActivity.this.timer1.cancel();
						MovilSoftMobileClienteActivity.this.aTimerCarga.cancel();
						MovilSoftMobileClienteActivity.this.timerCarga.cancel();
						MovilSoftMobileClienteActivity.this.banderaconsulta = false;
					}
					// con is cleared so a later run never reuses this reply; the next poll builds
					// a new one.
					MovilSoftMobileClienteActivity.this.con = null;
					return;
				}
				// A driver was assigned: conductorsolo is recorded so the relaunched activity
				// restores that screen.
				servicefin.SetPantalla(R.layout.conductorsolo);
				MovilSoftMobileClienteActivity.this.banderaconsulta = false;
				MovilSoftMobileClienteActivity.this.timer1.cancel();
				MovilSoftMobileClienteActivity.this.aTimerTask.cancel();
				MovilSoftMobileClienteActivity.this.timerCarga.cancel();
				MovilSoftMobileClienteActivity.this.aTimerCarga.cancel();
			} catch (Exception e) {
				// Any exception above, including reading a con that is already null, ends here
				// with a retry toast and a freed busy flag.
				Toast.makeText(MovilSoftMobileClienteActivity.this.getBaseContext(), "Por favor vuelva a intentarlo", Toast.LENGTH_LONG)
						.show();
				MovilSoftMobileClienteActivity.this.banderaconsulta = false;
				return;
			}
			// The timers are cancelled again with null checks, each pair in its own try so one
			// failure does not stop the other.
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
			// Brings the activity forward as SINGLE_TOP through the application object, then
			// conductorhilo loads the driver data; if startActivity throws, the fallback finishes
			// and relaunches in a new task.
			try {
				Intent intent = new Intent(MovilSoftMobileClienteActivity.this.getBaseContext(),
						MovilSoftMobileClienteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				MovilSoftMobileClienteActivity.this.getApplication().startActivity(intent);
				// conductorhilo calls movil again and fills the driver views on the UI thread.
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
			// Reached only when both relaunch attempts threw.
			Toast.makeText(MovilSoftMobileClienteActivity.this.getBaseContext(), "Por favor vuelva a intentarlo", Toast.LENGTH_LONG)
					.show();
			MovilSoftMobileClienteActivity.this.banderaconsulta = false;
		}
	};

	/**
	 * Guarda el motivo de cancelacion elegido
	 */
	private View.OnClickListener mThisButtonListener = new View.OnClickListener() {
		// The text of the tapped radio button becomes the cancellation reason.
		@Override
		public void onClick(View v) {
			String s = ((RadioButton) v).getText().toString();
			MovilSoftMobileClienteActivity.this.cancelarServicio = s;
		}
	};

	private AdapterView.OnItemClickListener ButtonListenerListview = new AdapterView.OnItemClickListener() {
		// Stores the tapped row for clickSolicitar and clickEliminar, then registers the list only
		// for this one openContextMenu call, so a long press on the list does not open the menu.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MovilSoftMobileClienteActivity.this.posicionfav = position;
			MovilSoftMobileClienteActivity.this.registerForContextMenu(parent);
			MovilSoftMobileClienteActivity.this.openContextMenu(parent);
			MovilSoftMobileClienteActivity.this.unregisterForContextMenu(parent);
		}
	};

	private AdapterView.OnItemClickListener ButtonListeneTarjeta = new AdapterView.OnItemClickListener() {
		// Opens the same context menu for a card list without storing the position.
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

	/**
	 * Rows shown on the cumplidos screen; activohilo and cumplidoshilo clear and refill it from
	 * their own threads, and clicksiguiente walks it with pos.
	 */
	List<cumplidos> listcumplido = new ArrayList<>();
	int pos = 0;
	String otroserv = "";
	/**
	 * Parts of the last geocoding reply split on ";": 0 is the address, 1 the neighbourhood, 2 the
	 * city.
	 */
	Vector rs = new Vector<>();
	/**
	 * Set once the location task has centred the map on the device; it is not reset in this class,
	 * so later ticks leave the user's panning alone.
	 */
	boolean band = false;

	final Runnable progreso = new Runnable() {
		@Override
		public void run() {
			// Each tick adds 10 and wraps after 100, giving 0, 10, …, 100, 0; with timerCarga
			// firing every 500 ms that is eleven steps, one sweep every 5.5 s. A missing bar
			// throws and is ignored.
			try {
				if (MovilSoftMobileClienteActivity.this.aTimerCarga != null
						&& MovilSoftMobileClienteActivity.this.timerCarga != null) {
					ProgressBar progressBar = (ProgressBar) MovilSoftMobileClienteActivity.this.findViewById(R.id.pogresbar);
					if (progressBar.getProgress() == 100) {
						progressBar.setProgress(0);
					} else {
						progressBar.setProgress(progressBar.getProgress() + 10);
					}
				}
			} catch (Exception e) { }
		}
	};
	
		/**
		 * Puts a marker in the saved state so a recreated activity gets a non-null bundle and
		 * restoreMe takes its first branch.
		 */
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putString("inicio", "2");
		}
	
	/**
	 * Rebuilds the screen for a logged-in user from the layout recorded through
	 * servicefin.SetPantalla. With a saved bundle it sets conductorsolo or servicioactivo at once;
	 * without one, conductorsolo is left for conductorhilo to set. servicioactivo restarts the
	 * fare poll every 10 s, and any other layout goes to activohilo to ask the server.
	 */
	private void restoreMe(Bundle state)
	{
		try
		{
			// servicefin.MAPA.finish(), mymaps.fin() and ver.ac.finish() are each in their own try
			// so a failing call does not stop the others.
			servicefin.MAPA.finish();
		}catch (Exception e) { }
		
		try {
			mymaps.fin();
		} catch (Exception e) {	}
		
		try {
			ver.ac.finish();
		} catch (Exception e) {	}
		
			if(state!=null)
			{
					// An empty emailUsuario means nobody is signed in, so the login form is shown.
					if (!servicefin.emailUsuario.equals(""))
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
								// A cancelled Timer cannot schedule again, so the old pair is
								// cancelled and a new Timer and task are made; the task runs at
								// once and then every 10000 ms.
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
							// activo() starts activohilo only if none was started yet, while the
							// path without a bundle always starts a new one.
							activo();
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
			else
			{
				try {
					mymaps.fin();
				} catch (Exception e) {	}
				
				try {
					ver.ac.finish();
				} catch (Exception e) {	}
				
					if(!servicefin.emailUsuario.equals(""))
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
			// Builds servicefin.dialog with the dialogo layout for this instance; a failure is
			// ignored.
			servicefin.dialog=new Dialog(this);
			servicefin.dialog.setContentView(R.layout.dialogo);
		}catch (Exception e) { }
	}
	
	/**
	 * Needs mNav, which the screen builders set each time a layout with the side menu is loaded.
	 */
	public void Clickinicio(View botton) 
	{
        mNav.toggleLeftDrawer();
    }
	/**
	 * Uses ac, the latest instance, as the dialog's window; EstadoServicio reads the ride id shown
	 * on the cumplidos screen.
	 */
	public void ClickVerDatos(View botton) 
	{
		dia = ProgressDialog.show(ac,"Consultando", "Por favor espere");
		EstadoServicio estado = new EstadoServicio();
		estado.start();
	}
	
		/**
		 * Created at the end of onCreate, given its language in onInit once ready, and shut down
		 * in onDestroy.
		 */
		private TextToSpeech tts; 

			private Cursor mItemCursor;

			private StationAdapter mCursorAdapter;

			private DBAdapter mDBAdabter;
			private SimpleSideDrawer mNav;
			
	 		/**
	 		 * Opens DBAdapter and hands the cursor of querysimple("") to StationAdapter, which
	 		 * initItemFilter then attaches to txtbarrio; the database is left open while the
	 		 * cursor is in use.
	 		 */
	 		private void initCursorAdapter() {
		        mDBAdabter = new DBAdapter(this);
		        mDBAdabter.open();
				mItemCursor = mDBAdabter.querysimple("");
				// A managed cursor follows the activity lifecycle, being deactivated and requeried
				// with it.
				startManagingCursor(mItemCursor);
				
		        mCursorAdapter = new StationAdapter(getApplicationContext(), mItemCursor);
		    }
			
				private void initItemFilter() {
				        AutoCompleteTextView item_filter = (AutoCompleteTextView) findViewById(R.id.txtbarrio);
				        item_filter.setAdapter(mCursorAdapter);
				        // A threshold of 1 shows suggestions after the first typed character.
				        item_filter.setThreshold(1);
				        item_filter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long itemId) {

								// The adapter's items are cursor rows: column 1 is the text put in
								// the field, column 0 an integer id.
								Cursor c = (Cursor) parent.getAdapter().getItem(position);
			                    item_filter.setText(c.getString(1));
			                    int id = c.getInt(0);
			                    String nombreBarrio=c.getString(1);
			                        }

				        });
				    }
														 
	  /**
	   * Callback type for a picked search item with its id and name; setOnItemClickSearchListener
	   * stores it.
	   */
	  public interface OnItemClickSearchListener {
				        void onItemClickSearchListener(int item_id, String item_name);
				    }

				    private OnItemClickSearchListener ListenerItemClickSearch;

				    public void setOnItemClickSearchListener(OnItemClickSearchListener l) {
				        ListenerItemClickSearch = l;
				    }

	/**
	 * Vehicle number sent as movil with a request only when not empty; clickSolicitar,
	 * clickSolicitarMapa and an OK reply in SolicitarServicio reset it.
	 */
	public static String movil="";
	
	/**
	 * Map centre in degrees as last read by the location task; SolicitarServicio sends these, and
	 * a change triggers a new geocoding call.
	 */
	public double latdMapa;
	public double londMapa;
	/**
	 * Location task and its Timer; onResume, onStop, activohilo and the request paths cancel or
	 * rebuild them.
	 */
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
        // One still running (first resume, or a pause without stop) is cancelled first.
        // The task runs at once and then every 3 s at a fixed rate. activohilo, started in
        // onCreate, cancels both from its own thread and schedules new ones when the map shows;
        // if it cancels them before they are scheduled here, scheduling throws and is left to it.
        try {
        aTimerUbicacion = new SimpleTimerTaskUbicacion();
    	timerUbivacion.cancel();
    	timerUbivacion = new Timer();
    	timerUbivacion.scheduleAtFixedRate(aTimerUbicacion, 0, 3*1000);
        } catch (IllegalStateException e) { }
        
    }

	    /**
	     * Stops location polling while the activity is hidden; onResume then builds a new Timer
	     * because this one is cancelled.
	     */
	    @Override
	    protected void onStop() {
				super.onStop();
				if(aTimerUbicacion!=null)
		    	aTimerUbicacion.cancel();
				if(timerUbivacion!=null)
		    	timerUbivacion.cancel();
	    }

	  /**
	   * Releases what onCreate acquired: both location listeners and the speech engine.
	   */
	  @Override
	    public void onDestroy() {
		  super.onDestroy();
		  milocManager.removeUpdates(milocListener);
		  milocManager2.removeUpdates(milocListener2);
		  tts.shutdown();
	    }

	    /**
	     * Registers the GPS and network listeners, then either tries the stored login or restores
	     * the screen of a signed-in user, and finally checks speech data and starts TextToSpeech.
	     * With no user in servicefin, esperaform shows while iniciarSesionAutomatica signs in with
	     * the stored movil and pwd columns; with nothing stored, the iniciar form is shown.
	     */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
						// A dialog that is never shown, so dia.isShowing() in servicio and
						// clickSolicitarfavorito can be asked before any request.
						dia=new ProgressDialog(getApplicationContext());

	        	// The location timers read views of ac from their own thread; the window is built
	        	// here first, so they never build it at the same time as this thread does.
	        	getWindow().getDecorView();
	        	// Set before any screen code runs, since solicitarMapa, the menu handlers and the
	        	// location task reach the activity through ac.
	        	ac = this;
	        	servicefin.establecerActividadPrincipal(this);
	        	
	             NotificationManager mNotificationManager=null;
				try {
					// Clears notification id 1, the id conductorhilo uses for its driver notices.
					mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.cancel(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        	        	
	       	milocManager = (LocationManager) 
	        	getSystemService(Context.LOCATION_SERVICE);
	    
	       milocListener = new MiLocationListener(); //creo mi Listener
	    
	       // A minimum time of 0 and distance of 0 ask for every update the provider sends.
	       milocManager.requestLocationUpdates(
	    	      LocationManager.GPS_PROVIDER, 0, 0, milocListener);
	    
	       milocManager2 = (LocationManager) 
	        	getSystemService(Context.LOCATION_SERVICE);
	    
	       milocListener2 = new MiLocationListener2(); //creo mi Listener
	       milocManager2.requestLocationUpdates(
	        LocationManager.NETWORK_PROVIDER, 0, 0, milocListener2);

	        if(servicefin.emailUsuario.equals(""))
	        {
	        	setContentView(R.layout.esperaform);
	        	servicefin.SetPantalla(R.layout.esperaform);
        		DBAdapter dbHelper=new DBAdapter(this);
        		Cursor log=null;
        		try {
        	    	dbHelper.open();
        			log = dbHelper.fetchAllLogin();
        			startManagingCursor(log);
        			// On an empty table moveToFirst fails and getString throws, so email stays
        			// empty, the box stays unticked and the login form is shown.
        			log.moveToFirst();
        			email=log.getString(log.getColumnIndexOrThrow("movil"));
        			pasw=log.getString(log.getColumnIndexOrThrow("pwd"));
        			// Ticks checkBox1 only when a stored login was read.
        			CheckBox insBox = (CheckBox) findViewById(R.id.checkBox1);
        			insBox.setChecked(true);
				} catch (Exception e) {}
        		// A managed cursor is requeried on restart, so it is let go before the close.
        		stopManagingCursor(log);
        		if(log!=null)
        			log.close();
        		dbHelper.close();
        		// A stored e-mail signs in automatically; esperaform stays until
        		// iniciarSesionAutomatica answers.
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
            // Request code 1; onActivityResult picks results by the card.io scan extra, not by
            // this code.
            startActivityForResult(voiceCheckIntent, 1);
            
			/**
			 * Inicia el motor de voz del dispositivo
			 */
            tts = new TextToSpeech(this, this);
	        
	   	}
		
		 private Intent intentServicio; 
		 
		  void doBindService() {
			  startService(intentServicio);
		     }
		  
		  /**
		   * Starts sign-up from empty fields; validartiporegistro asks the server which first
		   * screen to show.
		   */
		  public void Clickcrear(View botton)
		  {
				limpiar();
				validartiporegistro validar=new  validartiporegistro();
				validar.start();
		  }

	// Opens the map screen showing the vehicle of the active service
	public class vermovil extends Thread {
		public void detenElHilo() {
		}

		/**
		 * Hands servicefin.movact to mymapsolo and opens it on the UI thread; the dialog is closed
		 * from this worker thread right after posting, before the new screen is up.
		 */
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					mymapsolo.mov = servicefin.movact;
					startActivity(new Intent(MovilSoftMobileClienteActivity.this,
							mymapsolo.class));
				}
			});
			if (dia.isShowing()) {
				dia.cancel();
			}
		}
	}

	/**
	 * Marks the sign-up as type C and reuses the inicio e-mail form with a different hint;
	 * validaremail later takes the convenio for type C from property 0 of its reply.
	 */
	public void ClickCorporativo(View botton) {
		limpiar();
		usuariotipo = "C";
		setContentView(R.layout.inicio);
		((EditText) findViewById(R.id.txtemail)).setHint("Email Corporativo");
		AlertDialog.Builder popup = new AlertDialog.Builder(this);
		popup.setTitle("Obtarex");
		popup.setMessage("Recuerde que debe de utilizar un correo corporativo de lo contrario no podra activar la cuenta.");
		popup.setPositiveButton("Ok", null);
		popup.show();
	}

	/**
	 * Only the convenio is preset here; the account type comes later from validaremail unless
	 * validartiporegistro answered 1.
	 */
	public void ClickHuesped(View botton) {
		limpiar();
		usuarioconvenio = "Huesped";
		setContentView(R.layout.inicio);
		AlertDialog.Builder popup = new AlertDialog.Builder(this);
		popup.setTitle("Obtarex");
		popup.setMessage("Recuerde que al momento de abordar el servicio tener presente, un documento que identifique al hotel donde estas hospedado.");
		popup.setPositiveButton("Ok", null);
		popup.show();
	}

	/**
	 * Type R makes clicksiguienteusuario require a cedula, and convenio Reserva limits the account
	 * to bookings.
	 */
	public void ClickSoloReservas(View botton) {
		limpiar();
		usuariotipo = "R";
		usuarioconvenio = "Reserva";
		setContentView(R.layout.inicio);
		AlertDialog.Builder popup = new AlertDialog.Builder(this);
		popup.setTitle("Obtarex");
		popup.setMessage("Recuerde que con este usuario solo puede usar el servicio de reservas.");
		popup.setPositiveButton("Ok", null);
		popup.show();
	}

	// Resets all the user data collected during registration
	public void limpiar() {
		// usuariotipocuenta is left as it is, so the validartiporegistro answer survives a reset.
		usuariotipoconvenio = "";
		usuariotipo = "";
		usuarionombre = "";
		usuariocedula = "";
		usuarioapellido = "";
		usuariofranquicia = "";
		usuariopwd = "";
		usuariocelular = "";
		usuarioemail = "";
		usuarionumbertar = "";
		usuarioGetnumbertar = "";
		usuariocvv = "";
		usuarioyeartar = "";
		usuariomonthtar = "";
		usuarionombretar = "";
		usuarioapellidotar = "";
		usuarioconvenio = "";
	}

	public void ClickVolver(View botton) {
		setContentView(R.layout.iniciar);
	}

	/**
	 * The worker resends the code to servicefin.emailUsuario, which CrearSesion sets on success
	 * and iniciarSesion sets on an R reply.
	 */
	public void ClickEnviarCodigo(View botton) {
		try {
			dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
			ReenviarCodigo rc = new ReenviarCodigo();
			rc.start();
		} catch (Exception e) {
		}
	}

	public void ClickActivar(View botton) {
		try {
			dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
			// This local named ac hides the static field ac only inside this method.
			activarCuenta ac = new activarCuenta();
			ac.start();
		} catch (Exception e) {
		}
	}

	public void llamada(View botton) {
		try {
			TextView celular = (TextView) findViewById(R.id.txtcelular);
			// ACTION_CALL dials the number shown in txtcelular at once, which needs the CALL_PHONE
			// permission; any failure is ignored.
			Intent intent = new Intent("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + celular.getText()));
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void verpost(View botton) {
		try {
			dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
			vermovil vec = new vermovil();
			vec.start();
		} catch (Exception e) {
		}
	}

	public void recuperar(View botton) throws JSONException {
		try {
			dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
			recuperarcontra rc = new recuperarcontra();
			rc.start();
		} catch (Exception e) {
		}
	}

	public void crearsesion(View botton) throws JSONException {
		try {
			dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
			CrearSesion crear = new CrearSesion();
			crear.start();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Error al crear la cuenta, asegurese de tener datos", Toast.LENGTH_LONG)
					.show();
		}
	}

	public static boolean isValid(String email) {
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * The e-mail and password are read by iniciarSesion from txtnumero1 and txtpwd.
	 */
	public void iniciarsesion(View botton) throws JSONException {
		try {
			dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
			iniciarSesion initial = new iniciarSesion();
			initial.start();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Error al iniciar sesion, Asegurese de tener Datos", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Switches to servicioactivo and sets motivo to its default; the adapter built here is not
	 * kept.
	 */
	public void servicioact(View botton) throws JSONException {
		ArrayList<String> listadobarrio = new ArrayList<String>();
		new ArrayAdapter<String>(this, R.layout.row, listadobarrio);
		setContentView(R.layout.servicioactivo);
		motivo = "No Hubo Conductor";
	}

	/**
	 * Card step of sign-up: after both names are filled, an empty usuariocvv means no card was
	 * scanned yet, so card.io is launched; once onActivityResult has stored a scan, the same
	 * button creates the account.
	 */
	public void clicksiguientetarjeta(View v) {
		TextView nombre = (TextView) findViewById(R.id.txtNombre);
		TextView apellido = (TextView) findViewById(R.id.txtapellido);
		if (nombre.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "Digita un nombre valido", Toast.LENGTH_LONG).show();
		} else if (apellido.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(), "Digita un apellido valido", Toast.LENGTH_LONG).show();
		} else {
			usuarionombretar = nombre.getText().toString();
			usuarioapellidotar = apellido.getText().toString();
			if (usuariocvv.equals("")) {
				// No card data yet: scan the card with card.io
				Intent scanIntent = new Intent(this, CardIOActivity.class);
				scanIntent.putExtra("io.card.payment.appToken", "YOUR_CARDIO_APP_TOKEN");
				scanIntent.putExtra("io.card.payment.requireExpiry", true);
				// CVV is not asked of the scanner; onActivityResult still stores String.valueOf of
				// the result, which fills usuariocvv either way.
				scanIntent.putExtra("io.card.payment.requireCVV", false);
				scanIntent.putExtra("io.card.payment.requirePostalCode", false);
				scanIntent.putExtra("io.card.payment.suppressManual", false);
				startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
			} else {
				try {
					dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
					CrearSesion crear = new CrearSesion();
					crear.start();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Error al crear la cuenta, asegurese de tener datos", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

		public void clickNuevaTarjeta(View v)
	{
		// Emptying usuariocvv makes the next clicksiguientetarjeta launch the scanner again.
		usuariocvv="";
		setContentView(R.layout.tarjetaguardar);
	}

		/**
		 * Handles any result carrying a card.io scan extra, whatever its request code; a result
		 * without one clears usuariocvv so the next press scans again.
		 */
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
		 
			    super.onActivityResult(requestCode, resultCode, data);
			    
			    if (data != null
			        && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) 
			    {
			      CreditCard scanResult = data
			          .getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
			        
			      usuarionumbertar=scanResult.cardNumber;
			      // The full number is sent to the server as numbercard, while CrearSesion stores
			      // only this redacted form in the local database.
			      usuarioGetnumbertar=scanResult.getRedactedCardNumber();

			      String cadena=scanResult.toString();
				// The card's toString is split on ':' into at most 8 parts; the first part, with
				// '{' removed and a newline added, becomes usuariofranquicia, so a string "{X:1:2"
				// gives "X\n".
				String []partesTarjeta= cadena.split(":",8); 

				usuariomonthtar= String.valueOf(scanResult.expiryMonth);
				usuarioyeartar= String.valueOf(scanResult.expiryYear);
				// String.valueOf turns a null CVV into the text "null", so usuariocvv is non-empty
				// after any scan.
				usuariocvv=String.valueOf(scanResult.cvv);
				usuariofranquicia=partesTarjeta[0].replace("{", "")+"\n";

			    } 
			    else 
			    {
			    	usuariocvv="";
			    
			    }
			    
			    if (data != null) 
			    {
			        data.getExtras().containsKey("OK");
			    
			    }

		}	

	/**
	 * Relaunches on the maps layout and finishes this instance; the new one's activohilo decides
	 * whether a ride is still active.
	 */
	public void clickInicio(View boton) {
		servicefin.SetPantalla(R.layout.maps);
		startActivity(new Intent(this, MovilSoftMobileClienteActivity.class));
		finish();
	}
	
	public void clickCumplidos(View boton) {
		mNav.toggleLeftDrawer();
	    // A cancelled java.util.Timer cannot schedule tasks again, so cumplidoshilo makes a new
	    // one when the map stays.
	    if(timerUbivacion!=null)
	    {
	    timerUbivacion.cancel();
	    }
	    if(aTimerUbicacion!=null)
	    {
	    aTimerUbicacion.cancel();
	    }
		dia = ProgressDialog.show(this, "Consultando",
					"Por favor espere");
			cumplidoshilo cum = new cumplidoshilo();
			cum.start();

	}
	
	/**
	 * These menu handlers start their screens through ac, the latest instance, and then toggle the
	 * drawer.
	 */
	public void clickTarjetas(View boton) {
		ac.startActivity(new Intent(ac,ListTarjetas.class));
		mNav.toggleLeftDrawer();
	}
	
	public void clickReservas(View boton) {
		ac.startActivity(new Intent(ac,reservaclas.class));
		mNav.toggleLeftDrawer();
	}
	
	public void clickpreguntas(View boton) {
		ac.startActivity(new Intent(ac,PreguntasClas.class));
		mNav.toggleLeftDrawer();
	}
	public void clickcomentarios(View boton) {
		ac.startActivity(new Intent(ac,ComentarioClas.class));
		mNav.toggleLeftDrawer();
	}

	public void clickBonos(View boton) {
		ac.startActivity(new Intent(ac,bonosclas.class));
		mNav.toggleLeftDrawer();
	}
	
	public void clickPerfil(View boton) {
		ac.startActivity(new Intent(ac,perfilclas.class));
		mNav.toggleLeftDrawer();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Only Salir acts; the other listed items are consumed with no action, and unknown ids go to
	 * the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.Inicio:
			break;

		case R.id.Cumplido:
			break;
			
		case R.id.tarjetas:
			break;

		case R.id.reservar:
			break;

		case R.id.Salir:
			clicksalir(null);
			break;

		default:
			return super.onOptionsItemSelected(item);

		}
		return true;
	}

	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// Both actions work on the row stored in posicionfav by ButtonListenerListview; the menu
		// info is stored in info as well.
		case R.id.enviarsolicitud:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			clickSolicitar(null);
		    return true;
		case R.id.eliminarfavorito:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
             builder.setMessage("\u00bfEsta seguro que desea eliminar este favorito?")
                    .setCancelable(false)
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                	clickEliminar(null);
                }
           })
             .setNegativeButton("No", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                  }
             });
             AlertDialog alert = builder.create();
             alert.show();
		    return true;
		case R.id.salirmenu:
		    return true;
		default:
		    return super.onContextItemSelected(item);
		}
	}
	
	/**
	 * The same menucontext menu is used for favourites and cards.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.menucontext, menu);
		}
	/**
	 * Shows the request form for favourite posicionfav. The flexible fare and the vehicle type are
	 * reset, sele 0 meaning none, so the first press of clickSolicitarfavorito opens the drawer to
	 * pick a type.
	 */
	public void clickSolicitar(View botton) {
		movil = "";
		
		dir = array.get(posicionfav);
	    tarifaflexible="";
		fechaflexible="";
		servicefin.sele=0;
		
		setContentView(R.layout.solicitarfavorito);
		
		TextView direccion =(TextView) findViewById(R.id.txtdireccion);

		direccion.setText(dir.getDescription());

		SlidingDrawer sp = (SlidingDrawer)findViewById(R.id.slidingDrawer1);

		// On open the drawer shows the chosen type: 1 greys linearsedan, 2 greys lineavan, 0
		// clears both.
		sp.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			public void onDrawerOpened() {
				LinearLayout lineasedan = (LinearLayout) findViewById(R.id.linearsedan);
				LinearLayout lineavan = (LinearLayout) findViewById(R.id.lineavan);

				if (servicefin.sele == 1) {
					lineasedan.setBackgroundColor(getResources().getColor(R.color.gris));
					lineavan.setBackgroundColor(Color.TRANSPARENT);
				} else if (servicefin.sele == 2) {
					lineasedan.setBackgroundColor(Color.TRANSPARENT);
					lineavan.setBackgroundColor(getResources().getColor(R.color.gris));
				} else if (servicefin.sele == 0) {
					lineasedan.setBackgroundColor(Color.TRANSPARENT);
					lineavan.setBackgroundColor(Color.TRANSPARENT);
				}

			}

		});

		// A new SimpleSideDrawer and fresh listeners are set after each setContentView, since the
		// menu buttons belong to the views just loaded.
		mNav = new SimpleSideDrawer(this);
		mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);
		findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mNav.toggleLeftDrawer();
			}

		});

		findViewById(R.id.btnFavoritos).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						Clickfavoritos(null);
						mNav.toggleLeftDrawer();
					}
				});
		findViewById(R.id.btnCumplidos).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						clickCumplidos(null);
						mNav.toggleLeftDrawer();
					}

				});
		findViewById(R.id.btnTarjetas).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						clickTarjetas(null);
						mNav.toggleLeftDrawer();
					}

				});
		findViewById(R.id.btnInicio).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						clickInicio(null);
						mNav.toggleLeftDrawer();
					}

				});
		
		findViewById(R.id.btnReservas)
		.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickReservas(null);
				mNav.toggleLeftDrawer();
			}
		});

		findViewById(R.id.btnBonos).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						clickBonos(null);
						mNav.toggleLeftDrawer();
					}

				});
		findViewById(R.id.btnPerfil).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						clickPerfil(null);
						mNav.toggleLeftDrawer();
					}

				});
		
		findViewById(R.id.btnpreguntas).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						clickpreguntas(null);
						mNav.toggleLeftDrawer();
					}

				});
		
		findViewById(R.id.btncomentarios).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						clickcomentarios(null);
						mNav.toggleLeftDrawer();
					}

				});

		findViewById(R.id.btnCerrarSesion).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						clicksalir(null);
						mNav.toggleLeftDrawer();
					}

				});
	}

	public void clickirapagar(View botton) {
		try {
			dia = ProgressDialog.show(this, "Consultando",
					"Por favor espere");
			// The busy flag is cleared so the polling tasks can query again after the payment
			// check.
			banderaconsulta = false;
			PagarConsulta pag=new PagarConsulta();
			pag.start();
			
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Error pagando el servicio, asegurese de tener datos", Toast.LENGTH_LONG)
					.show();
		}
		}
	
	public void clickPagar (View botton) {
		try {
			dia = ProgressDialog.show(this, "Consultando",
					"Por favor espere");
			banderaconsulta = false;
			PagarServicio pag=new PagarServicio();
			pag.start();
			
			} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Error pagando el servicio, asegurese de tener datos", Toast.LENGTH_LONG)
					.show();
			}
			}

	public void clickSolicitarfavorito(View botton) {
		try {
			// First press with no vehicle type opens the drawer to choose one; once sele is 1 or 2
			// and no dialog is showing, location polling stops and the request thread starts, so a
			// second press during a request does nothing.
			if (servicefin.sele == 0) {
				SlidingDrawer sp = (SlidingDrawer) findViewById(R.id.slidingDrawer1);

				sp.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					public void onDrawerOpened() {
						LinearLayout lineasedan = (LinearLayout) findViewById(R.id.linearsedan);
						LinearLayout lineavan = (LinearLayout) findViewById(R.id.lineavan);

						if (servicefin.sele == 1) {
							lineasedan.setBackgroundColor(getResources().getColor(R.color.gris));
							lineavan.setBackgroundColor(Color.TRANSPARENT);
						} else if (servicefin.sele == 2) {
							lineasedan.setBackgroundColor(Color.TRANSPARENT);
							lineavan.setBackgroundColor(getResources().getColor(R.color.gris));
						} else if (servicefin.sele == 0) {
							lineasedan.setBackgroundColor(Color.TRANSPARENT);
							lineavan.setBackgroundColor(Color.TRANSPARENT);
						}

					}

				});

				sp.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					public void onDrawerClosed() {

					}

				});

				sp.open();
			} else if (!dia.isShowing()) {
					timerUbivacion.cancel();
					aTimerUbicacion.cancel();
					dia = ProgressDialog
							.show(this, "Consultando",
									"Por favor espere");
					SolicitarServicioFavorito sol = new SolicitarServicioFavorito();
					sol.start();
			}

		} catch (Exception e) {
		}
	}

	public void clickEliminar(View botton)
	{
	dir = array.get(posicionfav);
	try {
	DBAdapter dbHelper = new DBAdapter(this);
	dbHelper.open();
	// The favourite is deleted by its id parsed as an int and the list is reloaded; an id that is
	// not a number throws and nothing changes.
	dbHelper.deleteFavoritos(Integer.parseInt(dir.getId()));
	dbHelper.close();
	Clickfavoritos(null);
	
	} catch (Exception e) {}

	}

	public void activo()
	{
		if(atchilo==null)
		{
		atchilo= new activohilo();
		atchilo.start();
		}
	}
	
	public void clicksalir1(View botton) {
		setContentView(R.layout.iniciar);
	}

	// Cierra la sesion: olvida el login guardado y vuelve al formulario de inicio
	public void clicksalir(View botton) {
		try {
			DBAdapter dbHelper = new DBAdapter(this);
			dbHelper.open();
			dbHelper.deleteLogin();
			dbHelper.close();
		} catch (Exception e) {}
		// An empty emailUsuario is what makes the next onCreate show the login form instead of
		// restoring a session.
		servicefin.emailUsuario = "";
		servicefin.SetPantalla(R.layout.iniciar);
		setContentView(R.layout.iniciar);
	}

	// Reenvia la solicitud tras aceptar la tarifa flexible
	public void enviarsolicitud(View botton) {
		dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
		// Sends the request again with tarifaflexible and fechaflexible from the TA reply, so the
		// server receives the accepted fare.
		new SolicitarServicio().start();
	}

	public Vector split(String cadena, String separador) {
		Vector partes = new Vector();
		// Pattern.quote makes the separator literal, and String.split drops trailing empty parts:
		// "A;B;C;" gives A, B, C, while "" gives one empty part.
		for (String parte : cadena.split(Pattern.quote(separador)))
			partes.addElement(parte);
		return partes;
	}

	// Lleva al formulario de solicitud con la direccion del mapa
	public static void solicitarMapa() {
		// Read through ac because this method is static; the values go through servicefin to the
		// next instance.
		servicefin.direccionMapa = ((MovilSoftMobileClienteActivity) ac).dirmap;
		// The new instance sends the request from this map's centre, not from its own empty one
		servicefin.point = new GeoPoint((int) Math.round(((MovilSoftMobileClienteActivity) ac).latdMapa * 1E6),
				(int) Math.round(((MovilSoftMobileClienteActivity) ac).londMapa * 1E6));
		servicefin.SetPantalla(R.layout.solicitar);
		// Starts a new instance and finishes this one; the new one's activohilo, finding no active
		// ride, sets solicitar and refills it from servicefin.
		ac.startActivity(new Intent(ac, MovilSoftMobileClienteActivity.class));
		ac.finish();
	}
	
	public void clicksiguienteusuario(View botton) {
		TextView nombre = (TextView) findViewById(R.id.txtNombre);
		TextView apellido = (TextView) findViewById(R.id.txtapellido);
		TextView celular = (TextView) findViewById(R.id.txtnumero);

		if (nombre.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(),
					"Digita un nombre valido", Toast.LENGTH_LONG).show();
			return;
		}
		if (apellido.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(),
					"Digita un apellido valido", Toast.LENGTH_LONG).show();
			return;
		}
		// A phone of 4 characters such as "1234" is refused here, while five spaces pass this
		// length check and are refused by the trim check below.
		if (celular.getText().toString().length() < 5) {
			Toast.makeText(getApplicationContext(),
					"Digita un celular valido", Toast.LENGTH_LONG).show();
			return;
		}
		if (celular.getText().toString().trim().equals("")) {
			Toast.makeText(getApplicationContext(),
					"Digita un celular valido", Toast.LENGTH_LONG).show();
			return;
		}

		usuariocedula = "";
		// Only reservation accounts (type R) must give a cedula; others send it empty.
		if (usuariotipo.equals("R")) {
			TextView cedula = (TextView) findViewById(R.id.txtcedula);
			if (cedula.getText().toString().trim().equals("")) {
				Toast.makeText(getApplicationContext(),
						"Digita un numero de cedula valido",
						Toast.LENGTH_LONG).show();
				return;
			}
			usuariocedula = cedula.getText().toString();
		}
		usuarionombre = nombre.getText().toString();
		usuarioapellido = apellido.getText().toString();
		usuariocelular = celular.getText().toString();
		CheckBox check = (CheckBox) findViewById(R.id.checkTerminos);
		
		if(check.isChecked()==false){
			Toast.makeText(getApplicationContext(),
					"No ha aceptado los terminos y condiciones legales.",
					Toast.LENGTH_LONG).show();
			return;
		}
		// usuariotipoconvenio "0", set by validaremail, means a card is needed, so the card form
		// opens with any names entered before.
		if (usuariotipoconvenio.equals("0")) {
			setContentView(R.layout.datostarjeta);
			TextView nombretar = (TextView) findViewById(R.id.txtNombre);
			TextView apellidotar = (TextView) findViewById(R.id.txtapellido);
			nombretar.setText(usuarionombretar);
			apellidotar.setText(usuarioapellidotar);
			return;
		}
		// Accounts that need no card send the text NO as the card number.
		usuarionumbertar = "NO";
		dia = ProgressDialog.show(this, "Consultando",
				"Por favor espere");
		CrearSesion crear = new CrearSesion();
		crear.start();
	}

	public void clickAceptar(View botton) {
		// OK and YA mean paid, so the confirmation screen shows; anything else checks the payment
		// state again.
		if(respago.estado.equals("OK") || respago.estado.equals("YA")){
			setContentView(R.layout.confirmarservicio);
		}else{
			clickirapagar(null);
		}
	}
	
	public void clickTerminosLegales(View teView) {
		Intent screen = new Intent(this,TerminosLegales.class);
		startActivity(screen);
	}

	public void clickatrasusuario(View botton) {
		setContentView(R.layout.inicio);
		TextView mail = (TextView) findViewById(R.id.txtemail);
		TextView pwd = (TextView) findViewById(R.id.txtcontra);
		// Refills the e-mail form from the fields kept by clicksiguienteemail.
		mail.setText(usuarioemail);
		pwd.setText(usuariopwd);
	}

	// Siguiente paso del registro: valida el e-mail de la cuenta nueva
	public void clicksiguienteemail(View botton) {
		usuarioemail = ((TextView) findViewById(R.id.txtemail)).getText().toString();
		usuariopwd = ((TextView) findViewById(R.id.txtcontra)).getText().toString();
		dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
		new validaremail().start();
	}

	/**
	 * Back from the card form to the personal-data form, showing the cedula field again for type
	 * R.
	 */
	public void clicksatrastarjeta(View botton) {
		setContentView(R.layout.datosempresas);
		TextView nombre = (TextView) findViewById(R.id.txtNombre);
		TextView apellido = (TextView) findViewById(R.id.txtapellido);
		TextView celular = (TextView) findViewById(R.id.txtnumero);

		if (usuariotipo.equals("R")) {
			EditText cedula = (EditText) findViewById(R.id.txtcedula);
			cedula.setVisibility(View.VISIBLE);
			cedula.setText(usuariocedula);
		}
		nombre.setText(usuarionombre);
		apellido.setText(usuarioapellido);
		celular.setText(usuariocelular);
	}
	
	public void clicksiguiente(View botton) {
		// Steps to the next ride and wraps to the first after the last: with three rows pos goes
		// 0, 1, 2, 0.
		if (pos == listcumplido.size() - 1) {
			pos = 0;
			TextView direccion = (TextView) findViewById(R.id.txtdirec);
			TextView nota = (TextView) findViewById(R.id.txtnot);
			TextView fecha = (TextView) findViewById(R.id.txthor);
			TextView movil = (TextView) findViewById(R.id.txtmovser);
			TextView idservicio = (TextView) findViewById(R.id.txtidservicio);

			direccion.setText(listcumplido.get(pos).direccion);
			nota.setText(listcumplido.get(pos).nota);
			fecha.setText(listcumplido.get(pos).fecha);
			movil.setText(listcumplido.get(pos).movil);
			idservicio.setText(listcumplido.get(pos).idservicio);
		} else {
			pos++;
			TextView direccion = (TextView) findViewById(R.id.txtdirec);
			TextView nota = (TextView) findViewById(R.id.txtnot);
			TextView fecha = (TextView) findViewById(R.id.txthor);
			TextView movil = (TextView) findViewById(R.id.txtmovser);
			TextView idservicio = (TextView) findViewById(R.id.txtidservicio);

			direccion.setText(listcumplido.get(pos).direccion);
			nota.setText(listcumplido.get(pos).nota);
			fecha.setText(listcumplido.get(pos).fecha);
			movil.setText(listcumplido.get(pos).movil);
			idservicio.setText(listcumplido.get(pos).idservicio);
		}
	}

	public void posicionar(View botton) {
		// Returns while either coordinate still holds its start value.
		if (latd == 1 || log == 2)
			return;

		MapController mc;
		mapView = (MapView) ac.findViewById(R.id.map_view);
		mc = mapView.getController();
		// When the map centre equals this fixed pair, the map is not moved; the location task
		// tests the same pair.
		if (latdMapa == 10.472615890947d && londMapa == -73.2568725892716d) {

		} else {
			// GeoPoint takes microdegrees, truncated toward zero: 4.5 becomes 4500000.
			mc.setCenter(new GeoPoint((int) (latd * 1000000),
					(int) (log * 1000000)));
		}
	}

	/**
	 * Shows favourites from the local database as Item rows with their context-menu click; a
	 * database error shows its message and leaves the rows read so far.
	 */
	public void Clickfavoritos(View botton) {
		mNav.toggleLeftDrawer();

		setContentView(R.layout.favoritosdireccion);
		mNav = new SimpleSideDrawer(this);
		mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);

		findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNav.toggleLeftDrawer();

			}
		});

		findViewById(R.id.btnFavoritos).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Clickfavoritos(null);
				mNav.toggleLeftDrawer();
			}
		});

		findViewById(R.id.btnCumplidos).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickCumplidos(null);
				mNav.toggleLeftDrawer();
			}
		});

		findViewById(R.id.btnTarjetas).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickTarjetas(null);
				mNav.toggleLeftDrawer();
			}
		});

		findViewById(R.id.btnInicio).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickInicio(null);
				mNav.toggleLeftDrawer();
			}
		});

		findViewById(R.id.btnReservas).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickReservas(null);
				mNav.toggleLeftDrawer();
			}
		});

		findViewById(R.id.btnBonos).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBonos(null);
				mNav.toggleLeftDrawer();
			}
		});

		findViewById(R.id.btnPerfil).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPerfil(null);
				mNav.toggleLeftDrawer();
			}
		});

		findViewById(R.id.btnpreguntas).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickpreguntas(null);
				mNav.toggleLeftDrawer();
			}
		});

		findViewById(R.id.btncomentarios).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clickcomentarios(null);
						mNav.toggleLeftDrawer();
					}
				});

		findViewById(R.id.btnCerrarSesion).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						clicksalir(null);
						mNav.toggleLeftDrawer();
					}
				});
		try {
			array = new ArrayList<Item>();
			try {
				DBAdapter dbHelper = new DBAdapter(this);
				dbHelper.open();
				Cursor todo = dbHelper.fetchAlFavoritos();
				startManagingCursor(todo);
				// A fresh cursor starts before the first row, so moveToNext before each read
				// visits rows 0 to count-1.
				for (int i = 0; i < todo.getCount(); i++) {
					todo.moveToNext();
					array.add(new Item(todo.getString(0), todo.getString(1),
							todo.getString(2), todo.getString(3), todo
									.getString(4)));
				}
				// A managed cursor is requeried on restart, so it is let go before the close.
				stopManagingCursor(todo);
				todo.close();
				dbHelper.close();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}

			MyAdapter adapter = new MyAdapter(this, array);
			ListView listView = (ListView) findViewById(R.id.listfav);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(ButtonListenerListview);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Required by MapActivity; no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onInit(int status) {
		// The language can only be set once the engine is ready.
		if (status == TextToSpeech.SUCCESS) {
			// Spanish locale with empty country and variant.
			Locale loc=new Locale("es", "", "");
	        tts.setLanguage(loc);
		}
	}

	public void clickSolicitarMapa(View botton) {
		movil = "";
		solicitarMapa();
	}

	/**
	 * Records type 1 and greys the sedan row; the drawer listener applies the same colours when it
	 * opens again.
	 */
	public void sedanclick(View botton) {
		servicefin.sele = 1;
		findViewById(R.id.linearsedan).setBackgroundColor(getResources().getColor(R.color.gris));
		findViewById(R.id.lineavan).setBackgroundColor(Color.TRANSPARENT);
	}

	public void vanclick(View botton) {
		servicefin.sele = 2;
		findViewById(R.id.linearsedan).setBackgroundColor(Color.TRANSPARENT);
		findViewById(R.id.lineavan).setBackgroundColor(getResources().getColor(R.color.gris));
	}

	public void clickIniciarServicio(View botton) {
		dia = ProgressDialog.show(this, "Consultando", "Por favor espere");
		new IniciarServicio().start();
	}

	/**
	 * No dialog is shown for a vote; VotarServicio still cancels dia when it ends.
	 */
	public void clickVotar(View botton) {
		new VotarServicio().start();
	}

	public void servicio(View botton) {

		try {
			// The isShowing check keeps a second press from starting another request while one is
			// running.
			if (!dia.isShowing()) {
				dia = ProgressDialog.show(this, "Consultando",
						"Por favor espere");
				SolicitarServicio sol = new SolicitarServicio();
				sol.start();

			}
		} catch (Exception e) {
		}

	}

	public class CrearSesion extends Thread {

		public void detenElHilo() {
		}

		/**
		 * Sends every collected sign-up field to CrearNuevoUsuario with a systemloginHeader SOAP
		 * header carrying the service username and password. OK stores the login and the redacted
		 * card locally, records the e-mail in servicefin and opens the activation screen; ERROR,
		 * Y, C and D each show their own message and keep the form.
		 */
		public void run() {
			try {
				try {
					String SOAP_ACTION = "http://tempuri.org/CrearNuevoUsuario";
					String METHOD_NAME = "CrearNuevoUsuario";
					SoapPrimitive resultsRequestSOAP = null;
					SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

					request.addProperty("username", usuarionombre);
					request.addProperty("userlastname", usuarioapellido);
					request.addProperty("userpwd", usuariopwd);
					request.addProperty("numero", usuariocelular);
					request.addProperty("email", usuarioemail);
					request.addProperty("convenio", usuarioconvenio);
					request.addProperty("numbercard", usuarionumbertar);
					request.addProperty("monthvenc", usuariomonthtar);
					request.addProperty("yearthvenc", usuarioyeartar);
					request.addProperty("franc", usuariofranquicia);
					request.addProperty("nametar", usuarionombretar);
					request.addProperty("lastnametar", usuarioapellidotar);
					request.addProperty("usuariocedula", usuariocedula);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);

					// headerOut holds one element, the login header, built from kdom Elements in
					// the tempuri.org namespace.
					envelope.headerOut = new Element[1];

					Element h = new Element().createElement(
							"http://tempuri.org/", "systemloginHeader");
					Element username = new Element().createElement(
							"http://tempuri.org/", "username");
					username.addChild(Node.TEXT, "YOUR_SOAP_USERNAME");
					h.addChild(Node.ELEMENT, username);
					Element pass = new Element().createElement(
							"http://tempuri.org/", "passwd");
					pass.addChild(Node.TEXT, "YOUR_SOAP_PASSWORD");
					h.addChild(Node.ELEMENT, pass);

					envelope.headerOut[0] = h;

					try {
						transporte.call(SOAP_ACTION, envelope);
						resultsRequestSOAP = (SoapPrimitive) envelope
								.getResponse();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
					// The dialog is closed before the reply is read; a null reply from a failed
					// call then throws and the catch below shows the no-data toast.
					dia.cancel();
					if (resultsRequestSOAP.toString().equals("OK")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Cuenta creada satisfactoriamente",
										Toast.LENGTH_LONG).show();

							}
						});

						try {
							DBAdapter dbHelper = new DBAdapter(
									MovilSoftMobileClienteActivity.this);
							dbHelper.open();
							// The old login row is deleted first, so the new account is the one
							// onCreate reads next time.
							dbHelper.deleteLogin();
							dbHelper.createLogin(
									usuarioemail.toString(),
									usuariopwd.toString());
							dbHelper.createTarjetas(usuarioGetnumbertar,
									usuariofranquicia);
							dbHelper.close();
						} catch (Exception e) {
						}

						runOnUiThread(new Runnable() {
							public void run() {
								servicefin.emailUsuario = usuarioemail.toString();
								setContentView(R.layout.activarcuenta);
							}
						});

					} else if (resultsRequestSOAP.toString().equals("ERROR")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Error al crear la cuenta, por favor vuelve a intentarlo",
										Toast.LENGTH_LONG).show();

							}
						});
					} else if (resultsRequestSOAP.toString().equals("Y")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(),
										"El Año de vencimiento de la tarjeta no puede ser superior a 12 años, o menor al actual",
										Toast.LENGTH_LONG).show();

							}
						});
					} else if (resultsRequestSOAP.toString().equals("C")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"El dominio del correo no pertenece a una empresa con la que tengamos convenio",
										Toast.LENGTH_LONG).show();

							}
						});
					} else if (resultsRequestSOAP.toString().equals("D")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"Ya existe una cuenta creada con este correo.",
										Toast.LENGTH_LONG).show();

							}
						});
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Error al crear la cuenta, asegurese de tener datos",
									Toast.LENGTH_LONG).show();

						}
					});
				}

			} catch (Exception e) {
				dia.cancel();
			}
		}
	}

	public class EstadoServicio extends Thread {

		public void detenElHilo() {
		}

		/**
		 * Asks EstadoServicio about the ride id shown on the cumplidos screen. C opens
		 * PagarServicioActivity for that id; NO opens ver with the shown vehicle number; a null or
		 * other reply shows an error.
		 */
		public void run() {
			try {

				String SOAP_ACTION = "http://tempuri.org/EstadoServicio";
				String METHOD_NAME = "EstadoServicio";
				SoapPrimitive resultsRequestSOAP = null;
				SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
				final TextView idservicio = (TextView) findViewById(R.id.txtidservicio);
				final TextView movil = (TextView) findViewById(R.id.txtmovser);
				request.addProperty("idservicio", idservicio.getText()
						.toString());

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE se = new HttpTransportSE(servicefin.URL,
						Timeout);

				try {
					se.call(SOAP_ACTION, envelope);
					resultsRequestSOAP = (SoapPrimitive) envelope
							.getResponse();

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {

					e.printStackTrace();
				}

				if (resultsRequestSOAP != null && resultsRequestSOAP.toString().equals("C")) {
					runOnUiThread(new Runnable() {
						public void run() {
							dia.cancel();
							PagarServicioActivity.idservicio = idservicio
									.getText().toString();
							Intent screen = new Intent(
									MovilSoftMobileClienteActivity.this,
									PagarServicioActivity.class);
							startActivity(screen);
						}
					});
				} else if (resultsRequestSOAP != null && resultsRequestSOAP.toString().equals("NO")) {
					runOnUiThread(new Runnable() {
						public void run() {
							dia.cancel();
							ver.movil = movil
									.getText().toString();
							Intent screen = new Intent(
									MovilSoftMobileClienteActivity.this,
									ver.class);
							startActivity(screen);
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									"Error ver datos",
									Toast.LENGTH_LONG).show();
						}
					});
					dia.cancel();
				}

			} catch (Exception e) {
				dia.cancel();
			}
		}

	}
	public class MiLocationListener implements LocationListener {

		/**
		 * GPS listener: unlike the network one it raises gps even for a null location, and it
		 * clears gps and offers the location settings when GPS is switched off.
		 */
		public void onLocationChanged(Location loc) {

			try {
				gps = true;

				if (loc != null) {
					location = loc;
					latd = loc.getLatitude();
					log = loc.getLongitude();
				}

			}catch(Exception e){
			}
		}

		public void onProviderDisabled(String provider) {

			gps = false;
			try {

				AlertDialog.Builder popup = new AlertDialog.Builder( MovilSoftMobileClienteActivity.this);
				popup.setTitle("Alerta");
				popup.setMessage("Gps inactivo");
				// Ok opens the system screen for location sources.
				popup.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(
								android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));

					}

				});
				popup.show();

			}catch (Exception e){
			}

		}

		@Override
		public void onProviderEnabled(String provider) {

			gps = true;
			try {
				Toast.makeText(MovilSoftMobileClienteActivity.this.getApplicationContext(), "Gps Activo", Toast.LENGTH_SHORT).show();

			}catch (Exception e){
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}
	
	public class PagarConsulta extends Thread {

		public void detenElHilo() {

		}
		
		/**
		 * Asks ConsultaPagoServicio about the current ride of this user. NO means the driver has
		 * not confirmed. OK with estadopago OK means the ride is settled, so the ride flags reset
		 * and the confirmation screen shows; OK otherwise opens pagar with card number, franchise
		 * and total for clickPagar.
		 */
		public void run() {
			try{
		   try{
           SoapObject resultsRequestSOAP = null;
           
           SoapObject request = new SoapObject("http://tempuri.org/", "ConsultaPagoServicio");
           request.addProperty("idcarrera", servicefin.idcarrera);
           request.addProperty("email", servicefin.emailUsuario);
           
           SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
           envelope.dotNet = true;
           envelope.setOutputSoapObject(request);
           Element ehs[] = new Element[1];
           Element h = null;
           h = new Element().createElement("http://tempuri.org/", "systemloginHeader");  

           //introducir dato cuenta  
           Element cuentape = new Element().createElement("http://tempuri.org/", "username");
           cuentape.addChild(Node.TEXT, "SERVICE_USERNAME_PLACEHOLDER");
           h.addChild(Node.ELEMENT, cuentape);
           
           //introducir clave
           Element clavemo = new Element().createElement("http://tempuri.org/", "passwd");
           clavemo.addChild(Node.TEXT, "SERVICE_PASSWORD_PLACEHOLDER");
           h.addChild(Node.ELEMENT, clavemo);
         
           ehs[0] = h;
           envelope.headerOut = ehs; 

          HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
          try {
               
               transporte.call("http://tempuri.org/ConsultaPagoServicio", envelope);
               resultsRequestSOAP = (SoapObject) envelope.getResponse();
               
          }    
          catch(IOException e) {
               	e.printStackTrace();
          }
          catch (XmlPullParserException e) 
          {
              e.printStackTrace();
          }
          
          dia.cancel();

			if (resultsRequestSOAP.getProperty(0).toString().equals("NO")){
				runOnUiThread(new Runnable() {
					public void run() {
						android.app.AlertDialog.Builder popup = new android.app.AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
						popup.setTitle("Pagar");
						popup.setMessage("El conductor no ha confirmado el servicio ");
						popup.setPositiveButton("Ok",null);
						popup.show();
					}
				});
			}else if(resultsRequestSOAP.getProperty(0).toString().equals("OK")) {

				final String numerotar = resultsRequestSOAP.getProperty(1).toString();
				final String frantar = resultsRequestSOAP.getProperty(2).toString();
				// Properties 1 and 2 are read by position and valor and estadopago by name from
				// the same reply.
				final String tot=resultsRequestSOAP.getProperty("valor").toString();
				if (resultsRequestSOAP.getProperty("estadopago").toString().equals("OK")){					
					runOnUiThread(new Runnable() {
						public void run() {
							servicefin.iniciado=false;
							servicefin.llego=false;
							servicefin.confirmado=false;
							// The ride id moves to idcarreraVoto, which VotarServicio sends with
							// the rating, before idcarrera is cleared.
							if(servicefin.idcarrera != ""){
						    	servicefin.idcarreraVoto = servicefin.idcarrera;
                            }
							servicefin.idcarrera="";
							servicefin.SetPantalla(R.layout.confirmarservicio);
							setContentView(R.layout.confirmarservicio);
						}
					});					
				}else{					
					runOnUiThread(new Runnable() {
						public void run() {

							// The pagar layout gets its own side drawer and menu listeners, then
							// the card and amount fields.
							setContentView(R.layout.pagar);

							mNav = new SimpleSideDrawer(MovilSoftMobileClienteActivity.this);
							mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);
							findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									mNav.toggleLeftDrawer();
								}
							});

							//Favoritos
							findViewById(R.id.btnFavoritos).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									Clickfavoritos(null);
									mNav.toggleLeftDrawer();
								}
							});

							//CUMPLIDOS
							findViewById(R.id.btnCumplidos).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickCumplidos(null);
									mNav.toggleLeftDrawer();
								}
							});

							//TARJETAS
							findViewById(R.id.btnTarjetas).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickTarjetas(null);
									mNav.toggleLeftDrawer();
								}
							});

							//INICIO
							findViewById(R.id.btnInicio).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickInicio(null);
									mNav.toggleLeftDrawer();
								}
							});

							//RESERVAS
							findViewById(R.id.btnReservas).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickReservas(null);
									mNav.toggleLeftDrawer();
								}
							});

							//BONOS
							findViewById(R.id.btnBonos).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickBonos(null);
									mNav.toggleLeftDrawer();
								}
							});

							//PERFIL
							findViewById(R.id.btnPerfil).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickPerfil(null);
									mNav.toggleLeftDrawer();
								}
							});

							findViewById(R.id.btnpreguntas).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickpreguntas(null);
									mNav.toggleLeftDrawer();
								}
							});

							findViewById(R.id.btncomentarios).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clickcomentarios(null);
									mNav.toggleLeftDrawer();
								}
							});

							//CERRAR SESION
							findViewById(R.id.btnCerrarSesion).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									clicksalir(null);
									mNav.toggleLeftDrawer();
								}
							});

							try{
								TextView numbertar= (TextView) findViewById(R.id.txtnumbertar);
								TextView franq= (TextView) findViewById(R.id.txtfran);
								TextView total= (TextView) findViewById(R.id.txttotal);
					
								numbertar.setText(numerotar);
								franq.setText(frantar);
								total.setText(tot);
							}catch(Exception ez){}

						}
					});
				}
				 
			}
			
			else {
				resultsRequestSOAP.getProperty(0).toString().equals("YA");
			}
			}catch(Exception ex){
				 runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "Error asegurese de tener datos",Toast.LENGTH_LONG).show();
							dia.cancel();
						}
				 });
			}
				
			}catch(Exception e){
				dia.cancel();
			}

		}
	}
	
	public class Listado{
		public String latd;
		public String lond;
		public String movil;
	}
	
	public class IniciarServicio extends Thread {

		public void detenElHilo() {
		}

		/**
		 * Tells iniciarServicio that the ride has started. OK and YA both show servicioactivo, set
		 * iniciado and restart the 10 s fare poll; ERROR shows a toast and NO says the driver has
		 * not arrived.
		 */
		public void run() {
			try{
				try{
					
					SoapPrimitive resultsRequestSOAP = null;
					SoapObject request = new SoapObject("http://tempuri.org/",	"iniciarServicio");
					request.addProperty("idcarrera", servicefin.idcarrera);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
					try {
						
						transporte.call("http://tempuri.org/iniciarServicio", envelope);
						resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
						
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
						
					dia.cancel();

					if (resultsRequestSOAP.toString().equals("OK")) {
						runOnUiThread(new Runnable() {
							public void run() {
								setContentView(R.layout.servicioactivo);
								servicefin.SetPantalla(R.layout.servicioactivo);
								servicefin.iniciado=true;
								banderaconsulta=false;
								try {
									if (aTimerTaskCronometro != null) {
										aTimerTaskCronometro.cancel();
									}

									if (timerCronometro != null) {
										timerCronometro.cancel();

									}
									timerCronometro = new Timer();
									aTimerTaskCronometro = new SimpleTimerTaskCronometro(); 									
									timerCronometro.schedule(aTimerTaskCronometro, 0,10000);

								}catch(Exception ex){
									
								}
							}
						});
					}else if (resultsRequestSOAP.toString().equals("YA")) {
						runOnUiThread(new Runnable() {
							public void run() {
								setContentView(R.layout.servicioactivo);
								servicefin.SetPantalla(R.layout.servicioactivo);
								banderaconsulta=false;

								servicefin.iniciado=true;
								
								try {
									if (aTimerTaskCronometro != null) {
										aTimerTaskCronometro.cancel();
									}

									if (timerCronometro != null) {
										timerCronometro.cancel();

									}

									timerCronometro = new Timer();
									aTimerTaskCronometro = new SimpleTimerTaskCronometro(); 									
									timerCronometro.schedule(aTimerTaskCronometro, 0,10000);

								}catch(Exception ex){
									
								}
								
							}
						});
					} else if (resultsRequestSOAP.toString().equals("ERROR")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "Error al iniciar el servicio.",
										Toast.LENGTH_LONG).show();
							}
						});

					}

				// A separate if after the chain above, so it is tested on every reply and matches
				// only NO.
				if (resultsRequestSOAP.toString().equals("NO")) {
						runOnUiThread(new Runnable() {
							public void run() {
								android.app.AlertDialog.Builder popup = new android.app.AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
								popup.setTitle("Iniciar");
								popup.setMessage("El conductor no llegado");
								popup.setPositiveButton("Ok",null);
								popup.show();
							}
						});
					}
				
			}catch(Exception ex){
				
				runOnUiThread(new Runnable() {
					public void run() {
						
						dia.cancel();
						Toast.makeText(getApplicationContext(), "Error asegurese de tener datos",
								Toast.LENGTH_LONG).show();
					}
				});

			}
				
			}catch (Exception e) {
				dia.cancel();
			}
		}
	}
	public class MapasHilo extends Thread {

		public void detenElHilo() {
		}

		/**
		 * Opens mymaps on the UI thread and closes the dialog from this worker thread.
		 */
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {

					startActivity(new Intent(MovilSoftMobileClienteActivity.this,
							mymaps.class));
				}
			});

			if (dia.isShowing()) {
				dia.cancel();
			}

		}
	}
			
		 public class ReenviarCodigo extends Thread{

		 	public void detenElHilo() {            
	        }
	        @Override    
	        public void run() {    	
	         try{
	          // Asks ReenviarCodigoActivacion to send the activation code again to
	          // servicefin.emailUsuario and reports OK, ERROR or any other outcome.
	          SoapPrimitive resultsRequestSOAP = null;  
	          SoapObject request = new SoapObject("http://tempuri.org/", "ReenviarCodigoActivacion");  
	          
	        request.addProperty("email",servicefin.emailUsuario);
	      
	        // dotNet encodes the request in the .NET style used by all these tempuri.org calls.
	        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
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
			
			// A failed call leaves the reply null, which gets the message of the last branch.
			if(resultsRequestSOAP!=null && resultsRequestSOAP.toString().equals("OK")){

				runOnUiThread(new Runnable() {
			        public void run() {

			        		Toast.makeText(MovilSoftMobileClienteActivity.this, "Se envio Satisfactoriamente un correo a su E-mail con el codigo de activacion" , Toast.LENGTH_LONG).show();

			        }
			 	});
				
			}else if(resultsRequestSOAP!=null && resultsRequestSOAP.toString().equals("ERROR")){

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
		         // Pays the current ride with the CVC and instalments typed on pagar. An empty
		         // instalment field or a value above 18 is refused before any call, so 18 is sent
		         // and 19 is not; text that is not a number throws into the catch that shows the
		         // no-data toast.
		         try{
		        	 
		        	 try{
		          SoapObject resultsRequestSOAP = null;  
		          TextView codigo=(TextView)findViewById(R.id.txtcvc);  
		          TextView cuotas=(TextView)findViewById(R.id.txtcuotas);
		          
		          SoapObject request = new SoapObject("http://tempuri.org/", "PagarServicioActivo");  
		         
		          request.addProperty("idcarrera",servicefin.idcarrera);
		          request.addProperty("email",servicefin.emailUsuario);
		        
		          request.addProperty("codigo",codigo.getText().toString());
		          request.addProperty("cuotas",cuotas.getText().toString());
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
				          
		        // The payment call carries the same systemloginHeader as CrearSesion.
		        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        envelope.dotNet = true;
	            envelope.setOutputSoapObject(request);
		        
				HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
				
				// Cabecera SOAP con las credenciales del servicio
				envelope.headerOut = new Element[1];
        		Element h;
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
				dia.cancel();
				// A new receipt replaces respago before its fields are read, so clickAceptar sees
				// this reply's estado; if a property is missing, the remaining fields stay null
				// and the exception message is shown.
				final resulpago res=new resulpago();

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

				// OK, ER and YA all show the factura screen and reset the ride flags, but only OK
				// and YA count as paid and move the ride id to idcarreraVoto.
				if(resultsRequestSOAP.getProperty(0).toString().equals("OK") || resultsRequestSOAP.getProperty(0).toString().equals("ER") || resultsRequestSOAP.getProperty(0).toString().equals("YA")){
					
					runOnUiThread(new Runnable() {
				        public void run() {
				        	
			        	servicefin.iniciado = false;
			        	servicefin.llego = false;
			        	servicefin.confirmado = false;
	        	
					    servicefin.SetPantalla(R.layout.factura);		    
					     
					     setContentView(R.layout.factura);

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
						// Property 3 is shown after four asterisks.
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
				
				// ERROR also skipped the receipt block above, so only this toast is shown.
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
	  
  			 //Consulta en el servidor los datos del conductor asignado

		 class SimpleTimerTask extends TimerTask {     

			 /**
			  * Runs every 5 s on timer1's thread and skips the tick while banderaconsulta is set.
			  * Otherwise it sets the flag, calls movil for this user, copies the reply into a new
			  * conduc and posts timerinicial, which frees the flag. A failed call leaves the reply
			  * null, so reading it throws and the catch frees the flag for the next tick.
			  */
			 @Override  
			 public void run() {  
			  try {
				
       	 		if(!banderaconsulta){
       	 		
					   banderaconsulta=true;
					   SoapObject resultsRequestSOAP = null;
					   
					   SoapObject request = new SoapObject("http://tempuri.org/", "movil");
					   request.addProperty("numero",servicefin.emailUsuario);
					  
					   SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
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
					  // The vehicle number also goes to servicefin.movact, which vermovil hands to
					  // mymapsolo.
					  servicefin.movact=resultsRequestSOAP.getProperty(1).toString();
					  con.nombre=resultsRequestSOAP.getProperty(2).toString();
					  con.celular=resultsRequestSOAP.getProperty(3).toString(); 

					  // BitmapFactory.decodeByteArray returns null for bytes it cannot decode,
					  // leaving img null and the image view empty.
					  byte[] byteData=Base64.decode(resultsRequestSOAP.getProperty(4).toString(), Base64.DEFAULT);
					  con.img=BitmapFactory.decodeByteArray(byteData, 0, byteData.length);

					  con.estado=resultsRequestSOAP.getProperty(5).toString();
					  con.id=resultsRequestSOAP.getProperty(6).toString();

					  // ultimaRespuesta keeps the full reply text; on failure it holds the exception
					  // message instead.
					   ultimaRespuesta=resultsRequestSOAP.toString();
					   // Reading and clearing con happen on the UI thread inside timerinicial.
					   mHandler.post(timerinicial);
					   
       	 		   }
   	 		
			  } catch (Exception e) {
				   
				  ultimaRespuesta=e.getMessage();
				  
				  banderaconsulta=false;
			  }

			 }
	  
			}

		 class SimpleTimerTaskCronometro extends TimerTask {     
			   
			 /**
			  * Polls costocarreraTipo every 10 s during the ride. NO means running, and properties
			  * 1, 2 and 4 are shown as fare, time and distance. The flag is set on the timer
			  * thread and freed only inside the UI runnable, so a tick that comes before that
			  * runnable ran skips its query.
			  */
			 @Override  
			 public void run() {
				 try {
					
		       	 		if(!banderaconsulta){
		       	 		
		       	 		// The guard above makes this set the flag to true.
		       	 		banderaconsulta=!banderaconsulta;
		       	 		
							// The fare query runs on this timer thread; only the view updates run in
							// the UI-thread runnable.
							SoapObject respuesta = null;
							        
					        	  	SoapObject request = new SoapObject("http://tempuri.org/", "costocarreraTipo");  
					        	    request.addProperty("idcarrera",servicefin.idcarrera);
					        	    
					        	  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						          envelope.dotNet = true;
								  envelope.setOutputSoapObject(request);
					        	    
					        	  // No timeout is passed, so this call uses the ksoap2 default
					        	  // rather than Timeout.
					        	  HttpTransportSE transporte = new HttpTransportSE(servicefin.URL);

								  try   
								  {    
								      transporte.call("http://tempuri.org/costocarreraTipo", envelope);
								      respuesta = (SoapObject)envelope.getResponse();
								  }   
								  catch (IOException e1)   
								  {     
								      e1.printStackTrace();        
								  }
								  catch (XmlPullParserException e1)   
								  {        
								      e1.printStackTrace();
								  }
						        	
							// A failed call leaves resultado null; reading it throws inside the
							// runnable and that catch frees the flag.
							final SoapObject resultado = respuesta;
							runOnUiThread(new Runnable() {
						        public void run() {
						        	
						        	SoapObject resultsRequestSOAP = resultado;
								  try{
					        	  final TextView txttarifa=(TextView)findViewById(R.id.txttotal);
					        	  final TextView txttiempo=(TextView)findViewById(R.id.txttiempo);
					        	  final TextView txtdistancia=(TextView)findViewById(R.id.txtdistancia);

					        	  if (resultsRequestSOAP.getProperty(0).toString().equals("NO")){
					        		
					        		  banderaconsulta=false;
					        		  txttarifa.setText(resultsRequestSOAP.getProperty(1).toString());					    
					        		  txttiempo.setText(resultsRequestSOAP.getProperty(2).toString());
								      // The distance gets a unit suffix, so 3.2 is shown as "3.2
								      // Km".
								      txtdistancia.setText(resultsRequestSOAP.getProperty(4).toString()+" Km");
								  }
								  
					        	  // OK means the ride has ended. The first time, it stops the fare
					        	  // timer, sets enviar and confirmado, so later OK replies take
					        	  // the else branch, and shows the final fare, time and distance.
					        	  if(resultsRequestSOAP.getProperty(0).toString().equals("OK")){
					        	
							      if (!servicefin.confirmado){
							      
								   aTimerTaskCronometro.cancel();
								   timerCronometro.cancel();
								   
								   servicefin.enviar=true;
								   servicefin.confirmado=true;

								   txttarifa.setText(resultsRequestSOAP.getProperty(1).toString());
								   txttiempo.setText(resultsRequestSOAP.getProperty(2).toString());
								   txtdistancia.setText(resultsRequestSOAP.getProperty(4).toString()+" Km");

								   AlertDialog.Builder popup=new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
						           popup.setTitle("Confirmado");
						           popup.setMessage("Servicio ha sido finalizado");
						           popup.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
	    				            	public void onClick(DialogInterface dialog,int id){
	    				            		clickirapagar(null);
	    				            	}
						           });
						          
						           // This reopens the activity as SINGLE_TOP from the activity itself
						           // (the application context would need FLAG_ACTIVITY_NEW_TASK), then
						           // shows the popup. If that throws, the activity finishes and starts
						           // again in a new task, and the popup is not shown.
						           try {
									Intent intent = new Intent(MovilSoftMobileClienteActivity.this.getBaseContext(), MovilSoftMobileClienteActivity.class);
		        					intent.addFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        					
		        					startActivity(intent);
						        	 popup.show();
								   } catch (Exception e4) {
									finish();
		        					Intent intent2 = new Intent(MovilSoftMobileClienteActivity.this.getBaseContext(), MovilSoftMobileClienteActivity.class);
		        					intent2.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
		        					getApplication().startActivity(intent2);
									}						          
							      }else{
									   
									   // This is the path when the ride was already confirmed. The
									   // timer is stopped and the final values are shown.
									   aTimerTaskCronometro.cancel();
									   timerCronometro.cancel();
									   
									   banderaconsulta=false;

						        	  txttarifa.setText(resultsRequestSOAP.getProperty(1).toString());					    
						        	  txttiempo.setText(resultsRequestSOAP.getProperty(2).toString());
									  txtdistancia.setText(resultsRequestSOAP.getProperty(4).toString()+" Km");

							    	   AlertDialog.Builder popup=new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
							           popup.setTitle("Confirmado");
							           popup.setMessage("Servicio ha sido finalizado");
							           popup.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
							            	public void onClick(DialogInterface dialog,int id){
							            		clickirapagar(null);
							            	}
							           });

							           popup.show();
							    	  
							      }

					        	  }					        	

				        		  // Reached after every handled reply, so the flag is also freed
				        		  // on the first OK path, which did not free it.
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

	class SimpleTimerTaskUbicacion extends TimerTask {
		public void run() {
			// Every 3 s: once a fix exists, centres the map on the device one time (band), then
			// reads the map centre and, if it moved, reverse-geocodes it. While maps is the
			// recorded layout, parts 0, 1 and 2 of the reply fill the address field and dirmap,
			// barrio and servicefin.ciudad. Any exception, including a failed call that leaves the
			// reply null, writes Direccion no encotrada on the maps screen.
			try {

				if (latd != 1 && log != 2) {

					// Locals: this timer thread must not write the shared mapView, which the UI
					// thread sets and reads while it changes screens.
					MapView mapView = (MapView) ac.findViewById(R.id.map_view);

					MapController mapController = mapView.getController();

					if (latdMapa != 10.472615890947
							|| londMapa != -73.2568725892716) {

						// band is never cleared in this class, so the device position is applied
						// only once per instance.
						if (!band) {

							mapController.setCenter(new GeoPoint(
									(int) (latd * 1E6), (int) (log * 1E6)));
							band = true;
						}

					}

				}

				// findViewById on the activity and ac reach the same view while ac is this
				// instance.
				MapView mapView = (MapView) findViewById(R.id.map_view);
				point = mapView.getMapCenter();

				// Microdegrees back to degrees: 4500000 becomes 4.5.
				double latdAct = point.getLatitudeE6() / 1E6;
				double londAct = point.getLongitudeE6() / 1E6;

				// reverse-geocode only when the map center has moved
				if (latdMapa != latdAct || londMapa != londAct) {

					// The centre is stored before the call, so a failed lookup is not retried
					// until the map moves again.
					latdMapa = latdAct;
					londMapa = londAct;

					SoapPrimitive resultsRequestSOAP = null;

					SoapObject request = new SoapObject("http://tempuri.org/", "geocoding");

					request.addProperty("lat", String.valueOf(latdMapa));
					request.addProperty("log", String.valueOf(londMapa));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);
					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);

					try {

						transporte.call("http://tempuri.org/geocoding",
								envelope);
						resultsRequestSOAP = (SoapPrimitive) envelope
								.getResponse();

					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}

					// A non-null reply always gives at least one part, so the size check below
					// passes; a reply with fewer than three parts throws in the runnable and
					// leaves the fields as they were.
					rs = split(resultsRequestSOAP.toString(), ";");

					if (rs.size() > 0) {

						runOnUiThread(new Runnable() {
							public void run() {
								EditText direccion = (EditText) findViewById(R.id.txtdirmapa);

								try {

									if (servicefin.Ispantalla() == R.layout.maps) {
										direccion.setText(rs.elementAt(0)
												.toString());
										dirmap = rs.elementAt(0).toString();
										direccion.setSelection(direccion
												.length());
										barrio = rs.elementAt(1).toString();
										servicefin.ciudad = rs.elementAt(2)
												.toString();
									}

								} catch (Exception ex) {

								}
							}
						});

					}

				}

			} catch (Exception ex) {

				runOnUiThread(new Runnable() {
					public void run() {

						try {
							EditText direccion = (EditText) findViewById(R.id.txtdirmapa);

							if (servicefin.Ispantalla() == R.layout.maps) {
								direccion.setText("Direccion no encotrada");
								direccion.setSelection(direccion.length());
							}
						} catch (Exception ex) {

						}
					}
				});

			}
		}

	}

	/**
	 * Polls LLegueServicio every 5 s after a driver accepted. OK stops this timer, sets llego and
	 * reopens on conductorsolo, where conductorhilo shows the arrival notice; any other reply only
	 * frees the flag for the next tick.
	 */
	class SimpleTimerTaskllegoServicio extends TimerTask {
		public void run() {

			try {

				if (!banderaconsulta) {

					banderaconsulta = true;
					SoapPrimitive resultsRequestSOAP = null;

					SoapObject request = new SoapObject("http://tempuri.org/",
							"LLegueServicio");

					request.addProperty("idcarrera", servicefin.idcarrera);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);

					try {

						transporte
								.call("http://tempuri.org/LLegueServicio",
										envelope);

						resultsRequestSOAP = (SoapPrimitive) envelope
								.getResponse();

					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}

					// A failed call leaves the reply null, so this line throws and the catch frees
					// the flag.
					String strReturn = resultsRequestSOAP.toString();

					if (strReturn.equals("OK")) {

						if (aTimerllego != null) {

							aTimerllego.cancel();

						}

						if (timerLlego != null) {

							timerLlego.cancel();

						}

						servicefin.llego = true;
						banderaconsulta = false;
						servicefin.SetPantalla(R.layout.conductorsolo);

						try {

							Intent i = new Intent(getBaseContext(),
									MovilSoftMobileClienteActivity.class);

							i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

							getApplication().startActivity(i);

							conductorhilo cond = new conductorhilo();
							cond.start();

						} catch (Exception e) {
							// Fallback when starting the activity throws: finish and relaunch in a
							// new task, without running conductorhilo.
							finish();
							Intent intent = new Intent(getBaseContext(),
									MovilSoftMobileClienteActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getApplication().startActivity(intent);
						}
					}

					banderaconsulta = false;
				}

			} catch (Exception ee) {
				banderaconsulta = false;
			}

		}

	}

	/** A call that got no reply: says so and closes the progress dialog, on the UI thread. */
	private void fallo() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						"Error asegurese de tener datos",
						Toast.LENGTH_LONG).show();
				dia.cancel();
			}
		});
	}

	public class SolicitarServicio extends Thread {
		@Override
		public void run() {
			// Sends a ride request from the solicitar form with the map centre, the chosen vehicle
			// type and any flexible fare. Element 0 of the reply decides: OK stores a favourite
			// when checkBox1 is ticked and starts activohilo; Error means a ride is already
			// active; TA offers the flexible fare; NO means the offer expired; R and any other
			// code show the mensaje property.
			try {

				String SOAP_ACTION = "http://tempuri.org/Solicitarservicio";
				String METHOD_NAME = "Solicitarservicio";

				SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);

				final TextView direccion = (TextView) findViewById(R.id.txtdireccion);

				// An empty address restarts location polling so the map can fill it again.
				if (direccion.getText().toString().trim().equals("")) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(getApplicationContext(),
									"Digite una dirreccion valida",
									Toast.LENGTH_LONG).show();

							aTimerUbicacion = new SimpleTimerTaskUbicacion();

							// A new Timer is built because a cancelled one cannot schedule again.
							timerUbivacion = new Timer();

							timerUbivacion.scheduleAtFixedRate(aTimerUbicacion,
									0, 3000);

						}
					});

					dia.cancel();

				} else if (direccion.getText().toString().length() < 4) {

					// Addresses of 1 to 3 characters are refused; "Cl 5" has 4 and passes.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Toast.makeText(getApplicationContext(),
									"Dirreccion muy corta", Toast.LENGTH_LONG)
									.show();

						}
					});

					dia.cancel();

				} else {

					final TextView barrio = (TextView) findViewById(R.id.txtbarrio);
					final TextView nota = (TextView) findViewById(R.id.txtnota);
					TextView nombre = (TextView) findViewById(R.id.nombre);
					final CheckBox check = (CheckBox) findViewById(R.id.checkBox1);

					mapView = (MapView) ac.findViewById(R.id.map_view);

					request.addProperty("direccion", direccion.getText()
							.toString());
					request.addProperty("Barrio", barrio.getText().toString());
					request.addProperty("nota", nota.getText().toString());

					request.addProperty("cel", servicefin.emailUsuario);
					request.addProperty("usuario", "Celular");
					request.addProperty("latd", String.valueOf(latdMapa));
					request.addProperty("lon", String.valueOf(londMapa));
					// Vehicle type as text: "1" or "2" once chosen, "0" if not.
					request.addProperty("tipo", String.valueOf(servicefin.sele));
					request.addProperty("fecha", fechaflexible);
					request.addProperty("tarifaserv", tarifaflexible);

					if (!movil.equals("")) {
						request.addProperty("movil", movil);

					}

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);
					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);

					try {
						transporte.call(SOAP_ACTION, envelope);
						final SoapObject response = (SoapObject) envelope.getResponse();

						String strReturn = response.getPropertyAsString(0)
								.toString();

						if (strReturn.equals("OK")) {
							movil = "";
							otroserv = "";

							// verifica si estaba seleccionada la opcion
							if (check.isChecked()) {

								// The favourite is written from this worker thread with the typed
								// name and address and the map centre as text.
								DBAdapter bd = new DBAdapter(
										MovilSoftMobileClienteActivity.this);
								bd.open();

								bd.createFavoritos(
										nombre.getText().toString(), direccion
												.getText().toString(),
										String.valueOf(latdMapa), String
												.valueOf(londMapa));

								bd.close();

							}

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									Toast.makeText(getApplicationContext(),
											"Servicio Asignado",
											Toast.LENGTH_LONG).show();

									servicefin.setPro(0);

									servicefin.comandogps = "no";
									// activohilo finds the new ride waiting and moves to the
									// search screen with its timers.
									activohilo atc = new activohilo();
									atc.start();

								}
							});

						} else if (strReturn.equals("Error")) {

							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									servicefin.comandogps = "no";

									Toast.makeText(
											getApplicationContext(),
											"Usted ya tiene un servicio que esta siendo atendido",
											Toast.LENGTH_LONG).show();

									dia.cancel();
								}
							});

						} else if (strReturn.equals("TA")) {

							// The offered fare and date are stored so enviarsolicitud can resend
							// them if the user accepts.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									servicefin.comandogps = "no";

									dia.cancel();

									tarifaflexible = response
											.getPropertyAsString(1);

									fechaflexible = response
											.getPropertyAsString(2);

									AlertDialog.Builder builder = new AlertDialog.Builder(
											MovilSoftMobileClienteActivity.this);
									builder.setMessage(
											"\u00a1Debimos activar la hora flexible. La demanda actual de servicios es superior a los conductores disponibles! La tarifa se incrementa "
													+ response
															.getPropertyAsString(
																	1)
															.toString()
													+ ", \u00a1Esta tarifa vence en 3 minutos! \u00bfDesea solicitar el servicio?")
											.setCancelable(false)
											.setPositiveButton(
													"Si",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {

															enviarsolicitud(null);

														}
													})
											.setNegativeButton(
													"No",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int id) {
															dialog.cancel();
															// Declining clears the offer so a later request goes
															// out without it.
															tarifaflexible = "";
															fechaflexible = "";

														}
													});
									AlertDialog alert = builder.create();
									alert.show();

								}
							});

						} else if (strReturn.equals("NO")) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									servicefin.comandogps = "no";

									Toast.makeText(getApplicationContext(),
											"La tarifa vencio",
											Toast.LENGTH_LONG).show();

									dia.cancel();
								}
							});
						} else if (strReturn.equals("R")) {

							// R and the final branch show the same server message taken from the
							// mensaje property.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									servicefin.comandogps = "no";

									Toast.makeText(
											getApplicationContext(),
											response.getPropertyAsString(
													"mensaje").toString(),
											Toast.LENGTH_LONG).show();

									dia.cancel();

								}
							});

						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									servicefin.comandogps = "no";

									Toast.makeText(
											getApplicationContext(),
											response.getPropertyAsString(
													"mensaje").toString(),
											Toast.LENGTH_LONG).show();

									dia.cancel();

								}
							});

						}

					} catch (IOException e) {
						// Network and XML errors both go to fallo, which shows the no-data toast
						// and closes the dialog.
						e.printStackTrace();
						fallo();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
						fallo();
					}

				}
			} catch (Exception ex) {
				dia.cancel();
			}
		}

		public void detenElHilo() {

		}
	}
	public class SolicitarServicioFavorito extends Thread{
		public void detenElHilo() {
			
		}
		
		/**
		 * Sends the same request as SolicitarServicio, but with the coordinates stored in the
		 * favourite dir instead of the map centre. Any exception, including a failed call or a
		 * missing view, goes to fallo.
		 */
		public void run() {
			try {
				String METHOD_NAME = "Solicitarservicio";
				String SOAP_ACTION = "http://tempuri.org/"+METHOD_NAME;
				TextView barrio=(TextView)findViewById(R.id.txtbarrio);
				TextView nota=(TextView)findViewById(R.id.txtnota);
		 		TextView direccion=(TextView)findViewById(R.id.txtdireccion);
		 		SoapObject request = new SoapObject("http://tempuri.org/",
						METHOD_NAME);

		 		request.addProperty("direccion",direccion.getText().toString());
		 		request.addProperty("Barrio",barrio.getText().toString());
		 		request.addProperty("nota",nota.getText().toString());
		 		request.addProperty("cel",servicefin.emailUsuario);
		 		request.addProperty("usuario","Celular");
		 		// Coordinates of the chosen favourite, as stored in the database.
		 		request.addProperty("latd",dir.getlatitud());
		 		request.addProperty("lon",dir.getlongitud());
		 		request.addProperty("tipo",String.valueOf(servicefin.sele));
		 		request.addProperty("fecha", fechaflexible);
		 		request.addProperty("tarifaserv", tarifaflexible);
		 		if(!movil.equals(""))
	        	{
	        		request.addProperty("movil", movil);
	        	}
		 		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE transporte = new HttpTransportSE(
						servicefin.URL,Timeout);
				transporte.call(SOAP_ACTION, envelope);
				 // The UI runnables below read the response from it. Element 0 is a status code:
				 // OK, Error, TA, NO or R; anything else shows the "mensaje" property.
				 final SoapObject respuesta=(SoapObject) envelope.getResponse();
				 if (respuesta.getPropertyAsString(0).toString().equals("OK"))
				 {
					 runOnUiThread(new Runnable() {
			                public void run() {
			                	Toast.makeText(getApplicationContext(),
				                		"Servicio Asignado", Toast.LENGTH_LONG).show();
								
			                	servicefin.setPro(0);
								servicefin.comandogps="no";
								activohilo atc;
								atc=new activohilo();
								atc.start();
			         			
			                	}
					 	});
				        
				}
				 else
				 {
					 if(respuesta.getPropertyAsString(0).toString().equals("Error"))
					 {
						 runOnUiThread(new Runnable() {
				                public void run() {
				                	servicefin.comandogps="no";
				                	Toast.makeText(getApplicationContext(),
					                		"Usted ya tiene un servicio que esta siendo atendido", Toast.LENGTH_LONG).show();
				                	dia.cancel();
				                }
						 });
						 
					 }
					 else
					 {
						 // Tarifa flexible: se pide confirmación y, si se acepta, se reenvía la solicitud
						 if(respuesta.getPropertyAsString(0).toString().equals("TA"))
						 {
							 runOnUiThread(new Runnable() {
					                public void run() {
					                	servicefin.comandogps="no";
					                	dia.cancel();
					                     tarifaflexible=respuesta.getPropertyAsString(1);
									   	 fechaflexible=respuesta.getPropertyAsString(2);
									   	 
					                	AlertDialog.Builder builder = new AlertDialog.Builder(MovilSoftMobileClienteActivity.this);
							    	    builder.setMessage("¡Debimos activar la hora flexible. La demanda actual de servicios es superior a los conductores disponibles! La tarifa se incrementa "+respuesta.getPropertyAsString(1).toString()+", ¡Esta tarifa vence en 3 minutos! ¿Desea solicitar el servicio?")
							    	           .setCancelable(false)
							    	           .setPositiveButton("Si", new DialogInterface.OnClickListener() {
							    	               public void onClick(DialogInterface dialog, int id) {
							    	                    // Runs this request again, now carrying the
							    	                    // tarifaflexible and fechaflexible just taken from
							    	                    // the reply.
							    	                    SolicitarServicioFavorito sol = new SolicitarServicioFavorito();
							    	                    sol.start();

							    	             }
							    	           })
							    	           .setNegativeButton("No", new DialogInterface.OnClickListener() {
							    	               public void onClick(DialogInterface dialog, int id) {
							    	                    dialog.cancel();
							    	                   
							    	                    tarifaflexible="";
											            fechaflexible="";
							    	                } 
							    	   
							    	            });
							    	   
							    	    AlertDialog alert = builder.create();
							    	    alert.show();
							    	    
					                }
							 	});
							 
						 }
						 else
						 {
							 // NO clears the offer before telling the user the fare expired.
							 if(respuesta.getPropertyAsString(0).toString().equals("NO"))
							 {
								 runOnUiThread(new Runnable() {
						                public void run() {
						                	servicefin.comandogps="no";
						                	tarifaflexible="";
								            fechaflexible="";
						                	Toast.makeText(getApplicationContext(),
							                		"La tarifa vencio", Toast.LENGTH_LONG).show();
						                	dia.cancel();
						                }
						 		});
							 }
							 else
							 {
								 if(respuesta.getPropertyAsString(0).toString().equals("R"))
								 {
									 
									 runOnUiThread(new Runnable() {
							                public void run() {
							                	servicefin.comandogps="no";
							                	Toast.makeText(getApplicationContext(),
								                		respuesta.getPropertyAsString("mensaje").toString(), Toast.LENGTH_LONG).show();
							                	dia.cancel();
							                }
							 		});
								 }
								 else
								 {

								 runOnUiThread(new Runnable() {
						                public void run() {
						                	servicefin.comandogps="no";
						                	Toast.makeText(getApplicationContext(),
							                		respuesta.getPropertyAsString("mensaje").toString(), Toast.LENGTH_LONG).show();
						                	dia.cancel();
						                }
						 });
					 		}
						}
			  	  }
			 }
			}
			}
			catch (Exception ex) {
			 fallo();
			}

		}
	
	}
	
		public class activarCuenta extends Thread{

			public void detenElHilo() {
				
			}
			
			/**
			 * Sends the typed code with servicefin.emailUsuario to ActivacionCuenta; an empty code
			 * is refused without a call. OK builds the maps screen with its side menu, centred at
			 * zoom 18 on a fixed start point or on the device once a fix exists, and starts the 3
			 * s location task.
			 */
			public void run() {
				try {
					String METHOD_NAME = "ActivacionCuenta";
					String SOAP_ACTION = "http://tempuri.org/ActivacionCuenta";
					SoapPrimitive resultsRequestSOAP = null;
			 		SoapObject request = new SoapObject("http://tempuri.org/",
							METHOD_NAME);
			 		final TextView textview=(TextView)findViewById(R.id.txtCodigo);
			 		if(textview.getText().toString().equals(""))
				 	 {
						 runOnUiThread(new Runnable() {
		                 public void run() { 
		                	 	Toast.makeText(getApplicationContext(),
		              		    "Digite un codigo", Toast.LENGTH_LONG).show();
		                 }
		             });
			 		 dia.cancel();
				 	 }
			 		else
			 		{
			 			request.addProperty("email",servicefin.emailUsuario);
				 		request.addProperty("codigo",textview.getText().toString());
					  
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapSerializationEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE transporte = new HttpTransportSE(
								servicefin.URL,Timeout);
						
						// On an IO or parse failure the result stays null, which gets the
						// "Error al activar la cuenta" message below.
						try {
							transporte.call(SOAP_ACTION, envelope);
							resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						}
						dia.cancel();
						if (resultsRequestSOAP != null && resultsRequestSOAP.toString().equals("OK")) {
							
							 runOnUiThread(new Runnable() {
				                public void run() {
				                	// maps is set and recorded before mapView is looked up, since
				                	// the view exists only in this layout.
				                	setContentView(R.layout.maps);
					    			servicefin.SetPantalla(R.layout.maps);
					    			
					    			mapView = (MapView) ac.findViewById(R.id.map_view);
					                 
					                    mNav = new SimpleSideDrawer(MovilSoftMobileClienteActivity.this);
					                    mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);
					                    
					                    findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnFavoritos).setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												
												Clickfavoritos(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnCumplidos).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												clickCumplidos(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnTarjetas).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												clickTarjetas(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnInicio).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												clickInicio(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnReservas).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												clickReservas(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnBonos).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												
												clickBonos(null);
												mNav.toggleLeftDrawer();
												
											}
										});
					                    findViewById(R.id.btnpreguntas).setOnClickListener(new View.OnClickListener() {
							 				public void onClick(View v) {
							 					
							 					clickpreguntas(null);
												mNav.toggleLeftDrawer();
												
							 				}
							 			});
					                    findViewById(R.id.btncomentarios).setOnClickListener(new View.OnClickListener() {
							 				public void onClick(View v) {
							 					
							 					clickcomentarios(null);
												mNav.toggleLeftDrawer();
												
							 				}
							 			});
					                    findViewById(R.id.btnPerfil).setOnClickListener(new View.OnClickListener() {
							 				public void onClick(View v) {
							 					
							 					clickPerfil(null);
												mNav.toggleLeftDrawer();
												
							 				}
							 			});
					                    findViewById(R.id.btnCerrarSesion).setOnClickListener(new View.OnClickListener() {
							 				public void onClick(View v) {
							 					
							 					clicksalir(null);
												mNav.toggleLeftDrawer();
												
							 				}
							 			});
									
				    				MapController mapController = mapView.getController();
				    				
				    				// Fixed start centre in microdegrees, replaced just below when
				    				// a device fix is known.
				    				mapController.setCenter(new GeoPoint(4687127 ,-74090450));
				    				
									servicefin.SetPantalla(R.layout.maps);
									
				    				    // Centramos en la ultima posicion conocida, si ya se tiene
				    				    if (latd!=1 && log!=2)
									    {
										    mapController.setCenter(new GeoPoint((int) (latd * 1E6), (int) (log * 1E6)));
								        }
								            mapController.setZoom(18);

								    	// A new Timer is built because other paths may have
								    	// cancelled the previous one.
								    	aTimerUbicacion = new SimpleTimerTaskUbicacion();
								        timerUbivacion = new Timer();
								 
								    	timerUbivacion.scheduleAtFixedRate(aTimerUbicacion, 0, 3000);
				                	
							        }
							});
						} else {
							// ERROR, any other reply and none show the same message.
							if (resultsRequestSOAP != null && resultsRequestSOAP.toString().equals("ERROR")) {

								 runOnUiThread(new Runnable() {
					                public void run() {
					                	
					                    Toast.makeText(MovilSoftMobileClienteActivity.this,
											"Error al activar la cuenta", Toast.LENGTH_LONG).show();                        
						     		}
								});

							} else {
								
								runOnUiThread(new Runnable() {
					                public void run() {
					                	
					                    Toast.makeText(MovilSoftMobileClienteActivity.this,
											"Error al activar la cuenta", Toast.LENGTH_LONG).show();
					                }
					            });

							}
						}
			 		}

				} catch (Exception e) {
					dia.cancel();
				}
				
			}
	
	}
		    
	public class VotarServicio extends Thread{

		public void detenElHilo() {
			
		}
		
		/**
		 * Sends the RatingBar value as text, so 4.5 stars go as "4.5", with idcarreraVoto to
		 * votar. Any reply, OK or not, shows the success toast and reopens on the maps layout;
		 * only an exception, such as a null reply, shows the no-data toast.
		 */
		public void run() {
			try {
				String METHOD_NAME = "votar";
				String SOAP_ACTION = "http://tempuri.org/votar";
				SoapPrimitive resultsRequestSOAP = null;
		 		SoapObject request = new SoapObject("http://tempuri.org/",
						METHOD_NAME);
		 		final RatingBar vot = (RatingBar)findViewById(R.id.ratingBar1);
		 		float calificacion = vot.getRating(); 

		 		request.addProperty("voto",String.valueOf(calificacion));
		 		request.addProperty("carrera",servicefin.idcarreraVoto);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapSerializationEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE transporte = new HttpTransportSE(
						servicefin.URL,Timeout);
				
				try {
					transporte.call(SOAP_ACTION, envelope);
					resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// The dialog is closed before the reply is read.
				dia.cancel();
				if (resultsRequestSOAP.toString().equals("OK")) {
					
					 runOnUiThread(new Runnable() {
		                public void run() {
		                	
		                    Toast.makeText(getApplicationContext(),
								"Voto registrado satisfactoriamente", Toast.LENGTH_LONG).show();  
		                    if (mapView != null) {
				                 mapView.setBuiltInZoomControls(true);
				                 mapView.destroyDrawingCache();
			                	System.gc();
		
							}

		                    	servicefin.SetPantalla(R.layout.maps);
		                    	Intent i =  new Intent(MovilSoftMobileClienteActivity.this, MovilSoftMobileClienteActivity.class);
		                    	startActivity(i);
		                }
					});
					
				} else {
					runOnUiThread(new Runnable() {
		                public void run() {
		                	
		                	Toast.makeText(getApplicationContext(),
								"Voto registrado satisfactoriamente", Toast.LENGTH_LONG).show();  
		                	if (mapView != null) {
				                 mapView.setBuiltInZoomControls(true);
				                 mapView.destroyDrawingCache();
				                	System.gc();
			
								}
						    	
					      servicefin.SetPantalla(R.layout.maps);
	                    	Intent i = new Intent(MovilSoftMobileClienteActivity.this, MovilSoftMobileClienteActivity.class); 
	                    	startActivity(i);
		                }
					});

				}
			 
		} catch (Exception ex) {
			dia.cancel();
			runOnUiThread(new Runnable() {
                public void run() {
                	
                	Toast.makeText(getApplicationContext(),
							"Error asegurese de tener datos", Toast.LENGTH_LONG).show();
	                }
			});
		}
		}
	}

	/**
	 * Background worker that stops the polling timers, asks the carreraActiva service for this
	 * client's ride by servicefin.emailUsuario, and picks the next screen from the state of the returned
	 * rows. Any exception escaping it only closes the progress dialog.
	 */
	public class activohilo extends Thread {
		public void run() {
			try
			{

				// Every polling task is stopped first so none runs against the screen this thread
				// is about to choose; the chosen branch starts only the ones it needs.
				if (aTimerTask != null)
					aTimerTask.cancel();
				if (timer1 != null)
					timer1.cancel();
				if (aTimerCarga!=null)
					aTimerCarga.cancel();
				if (timerCarga!=null)
					timerCarga.cancel();
				if (aTimerUbicacion!=null)
					aTimerUbicacion.cancel();
				if (timerUbivacion!=null)
					timerUbivacion.cancel();
				
				SoapObject resultsRequestSOAP = null;
				
				//consumimos el WebService
				 String METHOD_NAME = "carreraActiva";

				SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
				request.addProperty("numero", servicefin.emailUsuario.toString());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				//Creamos un objeto que en realidad será el que consumamos del Servicio Web
				HttpTransportSE transporte = new HttpTransportSE(servicefin.URL, Timeout);
				// Network and XML errors are printed. resultsRequestSOAP then stays null and the list
				// stays empty: the flow takes the no-active-ride branch, which then shows the error
				// and keeps the ride flags, since the ride state is unknown.
				try {
					//Consumimos el Servicio Web indicando SOAP_ACTION+NOMBRE_METODO y pasando el envelope como parametro
					transporte.call("http://tempuri.org/"+METHOD_NAME, envelope);
					//Obtenemos la respuesta
					resultsRequestSOAP = (SoapObject)envelope.getResponse();
				} catch (IOException e) {e.printStackTrace();}
				catch (XmlPullParserException e) {e.printStackTrace();}

				listcumplido.clear();
				String estadoserv="";
				final boolean sinRespuesta = resultsRequestSOAP == null;
		if (resultsRequestSOAP!=null)
		 if (resultsRequestSOAP.getPropertyCount() > 0) {
		        // Each row is read in its own try so one unreadable row is skipped; with several
		        // rows, idcarrera, movact and estadoserv end up from the last readable one.
		        for (int i = 0; i < resultsRequestSOAP.getPropertyCount(); i++) {
		            try {
		            	String barrio="";
		                cumplidos cum = new cumplidos();
		                SoapObject so = (SoapObject) resultsRequestSOAP.getProperty(i);
		                  // anyType{} marks an empty element, so the neighbourhood, driver and
		                  // note are taken only when present.
		                  if (!so.getPropertyAsString(1).toString().equals("anyType{}"))
		                   barrio=so.getPropertyAsString(1).toString();
		                  
		                  cum.direccion=so.getPropertyAsString(0).toString()+" "+barrio.toString();
			              cum.fecha=so.getPropertyAsString(2).toString();
			              if (!so.getPropertyAsString(3).toString().equals("anyType{}"))
			              {
			            	  cum.movil=so.getPropertyAsString(3).toString();//conductor
			            	  servicefin.movact=so.getPropertyAsString(3).toString();
			              }
			              if (!so.getPropertyAsString(4).toString().equals("anyType{}"))//nota
			            	  cum.nota=so.getPropertyAsString(4).toString();
			              servicefin.idcarrera=so.getPropertyAsString(5).toString();
			              estadoserv=so.getPropertyAsString(6).toString();
			              listcumplido.add(cum);
		              
		            } catch (Exception e) {

		            }
		        }
		 }
		if (listcumplido.size()>0)
		{
			// OK means still waiting for a driver: the cargando screen shows, the wait counter
			// resets, SimpleTimerTask starts every 5 s and the progress bar every 500 ms.
			if (estadoserv.equals("OK"))
			{
			   runOnUiThread(new Runnable() {
			        public void run() {
						dia.cancel();
				    	servicefin.SetPantalla(R.layout.cargando);
				    	 setContentView(R.layout.cargando);
				    	 ProgressBar progressBar = (ProgressBar) findViewById(R.id.pogresbar);
				    	 progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar2));
				    	 
				    	 banderaconsulta=false;
					    	
				    	 servicefin.setPro(0);
				    	 
				    	 if (timer1!=null)
					    		timer1.cancel();
					    	if (aTimerTask!=null)
					    		aTimerTask.cancel();
					    	
					    	if (timerCarga!=null)
					    		timerCarga.cancel();
					    	if (aTimerCarga!=null)
					    		aTimerCarga.cancel();
				    	 
				            aTimerTask = new SimpleTimerTask();
							  timer1 = new Timer();
							  timer1.scheduleAtFixedRate(aTimerTask, 0, 5*1000);

							  aTimerCarga = new SimpleTimerCargando();
							  timerCarga = new Timer();
							  timerCarga.scheduleAtFixedRate(aTimerCarga, 0, 500);
			        }
			    });
			}
			
			// A means a driver was assigned: the activity comes forward on conductorsolo and
			// conductorhilo fills it, notifies and starts the arrival poll.
			if (estadoserv.equals("A"))
			{
				servicefin.SetPantalla(R.layout.conductorsolo);
				Intent intent = new Intent(getApplicationContext(),MovilSoftMobileClienteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				new conductorhilo().start();
			}
			// L also sets llego, so conductorhilo shows the arrival notice instead of starting the
			// arrival poll.
			if (estadoserv.equals("L"))
			{
				servicefin.SetPantalla(R.layout.conductorsolo);
				servicefin.llego=true;
				Intent intent = new Intent(getApplicationContext(),MovilSoftMobileClienteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				
				new conductorhilo().start();
			}
			if (estadoserv.equals("I"))
			{
				
				servicefin.SetPantalla(R.layout.servicioactivo);
				servicefin.llego=true;
				servicefin.iniciado=true;
				Intent intent = new Intent(getApplicationContext(),MovilSoftMobileClienteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {
			        public void run() {
			        	 // setContentView must run on the UI thread, so only this step is posted;
			        	 // the fare timer is started from this worker thread.
			        	 setContentView(R.layout.servicioactivo);
			        }
			    });
				servicefin.SetPantalla(R.layout.servicioactivo);
				
				try{
					   if (aTimerTaskCronometro!=null)
						   aTimerTaskCronometro.cancel();
					   if (timerCronometro!=null)
						   timerCronometro.cancel();
						    
				  		 timerCronometro = new Timer();
				  		 aTimerTaskCronometro = new SimpleTimerTaskCronometro();
				  		timerCronometro.schedule(aTimerTaskCronometro, 0, 10*1000);
				  		
					  }catch(Exception ew){}
			}
			
			// C also sets confirmado, so the fare poll's first OK reply takes its
			// already-confirmed path.
			if (estadoserv.equals("C"))
			{
				
				servicefin.SetPantalla(R.layout.servicioactivo);
				servicefin.llego=true;
				servicefin.iniciado=true;
				servicefin.confirmado=true;
				Intent intent = new Intent(getApplicationContext(),MovilSoftMobileClienteActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {
			        public void run() {
			        	 setContentView(R.layout.servicioactivo);
			        }
			    });
				servicefin.SetPantalla(R.layout.servicioactivo);
				
				try{
					   if (aTimerTaskCronometro!=null)
						   aTimerTaskCronometro.cancel();
					   if (timerCronometro!=null)
						   timerCronometro.cancel();
						    
				  		 timerCronometro = new Timer();
				  		 aTimerTaskCronometro = new SimpleTimerTaskCronometro();
				  		timerCronometro.schedule(aTimerTaskCronometro, 0, 10*1000);
				  		
					  }catch(Exception ew){}
			}

			 if (dia != null&&dia.isShowing()) 
					dia.cancel();
		}
		else
		{
			// sin carrera activa: se vuelve a la pantalla guardada o al mapa
		    runOnUiThread(new Runnable() {
		        public void run() {
		        	if (sinRespuesta)
		        		Toast.makeText(getApplicationContext(), "Error asegurese de tener datos", Toast.LENGTH_LONG).show();
		        	else {
		        	servicefin.iniciado=false;
		        	servicefin.llego=false;
		        	servicefin.confirmado=false;
		        	servicefin.comandogps="si";
		        	}

		        // esperaform, left by a login, and maps both end on a freshly built map screen;
		        // any other recorded layout is set as it is.
		        if (servicefin.Ispantalla()==R.layout.esperaform||servicefin.Ispantalla()==R.layout.maps)
		        {

					setContentView(R.layout.maps);
			    	servicefin.SetPantalla(R.layout.maps);
			    	mNav = new SimpleSideDrawer(MovilSoftMobileClienteActivity.this);
					mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);
					
					findViewById(R.id.btnMenu).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									mNav.toggleLeftDrawer();
								}
					});

					findViewById(R.id.btnFavoritos).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									Clickfavoritos(null);
									mNav.toggleLeftDrawer();
								}
					});

					findViewById(R.id.btnCumplidos).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickCumplidos(null);
									mNav.toggleLeftDrawer();
								}
					});
					
					findViewById(R.id.btnTarjetas).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickTarjetas(null);
									mNav.toggleLeftDrawer();
								}
					});
					
					findViewById(R.id.btnInicio).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickInicio(null);
									mNav.toggleLeftDrawer();
								}
					});

					findViewById(R.id.btnReservas).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickReservas(null);
									mNav.toggleLeftDrawer();
								}
					});

					findViewById(R.id.btnBonos).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickBonos(null);
									mNav.toggleLeftDrawer();
								}
					});
					
					findViewById(R.id.btnPerfil).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickPerfil(null);
									mNav.toggleLeftDrawer();
								}
					});

					findViewById(R.id.btnpreguntas).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickpreguntas(null);
									mNav.toggleLeftDrawer();
								}
					});

					findViewById(R.id.btncomentarios).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clickcomentarios(null);
									mNav.toggleLeftDrawer();
								}
					});
					
					findViewById(R.id.btnCerrarSesion).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									clicksalir(null);
									mNav.toggleLeftDrawer();
								}
								
					});

					// Vehicle type reset to 0 so the drawer opens with nothing highlighted.
					servicefin.sele=0;
					SlidingDrawer sp=(SlidingDrawer)findViewById(R.id.slidingDrawer1);
					sp.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
						public void onDrawerOpened() {
							LinearLayout lineasedan=(LinearLayout)findViewById(R.id.linearsedan);
							LinearLayout lineavan=(LinearLayout)findViewById(R.id.lineavan);
							if (servicefin.sele==1)
							{
								lineasedan.setBackgroundColor(getResources().getColor(R.color.gris));
								// A transparent colour clears the highlight.
								lineavan.setBackgroundColor(Color.TRANSPARENT);
							}
							else if (servicefin.sele==2)
							{
								lineasedan.setBackgroundColor(Color.TRANSPARENT);
								lineavan.setBackgroundColor(getResources().getColor(R.color.gris));
							}
							else if (servicefin.sele==0)
							{
								lineasedan.setBackgroundColor(Color.TRANSPARENT);
								lineavan.setBackgroundColor(Color.TRANSPARENT);
							}
						}
					});
					sp.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
						public void onDrawerClosed() {
						}
					});

					mapView = (MapView) findViewById(R.id.map_view);
					MapController mapController = mapView.getController();
					mapController.setCenter(new GeoPoint(4687127, -74090450));
					// 1 y 2 son los valores iniciales: aún no hay ubicación
					if (latd!=1&&log!=2)
						mapController.setCenter(new GeoPoint((int) (latd*1E6), (int) (log*1E6)));
					// Zoom 18 is the closest view used in this class.
					mapController.setZoom(18);

					// Location polling restarts on the new Timer, since this thread cancelled the
					// previous one.
					aTimerUbicacion = new SimpleTimerTaskUbicacion();
					timerUbivacion = new Timer();
					timerUbivacion.scheduleAtFixedRate(aTimerUbicacion, 0, 3*1000);
		        }
		        else 
		        {
		        	setContentView(servicefin.Ispantalla());		   
		        	// solicitar is refilled from what solicitarMapa left in servicefin.
		        	if (servicefin.Ispantalla()==R.layout.solicitar)
		        	{
		        		TextView direccionsol=(TextView)findViewById(R.id.txtdireccion);
		        		direccionsol.setText(servicefin.direccionMapa);
		        		// The request sends latdMapa and londMapa, so they are taken back from
		        		// servicefin.point: 4500000 microdegrees becomes 4.5.
		        		latdMapa = servicefin.point.getLatitudeE6() / 1E6;
		        		londMapa = servicefin.point.getLongitudeE6() / 1E6;
		        		mNav = new SimpleSideDrawer(MovilSoftMobileClienteActivity.this);
						mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);
						
						findViewById(R.id.btnMenu).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										mNav.toggleLeftDrawer();
									}
						});

						findViewById(R.id.btnFavoritos).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										Clickfavoritos(null);
										mNav.toggleLeftDrawer();
									}
						});

						findViewById(R.id.btnCumplidos).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickCumplidos(null);
										mNav.toggleLeftDrawer();
									}
						});
						
						findViewById(R.id.btnTarjetas).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickTarjetas(null);
										mNav.toggleLeftDrawer();
									}
						});
						
						findViewById(R.id.btnInicio).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickInicio(null);
										mNav.toggleLeftDrawer();
									}
						});

						findViewById(R.id.btnReservas).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickReservas(null);
										mNav.toggleLeftDrawer();
									}
						});

						findViewById(R.id.btnBonos).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickBonos(null);
										mNav.toggleLeftDrawer();
									}
						});
						
						findViewById(R.id.btnPerfil).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickPerfil(null);
										mNav.toggleLeftDrawer();
									}
						});

						findViewById(R.id.btnpreguntas).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickpreguntas(null);
										mNav.toggleLeftDrawer();
									}
						});

						findViewById(R.id.btncomentarios).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clickcomentarios(null);
										mNav.toggleLeftDrawer();
									}
						});
						
						findViewById(R.id.btnCerrarSesion).setOnClickListener(
								new View.OnClickListener() {
									public void onClick(View v) {
										clicksalir(null);
										mNav.toggleLeftDrawer();
									}
									
						});
		        	}
		        	
		        }
		         
		        }
		   });

			 if (dia != null&&dia.isShowing()) 
					dia.cancel();
		}
		
			}
			catch(Exception e)
			{

				 // Any exception only closes the dialog; the screen stays as it was.
				 if (dia != null&&dia.isShowing()) 
					 dia.cancel();
			}
	}
	}

	public class cumplidoshilo extends Thread {
		public void detenElHilo() {
		}

		@SuppressWarnings("deprecation")
		public void run() {
			// Downloads this user's rides from carreras and shows the first on the cumplidos
			// screen, with clicksiguiente stepping through the rest. With no rows it says why and
			// restarts the 3 s location task that clickCumplidos stopped.
			try {
				SoapObject resultsRequestSOAP = null;
				cumplidos cum;
				SoapObject request = new SoapObject("http://tempuri.org/", "carreras");
				request.addProperty("numero", servicefin.emailUsuario.toString());
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE transporte = new HttpTransportSE(
						servicefin.URL, Timeout);
				try {
					transporte
							.call("http://tempuri.org/carreras", envelope);
					resultsRequestSOAP = (SoapObject) envelope.getResponse();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				listcumplido.clear();
				// With no reply (a network or XML error) the list stays empty and the error is shown.
				final boolean sinRespuesta = resultsRequestSOAP == null;
				for (int i = 0; !sinRespuesta && i < resultsRequestSOAP.getPropertyCount(); i++) {
					try {
						cum = new cumplidos();
						SoapObject res = (SoapObject) resultsRequestSOAP
								.getProperty(i);
						// When property 0 contains anyType{}, property 1 is used as the address
						// instead.
						if (res.getPropertyAsString(0).toString()
								.contains("anyType{}"))
							cum.direccion = res.getPropertyAsString(1).toString();
						else
							cum.direccion = res.getPropertyAsString(0)
									.toString();
						cum.fecha = res.getPropertyAsString(2).toString();
						cum.movil = res.getPropertyAsString(3).toString();
						cum.idservicio = res.getPropertyAsString(4).toString();
						listcumplido.add(cum);
					} catch (Exception e) {

					}
				}
				if (listcumplido.size() > 0) {
					runOnUiThread(new Runnable() {
						public void run() {
							dia.cancel();
							setContentView(R.layout.cumplidos);
							TextView dir = (TextView) findViewById(R.id.txtdirec);
							TextView nota = (TextView) findViewById(R.id.txtnot);
							TextView fecha = (TextView) findViewById(R.id.txthor);
							TextView movil = (TextView) findViewById(R.id.txtmovser);
							TextView idservicio = (TextView) findViewById(R.id.txtidservicio);
							dir.setText(listcumplido.get(0).direccion);
							nota.setText(listcumplido.get(0).nota);
							fecha.setText(listcumplido.get(0).fecha);
							movil.setText(listcumplido.get(0).movil);
							idservicio.setText(listcumplido.get(0).idservicio);

							mNav = new SimpleSideDrawer(
									MovilSoftMobileClienteActivity.this);
							mNav.setLeftBehindContentView(R.layout.activity_behind_left_simple);

							findViewById(R.id.btnMenu).setOnClickListener(
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											mNav.toggleLeftDrawer();
										}
									});

							// agregar a favoritos
							findViewById(R.id.btnFavoritos)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.Clickfavoritos(null);

													mNav.toggleLeftDrawer();

												}
											});

							// ir a cumplidos
							findViewById(R.id.btnCumplidos)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity
															.this
															.clickCumplidos(null);
													mNav.toggleLeftDrawer();

												}
											});
							// iir a las tarjetas
							findViewById(R.id.btnTarjetas)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clickTarjetas(null);
													mNav.toggleLeftDrawer();

												}
											});

							// iir a inicio
							findViewById(R.id.btnInicio)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clickInicio(null);
													mNav.toggleLeftDrawer();

												}
											});
							// iir a Reservas
							findViewById(R.id.btnReservas)
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity
															.this
															.clickReservas(null);
													mNav.toggleLeftDrawer();

												}
											});
							findViewById(R.id.btnBonos)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													MovilSoftMobileClienteActivity.this
															.clickBonos(null);
													mNav.toggleLeftDrawer();

												}
											});
							findViewById(R.id.btnPerfil)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clickPerfil(null);
													mNav.toggleLeftDrawer();

												}
											});

							findViewById(R.id.btnpreguntas)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clickpreguntas(null);
													mNav.toggleLeftDrawer();

												}
											});
							findViewById(R.id.btncomentarios)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clickcomentarios(null);
													mNav.toggleLeftDrawer();

												}
											});

							// cerrar sesion
							findViewById(R.id.btnCerrarSesion)
									.setOnClickListener(
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													MovilSoftMobileClienteActivity.this
															.clicksalir(null);
													mNav.toggleLeftDrawer();

												}
											});

						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MovilSoftMobileClienteActivity.this,
									sinRespuesta ? "Error asegurese de tener datos" : "No hay servicios", Toast.LENGTH_LONG)
									.show();
							aTimerUbicacion = new SimpleTimerTaskUbicacion();
							timerUbivacion = new Timer();
							timerUbivacion.scheduleAtFixedRate(aTimerUbicacion, 0, 3000);

						}
					});
				}

			} catch (Exception ex) {

			}

			// Runs on every path, including after a swallowed exception, so the dialog is closed
			// when this thread ends.
			if (dia.isShowing())
				dia.cancel();

		}
	}

	// conductor hilo
	public class conductorhilo extends Thread {
		public void detenElHilo() {
		}

		/**
		 * Fetches the assigned driver from movil and, when a plate came back, shows it on
		 * conductorsolo. While llego is false it notifies that a driver accepted and starts the 5
		 * s arrival poll; once arrived but not started it notifies the arrival; once started it
		 * moves to servicioactivo with the fare poll. Without a plate nothing changes.
		 */
		@SuppressWarnings("deprecation")
		public void run() {
			try {
				SoapObject resultsRequestSOAP = null;
				SoapObject request = new SoapObject("http://tempuri.org/", "movil");
				request.addProperty("numero", servicefin.emailUsuario);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE transporte = new HttpTransportSE(
						servicefin.URL, Timeout);
				try {
					transporte
							.call("http://tempuri.org/movil", envelope);

					resultsRequestSOAP = (SoapObject) envelope.getResponse();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// A failed call shows the no-data toast and leaves the screen unchanged.
				if (resultsRequestSOAP == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Error asegurese de tener datos", Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				con = new conduc();
				con.placa = resultsRequestSOAP.getProperty(0).toString();
				con.movil = resultsRequestSOAP.getProperty(1).toString();
				con.nombre = resultsRequestSOAP.getProperty(2).toString();
				con.celular = resultsRequestSOAP.getProperty(3).toString();
				byte[] byteData = Base64.decode(resultsRequestSOAP.getProperty(4)
						.toString(), Base64.DEFAULT);
				con.img = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
				con.estado = resultsRequestSOAP.getProperty(5).toString();
				con.id = resultsRequestSOAP.getProperty(6).toString();

				ultimaRespuesta = resultsRequestSOAP.toString();
				// anyType{} means no plate yet, so the driver screen is not shown.
				if (!con.placa.equals("anyType{}")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setContentView(R.layout.conductorsolo);

							if (servicefin.llego == false) {
								NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

								int icon = R.drawable.ic_launcher;
								CharSequence tickerText = "Un Conductor Acepto el servicio";
								long when = System.currentTimeMillis();
								Notification notification = new Notification(
										icon, tickerText, when);

								Context context = getApplicationContext();
								CharSequence contentTitle = "RutaMovil";
								CharSequence contentText = "Un Conductor Acepto el servicio";
								Intent notificationIntent = new Intent(context,
										MovilSoftMobileClienteActivity.class);
								PendingIntent contentIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent, 0);

								notification.setLatestEventInfo(context,
										contentTitle, contentText,
										contentIntent);

								// Id 1 is reused, so this notice replaces an earlier one, and
								// onCreate's cancel(1) clears it.
								mNotificationManager.notify(1, notification);
								Toast.makeText(MovilSoftMobileClienteActivity.this,
										"Un Conductor Acepto el servicio",
										Toast.LENGTH_LONG).show();
								// QUEUE_FLUSH drops anything still being spoken.
								tts.speak("Un ConductorAcepto el servicio",
										TextToSpeech.QUEUE_FLUSH, null);
							}
							servicefin.SetPantalla(R.layout.conductorsolo);
							setContentView(R.layout.conductorsolo);
							TextView txtplaca = (TextView) findViewById(R.id.txtplaca);
							TextView txtmovil = (TextView) findViewById(R.id.txtmovil);
							TextView txtnombre = (TextView) findViewById(R.id.txtnombre);
							TextView txtcelular = (TextView) findViewById(R.id.txtcelular);
							ImageView imgconductor = (ImageView) findViewById(R.id.imgconductor);
							txtplaca.setText(con.placa);
							txtmovil.setText(con.movil);
							txtnombre.setText(con.nombre);
							txtcelular.setText(con.celular);
							imgconductor.setImageBitmap(con.img);
							servicefin.movact = con.movil;
							// The ride id from property 6 becomes servicefin.idcarrera, which the
							// arrival, start, fare and payment calls send.
							servicefin.idcarrera = con.id;

							// con is cleared so timerinicial cannot act on this reply.
							con = null;

							// Any running arrival poll is stopped before a new one may start, so
							// at most one runs.
							if (aTimerllego != null)
								aTimerllego.cancel();
							if (timerLlego != null)
								timerLlego.cancel();

							// The flag is freed before the arrival poll starts, so its first tick
							// can query.
							if (servicefin.llego == false) {
									banderaconsulta = false;
									aTimerllego = new SimpleTimerTaskllegoServicio();
									timerLlego = new Timer();
									timerLlego.scheduleAtFixedRate(aTimerllego,
											0, 5000);
							} else if (servicefin.iniciado == false) {
								// Arrived but not started: only the notice, toast and speech run,
								// with no timer.
								NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

								int icon = R.drawable.ic_launcher;
								CharSequence tickerText = "Un Conductor Acepto el servicio";
								long when = System.currentTimeMillis();
								Notification notification = new Notification(
										icon, tickerText, when);

								Context context = getApplicationContext();
								CharSequence contentTitle = "RutaMovil";
								CharSequence contentText = "Nuestro conductor llego a recogerte";
								Intent notificationIntent = new Intent(context,
										MovilSoftMobileClienteActivity.class);
								PendingIntent contentIntent = PendingIntent
										.getActivity(context, 0,
												notificationIntent, 0);

								notification.setLatestEventInfo(context,
										contentTitle, contentText,
										contentIntent);

								mNotificationManager.notify(1, notification);
								Toast.makeText(MovilSoftMobileClienteActivity.this,
										"Nuestro conductor llego a recogerte",
										Toast.LENGTH_LONG).show();
								tts.speak("Nuestro conductor llego a recogerte",
										TextToSpeech.QUEUE_FLUSH, null);
							} else {
								// Ride started: the fare poll replaces any running one on the
								// servicioactivo screen.
								if (aTimerTaskCronometro != null)
									aTimerTaskCronometro.cancel();
								if (timerCronometro != null)
									timerCronometro.cancel();

								servicefin.SetPantalla(R.layout.servicioactivo);
								setContentView(R.layout.servicioactivo);
								banderaconsulta = false;
								timerCronometro = new Timer();
								aTimerTaskCronometro = new SimpleTimerTaskCronometro();
								timerCronometro.schedule(aTimerTaskCronometro,
										0, 10000);

							}

						}
					});
				}
			}

			catch (Exception ex) {
				// Any exception only records its message; the screen stays as it was.
				ultimaRespuesta = ex.getMessage();
			}

		}

	}

	public class iniciarSesion extends Thread {
		public void detenElHilo() {
		}

		/**
		 * Checks the e-mail format locally, then calls consulogin with e-mail and password. OK
		 * stores them as the only saved login, records the user and runs activohilo from
		 * esperaform; R means the account awaits activation, so the code screen shows; anything
		 * else shows the login error.
		 */
		@SuppressWarnings("deprecation")
		public void run() {
			try {
				SoapPrimitive resultsRequestSOAP = null;
				SoapObject request = new SoapObject("http://tempuri.org/", "consulogin");
				final TextView celular = (TextView) findViewById(R.id.txtnumero1);
				final TextView contra = (TextView) findViewById(R.id.txtpwd);

				if (isValid(celular.getText().toString())){
					request.addProperty("numero", celular.getText().toString());
					request.addProperty("pwd", contra.getText().toString());
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);
					try {
						transporte
								.call("http://tempuri.org/consulogin", envelope);
						resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					}
	
					if (resultsRequestSOAP.toString().equals("OK")) {
						// The map centre fields start from the last fix, or from the start values
						// 1 and 2 when there is none.
						latdMapa=latd;
						londMapa=log;
						// Guarda el login
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if (!celular.getText().equals("")
										&& !contra.getText().equals("")) {
									try {
										// Conexion BD
										DBAdapter db = new DBAdapter(
												MovilSoftMobileClienteActivity.this);
										db.open();
										db.deleteLogin();
										db.createLogin(celular.getText().toString(), contra.getText().toString());
										db.close();
									} catch (Exception ex) {

									}
								}

								dia.cancel();
								servicefin.SetPantalla(R.layout.esperaform);
								setContentView(R.layout.esperaform);
								servicefin.emailUsuario = celular.getText().toString();
								// Cleared so activo() starts a new activohilo even if one ran
								// before.
								atchilo = null;
								activo();
							}
						});

					} else if (resultsRequestSOAP.toString().equals("R")) {
						// R records the user too, so ReenviarCodigo and activarCuenta send this
						// e-mail.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dia.cancel();
								servicefin.SetPantalla(R.layout.activarcuenta);
								setContentView(R.layout.activarcuenta);
								servicefin.emailUsuario = celular.getText().toString();

							}
						});

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(),
										"Error al iniciar sesion",
										Toast.LENGTH_LONG).show();

							}
						});
						dia.cancel();

					}
				}else{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"E-mail Invalido",
									Toast.LENGTH_LONG).show();

						}
					});
					dia.cancel();
				}
						
			} catch (Exception ex) {
				// A network or XML error leaves no reply to read.
				fallo();
			}

		}
	}
	
	public class tarjetasclass{
		public String numero;
		public String franquicia;
		public boolean activo;
	}

	public class iniciarSesionAutomatica extends Thread {	    
		  public void detenElHilo(){
			     
			  }
		  /**
		   * Signs in with the login read from the database in onCreate. OK records the user and
		   * runs activohilo, which leaves esperaform for the map or the active ride; any other
		   * reply goes back to the login form.
		   */
		  public void run(){
			  try {
				  SoapPrimitive resultsRequestSOAP = null;
				  SoapObject request = new SoapObject("http://tempuri.org/","consulogin");
				
					request.addProperty("numero", email);
					request.addProperty("pwd", pasw);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); //version1.1
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(servicefin.URL, Timeout);
					
					try {
						 transporte.call("http://tempuri.org/consulogin", envelope );  
						 resultsRequestSOAP = (SoapPrimitive) envelope.getResponse();	
						 
				        } catch (IOException e) {
				        	e.printStackTrace();
				        }catch (XmlPullParserException e) {
							e.printStackTrace();
						}

				        // If the call failed, the result is still null here and the else below
				        // returns the user to the login screen with its message.
				        if( resultsRequestSOAP!=null && (resultsRequestSOAP.toString().equals("OK") )){
		 	        		       	
		 	        		// The map centre fields start from the last fix, or from the start
		 	        		// values when there is none.
		 	        		latdMapa = latd;
			  				londMapa = log;	
			  				
			  				runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									servicefin.emailUsuario = email;

									atchilo = new activohilo();
									atchilo.start();
				 	        	
								}
							});
				        }
				        else{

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
 
	public class recuperarcontra extends Thread {	    
		  public void detenElHilo(){
			     
			  }
		  /**
		   * Asks recuperar to e-mail the password for the typed address; the address must pass
		   * isValid before any call, and OK, NO and other outcomes each get their own toast.
		   */
		  public void run(){
		  
			   try {
				   SoapPrimitive resultsRequestSOAP = null;
				   SoapObject request = new SoapObject("http://tempuri.org/","recuperar");  	  
				   final TextView celular = (TextView) findViewById(R.id.txtnumero1);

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
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11); //version1.1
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
					    
					    // The dialog is closed before the result is read. A null result (the call
					    // failed) gets the message of the last branch.
					    dia.cancel();
		      
					       // NO means no account has this e-mail; the typed address is added to
					       // the message.
					       if(resultsRequestSOAP!=null && resultsRequestSOAP.toString().equals("OK")){
					    	   
					    	   MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {

						                	public void run() {
						                	
					                	Toast toast =Toast.makeText(MovilSoftMobileClienteActivity.this, "Se envio Satisfactoriamente un correo a su E-mail con la contraseña",Toast.LENGTH_LONG);
				
					          	      	toast.show(); 
					         }
				  });
					    		   
					       }
					       else if(resultsRequestSOAP!=null && resultsRequestSOAP.toString().equals("NO")){
					    	   MovilSoftMobileClienteActivity.this.runOnUiThread(new Runnable() {

			                	public void run() {				    	   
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
		  /**
		   * Checks the new account's e-mail with validaremail. Property 2 becomes
		   * usuariotipoconvenio, where Y means the address already has an account. When
		   * validartiporegistro answered 1 the type chosen before is kept; otherwise properties 0
		   * and 1 set convenio and type. A type C account whose convenio is Reserva is refused;
		   * otherwise the personal-data form opens.
		   */
		  public void run(){
			  try {
				  SoapObject  resultsRequestSOAP = null;
				  // Like the other threads, this one uses a local request and envelope, so it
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
				        
				        if(usuariotipocuenta.equals("1")){

				        }else{
				        	usuarioconvenio = resultsRequestSOAP.getProperty(0).toString();		
				        	usuariotipo = resultsRequestSOAP.getProperty(1).toString();
				        }
				        // A null reply from a failed call throws here and the catch shows the
				        // account error.
				        usuariotipoconvenio = resultsRequestSOAP.getProperty(2).toString();
				        
				        // Type C always takes its convenio from property 0, whichever path set the
				        // type.
				        if(usuariotipo.equals("C"))
				        	usuarioconvenio = resultsRequestSOAP.getProperty(0).toString();

		                 runOnUiThread(new Runnable() {
		                         public void run() {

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
							        	// The form is refilled from fields kept in the activity,
							        	// so coming back keeps what was typed.
							        	setContentView(R.layout.datosempresas);		        	
							        	TextView nombre = (TextView) findViewById(R.id.txtNombre);
							        	TextView apellido = (TextView) findViewById(R.id.txtapellido);
							        	TextView celular = (TextView) findViewById(R.id.txtnumero);
							        	if(usuariotipo.equals("R")){
							        		EditText cedula = (EditText) findViewById(R.id.txtcedula);
							        		// The ID field is shown only for type "R".
							        		cedula.setVisibility(View.VISIBLE);
							        		cedula.setText(usuariocedula);
							        		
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
				// ultimaRespuesta holds only the message of the last failure, and each failure overwrites it.
				ultimaRespuesta = e.getMessage();
				dia.cancel();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Error al crear la cuenta, asegurese de tener datos",
								Toast.LENGTH_LONG).show();
					}
				});
		}
	}
	}

	public class validartiporegistro extends Thread {	    
		  public void detenElHilo(){
			     
			  }
		  /**
		   * Asks validartiporegistro which sign-up start to show: 1 opens tipocuenta1, any other
		   * answer opens the inicio e-mail form. The answer stays in usuariotipocuenta, which
		   * limpiar keeps, for validaremail and the form to read.
		   */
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
		  				// A failed call leaves the result null, so this line throws; the screen stays
		  				// and the catch shows the failure message.
		  				usuariotipocuenta = resultsRequestSOAP.toString();
		  				
		            runOnUiThread(new Runnable() {
	                       
		                public void run() {
		    				// The comparison runs on the UI thread after the worker stored the
		    				// answer.
		    				if(usuariotipocuenta.equals("1")){
		    					setContentView(R.layout.tipocuenta1);		    					
		    				}else{
					            setContentView(R.layout.inicio);
		    				}	
			
	                 }
	              });
				
		  }catch(Exception e){
			  
			    ultimaRespuesta = e.getMessage();
			    dia.cancel();
			    runOnUiThread(new Runnable() {
			    	public void run() {
			    		Toast.makeText(getApplicationContext(),
			    				"Error al crear la cuenta, asegurese de tener datos",
			    				Toast.LENGTH_LONG).show();
			    	}
			    });
		 }

	}

	}
}
