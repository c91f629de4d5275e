package obtarex.cliente;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.navdrawer.SimpleSideDrawer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class MovilSoftMobileClienteActivity extends MapActivity implements
		TextToSpeech.OnInitListener {

	public static double latd = 1;
	public static double log = 2;
	public ArrayList<Item> array;
	public static String movil="";
	private static MapView mapView;
	resulpago respago = new resulpago();
	private SimpleSideDrawer mNav;
	private SoapObject request = null;
	private SoapSerializationEnvelope envelope = null;

	public static ProgressDialog dia = null;

	public double latdMapa;
	public double londMapa;
	static Activity ac;

	public String usuariotipoconvenio = "";
	// variables de datos de usuario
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
	public String usuarioyeartar = "";
	public String usuariomonthtar = "";
	public String usuarionombretar = "";
	public String usuarioapellidotar = "";
	public String usuarioconvenio = "";
	int Timeout = 120000;
	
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
		if (usuariotipoconvenio.equals("0")) {
			setContentView(R.layout.datostarjeta);
			TextView nombretar = (TextView) findViewById(R.id.txtNombre);
			TextView apellidotar = (TextView) findViewById(R.id.txtapellido);
			nombretar.setText(usuarionombretar);
			apellidotar.setText(usuarioapellidotar);
			return;
		}
		usuarionumbertar = "NO";
		dia = ProgressDialog.show(this, "Consultando",
				"Por favor espere");
		CrearSesion crear = new CrearSesion();
		crear.start();
	}

	public void clickAceptar(View botton) {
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
		mail.setText(usuarioemail);
		pwd.setText(usuariopwd);
	}

	public void clicksatrastarjeta(View botton) {
		setContentView(R.layout.datosempresas);
		TextView nombre = (TextView) findViewById(R.id.txtNombre);
		TextView apellido = (TextView) findViewById(R.id.txtapellido);
		TextView celular = (TextView) findViewById(R.id.txtnumero);

		if (usuariotipo.equals("R")) {
			EditText cedula = (EditText) findViewById(R.id.txtcedula);
			cedula.setVisibility(0);
			cedula.setText(usuariocedula);
		}
		nombre.setText(usuarionombre);
		apellido.setText(usuarioapellido);
		celular.setText(usuariocelular);
	}

	List<cumplidos> listcumplido = new ArrayList<cumplidos>();

	int pos = 0;
	
	public void clicksiguiente(View botton) {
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
		if (latd == 1 || log == 2)
			return;

		MapController mc;
		mapView = (MapView) ac.findViewById(R.id.map_view);
		mc = mapView.getController();
		if (latdMapa == 10.472615890947d && londMapa == -73.2568725892716d) {

		} else {
			mc.setCenter(new GeoPoint((int) (latd * 1000000),
					(int) (log * 1000000)));
		}
	}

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
				for (int i = 0; i < todo.getCount(); i++) {
					todo.moveToNext();
					array.add(new Item(todo.getString(0), todo.getString(1),
							todo.getString(2), todo.getString(3), todo
									.getString(4)));
				}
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

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onInit(int status) {

	}

	public void servicio(View botton) {

		try {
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

		public void run() {
			try {
				try {
					String SOAP_ACTION = "http://tempuri.org/CrearNuevoUsuario";
					String METHOD_NAME = "CrearNuevoUsuario";
					SoapPrimitive resultsRequestSOAP = null;
					request = new SoapObject("http://tempuri.org/", METHOD_NAME);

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

					envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transporte = new HttpTransportSE(
							servicefin.URL, Timeout);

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
								servicefin.s1 = usuarioemail.toString();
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

				if (resultsRequestSOAP.toString().equals("C")) {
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
				} else if (resultsRequestSOAP.toString().equals("NO")) {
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
}
