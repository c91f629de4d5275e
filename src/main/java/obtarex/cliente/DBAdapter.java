/*
 * Wraps one SQLite database behind eleven tables, each handled by the same pattern. A private
 * helper builds the ContentValues. Public create, update, delete and fetch methods pass those
 * values, with a where clause, to the shared SQLiteDatabase field. They return a new row id, a
 * changed-row flag or a Cursor. open() must run before any other call, since it sets the helper
 * and database fields; close() releases the database through that helper.
 */
package obtarex.cliente;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

public class DBAdapter {

	/**
	 * Several keys share one column name: KEY_ROWID, KEY_ID_POSICION, KEY_IDFAV, KEY_IDTAR and
	 * KEY_IDPROF are all "_id", and KEY_PWD and KEY_CLAVE are both "pwd", so methods that mix them
	 * still address the same column.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_MOVIL = "movil";
	public static final String KEY_PWD = "pwd";
	public static final String KEY_ID_POSICION = "_id";
	/**
	 * Latitud and Longitud are reused by the favoritos keys below, and Nombre serves both
	 * favoritos and profesional.
	 */
	public static final String KEY_LONGITUD ="Longitud";
	public static final String KEY_LATITUD = "Latitud";
	public static final String KEY_DIA ="dia";
	public static final String KEY_CADENA = "cadena";
	public static final String KEY_IDFAV ="_id";
	public static final String KEY_NOMBREFAV ="nombre";
	public static final String KEY_LATITUDFAVORITO ="Latitud";
	public static final String KEY_LONGITUDFAVORITO ="Longitud";
	public static final String KEY_DIRECCION ="direccion";
	public static final String KEY_ZONA = "Zona";
	public static final String KEY_NOMBRE ="Nombre";
	public static final String KEY_BARRIO ="barrio";
	public static final String KEY_CLAVE = "pwd";
	
	/**
	 * Messages have their own id column, idmensajes, not _id, so every mensajes method filters on
	 * it.
	 */
	public static final String KEY_IDMENSAJES = "idmensajes";
	public static final String KEY_MENSAJE = "mensaje";
	public static final String KEY_NUMBER = "numbertar";
	public static final String KEY_FRAN = "francar";
	public static final String KEY_IDTAR = "_id";
	
	public static final String KEY_FECHA = "fecha";
	
	public static final String KEY_IDPROF = "_id";
	
	public static final String KEY_IP = "ip";
	
	/**
	 * Table names; every table is reached only through the database field.
	 */
	private static final String DATABASE_TABLE = "Zonas";
	private static final String DATABASE_LOGIN = "login";
	private static final String DATABASE_SESIONACTUAL = "sesionactual";
	private static final String DATABASE_POSICION = "posicion";
	private static final String DATABASE_SERVICIOS = "servicios";
	private static final String DATABASE_FAVORITOS = "favoritos";
	private static final String DATABASE_SEGURIDAD = "seguridad";
	private static final String DATABASE_TARJETAS = "tarjetas";
	private static final String DATABASE_MENSAJES = "mensajes";
	private static final String DATABASE_PROFESIONALES = "profesional";
	private static final String DATABASE_SERVIDOR = "servidor";
	

	/**
	 * dbHelper and database stay null until open(); any other method called first fails with a
	 * NullPointerException.
	 */
	private Context context = null;
	private DBHelper dbHelper;
	private SQLiteDatabase database;

	public DBAdapter(Context ctx) {
		this.context = ctx;
	}

	/**
	 * Any IOException from createDataBase is only printed, so open() still takes getDataBase()'s
	 * result and returns this for chaining, as in new DBAdapter(ctx).open().
	 */
	public DBAdapter open() throws SQLException {
		dbHelper = new DBHelper(context);
		try {
			dbHelper.createDataBase();
		} catch (IOException e) {

			e.printStackTrace();
		}
		database = dbHelper.getDataBase();
		return this;
	}

