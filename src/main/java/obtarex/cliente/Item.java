package obtarex.cliente;

/**
 * One saved favourite, built from a row of DBAdapter.fetchAlFavoritos(): _id, Nombre,
 * direccion, Latitud, Longitud.
 */
public class Item {

	private String id;
	private String nombre;
	private String direccion;
	private String latitud;
	private String longitud;

	public Item(String id, String nombre, String direccion, String latitud, String longitud) {
		this.id = id;
		this.nombre = nombre;
		this.direccion = direccion;
		this.latitud = latitud;
		this.longitud = longitud;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return nombre;
	}

	/**
	 * The favourite's address.
	 */
	public String getDescription() {
		return direccion;
	}

	public String getlatitud() {
		return latitud;
	}

	public String getlongitud() {
		return longitud;
	}
}
