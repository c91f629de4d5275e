package obtarex.cliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.maps.MapActivity;
import com.navdrawer.SimpleSideDrawer;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class MovilSoftMobileClienteActivity extends MapActivity implements
		TextToSpeech.OnInitListener {

	public ArrayList<Item> array;

	public String usuariotipoconvenio = "";
	public String motivo;

	public Timer timerUbivacion = new Timer();
	public SimpleTimerTaskUbicacion aTimerUbicacion;
	private SimpleSideDrawer mNav;
	int posicionfav = 0;
	AdapterView.AdapterContextMenuInfo info;

	public activohilo atchilo;

	static Activity ac;
	public static ProgressDialog dia;

	// Opens the map screen showing the vehicle of the active service
	public class vermovil extends Thread {
		public void detenElHilo() {
		}

		public void run() {
			// The activity launch is only queued on the UI thread, and the dialog is cancelled
			// from this worker thread right after, so it can close before the map screen appears.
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

	public void ClickCorporativo(View botton) {
		limpiar();
		// Corporate sets only the type "C" and leaves the agreement empty.
		usuariotipo = "C";
		setContentView(R.layout.inicio);
		((EditText) findViewById(R.id.txtemail)).setHint("Email Corporativo");
		AlertDialog.Builder popup = new AlertDialog.Builder(this);
		popup.setTitle("Obtarex");
		popup.setMessage("Recuerde que debe de utilizar un correo corporativo de lo contrario no podra activar la cuenta.");
		popup.setPositiveButton("Ok", null);
		popup.show();
	}

	public void ClickHuesped(View botton) {
		limpiar();
		// Guest sets only the agreement and leaves the type empty.
		usuarioconvenio = "Huesped";
		setContentView(R.layout.inicio);
		AlertDialog.Builder popup = new AlertDialog.Builder(this);
		popup.setTitle("Obtarex");
		popup.setMessage("Recuerde que al momento de abordar el servicio tener presente, un documento que identifique al hotel donde estas hospedado.");
		popup.setPositiveButton("Ok", null);
		popup.show();
	}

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
			activarCuenta ac = new activarCuenta();
			ac.start();
		} catch (Exception e) {
		}
	}

	public void llamada(View botton) {
		try {
			TextView celular = (TextView) findViewById(R.id.txtcelular);
			// ACTION_CALL places the call without a dialer step and needs the CALL_PHONE
			// permission. Any failure is swallowed.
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
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
	}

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

	public void servicioact(View botton) throws JSONException {
		ArrayList<String> listadobarrio = new ArrayList<String>();
		new ArrayAdapter<String>(this, R.layout.row, listadobarrio);
		setContentView(R.layout.servicioactivo);
		// Default reason used unless the user picks another.
		motivo = "No Hubo Conductor";
	}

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
			// An empty CVV means no card has been scanned yet, so card.io opens first; otherwise
			// the account is created with the card data already held.
			if (usuariocvv.equals("")) {
				// No card data yet: scan the card with card.io
				Intent scanIntent = new Intent(this, CardIOActivity.class);
				scanIntent.putExtra("io.card.payment.appToken", "YOUR_CARDIO_APP_TOKEN");
				scanIntent.putExtra("io.card.payment.requireExpiry", true);
				scanIntent.putExtra("io.card.payment.requireCVV", false);
				scanIntent.putExtra("io.card.payment.requirePostalCode", false);
				scanIntent.putExtra("io.card.payment.suppressManual", false);
				// The result comes back through onActivityResult, which fills the card fields.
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

	/**
	 * Request code passed to card.io by clicksiguientetarjeta.
	 */
	private int MY_SCAN_REQUEST_CODE = 100;

		public void clickNuevaTarjeta(View v)
	{
		usuariocvv="";
		setContentView(R.layout.tarjetaguardar);
	}
	
		
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
		 
			    super.onActivityResult(requestCode, resultCode, data);
			    
			    // requestCode is not checked: any result that carries EXTRA_SCAN_RESULT fills the
			    // card fields.
			    if (data != null
			        && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) 
			    {
			      CreditCard scanResult = data
			          .getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
			        
			      usuarionumbertar=scanResult.cardNumber;
			      usuarioGetnumbertar=scanResult.getRedactedCardNumber();

			      String cadena=scanResult.toString();
				String []fech= cadena.split(":",8); 

				usuariomonthtar= String.valueOf(scanResult.expiryMonth);
				usuarioyeartar= String.valueOf(scanResult.expiryYear);
				usuariocvv=String.valueOf(scanResult.cvv);
				// The franchise is the text before the first ':' of the card's toString(), with
				// '{' removed and a newline added.
				usuariofranquicia=fech[0].replace("{", "")+"\n";
				
				
			    } 
			    else 
			    {
			    	// A cancelled scan clears the CVV, so the next tap on siguiente opens the
			    	// scanner again.
			    	usuariocvv="";
			    
			    }
			    
			    if (data != null) 
			    {
			        data.getExtras().containsKey("OK");
			    
			    }


		}	
		
	

	public void clickInicio(View boton) {
		// Records the maps layout in servicefin before this activity is relaunched and the current
		// one finishes.
		servicefin.SetPantalla(R.layout.maps);
		startActivity(new Intent(this, MovilSoftMobileClienteActivity.class));
		finish();
	}
	
	public void clickCumplidos(View boton) {
		mNav.toggleLeftDrawer();
	    // A cancelled java.util.Timer cannot schedule tasks again, so timerUbivacion is unusable
	    // after this.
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
	
	public void clickTarjetas(View boton) {
		// Starts from the static ac rather than this, so ac must already hold a live activity.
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
	
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		// Only Salir does something. The other listed items are consumed with true so the
		// superclass does not handle them.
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
		case R.id.enviarsolicitud:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			clickSolicitar(null);
		    return true;
		case R.id.eliminarfavorito:
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
             // Not cancelable, so the dialog closes only through Si or No.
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
	
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.menucontext, menu);
		}
		
	public Item dir;
	public void clickSolicitar(View botton) {
		
		// posicionfav picks which favourite is requested.
		dir = (Item) array.get(posicionfav);
	    // Clearing the flexible fare and date and setting sele to 0 makes each request start with
	    // no vehicle chosen.
	    tarifaflexible="";
		fechaflexible="";
		servicefin.sele=0;
		
		setContentView(R.layout.solicitarfavorito);
		
		TextView direccion =(TextView) findViewById(R.id.txtdireccion);

		direccion.setText(dir.getDescription());

		SlidingDrawer sp = (SlidingDrawer)findViewById(R.id.slidingDrawer1);

		sp.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

			public void onDrawerOpened() {
				LinearLayout lineasedan = (LinearLayout) findViewById(R.id.linearsedan);
				LinearLayout lineavan = (LinearLayout) findViewById(R.id.lineavan);

				// 1 highlights the sedan row, 2 the van row, and 0 clears both.
				if (servicefin.sele == 1) {
					lineasedan.setBackgroundColor(R.color.gris);
					lineavan.setBackgroundColor(0);
				} else if (servicefin.sele == 2) {
					lineasedan.setBackgroundColor(0);
					lineavan.setBackgroundColor(R.color.gris);
				} else if (servicefin.sele == 0) {
					lineasedan.setBackgroundColor(0);
					lineavan.setBackgroundColor(0);
				}

			}

		});

		// setContentView replaced the whole layout, so the side drawer and every menu listener
		// must be bound again to the new views.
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
	
	
	public boolean banderaconsulta = false;
	String fechaflexible="";
	String tarifaflexible="";

	public String usuariotipo="", usuarionombre="",usuariocedula="", usuarioapellido="",usuariofranquicia="",usuariopwd="",usuariocelular="",usuarioemail="";
    public String usuarionumbertar="",usuarioGetnumbertar="",usuariocvv="",usuarioyeartar="",usuariomonthtar="",usuarionombretar="",usuarioapellidotar="",usuarioconvenio="";
	
	
	public void clickirapagar(View botton) {
		try {
			dia = ProgressDialog.show(this, "Consultando",
					"Por favor espere");
			// The flag is reset before the thread starts so a result from an earlier query is not
			// read as this one's.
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
			// sele 0 means no vehicle type was chosen yet: open the drawer to pick one instead of
			// sending the request.
			if (servicefin.sele == 0) {
				SlidingDrawer sp = (SlidingDrawer) findViewById(R.id.slidingDrawer1);

				sp.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					public void onDrawerOpened() {
						LinearLayout lineasedan = (LinearLayout) findViewById(R.id.linearsedan);
						LinearLayout lineavan = (LinearLayout) findViewById(R.id.lineavan);

						if (servicefin.sele == 1) {
							lineasedan.setBackgroundColor(R.color.gris);
							lineavan.setBackgroundColor(0);
						} else if (servicefin.sele == 2) {
							lineasedan.setBackgroundColor(0);
							lineavan.setBackgroundColor(R.color.gris);
						} else if (servicefin.sele == 0) {
							lineasedan.setBackgroundColor(0);
							lineavan.setBackgroundColor(0);
						}

					}

				});

				sp.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					public void onDrawerClosed() {

					}

				});

				sp.open();
			} else if (!dia.isShowing()) {
					// The location timers are stopped before the request thread starts.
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
	// Integer.parseInt throws on a non-numeric id. The catch below then skips both the delete and
	// the list refresh.
	dir = (Item) array.get(posicionfav);
	try {
	DBAdapter dbHelper = new DBAdapter(this);
	dbHelper.open();
	dbHelper.deleteFavoritos(Integer.parseInt(dir.getId()));
	// The database is closed before Clickfavoritos reloads the list.
	dbHelper.close();
	Clickfavoritos(null);
	
	} catch (Exception e) {}

	
	}
	


	
	public void activo()
	{
		// Starts activohilo at most once per activity instance, because atchilo is never set back
		// to null.
		if(atchilo==null)
		{
		atchilo= new activohilo();
		atchilo.start();
		}
	}
	
	public void clicksalir1(View botton) {
		setContentView(R.layout.iniciar);
	}
	
	}