	/**
	 * Closes through the helper that open() created; a later open() builds a fresh helper and
	 * database.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * insert returns the new row id, or -1 if SQLite rejects the row.
	 */
	public long createTodo(String zona, String barrio) {
		ContentValues initialValues = createContentValues(zona, barrio);
		return database.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * rowId is a long, so concatenating it gives a plain numeric clause such as _id=7; the result
	 * is true when at least one row changed.
	 */
	public boolean updateTodo(long rowId, String zona, String barrio) {
		ContentValues updateValues = createContentValues(zona, barrio);
		return database.update(DATABASE_TABLE, updateValues, KEY_ROWID + "="
				+ rowId, null) > 0;
	}

	/**
	 * True only if a row with that _id existed and was removed.
	 */
	public boolean deleteTodo(long rowId) {
		return database.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor fetchAllTodos() {
		return database.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_ZONA, KEY_BARRIO }, null, null, null, null,null);
	}
	
	/**
	 * par is wrapped in % signs, so it matches anywhere inside barrio, and an empty par matches
	 * every row. SQLite ignores case in table names, so "zonas" reads the Zonas table. A null par
	 * throws at par.toString().
	 */
	public Cursor querysimple (String par){
		return database.rawQuery("select _id,barrio from zonas where barrio like ? order by barrio", new String[] { "%"+par.toString()+"%" });
		}

