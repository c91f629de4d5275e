/*
 * An Android activity for scheduling a booking against a SOAP web service. On creation it shows a
 * wait screen and a progress dialog, and starts ConsultaServicio, which asks the server whether
 * the user already has an active booking. The reply decides which screen appears: the details of
 * the existing booking, or a booking form whose date and time default to now. The date and time
 * pickers keep the shared fields mes, diay, hh, mm and fechaf up to date, and SolicitarServicio
 * sends fechaf when a booking is submitted. Each SOAP call runs on its own Thread subclass, posts
 * screen changes through runOnUiThread and dismisses the static dia spinner when it finishes;
 * request details such as email, URL, city and map point come from static fields on servicefin.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class reservaclas extends Activity{

	/**
	 * Each worker thread reassigns request and envelope before its call, and reads the reply back
	 * from envelope.
	 */
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;
	/**
	 * dia is replaced with a fresh spinner each time a request starts and is cancelled on each
	 * exit path of the worker. SolicitarServ and ClickCancelar ignore taps while it is showing.
	 */
	public static ProgressDialog dia;
	TextView txtfecha;
	TextView txthora;
	TextView txtcidad;
	/**
	 * month is 1-based (January is 1), unlike the 0-based month that DatePicker uses. pHour and
	 * pMinute are on a 24-hour clock.
	 */
	private int year;
	private int month;
	private int day;
	private int pHour;
	private int pMinute;
	/**
	 * These initialisers run while pHour and pMinute are still 0, so hh and mm hold "0" until the
	 * form setup or the time picker rewrites them.
	 */
	String hh=String.valueOf(pHour);
	String mm=String.valueOf(pMinute);
	/**
	 * Stores the chosen time, pads each part to two digits (9 and 5 become "09" and "05"), updates
	 * the label and rebuilds fechaf using the date strings already set.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
	        new TimePickerDialog.OnTimeSetListener() {
	    @Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	    	pHour=hourOfDay;
	    	pMinute=minute;
	    	hh=String.valueOf(pHour);
	    	mm=String.valueOf(pMinute);
	    	if(pHour<10)
	    	{
	    		hh="0"+String.valueOf(pHour);
	    	}
	    	if(pMinute<10)
	    	{
	    		mm="0"+String.valueOf(pMinute);
	    	}
	        txthora.setText(new StringBuilder()
            .append(hh).append(":")
            .append(mm));
	        fechaf=new StringBuilder().append(diay).append("/").append(mes).append("/")
	         .append(String.valueOf(year)).append(" ")
	         .append(hh).append(":")
	         .append(mm).append(":00").toString();
	    }
	};
	/**
	 * mes and diay hold the zero-padded month and day. fechaf has the shape dd/MM/yyyy HH:mm:00,
	 * with seconds always "00", and is sent as "fecha" by SolicitarServicio.
	 */
	String mes="";
	String diay="";
	String fechaf="";
	/**
	 * DatePicker reports a 0-based month, so it is shifted by one before padding. The rebuilt
	 * fechaf combines the new date with whatever hh and mm currently hold.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
    = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth + 1;
			day = selectedDay;
			mes=String.valueOf(month);
			diay=String.valueOf(selectedDay);
			if(month<10)
			{
				mes="0"+String.valueOf(month);
			}
			if(day<10)
			{
				diay="0"+String.valueOf(day);
			}
			// set selected date into textview
			txtfecha.setText(new StringBuilder().append(diay).append("/")
			.append(mes).append("/").append(String.valueOf(year)));
			 fechaf=new StringBuilder().append(diay).append("/").append(mes).append("/")
			         .append(String.valueOf(year)).append(" ")
			         .append(hh).append(":")
			         .append(mm).append(":00").toString();
		}
	};
	/**
	 * Timeout for each HttpTransportSE call, in milliseconds: 120000 ms is two minutes.
	 */
	int Timeout = 120000;
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The esperaform layout only serves as a wait screen; ConsultaServicio later replaces it
        // through setContentView on the UI thread.
        super.onCreate(savedInstanceState);
        // This dialog is replaced two lines later by ProgressDialog.show, which creates a dialog
        // tied to this activity and displays it.
        dia=new ProgressDialog(getApplicationContext());
		setContentView(R.layout.esperaform);
        dia=ProgressDialog.show(reservaclas.this, "Consultando", "Por favor espere");
        ConsultaServicio cons=new ConsultaServicio();
        cons.start();
    }
	/**
	 * Opens the date picker through onCreateDialog with id 1; clickHora uses id 2 for the time
	 * picker.
	 */
	public void clickFecha(View botton)
	{
		showDialog(1);
	}
	public void clickHora(View botton)
	{
		showDialog(2);
	}
	/**
	 * Validates address and city, then copies them to servicefin and sets aceptarreserva to "NO"
	 * before opening mapareserva. SolicitarServ will not submit while that flag is still "NO". The
	 * checks use equals(""), so a value made only of spaces passes.
	 */
	public void clickPosicionar(View botton)
	{
		TextView txtdireccion=(TextView) findViewById(R.id.txtdireccion);
		String direccion=txtdireccion.getText().toString();
		TextView txtciudad=(TextView) findViewById(R.id.txtciudad);
		String ciudad=txtciudad.getText().toString();
		if(direccion.equals(""))
		{
			Toast.makeText(reservaclas.this, "Digite una direccion valida", Toast.LENGTH_LONG).show();
		}
		else if(ciudad.equals(""))
		{
			Toast.makeText(reservaclas.this, "Digite una ciudad valida", Toast.LENGTH_LONG).show();
		}
		else
		{
			servicefin.direccion=direccion;
			servicefin.ciudad=ciudad;
			servicefin.aceptarreserva="NO";
			Intent inte= new Intent(reservaclas.this,mapareserva.class);
			startActivity(inte);
		}
	}
	/**
	 * showDialog creates each managed dialog only once per id, so the pickers open with the year,
	 * month, day and time held at the first request. month-1 converts back to the 0-based month
	 * that DatePickerDialog expects. Any other id yields null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
            switch (id) {
            case 1:
                    // open datepicker dialog. 
                    // set date picker for current date 
                    // add pickerListener listner to date picker
                    return new DatePickerDialog(this, datePickerListener, 
                    		year, month-1,day);
            case 2:
            	return new TimePickerDialog(this,mTimeSetListener, pHour, pMinute,true);
            }
            return null;
    }
    /**
     * A submission must pass three gates before the confirmation is shown: the map position has
     * been confirmed (aceptarreserva is not "NO"), the address has at least 4 characters, and no
     * request is in flight. Answering "Si" calls enviarsolicitud; exceptions here are discarded.
     */
    public void SolicitarServ(View botton)
	  {
			try{
				
				final TextView direccionsol=(TextView) findViewById(R.id.txtdireccion);
				if(servicefin.aceptarreserva.equals("NO"))
				{
					AlertDialog.Builder popup = new AlertDialog.Builder(reservaclas.this);
					popup.setTitle("Direccion");
					popup.setMessage("Verifique, la posicion de la direccion en el mapa.");
					popup.setPositiveButton("Ok",null);
					popup.show();
				}
				else
				{
					// The length check below 4 also catches an empty address.
					if ((direccionsol.getText().equals("") ||direccionsol.getText().length()<4) )
					{
						AlertDialog.Builder popup = new AlertDialog.Builder(reservaclas.this);
						popup.setTitle("Direccion");
						popup.setMessage("Digita una direccion valida");
						popup.setPositiveButton("Ok",null);
						popup.show();
					}
					else
					{
						// While a spinner is up, the tap is ignored, so a second request cannot
						// start during one that is already running.
						if (dia.isShowing()) //si ya se esta mostrando el progess dialog
						{
							
						}
						else 
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("¿Te aseguraste de complementar tu direccion, para que nuestros conductores te ubiquen rapidamente?")
							       .setCancelable(false)
							       .setPositiveButton("Si", new DialogInterface.OnClickListener() {
							           public void onClick(final DialogInterface dialog, final int id) {
							        	   enviarsolicitud(null);
							           }
							       })
							       .setNegativeButton("No", new DialogInterface.OnClickListener() {
							           public void onClick(final DialogInterface dialog, final int id) {
							                dialog.cancel();
							           }
							       });
							final AlertDialog alert = builder.create();
							alert.show();	
						}
						
					}
				}
				
			}catch(Exception e)
			{}
		}
    /**
     * Applies the same in-flight guard as SolicitarServ, then asks for confirmation; "Si" runs
     * enviarCancelar.
     */
    public void ClickCancelar(View botton)
    {
    	try
		{
			if (dia.isShowing()) //si ya se esta mostrando el progess dialog
			{
				
			}
			else 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("¿Esta seguro que desa cancelar la reserva?")
				       .setCancelable(false)
				       .setPositiveButton("Si", new DialogInterface.OnClickListener() {
				           public void onClick(final DialogInterface dialog, final int id) {
				        	   enviarCancelar();
				           }
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(final DialogInterface dialog, final int id) {
				                dialog.cancel();
				           }
				       });
				final AlertDialog alert = builder.create();
				alert.show();	
			}
		}catch(Exception e)
		{}
    }
    
    /**
     * Shows the spinner before starting the worker, which is responsible for cancelling it;
     * enviarCancelar does the same for cancellation.
     */
    public void enviarsolicitud(View botton){
		dia=ProgressDialog.show(reservaclas.this, "Consultando", "Por favor espere");
		SolicitarServicio sol= new SolicitarServicio();
		sol.start();
	}
    public void enviarCancelar(){
		dia=ProgressDialog.show(reservaclas.this, "Consultando", "Por favor espere");
		CancelarServicio canc= new CancelarServicio();
		canc.start();
	}
	/**
	 * Sends CancelarReserva with the user's email and expects a plain string reply. "OK" resets
	 * the booking form to the current date and time; "NO" reports that the booking is too close to
	 * run time to cancel.
	 */
	public class CancelarServicio extends Thread{
		public void detenElHilo()
		{
			
		}
		public void run(){
			try
			{
				String METHOD_NAME="CancelarReserva";
				String SOAP_ACTION="http://tempuri.org/CancelarReserva";
				request = new SoapObject("http://tempuri.org/", METHOD_NAME);
				request.addProperty("usuario",servicefin.emailUsuario);
				envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
				try
				{
					transporte.call(SOAP_ACTION, envelope);
					// The reply is cast to SoapPrimitive, unlike the other two calls, which read a
					// SoapObject with named properties.
					SoapPrimitive resultsRequestSOAP=(SoapPrimitive)envelope.getResponse();
					if(resultsRequestSOAP.toString().equals("OK"))
					{
						runOnUiThread(new Runnable(){
						    public void run() {
									// setContentView builds a new view tree, so txtfecha and
									// txthora have to be looked up again below before they are
									// written.
									setContentView(R.layout.reserva);
									AlertDialog.Builder popup = new AlertDialog.Builder(reservaclas.this);
									popup.setTitle("Reserva");
									popup.setMessage("El servicio ha sido cancelado.");
									popup.setPositiveButton("Ok",null);
									popup.show();
									dia.cancel();
									// Resets the shared date and time fields to now with the same
									// two-digit padding the picker listeners use, so fechaf holds
									// the current moment.
									final Calendar c = Calendar.getInstance();
									year = c.get(Calendar.YEAR);
									month = c.get(Calendar.MONTH)+1;
									day = c.get(Calendar.DAY_OF_MONTH);
									pHour=c.get(Calendar.HOUR_OF_DAY);
									pMinute=c.get(Calendar.MINUTE);
									mes=String.valueOf(month);
									diay=String.valueOf(day);
									if(month<10)
									{
										mes="0"+String.valueOf(month);
									}
									if(day<10)
									{
										diay="0"+String.valueOf(day);
									}
									txtfecha=(TextView) findViewById(R.id.txtFecha);
									txthora=(TextView) findViewById(R.id.txtHora);
									txtfecha.setText(new StringBuilder().append(diay).append("/")
											.append(mes).append("/").append(String.valueOf(year)));
									hh=String.valueOf(pHour);
							    	mm=String.valueOf(pMinute);
							    	if(pHour<10)
							    	{
							    		hh="0"+String.valueOf(pHour);
							    	}
							    	if(pMinute<10)
							    	{
							    		mm="0"+String.valueOf(pMinute);
							    	}
							        txthora.setText(new StringBuilder()
							            .append(hh).append(":")
							            .append(mm));
							        fechaf=new StringBuilder().append(diay).append("/").append(mes).append("/")
							         .append(String.valueOf(year)).append(" ")
							         .append(hh).append(":")
							         .append(mm).append(":00").toString();
						}
						});
					}
					else if(resultsRequestSOAP.toString().equals("NO"))
					{
						runOnUiThread(new Runnable(){
						    public void run() {
									dia.cancel();
									AlertDialog.Builder popup = new AlertDialog.Builder(reservaclas.this);
									popup.setTitle("Reserva");
									popup.setMessage("El servicio no puede ser cancelado, faltan menos de 3 horas para su ejecucion");
									popup.setPositiveButton("Ok",null);
									popup.show();
						}
						});
					}
				}catch (IOException e){
					// IO and parse errors are only printed here, so they reach the cancel below
					// without any message to the user.
					e.printStackTrace();
				}
				catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// Also runs when the reply is neither "OK" nor "NO", in which case only the
				// spinner goes away.
				dia.cancel();
			}catch(Exception e)
			{
				dia.cancel();
				runOnUiThread(new Runnable(){
				    public void run() {
						AlertDialog.Builder popup = new AlertDialog.Builder(reservaclas.this);
						popup.setTitle("Error");
						popup.setMessage("Error al cancelar el servicio, por favor vuelva a intentarlo");
						popup.setPositiveButton("Ok",null);
						popup.show();
				}
				});
				
			}
		}
	}
	/**
	 * Sends ReservaActiva for the user and branches on the reply's "estado" property. "OK" shows
	 * the reservaactiva layout filled from the direccion, nota, fecha and movil properties. "NO"
	 * shows the booking form set to now, with the city label and the server's "mensaje".
	 */
	public class ConsultaServicio extends Thread{
		public void detenElHilo()
		{
			
		}
		public void run(){
			try
			{
					String METHOD_NAME="ReservaActiva";
					String SOAP_ACTION="http://tempuri.org/ReservaActiva";
					request = new SoapObject("http://tempuri.org/", METHOD_NAME);
					request.addProperty("usuario",servicefin.emailUsuario);
					envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
					try
					{
						transporte.call(SOAP_ACTION, envelope);
						// It is final so the UI-thread Runnable can read the reply.
						final SoapObject resultsRequestSOAP=(SoapObject)envelope.getResponse();
						if(resultsRequestSOAP.getProperty("estado").toString().equals("OK"))
						{
							runOnUiThread(new Runnable(){
							    public void run() {
										setContentView(R.layout.reservaactiva);
										dia.cancel();
										TextView direccion= (TextView)findViewById(R.id.txtdirec);
										TextView nota= (TextView)findViewById(R.id.txtnot);
										TextView fecha= (TextView)findViewById(R.id.txthor);
										TextView movil= (TextView)findViewById(R.id.txtmovser);
										direccion.setText(resultsRequestSOAP.getProperty("direccion").toString());
										// ksoap2 renders an empty element as anyType{}, so that
										// text is skipped and the note label keeps its layout
										// text.
										if(!resultsRequestSOAP.getProperty("nota").toString().equals("anyType{}"))
										{
											nota.setText(resultsRequestSOAP.getProperty("nota").toString());
										}
										fecha.setText(resultsRequestSOAP.getProperty("fecha").toString());
										movil.setText(resultsRequestSOAP.getProperty("movil").toString());
							}
							});
						}
						else if(resultsRequestSOAP.getProperty("estado").toString().equals("NO"))
						{
							runOnUiThread(new Runnable(){
							    public void run() {
										setContentView(R.layout.reserva);
										dia.cancel();
										final Calendar c = Calendar.getInstance();
										year = c.get(Calendar.YEAR);
										month = c.get(Calendar.MONTH)+1;
										day = c.get(Calendar.DAY_OF_MONTH);
										pHour=c.get(Calendar.HOUR_OF_DAY);
										pMinute=c.get(Calendar.MINUTE);
										mes=String.valueOf(month);
										diay=String.valueOf(day);
										if(month<10)
										{
											mes="0"+String.valueOf(month);
										}
										if(day<10)
										{
											diay="0"+String.valueOf(day);
										}
										// Only this path fills the city label, from
										// servicefin.ciudad.
										txtcidad=(TextView) findViewById(R.id.txtciudad);
										txtfecha=(TextView) findViewById(R.id.txtFecha);
										txthora=(TextView) findViewById(R.id.txtHora);
										txtfecha.setText(new StringBuilder().append(diay).append("/")
												.append(mes).append("/").append(String.valueOf(year)));
										hh=String.valueOf(pHour);
								    	mm=String.valueOf(pMinute);
								    	if(pHour<10)
								    	{
								    		hh="0"+String.valueOf(pHour);
								    	}
								    	if(pMinute<10)
								    	{
								    		mm="0"+String.valueOf(pMinute);
								    	}
								        txthora.setText(new StringBuilder()
								            .append(hh).append(":")
								            .append(mm));
								        fechaf=new StringBuilder().append(diay).append("/").append(mes).append("/")
								         .append(String.valueOf(year)).append(" ")
								         .append(hh).append(":")
								         .append(mm).append(":00").toString();
								        txtcidad.setText(servicefin.ciudad);
										AlertDialog.Builder popup = new AlertDialog.Builder(reservaclas.this);
										popup.setTitle("Reserva");
										popup.setMessage(resultsRequestSOAP.getProperty("mensaje").toString());
										popup.setPositiveButton("Ok",null);
										popup.show();
										dia.cancel();
							}
							});
						}
					}catch (IOException e){
						// Rethrown so the outer handler below shows the booking form;
						// CancelarServicio instead swallows these errors.
						e.printStackTrace();
						throw e;
					}
					catch (XmlPullParserException e) {
						e.printStackTrace();
						throw e;
					}
					// If estado matches neither branch, the esperaform screen stays up with no
					// spinner.
					dia.cancel();
			}catch(Exception e)
			{
				// A failed lookup shows the booking form, with its date and time labels bound
				// for the pickers.
				dia.cancel();
				runOnUiThread(new Runnable(){
				    public void run() {
					setContentView(R.layout.reserva);
					txtfecha=(TextView) findViewById(R.id.txtFecha);
					txthora=(TextView) findViewById(R.id.txtHora);
					}
				});
				
			}
		}
	}
	/**
	 * Reads the form fields from the worker thread and validates them in order: address not blank,
	 * address at least 4 characters (counted untrimmed), destination not blank. Each failure shows
	 * a toast and cancels dia without calling the server. Otherwise it sends SolicitarReserva and
	 * branches on the reply's "patron".
	 */
	public class SolicitarServicio extends Thread{
		public void detenElHilo()
		{
			
		}
		public void run(){
			try
			{
					String METHOD_NAME="SolicitarReserva";
					String SOAP_ACTION="http://tempuri.org/SolicitarReserva";
					request = new SoapObject("http://tempuri.org/", METHOD_NAME);
					final TextView direccion=(TextView)findViewById(R.id.txtdireccion);
					final TextView destino=(TextView)findViewById(R.id.txtdestino);
					final TextView barrio=(TextView)findViewById(R.id.txtbarrio);
					final TextView nota=(TextView)findViewById(R.id.txtnota);
					if(direccion.getText().toString().trim().equals(""))
					{
						runOnUiThread(new Runnable(){
						    public void run() {
									Toast.makeText(getApplicationContext(), "Digite una dirreccion valida",Toast.LENGTH_LONG).show();
							}
						});
						dia.cancel();
					}
					else if(direccion.getText().toString().length()<4)
					{
						runOnUiThread(new Runnable(){
						    public void run() {
									Toast.makeText(getApplicationContext(), "Dirreccion muy corta",Toast.LENGTH_LONG).show();
							}
						});
						dia.cancel();
					}
					else if(destino.getText().toString().trim().equals(""))
					{
						runOnUiThread(new Runnable(){
						    public void run() {
									Toast.makeText(getApplicationContext(), "Digite un destino valido",Toast.LENGTH_LONG).show();
							}
						});
						dia.cancel();
					}
					else
					{
						request.addProperty("direccion",direccion.getText().toString());
						request.addProperty("Barrio",barrio.getText().toString());
						request.addProperty("nota",nota.getText().toString());
						// The server receives the user's email as cel and the fixed text Celular
						// as usuario.
						request.addProperty("cel",servicefin.emailUsuario);
						request.addProperty("usuario", "Celular");
						// The map point stores micro-degrees as integers; dividing by 1E6 gives
						// decimal degrees, so 4598765 becomes 4.598765.
						double latdAct=servicefin.point.getLatitudeE6()/1E6;
						double londAct=servicefin.point.getLongitudeE6()/1E6;
						request.addProperty("latd",String.valueOf(latdAct));
						request.addProperty("lon",String.valueOf(londAct));
						request.addProperty("tipo",String.valueOf(servicefin.sele));
						// Sends fechaf exactly as the pickers or the form setup last built it.
						request.addProperty("fecha",fechaf);
						request.addProperty("destino",destino.getText().toString());
						
						envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE transporte = new HttpTransportSE(servicefin.URL,Timeout);
						try
						{
							transporte.call(SOAP_ACTION, envelope);
							final SoapObject resultsRequestSOAP=(SoapObject)envelope.getResponse();
							// On "OK", pressing the popup's Ok button starts ConsultaServicio
							// again, which reloads the screen and shows the new active booking.
							if(resultsRequestSOAP.getProperty("patron").toString().equals("OK"))
							{
								runOnUiThread(new Runnable(){
								    public void run() {
											AlertDialog.Builder popup = new AlertDialog.Builder(reservaclas.this);
											popup.setTitle("Reserva");
											popup.setMessage(resultsRequestSOAP.getProperty("mensaje").toString());
											popup.setPositiveButton("Ok",new DialogInterface.OnClickListener(){
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dia=ProgressDialog.show(reservaclas.this, "Consultando", "Por favor espere");
										    		ConsultaServicio cons=new ConsultaServicio();
										    		cons.start();
												}
												
											});
											popup.show();
											// The spinner is dismissed once the popup is up; the
											// Ok handler above creates a new one for the reload.
											dia.cancel();
								}
								});
							}
							else if(resultsRequestSOAP.getProperty("patron").toString().equals("Error"))
							{
								runOnUiThread(new Runnable(){
								    public void run() {
											AlertDialog.Builder popup = new AlertDialog.Builder(reservaclas.this);
											popup.setTitle("Reserva");
											popup.setMessage(resultsRequestSOAP.getProperty("mensaje").toString());
											popup.setPositiveButton("Ok",null);
											popup.show();
											dia.cancel();
								}
								});
							}
							else if(resultsRequestSOAP.getProperty("patron").toString().equals("H"))
							{
								runOnUiThread(new Runnable(){
								    public void run() {
											AlertDialog.Builder popup = new AlertDialog.Builder(reservaclas.this);
											popup.setTitle("Reserva");
											popup.setMessage(resultsRequestSOAP.getProperty("mensaje").toString());
											popup.setPositiveButton("Ok",null);
											popup.show();
											dia.cancel();
								}
								});
							}
							else if(resultsRequestSOAP.getProperty("patron").toString().equals("Er"))
							{
								runOnUiThread(new Runnable(){
								    public void run() {
											AlertDialog.Builder popup = new AlertDialog.Builder(reservaclas.this);
											popup.setTitle("Error");
											popup.setMessage(resultsRequestSOAP.getProperty("mensaje").toString());
											popup.setPositiveButton("Ok",null);
											popup.show();
											dia.cancel();
								}
								});
							}
						}catch (IOException e){
							e.printStackTrace();
							throw e;
						}
						catch (XmlPullParserException e) {
							e.printStackTrace();
							throw e;
						}
						dia.cancel();
					}
			}catch(Exception e)
			{
				dia.cancel();
				runOnUiThread(new Runnable(){
				    public void run() {
						Toast.makeText(getApplicationContext(), "Error asegurese de tener datos",Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
}
