/*
 * Holds one card's number, franchise text and active flag, set through the constructor and read or
 * changed through the matching getters and setters.
 */
package obtarex.cliente;

public class itemtarjetas {
	
	private String numero;
	private String franquicia;
	private boolean activo;
	
	/**
	 * Stores the three arguments as given, with no checks, so null strings are kept.
	 */
	public itemtarjetas(String numero,String franquicia,boolean activo){
		this.numero = numero;
		this.franquicia = franquicia;
		this.activo = activo;
	}
	
	
	public String getnumero(){
		return numero;
	}
	
	public void setnumero(String numero){
		this.numero = numero;
	}
	
	public String getfranquicia(){
		return franquicia;
	}
	
	public void setfranquicia(String franquicia){
		this.franquicia= franquicia;
	}
	
	public boolean getactivo(){
		return activo;
	}
	
	public void setactivo(boolean activo){
		this.activo = activo;
	}
}