	/**
	 * Distinct zone rows sorted by barrio. moveToFirst returns false on an empty result and that
	 * is ignored here, so callers must check getCount() before reading a column.
	 */
	public Cursor fetchTodo() throws SQLException {

		Cursor mCursor = database.query(true, DATABASE_TABLE, new String[] {
				KEY_ROWID, KEY_ZONA,KEY_BARRIO },
				null,
				null, null, null,KEY_BARRIO, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		
	}

	/**
	 * Shared by createTodo and updateTodo; _id is left out, so an update never changes it.
	 */
	private ContentValues createContentValues(String zona, String barrio) {
		ContentValues values = new ContentValues();
		values.put(KEY_ZONA, zona);
		values.put(KEY_BARRIO, barrio);
		return values;
	}

	

	/**
	 * Stores one movil/pwd pair; nothing here checks for an existing row with the same movil.
	 */
	public long createLogin(String movil, String pwd) {

		ContentValues initialValues = createContentValuesLogin(movil, pwd);
		return database.insert(DATABASE_LOGIN, null, initialValues);

	}

	/**
	 * Matches on movil and writes the same movil back, so only pwd really changes. String.valueOf
	 * turns a null movil into the text "null", which does not match a SQL NULL.
	 */
	public boolean updateLogin(String movil, String pwd) {

		ContentValues updateValues = createContentValuesLogin(movil, pwd);
		return database.update(DATABASE_LOGIN, updateValues, KEY_MOVIL + "=?",
				new String[] { String.valueOf(movil) }) > 0;

	}

	/**
	 * A null where clause removes every login row.
	 */
	public void deleteLogin() {
		database.delete(DATABASE_LOGIN, null, null);
	}

	public Cursor fetchAllLogin() {
		return database.query(DATABASE_LOGIN, new String[] { KEY_MOVIL,
				KEY_PWD }, null, null, null, null, null);
	}

	/**
	 * Returns the stored pair for one movil, already on its first row.
	 */
	public Cursor fetchLogin(String movil) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_LOGIN, new String[] {
				KEY_MOVIL, KEY_PWD }, KEY_MOVIL + "=?", new String[] { String.valueOf(movil) },
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	
	/**
	 * The session table has the same movil and pwd columns as login, so it reuses the login
	 * helper.
	 */
	public long createSesion(String movil, String pwd) {

		ContentValues initialValues = createContentValuesLogin(movil, pwd);
		return database.insert(DATABASE_SESIONACTUAL, null, initialValues);

	}

	public boolean updateSesion(String movil, String pwd) {

		ContentValues updateValues = createContentValuesLogin(movil, pwd);
		return database.update(DATABASE_SESIONACTUAL, updateValues, KEY_MOVIL + "=?",
				new String[] { String.valueOf(movil) }) > 0;

	}

	/**
	 * Removes only the session rows for that movil; true if any were deleted.
	 */
	public boolean deleteSesion(String movil) {

		return database.delete(DATABASE_SESIONACTUAL, KEY_MOVIL + "=?", new String[] { String.valueOf(movil) }) > 0;
	}

	public Cursor fetchAllSesion() {
		return database.query(DATABASE_SESIONACTUAL, new String[] { KEY_MOVIL,
				KEY_PWD }, null, null, null, null, null);
	}

	public Cursor fetchSesion(String movil) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_SESIONACTUAL, new String[] {
				KEY_MOVIL, KEY_PWD }, KEY_MOVIL + "=?", new String[] { String.valueOf(movil) },
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	

	/**
	 * Used by both the login and the session tables.
	 */
	private ContentValues createContentValuesLogin(String movil, String pwd) {
		ContentValues values = new ContentValues();
		values.put(KEY_MOVIL, movil);
		values.put(KEY_PWD, pwd);
		return values;
	}

	/**
	 * Parameters arrive as (latd, lon, id) but the helper takes (id, longitud, latitud), so the
	 * call reorders them; the caller supplies _id explicitly.
	 */
	public long createPosicion(String latd, String lon, int id) {

		ContentValues initialValues = createContentValuesPosicion(id,lon, latd);
		return database.insert(DATABASE_POSICION, null, initialValues);

	}

	/**
	 * The id is quoted in the clause: id 5 gives _id='5'.
	 */
	public boolean updatePosicion(String latd, String lon, int id_posicion) {

		ContentValues updateValues = createContentValuesPosicion(id_posicion,lon, latd);
		return database.update(DATABASE_POSICION, updateValues, KEY_ID_POSICION + "='"
				+ id_posicion + "'", null) > 0;

	}

	public boolean deletePosicion(int id_posicion) {

		return database.delete(DATABASE_POSICION, KEY_ID_POSICION + "='" + id_posicion + "'", null) > 0;
	}

	/**
	 * KEY_ROWID here is the same _id column as KEY_ID_POSICION.
	 */
	public Cursor fetchAlPosicion() {
		return database.query(DATABASE_POSICION, new String[] { KEY_ROWID,KEY_LONGITUD,KEY_LATITUD}, null, null, null, null, null);
	}

	/**
	 * Only Longitud and Latitud come back, in that order, so column 0 is Longitud.
	 */
	public Cursor fetchPosicion(int id) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_POSICION, new String[] {
				KEY_LONGITUD, KEY_LATITUD }, KEY_ROWID +"="+ id , null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	private ContentValues createContentValuesPosicion(int id_posicion ,String longitud, String latitud) {
		ContentValues values = new ContentValues();
		values.put(KEY_ID_POSICION, id_posicion );
		values.put(KEY_LONGITUD, longitud);
		values.put(KEY_LATITUD, latitud);
		return values;
	}
	
	
	/**
	 * Rows are keyed by dia.
	 */
	public long createServicios(int dia, String cadena) {

		ContentValues initialValues = createContentValuesServicios(dia, cadena);
		return database.insert(DATABASE_SERVICIOS, null, initialValues);

	}

	/**
	 * Replaces cadena for the row whose dia equals the argument; dia itself is written back with
	 * the same value.
	 */
	public boolean updateServicios(int dia, String cadena) {

		ContentValues updateValues = createContentValuesServicios(dia, cadena);
		return database.update(DATABASE_SERVICIOS, updateValues, KEY_DIA + "='"
				+ dia + "'", null) > 0;

	}

	public boolean deleteServicios(int dia) {

		// Uses < rather than =, so it removes the rows whose dia is below the argument and keeps
		// the one equal to it; true if any were deleted.
		return database.delete(DATABASE_SERVICIOS, KEY_DIA + "<'" + dia + "'", null) > 0;
	}

	public Cursor fetchAlServicios() {
		return database.query(DATABASE_SERVICIOS, new String[] { KEY_DIA,KEY_CADENA}, null, null, null, null, null);
	}

	/**
	 * Despite the parameter name, id is matched against dia.
	 */
	public Cursor fetchServicios(int id) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_SERVICIOS, new String[] {
				KEY_DIA, KEY_CADENA }, KEY_DIA +"="+ id , null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	private ContentValues createContentValuesServicios(int dia ,String cadena) {
		ContentValues values = new ContentValues();
		values.put(KEY_DIA, dia );
		values.put(KEY_CADENA, cadena);
		return values;
	}
	
	/**
	 * The helper omits _id, so the stored id comes from the table; insert returns it, or -1 on
	 * failure.
	 */
	public long createFavoritos(String nombre, String direccion, String latitud, String longitud) {

		ContentValues initialValues = createContentValuesFavoritos(nombre, direccion, latitud, longitud);
		return database.insert(DATABASE_FAVORITOS, null, initialValues);

	}

	/**
	 * idfavorito is used both in the clause and in the values, so _id is written back unchanged
	 * while the other four columns are replaced.
	 */
	public boolean updateFavoritos(int idfavorito,String nombre, String direccion, String latitud, String longitud) {

		ContentValues updateValues = UpdateContentValuesFavoritos(idfavorito,nombre, direccion, latitud, longitud);
		return database.update(DATABASE_FAVORITOS, updateValues, KEY_IDFAV + "="
				+ idfavorito , null) > 0;

	}

	public boolean deleteFavoritos(int idFav) {

		return database.delete(DATABASE_FAVORITOS, KEY_IDFAV + "=" + "'"+ idFav+"'", null) > 0;
	}

	public Cursor fetchAlFavoritos() {
		return database.query(DATABASE_FAVORITOS, new String[] { KEY_ROWID,KEY_NOMBRE,KEY_DIRECCION,KEY_LATITUDFAVORITO, KEY_LONGITUDFAVORITO }, null, null, null, null, null);
	}

	/**
	 * Filters on KEY_ROWID, the same _id column that updateFavoritos and deleteFavoritos use.
	 */
	public Cursor fetchFavoritos(int idfav) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_FAVORITOS, new String[] {
			KEY_ROWID,KEY_NOMBRE,KEY_DIRECCION,KEY_LATITUDFAVORITO, KEY_LONGITUDFAVORITO }, KEY_ROWID +"="+ idfav , null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	private ContentValues createContentValuesFavoritos(String nomnbre, String direccion, String latitud, String longitud) {
		ContentValues values = new ContentValues();
		values.put(KEY_NOMBRE, nomnbre );
		values.put(KEY_DIRECCION, direccion);
		values.put(KEY_LATITUDFAVORITO, latitud);
		values.put(KEY_LONGITUDFAVORITO, longitud);
		return values;
	}
	
	/**
	 * Unlike the create helper, it includes _id, which here equals the id of the row being
	 * updated.
	 */
	private ContentValues UpdateContentValuesFavoritos(int idFavorito,String nomnbre, String direccion, String latitud, String longitud) {
		ContentValues values = new ContentValues();
		values.put(KEY_ROWID, idFavorito );
		values.put(KEY_NOMBRE, nomnbre );
		values.put(KEY_DIRECCION, direccion);
		values.put(KEY_LATITUDFAVORITO, latitud);
		values.put(KEY_LONGITUDFAVORITO, longitud);
		return values;
	}
	
	/**
	 * Stores number and fran only; the card id is not set here.
	 */
	public long createTarjetas(String number, String fran) {

		ContentValues initialValues = createContentValuesTarjetas(number, fran);
		return database.insert(DATABASE_TARJETAS, null, initialValues);

	}

	/**
	 * As with favoritos, idtar appears both in the clause and in the values, so the id stays the
	 * same.
	 */
	public boolean updateTarjetas(int idtar,String number2, String fran2) {

		ContentValues updateValues = UpdateContentValuesTarjetas(idtar,number2, fran2);
		return database.update(DATABASE_TARJETAS, updateValues, KEY_IDTAR + "="
				+ idtar , null) > 0;

	}

	public boolean deleteTarjetas(int idtar) {

		return database.delete(DATABASE_TARJETAS, KEY_IDTAR + "=" + "'"+ idtar+"'", null) > 0;
	}

	public Cursor fetchAlTarjetas() {
		return database.query(DATABASE_TARJETAS, new String[] { KEY_IDTAR,KEY_NUMBER,KEY_FRAN}, null, null, null, null, null);
	}

	/**
	 * Returns id, number and fran for one card, already on its first row.
	 */
	public Cursor fetchTarjetas(int idtar) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_TARJETAS, new String[] {
				KEY_IDTAR,KEY_NUMBER, KEY_FRAN }, KEY_IDTAR +"="+ idtar , null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	private ContentValues createContentValuesTarjetas(String number, String fran) {
		ContentValues values = new ContentValues();
		values.put(KEY_NUMBER, number );
		values.put(KEY_FRAN, fran);
		return values;
	}
	
	private ContentValues UpdateContentValuesTarjetas(int idtarjeta,String number, String fran) {
		ContentValues values = new ContentValues();
		values.put(KEY_IDTAR, idtarjeta );
		values.put(KEY_NUMBER, number );
		values.put(KEY_FRAN, fran);
		
		return values;
	}
	
	/**
	 * Message rows are keyed by idmensajes rather than _id.
	 */
	public long createMensajes(String Mensaje, String fecha) {

		ContentValues initialValues = createContentValuesMensajes(Mensaje, fecha);
		return database.insert(DATABASE_MENSAJES, null, initialValues);

	}

	/**
	 * Clause and values both carry idmensaje, so the id is kept while mensaje and fecha are
	 * replaced.
	 */
	public boolean updateMensajes(int idmensaje,String Mensaje, String fecha) {

		ContentValues updateValues = UpdateContentValuesMensajes(idmensaje,Mensaje, fecha);
		return database.update(DATABASE_MENSAJES, updateValues, KEY_IDMENSAJES + "="
				+ idmensaje , null) > 0;

	}

	public boolean deleteMensajes(int idmensaje) {

		return database.delete(DATABASE_MENSAJES, KEY_IDMENSAJES + "=" + "'"+ idmensaje+"'", null) > 0;
	}

	/**
	 * Lists every message with its id and fecha; no order is requested.
	 */
	public Cursor fetchAlMensajes() {
		return database.query(DATABASE_MENSAJES, new String[] { KEY_IDMENSAJES,KEY_MENSAJE,KEY_FECHA}, null, null, null, null, null);
	}

	public Cursor fetchMensajes(int idmensaje) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_MENSAJES, new String[] {
				KEY_IDMENSAJES, KEY_MENSAJE, KEY_FECHA }, KEY_IDMENSAJES +"="+ idmensaje , null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	private ContentValues createContentValuesMensajes(String Mensaje, String fecha) {
		ContentValues values = new ContentValues();
		values.put(KEY_MENSAJE, Mensaje);
		values.put(KEY_FECHA, fecha);
		return values;
	}
	
	private ContentValues UpdateContentValuesMensajes(int idmensaje,String Mensaje, String fecha) {
		ContentValues values = new ContentValues();
		values.put(KEY_IDMENSAJES, idmensaje );
		values.put(KEY_MENSAJE, Mensaje );
		values.put(KEY_FECHA, fecha);
		return values;
	}
	
	/***
	 * TABLA PROFESIONALES
	 */
	
	public long createProfesional(String Nombre) {

		ContentValues initialValues = createContentValuesProfesional(Nombre);
		return database.insert(DATABASE_PROFESIONALES, null, initialValues);

	}

	/**
	 * Renames: every row whose Nombre equals anterior takes the new Nombre, so duplicate names all
	 * change together.
	 */
	public boolean updateProfesional(String anterior, String Nombre) {

		ContentValues updateValues = UpdateContentValuesProfesional(Nombre);
		return database.update(DATABASE_PROFESIONALES, updateValues, KEY_NOMBRE + "=?",
				new String[] { String.valueOf(anterior) }) > 0;

	}

	public boolean deleteProfesional() {

		// Android treats an empty where clause like null, so this removes every profesional row;
		// true if the table had any.
		return database.delete(DATABASE_PROFESIONALES,"",null) > 0;
	}

	public Cursor fetchAlProfesional() {
		return database.query(DATABASE_PROFESIONALES, new String[] { KEY_NOMBRE,KEY_IDPROF}, null, null, null, null, null);
	}

	/**
	 * Only Nombre comes back; the id serves just to select the row.
	 */
	public Cursor fetchProfesional(long id) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_PROFESIONALES, new String[] {
				KEY_NOMBRE}, KEY_IDPROF +"="+ id , null,
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	private ContentValues createContentValuesProfesional(String Nombre) {
		ContentValues values = new ContentValues();
		values.put(KEY_NOMBRE, Nombre);
		return values;
	}
	
	private ContentValues UpdateContentValuesProfesional(String Nombre) {
		ContentValues values = new ContentValues();
		values.put(KEY_NOMBRE, Nombre );
		return values;
	}
	
	
	
	/*********************************************TABLA SEGURIDAD************************************************/
	
	public long createseguridad(String clave) {

		ContentValues initialValues = createContentValuesseguridad(clave);
		return database.insert(DATABASE_SEGURIDAD, null, initialValues);

	}

	/**
	 * Changes every row whose pwd equals anterior to clave; with no match nothing changes and the
	 * result is false.
	 */
	public boolean updateseguridad(String anterior, String clave) {

		ContentValues updateValues = UpdateContentValuesseguridad(clave);
		return database.update(DATABASE_SEGURIDAD, updateValues, KEY_CLAVE + "=?",
				new String[] { String.valueOf(anterior) }) > 0;

	}

	public boolean deleteseguridad() {

		// The empty clause deletes every row in the table.
		return database.delete(DATABASE_SEGURIDAD,"",null) > 0;
	}

	public Cursor fetchAlseguridad() {
		return database.query(DATABASE_SEGURIDAD, new String[] { KEY_CLAVE}, null, null, null, null, null);
	}

	/**
	 * Returns a row only when the stored pwd equals clave, so getCount() is 0 for a value that
	 * does not match.
	 */
	public Cursor fetchseguridad(String clave) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_SEGURIDAD, new String[] {
				KEY_CLAVE}, KEY_CLAVE +"=?", new String[] { String.valueOf(clave) },
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	private ContentValues createContentValuesseguridad(String clave) {
		ContentValues values = new ContentValues();
		values.put(KEY_CLAVE, clave);
		return values;
	}
	
	private ContentValues UpdateContentValuesseguridad(String clave) {
		ContentValues values = new ContentValues();
		values.put(KEY_CLAVE, clave );
		return values;
	}
	
//**************************************************TABLA SERVIDOR************************************
	
	public long createservidor(String ip) {

		ContentValues initialValues = createContentValuesservidor(ip);
		return database.insert(DATABASE_SERVIDOR, null, initialValues);

	}

	/**
	 * With no where clause, every row of servidor gets this ip; true when the table held at least
	 * one row.
	 */
	public boolean updatesservidor(String ip) {

		ContentValues updateValues = UpdateContentValuesservidor(ip);
		return database.update(DATABASE_SERVIDOR, updateValues, null
				 , null) > 0;

	}

	public boolean deleteservidor() {

		return database.delete(DATABASE_SERVIDOR,"",null) > 0;
	}

	public Cursor fetchAlservidor() {
		return database.query(DATABASE_SERVIDOR, new String[] { KEY_IP}, null, null, null, null, null);
	}

	/**
	 * Returns the ip column only where it equals the argument, so the result is empty for any
	 * other value.
	 */
	public Cursor fetchsevidor(String ip) throws SQLException {
		Cursor mCursor = database.query(true, DATABASE_SERVIDOR, new String[] {
				KEY_IP}, KEY_IP +"=?", new String[] { String.valueOf(ip) },
				null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	/**
	 * The create and update helpers build the same single-column values.
	 */
	private ContentValues createContentValuesservidor(String ip) {
		ContentValues values = new ContentValues();
		values.put(KEY_IP, ip);
		return values;
	}
	
	private ContentValues UpdateContentValuesservidor(String ip) {
		ContentValues values = new ContentValues();
		values.put(KEY_IP, ip );
		return values;
	}
	
}
