/*
 * Stand-in for the app's one web service, the .NET SOAP 1.1 service at servicefin.URL
 * (http://www.obtarex.com/obtarex/webservicemobile.asmx, namespace http://tempuri.org/), which is
 * not available. It answers the 36 web methods the app calls, from its own state in memory
 * (accounts, cards, rides, reservations, bonuses, comments; nothing is kept on disk), from the
 * data files beside this class (fleet.txt, gazetteer.txt, convenios.txt, bonos.txt) and from the
 * payments recorded by Billing, the stand-in for the card payment gateway.
 *
 * Start: java -cp <classes>:stubs soapserver.SoapServer [port]   (default 8089, 127.0.0.1 only)
 * It prints the endpoint http://127.0.0.1:<port>/obtarex/webservicemobile.asmx; point
 * servicefin.URL at it. In a test: SoapServer s = new SoapServer(); String url = s.start(0); ... s.stop();
 *
 * SOAP: POST a SOAP 1.1 envelope to any path but /control/...; the method is the local name of the
 * first element in Body (trimmed), its parameters the local names of its children. The reply is
 * Body/<m>Response xmlns="http://tempuri.org/"/<m>Result: text for a text result, child elements
 * for a structured one (rows as nested elements), nothing for an empty one (the app's "anyType{}").
 * A malformed request or an unknown method gets a soap:Fault with HTTP 500. The SOAP header
 * (systemloginHeader) is not checked: the app sends several different placeholder credentials.
 * Activation codes and "mails" (password reminders) are printed on the console.
 *
 * Driver-side control (the drivers are other machines this server commands), plain GETs on the
 * same server, answering text/plain (200; 400 bad request, 404 unknown, 409 refused):
 *   /control/ride?id=<ride>|email=<user's open ride>&state=A|L|I|C[&movil=<vehicle>][&distance=<km>][&minutes=<n>][&fare=<pesos>]
 *       moves a ride forward: OK (waiting) -> A taken (by movil, else the vehicle the user asked
 *       for, else the nearest free vehicle of the ride's type) -> L arrived (the vehicle moves to
 *       the pickup point) -> I trip started (I again updates distance) -> C finished (fare given, or
 *       computed from distance and minutes, else from the trip's clock). Paying (PagarServicioActivo)
 *       closes the ride. Skipped states are filled in.
 *   /control/code?email=<e-mail>          the last activation code made for that account
 *   /control/setting[?name=value&...]     sets settings and lists them all (name=value lines)
 *   /control/movil?movil=<n>&lat=<lat>&lon=<lon>   moves a vehicle (what Listamovil shows)
 *
 * Settings: validartiporegistro (validartiporegistro's answer; "1" = the app shows its
 * registration-type chooser; default 0), tarifa.base, tarifa.km, tarifa.minuto, tarifa.minima
 * (pesos; fare = max(minima, base + km*distance + minuto*minutes), times the surcharge, rounded to
 * 100), recargo (percent offered as flexible fare "TA" when no vehicle of the type is free).
 * Reservations must be made 1 hour ahead and can be cancelled up to 3 hours ahead.
 */
package soapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapServer {
	static final String PATH = "/obtarex/webservicemobile.asmx", NS = "http://tempuri.org/",
			ENV = "http://schemas.xmlsoap.org/soap/envelope/", XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"),
			FECHA_IN = DateTimeFormatter.ofPattern("d/M/uuuu H:m[:s]");
	static final Pattern EMAIL = Pattern.compile("^[\\w.-]+@([\\w-]+\\.)+[a-z]{2,4}$");
	static final List<String> STATES = List.of("OK", "A", "L", "I", "C");

	static class Account {
		String email, pwd, nombre, apellido, celular, convenio, tipo, cedula, alterno = "NO", code;
		boolean active;
		long bono;
		final List<Card> cards = new ArrayList<>();
		Card activeCard() { return cards.stream().filter(c -> c.active).findFirst().orElse(null); }
	}
	static class Card { String id, number, brand; boolean active; }
	static class Vehicle { String movil, placa, nombre, celular, tipo, foto; double lat, lon; }
	static class Ride {
		String id, email, direccion, barrio, nota, tipo, pedido, movil = "", estado = "OK", motivo, voto;
		double lat, lon, km;
		LocalDateTime fecha = LocalDateTime.now();
		Instant inicio;
		long segundos, tarifa;
		int recargo;
	}
	static class Reserva { String direccion, nota, movil; LocalDateTime fecha; boolean cancelada; }
	record Place(String ciudad, String barrio, String direccion, double lat, double lon) {}
	record Agreement(String convenio, String tipo, String tipoconvenio) {}
	record Offer(int pct, LocalDateTime vence) {}
	static class Fault extends RuntimeException { final String code; Fault(String code, String msg) { super(msg); this.code = code; } }
	/** Parameters by local name; an absent or null one reads as "". */
	static class Req extends HashMap<String, String> {
		/**
		 * Unlike a plain HashMap, get never returns null here. containsKey still reports a
		 * parameter that handle stored as null for xsi:nil.
		 */
		@Override public String get(Object k) { String v = super.get(k); return v == null ? "" : v; }
	}

	final Map<String, Account> accounts = new HashMap<>();
	final Map<String, Ride> rides = new LinkedHashMap<>();
	final Map<String, Reserva> reservas = new HashMap<>();
	final Map<String, Offer> offers = new HashMap<>();
	final List<String[]> comentarios = new ArrayList<>();
	final Map<String, Vehicle> fleet = new LinkedHashMap<>();
	final List<Place> places = new ArrayList<>();
	final Map<String, Agreement> agreements = new LinkedHashMap<>();
	final Map<String, Long> bonos = new HashMap<>();
	final Map<String, String> settings = new LinkedHashMap<>();
	final Billing billing = new Billing();
	final Random random = new Random();
	int nextRide = 1001, nextCard = 1;
	HttpServer http;

	public SoapServer() {
		for (String[] f : data("fleet.txt")) {
			Vehicle v = new Vehicle();
			v.movil = f[0]; v.placa = f[1]; v.nombre = f[2]; v.celular = f[3]; v.tipo = f[4];
			v.lat = num(f[5]); v.lon = num(f[6]); v.foto = f[7];
			fleet.put(v.movil, v);
		}
		for (String[] f : data("gazetteer.txt")) places.add(new Place(f[0], f[1], f[2], num(f[3]), num(f[4])));
		for (String[] f : data("convenios.txt")) agreements.put(f[0].toLowerCase(), new Agreement(f[1], f[2], f[3]));
		for (String[] f : data("bonos.txt")) bonos.put(f[0].toUpperCase(), Long.parseLong(f[1]));
		String[] defaults = {"validartiporegistro", "0", "tarifa.base", "2500", "tarifa.km", "1000", "tarifa.minuto", "200", "tarifa.minima", "4200", "recargo", "20"};
		for (int i = 0; i < defaults.length; i += 2) settings.put(defaults[i], defaults[i + 1]);
	}

	public static void main(String[] args) throws IOException {
		SoapServer s = new SoapServer();
		System.out.println("soapserver: " + s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
		System.out.println("soapserver: control at http://127.0.0.1:" + s.port() + "/control/{ride,code,setting,movil}");
	}

	/** Starts on 127.0.0.1:port (0 = any free port) and returns the URL of the .asmx endpoint. */
	public synchronized String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		return url();
	}
	public String url() { return "http://127.0.0.1:" + port() + PATH; }
	public int port() { return http.getAddress().getPort(); }
	/** Not synchronized: a request waiting for the lock would keep http.stop from returning. */
	public void stop() { HttpServer h = http; http = null; if (h != null) h.stop(0); }

	void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/control/")) {
				Map<String, String> q = new LinkedHashMap<>();
				String raw = x.getRequestURI().getRawQuery();
				if (raw != null) for (String kv : raw.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8).trim());
				}
				int status = 200;
				String out;
				try {
					synchronized (this) { out = control(path.substring(9), q); }
				} catch (NoSuchElementException e) { status = 404; out = e.getMessage();
				} catch (IllegalStateException e) { status = 409; out = e.getMessage();
				} catch (IllegalArgumentException e) { status = 400; out = e.getMessage(); }
				send(x, status, "text/plain; charset=utf-8", out + "\n");
				return;
			}
			if (!x.getRequestMethod().equals("POST")) {
				send(x, 405, "text/plain; charset=utf-8", "POST a SOAP 1.1 request to " + PATH + "\n");
				return;
			}
			int status = 200;
			String body;
			try {
				Element call = parse(x.getRequestBody().readAllBytes());
				String m = call.getLocalName().trim();
				Req p = new Req();
				// When a parameter name repeats, only its first occurrence is kept. A nil first
				// occurrence is stored as null and still counts as present, so a later duplicate
				// carrying text is ignored.
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element e && !p.containsKey(e.getLocalName().trim()))
						p.put(e.getLocalName().trim(), "true".equals(e.getAttributeNS(XSI, "nil")) || "true".equals(e.getAttributeNS(XSI, "null")) ? null : e.getTextContent().trim());
				String result;
				synchronized (this) { result = call(m, p); }
				body = "<" + m + "Response xmlns=\"" + NS + "\"><" + m + "Result>" + result + "</" + m + "Result></" + m + "Response>";
			} catch (Fault f) {
				status = 500;
				body = fault(f.code, f.getMessage());
			} catch (RuntimeException e) {
				status = 500;
				body = fault("soap:Server", String.valueOf(e));
			}
			send(x, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
					+ "\" xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + body + "</soap:Body></soap:Envelope>");
		} finally {
			x.close();
		}
	}

	static Element parse(byte[] body) {
		Element env;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		} catch (Exception e) {
			throw new Fault("soap:Client", "Malformed request: " + e.getMessage());
		}
		if (!ENV.equals(env.getNamespaceURI()) || !"Envelope".equals(env.getLocalName()))
			throw new Fault("soap:VersionMismatch", "Not a SOAP 1.1 envelope");
		for (Node b = env.getFirstChild(); b != null; b = b.getNextSibling())
			if (b instanceof Element be && ENV.equals(be.getNamespaceURI()) && "Body".equals(be.getLocalName()))
				for (Node c = be.getFirstChild(); c != null; c = c.getNextSibling())
					if (c instanceof Element call) return call;
		throw new Fault("soap:Client", "No method element in soap:Body");
	}

	static String fault(String code, String msg) {
		return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(msg) + "</faultstring></soap:Fault>";
	}

	static void send(HttpExchange x, int status, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length);
		try (OutputStream o = x.getResponseBody()) { o.write(b); }
	}

	/** One web method: returns the content of its Result element. */
	String call(String m, Req p) {
		return switch (m) {
			case "validartiporegistro" -> esc(settings.get("validartiporegistro"));
			case "validaremail" -> validaremail(p.get("email"));
			case "CrearNuevoUsuario" -> esc(crearUsuario(p));
			case "ActivacionCuenta" -> {
				Account a = account(p.get("email"));
				if (a == null || !p.get("codigo").equals(a.code)) yield "ERROR";
				a.active = true;
				yield "OK";
			}
			case "ReenviarCodigoActivacion" -> {
				Account a = account(p.get("email"));
				if (a == null || a.active) yield "ERROR";
				mail(a.email, "Su codigo de activacion es " + a.code);
				yield "OK";
			}
			case "consulogin" -> {
				Account a = account(p.get("numero"));
				yield a == null || !a.pwd.equals(p.get("pwd")) ? "ERROR" : a.active ? "OK" : "R";
			}
			case "recuperar" -> {
				Account a = account(p.get("numero"));
				if (a == null) yield "NO";
				mail(a.email, "Su contrasena es " + a.pwd);
				yield "OK";
			}
			case "ConsultaPerfil" -> {
				Account a = account(p.get("email"));
				yield a == null ? "" : obj("nombre", a.nombre, "apellido", a.apellido, "celular", a.celular, "correo", a.alterno);
			}
			case "ModificarPerfil" -> {
				Account a = account(p.get("email"));
				String alt = p.get("emailalterno").toLowerCase();
				if (a == null || p.get("nombre").isEmpty() || p.get("apellido").isEmpty() || p.get("celular").isEmpty()
						|| !alt.isEmpty() && !EMAIL.matcher(alt).matches()) yield "ERROR";
				a.nombre = p.get("nombre"); a.apellido = p.get("apellido"); a.celular = p.get("celular");
				a.alterno = alt.isEmpty() ? "NO" : alt;
				yield "OK";
			}
			case "ListadoTarjetas" -> {
				Account a = account(p.get("email"));
				StringBuilder b = new StringBuilder();
				if (a != null) for (Card c : a.cards)
					b.append("<Tarjeta>").append(obj("email", a.email, "numero", last4(c.number), "franquicia", c.brand,
							"activa", String.valueOf(c.active), "id", c.id)).append("</Tarjeta>");
				yield b.toString();
			}
			case "CrearTarjeta" -> {
				Account a = account(p.get("email"));
				if (a == null || a.cards.stream().anyMatch(c -> c.number.equals(p.get("numbercard")))) yield "ERROR";
				yield newCard(a, p).equals("OK") ? "OK" : "ERROR";
			}
			case "ActivarTarjeta" -> {
				Account a = account(p.get("email"));
				Card card = card(a, p.get("numbercard"));
				if (card == null) yield "ERROR";
				a.cards.forEach(c -> c.active = c == card);
				yield "OK";
			}
			case "EliminarTarjeta" -> {
				Account a = account(p.get("email"));
				Card card = card(a, p.get("numbercard"));
				if (card == null) yield "ERROR";
				if (a.cards.size() == 1) yield "NO";
				if (card.active) yield "AC";
				a.cards.remove(card);
				yield "OK";
			}
			case "Solicitarservicio" -> solicitar(p);
			case "carreraActiva" -> {
				Ride r = openRide(p.get("numero"));
				yield r == null ? "" : "<Carrera>" + obj("direccion", r.direccion, "barrio", r.barrio, "fecha", FECHA.format(r.fecha),
						"movil", r.movil, "nota", r.nota, "idcarrera", r.id, "estado", r.estado) + "</Carrera>";
			}
			case "movil" -> {
				Ride r = openRide(p.get("numero"));
				Vehicle v = r == null ? null : fleet.get(r.movil);
				yield v == null ? obj("placa", "", "movil", "", "nombre", "", "celular", "", "foto", "", "estado", r == null ? "NO" : "OK", "idcarrera", r == null ? "" : r.id)
						: obj("placa", v.placa, "movil", v.movil, "nombre", v.nombre, "celular", v.celular, "foto", v.foto, "estado", r.estado, "idcarrera", r.id);
			}
			case "cancelar" -> {
				Ride r = p.get("idcarrera").isEmpty() ? openRide(p.get("numero")) : rides.get(p.get("idcarrera"));
				if (r == null || !r.email.equals(key(p.get("numero")))) yield "ERROR";
				if (!List.of("OK", "A", "L").contains(r.estado)) yield "NO";
				r.estado = "X";
				r.motivo = p.get("motivo");
				yield "OK";
			}
			case "LLegueServicio" -> {
				Ride r = rides.get(p.get("idcarrera"));
				yield r == null || r.estado.equals("X") ? "ERROR" : List.of("L", "I", "C").contains(r.estado) ? "OK" : "NO";
			}
			case "iniciarServicio" -> {
				Ride r = rides.get(p.get("idcarrera"));
				if (r == null || r.estado.equals("X")) yield "ERROR";
				if (!r.estado.equals("L")) yield r.estado.equals("I") || r.estado.equals("C") ? "YA" : "NO";
				r.estado = "I";
				r.inicio = Instant.now();
				yield "OK";
			}
			case "costocarreraTipo" -> {
				Ride r = rides.get(p.get("idcarrera"));
				if (r == null) yield obj("estado", "ERROR", "tarifa", "0", "tiempo", "00:00:00", "unidades", "0", "distancia", "0.0");
				long s = r.estado.equals("C") ? r.segundos : r.inicio == null ? 0 : Duration.between(r.inicio, Instant.now()).toSeconds();
				long fare = r.estado.equals("C") ? r.tarifa : r.inicio == null ? 0 : fare(r.km, s, r.recargo);
				yield obj("estado", r.estado.equals("C") ? "OK" : "NO", "tarifa", String.valueOf(fare),
						"tiempo", String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60),
						"unidades", String.valueOf(Math.round(r.km * 10 + s / 60.0)), "distancia", String.format(Locale.ROOT, "%.1f", r.km));
			}
			case "ConsultaPagoServicio", "ConsultaPagoServicioFinalizado" -> {
				Ride r = rides.get(p.get("idcarrera"));
				Account a = account(p.get("email"));
				String estado = r == null || a == null || !r.email.equals(a.email) ? "ERROR" : r.estado.equals("C") ? "OK" : "NO";
				Card c = a == null ? null : a.activeCard();
				String res = obj("estado", estado, "numerotarjeta", c == null ? "NO" : last4(c.number), "franquicia", c == null ? "NO" : c.brand,
						"valor", String.valueOf(r == null ? 0 : r.tarifa));
				yield m.equals("ConsultaPagoServicio") ? res + obj("estadopago", r != null && billing.isPaid(r.id) ? "OK" : "NO") : res;
			}
			case "PagarServicioActivo" -> {
				Ride r = rides.get(p.get("idcarrera"));
				Account a = account(p.get("email"));
				Card c = a == null ? null : a.activeCard();
				String[] receipt = billing.pay(p.get("idcarrera"), r == null ? null : r.email, r != null && r.estado.equals("C"), r == null ? 0 : r.tarifa,
						key(p.get("email")), p.get("codigo"), p.get("cuotas"), c == null ? null : c.number, c == null ? null : c.brand);
				StringBuilder b = new StringBuilder();
				for (int i = 0; i < receipt.length; i++) b.append(obj(Billing.FIELDS[i], receipt[i]));
				yield b.toString();
			}
			case "votar" -> {
				Ride r = rides.get(p.get("carrera"));
				double voto = num(p.get("voto"));
				if (r == null || !r.estado.equals("C") || !(voto >= 0 && voto <= 5)) yield "ERROR";
				r.voto = p.get("voto");
				yield "OK";
			}
			case "carreras" -> {
				StringBuilder b = new StringBuilder();
				List<Ride> done = rides.values().stream().filter(r -> r.email.equals(key(p.get("numero"))) && r.estado.equals("C")).toList();
				for (int i = done.size() - 1; i >= 0; i--) {
					Ride r = done.get(i);
					b.append("<Carrera>").append(obj("direccion", r.direccion, "barrio", r.barrio, "fecha", FECHA.format(r.fecha),
							"movil", r.movil, "idservicio", r.id)).append("</Carrera>");
				}
				yield b.toString();
			}
			case "EstadoServicio" -> {
				Ride r = rides.get(p.get("idservicio"));
				yield r == null ? "ERROR" : r.estado.equals("C") && !billing.isPaid(r.id) ? "C" : "NO";
			}
			case "condu" -> {
				Vehicle v = fleet.get(p.get("movil"));
				yield v == null ? "" : obj("placa", v.placa, "movil", v.movil, "nombre", v.nombre, "celular", v.celular, "foto", v.foto);
			}
			case "Listamovil" -> {
				StringBuilder b = new StringBuilder();
				for (Vehicle v : fleet.values())
					if (p.get("movil").isEmpty() ? !busy(v) : v.movil.equals(p.get("movil")))
						b.append("<Movil>").append(obj("movil", v.movil, "latitud", coord(v.lat), "longitud", coord(v.lon))).append("</Movil>");
				yield b.toString();
			}
			case "geocoding" -> {
				double lat = num(p.get("lat")), lon = num(p.get("log"));
				if (Double.isNaN(lat) || Double.isNaN(lon) || places.isEmpty()) throw new Fault("soap:Client", "lat and log must be numbers");
				Place n = Collections.min(places, Comparator.comparingDouble(pl -> dist(lat, lon, pl.lat, pl.lon)));
				yield esc(n.direccion + ";" + n.barrio + ";" + n.ciudad);
			}
			case "ConsultageocodingDireccion" -> {
				List<Place> city = places.stream().filter(pl -> norm(pl.ciudad).equals(norm(p.get("ciudad")))).toList();
				if (city.isEmpty()) yield "";
				String d = norm(p.get("direccion")), street = String.join(" ", Arrays.asList(d.split(" ")).subList(0, Math.min(2, d.split(" ").length)));
				Place hit = city.stream().filter(pl -> norm(pl.direccion).equals(d)).findFirst()
						.or(() -> city.stream().filter(pl -> !street.isEmpty() && (norm(pl.direccion) + " ").startsWith(street + " ")).findFirst()).orElse(null);
				double lat = hit != null ? hit.lat : city.stream().mapToDouble(Place::lat).average().getAsDouble();
				double lon = hit != null ? hit.lon : city.stream().mapToDouble(Place::lon).average().getAsDouble();
				yield obj("latitud", coord(lat), "longitud", coord(lon));
			}
			case "ReservaActiva" -> {
				Reserva r = activeReserva(p.get("usuario"));
				yield r == null ? obj("estado", "NO", "mensaje", "No tiene reservas activas")
						: obj("estado", "OK", "direccion", r.direccion, "nota", r.nota, "fecha", FECHA.format(r.fecha), "movil", r.movil,
								"mensaje", "Reserva activa para el " + FECHA.format(r.fecha));
			}
			case "SolicitarReserva" -> reservar(p);
			case "CancelarReserva" -> {
				Reserva r = activeReserva(p.get("usuario"));
				if (r == null) yield "ERROR";
				if (LocalDateTime.now().plusHours(3).isAfter(r.fecha)) yield "NO";
				r.cancelada = true;
				yield "OK";
			}
			case "ConsultaSaldoBono" -> {
				Account a = account(p.get("email"));
				yield obj("patron", a == null ? "NO" : "OK", "tarifa", String.valueOf(a == null ? 0 : a.bono));
			}
			case "ActivacionBono" -> {
				Account a = account(p.get("email"));
				Long value = a == null ? null : bonos.remove(p.get("codigo").toUpperCase());
				if (value != null) a.bono += value;
				yield obj("patron", value == null ? "ERROR" : "OK", "tarifa", String.valueOf(a == null ? 0 : a.bono));
			}
			case "EnviarComentario" -> {
				if (p.get("comentario").isEmpty()) yield "ERROR";
				comentarios.add(new String[] {key(p.get("email")), p.get("comentario"), FECHA.format(LocalDateTime.now())});
				yield "OK";
			}
			default -> throw new Fault("soap:Client", "Unknown web method " + m);
		};
	}

	String validaremail(String email) {
		Account a = account(email);
		if (a != null) return obj("convenio", a.convenio, "tipo", a.tipo, "tipoconvenio", "Y");
		Agreement g = agreement(email);
		return obj("convenio", g.convenio, "tipo", g.tipo, "tipoconvenio", g.tipoconvenio);
	}

	String crearUsuario(Req p) {
		String email = key(p.get("email"));
		if (accounts.containsKey(email)) return "D";
		if (!EMAIL.matcher(email).matches() || p.get("username").isEmpty() || p.get("userlastname").isEmpty()
				|| p.get("userpwd").isEmpty() || p.get("numero").length() < 5) return "ERROR";
		Agreement g = agreement(email);
		String convenio = p.get("convenio").isEmpty() ? g.convenio : p.get("convenio");
		// An agreement named that is not the one of the e-mail's domain.
		if (agreements.values().stream().anyMatch(x -> x.tipo.equals("C") && x.convenio.equals(convenio)) && !convenio.equals(g.convenio)) return "C";
		Account a = new Account();
		a.email = email; a.pwd = p.get("userpwd"); a.nombre = p.get("username"); a.apellido = p.get("userlastname");
		a.celular = p.get("numero"); a.convenio = convenio; a.cedula = p.get("usuariocedula");
		a.tipo = !a.cedula.isEmpty() ? "R" : convenio.equals(g.convenio) ? g.tipo : "P";
		if (p.get("numbercard").equals("NO")) {
			if (g.tipoconvenio.equals("0")) return "ERROR";
		} else {
			String card = newCard(a, p);
			if (!card.equals("OK")) return card;
		}
		a.code = String.format("%06d", random.nextInt(1_000_000));
		accounts.put(email, a);
		mail(email, "Bienvenido a Obtarex. Su codigo de activacion es " + a.code);
		return "OK";
	}

	/** Adds the card in numbercard/monthvenc/yearthvenc/franc to the account: OK, ERROR (bad number) or Y (expired). */
	String newCard(Account a, Req p) {
		String n = p.get("numbercard").replaceAll("[ -]", "");
		int sum = 0;
		for (int i = 0; i < n.length(); i++) {
			int d = n.charAt(n.length() - 1 - i) - '0';
			// This is a Luhn sum: digits are counted from the right, and every second one is
			// doubled, with 9 subtracted when the double passes 9. The sum is computed before the
			// 12-19 digit check, so stray characters only add noise that the regex then rejects.
			sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
		}
		if (!n.matches("\\d{12,19}") || sum % 10 != 0) return "ERROR";
		int month = (int) num(p.get("monthvenc")), year = (int) num(p.get("yearthvenc"));
		if (year < 100) year += 2000;
		if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) return "Y";
		Card c = new Card();
		c.id = String.valueOf(nextCard++);
		c.number = n;
		c.brand = p.get("franc").isEmpty() ? (n.startsWith("4") ? "VISA" : n.startsWith("5") ? "MASTERCARD" : n.startsWith("3") ? "AMEX" : "OTRA") : p.get("franc");
		c.active = a.activeCard() == null;
		a.cards.add(c);
		return "OK";
	}

	String solicitar(Req p) {
		Account a = account(p.get("cel"));
		if (a == null || !a.active) return sol("R", "0", "Usuario no registrado o cuenta sin activar");
		if (a.tipo.equals("R")) return sol("R", "0", "Su cuenta solo permite solicitar reservas");
		if (openRide(a.email) != null) return sol("Error", "0", "Usted ya tiene un servicio en curso");
		double lat = num(p.get("latd")), lon = num(p.get("lon"));
		if (p.get("direccion").length() < 4 || Double.isNaN(lat) || Double.isNaN(lon)) return sol("R", "0", "Direccion o ubicacion no valida");
		Offer offer = offers.remove(a.email);
		int recargo = 0;
		if (!p.get("movil").isEmpty()) {
			Vehicle v = fleet.get(p.get("movil"));
			if (v == null) return sol("R", "0", "El movil " + p.get("movil") + " no existe");
			if (busy(v)) return sol("R", "0", "El movil " + p.get("movil") + " esta ocupado");
		} else if (nearest(lat, lon, p.get("tipo"), true) == null) {
			if (offer == null || p.get("tarifaserv").isEmpty()) {
				Offer o = new Offer((int) set("recargo"), LocalDateTime.now().plusMinutes(3));
				offers.put(a.email, o);
				return obj("estado", "TA", "tarifa", o.pct + "%", "fecha", FECHA.format(o.vence), "mensaje", "Hora flexible: la tarifa se incrementa " + o.pct + "%");
			}
			if (LocalDateTime.now().isAfter(offer.vence)) return sol("NO", "0", "La tarifa vencio");
			recargo = offer.pct;
		}
		Ride r = new Ride();
		r.id = String.valueOf(nextRide++);
		r.email = a.email; r.direccion = p.get("direccion"); r.barrio = p.get("Barrio"); r.nota = p.get("nota");
		r.tipo = p.get("tipo"); r.pedido = p.get("movil"); r.lat = lat; r.lon = lon; r.recargo = recargo;
		rides.put(r.id, r);
		return sol("OK", recargo == 0 ? "0" : recargo + "%", "Servicio " + r.id + " solicitado, buscando " + (r.pedido.isEmpty() ? "conductor" : "el movil " + r.pedido));
	}

	static String sol(String estado, String tarifa, String mensaje) {
		return obj("estado", estado, "tarifa", tarifa, "fecha", FECHA.format(LocalDateTime.now()), "mensaje", mensaje);
	}

	String reservar(Req p) {
		Account a = account(p.get("cel"));
		LocalDateTime fecha;
		try {
			fecha = LocalDateTime.parse(p.get("fecha"), FECHA_IN);
		} catch (RuntimeException e) {
			fecha = null;
		}
		double lat = num(p.get("latd")), lon = num(p.get("lon"));
		if (a == null) return obj("patron", "Er", "mensaje", "Usuario no registrado");
		if (fecha == null || p.get("direccion").length() < 4 || p.get("destino").isEmpty() || Double.isNaN(lat) || Double.isNaN(lon))
			return obj("patron", "Er", "mensaje", "Datos de la reserva no validos");
		if (fecha.isBefore(LocalDateTime.now().plusHours(1))) return obj("patron", "H", "mensaje", "La reserva debe solicitarse con al menos una hora de anticipacion");
		if (activeReserva(a.email) != null) return obj("patron", "Error", "mensaje", "Usted ya tiene una reserva activa");
		Vehicle v = nearest(lat, lon, p.get("tipo"), false);
		Reserva r = new Reserva();
		r.direccion = p.get("direccion") + (p.get("Barrio").isEmpty() ? "" : " " + p.get("Barrio"));
		r.nota = p.get("nota"); r.fecha = fecha; r.movil = v == null ? "Por asignar" : v.movil;
		reservas.put(a.email, r);
		return obj("patron", "OK", "mensaje", "Reserva registrada para el " + FECHA.format(fecha) + " con el movil " + r.movil);
	}

	String control(String what, Map<String, String> q) {
		switch (what) {
			case "ride": {
				Ride r = q.containsKey("id") ? rides.get(q.get("id")) : openRide(q.getOrDefault("email", ""));
				if (r == null) throw new NoSuchElementException("no such ride");
				String to = q.getOrDefault("state", "");
				int from = STATES.indexOf(r.estado), dest = STATES.indexOf(to);
				if (dest < 1) throw new IllegalArgumentException("state must be A, L, I or C");
				if (from < 0 || billing.isPaid(r.id) || dest < from || dest == from && dest != 3)
					throw new IllegalStateException("ride " + r.id + " is " + (billing.isPaid(r.id) ? "paid" : r.estado) + ", cannot go to " + to);
				if (r.movil.isEmpty()) {
					Vehicle v = q.containsKey("movil") ? fleet.get(q.get("movil")) : !r.pedido.isEmpty() ? fleet.get(r.pedido) : nearest(r.lat, r.lon, r.tipo, true);
					if (v == null) throw new IllegalStateException("no such or no free vehicle");
					if (busy(v)) throw new IllegalStateException("vehicle " + v.movil + " is busy");
					r.movil = v.movil;
				}
				if (dest >= 2 && from < 2) { fleet.get(r.movil).lat = r.lat; fleet.get(r.movil).lon = r.lon; }
				if (dest >= 3 && r.inicio == null) r.inicio = Instant.now();
				if (q.containsKey("distance")) r.km = number(q, "distance");
				if (dest == 4) {
					// r.inicio has always been set by the step above once dest reaches 3. A jump
					// straight from OK to C with neither minutes nor distance therefore gives
					// about zero seconds and zero km, so the fare falls to tarifa.minima plus any
					// surcharge.
					r.segundos = q.containsKey("minutes") ? Math.round(number(q, "minutes") * 60) : Duration.between(r.inicio, Instant.now()).toSeconds();
					r.tarifa = q.containsKey("fare") ? Math.round(number(q, "fare")) : fare(r.km, r.segundos, r.recargo);
				}
				r.estado = to;
				return "ride " + r.id + " " + to + " movil " + r.movil + (dest == 4 ? " fare " + r.tarifa : "");
			}
			case "code": {
				Account a = account(q.getOrDefault("email", ""));
				if (a == null) throw new NoSuchElementException("no such account");
				return a.code;
			}
			case "setting": {
				for (var e : q.entrySet()) {
					if (!settings.containsKey(e.getKey())) throw new IllegalArgumentException("unknown setting " + e.getKey() + "; known: " + settings.keySet());
					if (e.getValue().isEmpty()) throw new IllegalArgumentException(e.getKey() + " cannot be empty");
					if (!e.getKey().equals("validartiporegistro")) number(q, e.getKey());
					settings.put(e.getKey(), e.getValue());
				}
				StringBuilder b = new StringBuilder();
				settings.forEach((k, v) -> b.append(k).append('=').append(v).append('\n'));
				return b.toString().trim();
			}
			case "movil": {
				Vehicle v = fleet.get(q.getOrDefault("movil", ""));
				if (v == null) throw new NoSuchElementException("no such vehicle");
				v.lat = number(q, "lat");
				v.lon = number(q, "lon");
				return "movil " + v.movil + " at " + coord(v.lat) + "," + coord(v.lon);
			}
			default:
				throw new NoSuchElementException("unknown control " + what + "; use ride, code, setting or movil");
		}
	}

	Account account(String email) { return accounts.get(key(email)); }

	/** The account's card with that id, or null. */
	static Card card(Account a, String id) {
		return a == null ? null : a.cards.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
	}

	/** The user's ride that is waiting, running, or finished and not yet paid. */
	Ride openRide(String email) {
		for (Ride r : rides.values())
			if (r.email.equals(key(email)) && (List.of("OK", "A", "L", "I").contains(r.estado) || r.estado.equals("C") && !billing.isPaid(r.id))) return r;
		return null;
	}

	boolean busy(Vehicle v) {
		return rides.values().stream().anyMatch(r -> r.movil.equals(v.movil) && List.of("A", "L", "I").contains(r.estado));
	}

	/** The nearest vehicle of the type ("1" sedan, "2" van, anything else: any), only free ones if asked. */
	Vehicle nearest(double lat, double lon, String tipo, boolean free) {
		return fleet.values().stream().filter(v -> !List.of("1", "2").contains(tipo) || v.tipo.equals(tipo)).filter(v -> !free || !busy(v))
				.min(Comparator.comparingDouble(v -> dist(lat, lon, v.lat, v.lon))).orElse(null);
	}

	Reserva activeReserva(String email) {
		Reserva r = reservas.get(key(email));
		return r == null || r.cancelada || r.fecha.isBefore(LocalDateTime.now()) ? null : r;
	}

	Agreement agreement(String email) {
		String d = key(email).substring(key(email).indexOf('@') + 1);
		for (; !d.isEmpty(); d = d.contains(".") ? d.substring(d.indexOf('.') + 1) : "")
			if (agreements.containsKey(d)) return agreements.get(d);
		return agreements.getOrDefault("*", new Agreement("Reserva", "P", "0"));
	}

	long fare(double km, long seconds, int recargo) {
		double f = Math.max(set("tarifa.minima"), set("tarifa.base") + set("tarifa.km") * km + set("tarifa.minuto") * seconds / 60.0);
		// Worked example with the default settings, 3 km, 600 s and a surcharge of 20: max(4200,
		// 2500 + 3000 + 2000) = 7500, and 7500 × 120 / 100 = 9000, which gives 9000 after rounding
		// to the nearest 100. At 1.26 km and 0 s, 3760 is below the minimum, so the result is
		// 4200.
		return Math.round(f * (100 + recargo) / 100 / 100) * 100;
	}

	double set(String name) { return num(settings.get(name)); }

	static void mail(String to, String text) { System.out.println("soapserver: mail to " + to + ": " + text); }

	static String key(String email) { return email == null ? "" : email.trim().toLowerCase(); }

	static String last4(String n) { return n.substring(Math.max(0, n.length() - 4)); }

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim().replace(',', '.'));
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	static double number(Map<String, String> q, String k) {
		double d = num(q.getOrDefault(k, ""));
		if (Double.isNaN(d)) throw new IllegalArgumentException(k + " must be a number");
		return d;
	}

	static String coord(double d) { return String.format(Locale.ROOT, "%.6f", d); }

	/** Squared distance in degrees, longitude scaled by the latitude: enough to find the nearest. */
	static double dist(double lat1, double lon1, double lat2, double lon2) {
		double x = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = lat2 - lat1;
		return x * x + y * y;
	}

	/** Lower case, no accents, words of letters and digits only: "Calle 100 # 15-20" -> "calle 100 15 20". */
	static String norm(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
	}

	/** Child elements name/value, in order; an empty value gives an empty element ("anyType{}" to the app). */
	static String obj(String... kv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			b.append(kv[i + 1] == null || kv[i + 1].isEmpty() ? "<" + kv[i] + " />" : "<" + kv[i] + ">" + esc(kv[i + 1]) + "</" + kv[i] + ">");
		return b.toString();
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

	static List<String[]> data(String name) {
		List<String[]> rows = new ArrayList<>();
		InputStream in = SoapServer.class.getResourceAsStream("/soapserver/" + name);
		if (in == null) throw new IllegalStateException("data file /soapserver/" + name + " is not on the class path");
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null; )
				if (!line.isBlank() && !line.startsWith("#"))
					rows.add(Arrays.stream(line.split(";", -1)).map(String::trim).toArray(String[]::new));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return rows;
	}
}
