/*
 * Keeps shared app state in static fields that other screens read and write directly, such as the
 * user email, screen number, progress value, registered activities, trip and reservation data and
 * the SOAP endpoint. The static setters and getters are thin wrappers with no checks, so any
 * caller can overwrite a value at any time and the last write wins. Instance fields such as
 * timers, socket streams, location managers and media players belong to one object, which a
 * MyBinder hands out through getService.
 */
package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.google.android.maps.GeoPoint;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class servicefin  {
	
	public static String movact="";
	public static String comandogps="";
	/**
	 * Starts as "D" until other code assigns it.
	 */
	public static String estado="D";
	public static String ip="";
	
	/**
	 * getService returns the enclosing servicefin object itself, so whoever holds the binder works
	 * on that object's instance fields and list.
	 */
	public class MyBinder extends Binder {
        servicefin getService() {
            return servicefin.this;
        }
    }
	
	public static boolean gps=false;
	public static Location location;
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Set by establecerActividadPrincipal and kept until the next call replaces it; MAPA works the
	 * same way through establecerActividadMapa.
	 */
	public static Activity ACTIVIDAD;
	public static Activity MAPA;
	public static int sele=0;
	public static boolean llego=false;
	public static boolean iniciado=false;
	public static boolean confirmado=false;
	public static String emailUsuario="";
	public static String num="";
	/**
	 * Starts false; detener and isRunning both return this same flag.
	 */
	private static boolean isRunning = false;
	public static boolean enviar=false;
    
    public static int prog=0;
	MediaPlayer mp1;
	MediaPlayer mp2;
	MediaPlayer mp3;
	
	/**
	 * Starts as "NO"; the reservation coordinates below start as null.
	 */
	public static String aceptarreserva="NO";
	public static String latdreserva;
	public static String lngreserva;
	
	
	LocationManager milocManager;
	LocationManager milocManager2;
	
	PowerManager pm;
	PowerManager.WakeLock wl;
	
	public static Dialog dialog;
	public static String idcarreraVoto;
	
	public int Servint;
	
	public Socket sc;
	public OutputStream os;
	public InputStream is;
	
	public boolean continuar;
	public int ext;
	public static GeoPoint point;
	
	public static int hhcro;
	public static int mmcro;
	public static int sscro;
	
	public static String direccion,direccionMapa;
	
	public static String idcarrera,ciudad;
	
	TelephonyManager m_tmgr;
	/**
	 * ver passes this address to HttpTransportSE, so changing it redirects the SOAP calls that
	 * read it.
	 */
	public static String URL = "http://www.obtarex.com/obtarex/webservicemobile.asmx";
	
	
	
	/**
	 * A java.util.Timer starts its own background thread when constructed, so each servicefin
	 * instance creates five timer threads before any task is scheduled.
	 */
	public Timer timer = new Timer();
	public  Timer timerEnvio = new Timer();
	public boolean conect=false;
	
	public int time1=0;
	public int time2=0;
	public int resp=100;
	
	public boolean panico=false;
	public Timer timer2 = new Timer();
	public Timer timer3 = new Timer();
	public Timer timer4 = new Timer();
	
	public Timer timerCronometro = new Timer();
	
	public  String tm4;
	
// el objeto sirve para controlar o chequear los cambios de posicion gps
   LocationListener milocListener;
   public LocationProvider lp;
   
   LocationListener milocListener2;
   
   AlertDialog.Builder popup;
   
   public boolean gc=false;
  
   public boolean elim=false;
  
   public int cont=0;
   public int cont2=0;
   
   public int car=0;


   public Criteria criteria = new Criteria();
   
   final Handler mHandler = new Handler();



	 
	private static int pantalla;

	public static int Ispantalla() {
	
		return pantalla;
	}

	

	public static void SetEmailUsuario(String s) {
		emailUsuario=s;
		
	}
		

	
	/**
	 * Despite its name, this only reports the isRunning flag and stops nothing.
	 */
	public static boolean detener() {
		
		return isRunning;
	}

	public static void establecerActividadPrincipal(
			Activity actividad) {
		
		ACTIVIDAD = actividad;
	}
	
	public static void establecerActividadMapa(
			Activity actividad) {
		
		MAPA = actividad;
	}

	public static void setPro(int pro) {
		prog=pro;
		
	}
	public static int getPro() {
		
		return prog;
	}
	
	/**
	 * Returns the live list rather than a copy, so a caller's changes show up in this object.
	 */
	public List<String> getWordList() {
		return list;
	}
	 
  
	
	public static boolean isRunning() {
		return isRunning;
	}
	 
	public static void SetPantalla(int principal) {
		pantalla=principal;	
	}

	


	 
	
}
