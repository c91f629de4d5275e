package obtarex.cliente;

/**
 * One card in ListTarjetas: title "Tarj. n ****1234", subtitle the brand, checked when the card
 * is the active one, and the card id sent to ActivarTarjeta.
 */
public class Row {

	private String titulo;
	private String subtitulo;
	private boolean activa;
	private String id;

	public String getTitle() {
		return titulo;
	}

	public void setTitle(String titulo) {
		this.titulo = titulo;
	}

	public String getSubtitle() {
		return subtitulo;
	}

	public void setSubtitle(String subtitulo) {
		this.subtitulo = subtitulo;
	}

	public boolean isChecked() {
		return activa;
	}

	public void setChecked(boolean activa) {
		this.activa = activa;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
