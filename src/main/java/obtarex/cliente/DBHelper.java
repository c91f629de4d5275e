/*
 * Opens the app's SQLite database at version 1. SQLiteOpenHelper calls onCreate only when the file
 * is new. createDataBase and getDataBase both go through getWritableDatabase. onUpgrade does
 * nothing, so the version-1 schema is never migrated.
 */
package obtarex.cliente;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's SQLite database. On first use it runs assets/schema.sql statement by statement
 * (statements end with ';').
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "obtarex.db";
	private Context contexto;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, 1);
		contexto = context;
	}

	/**
	 * Opens the database, creating it from schema.sql if it does not exist yet.
	 */
	public void createDataBase() throws IOException {
		getWritableDatabase();
	}

	public SQLiteDatabase getDataBase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String esquema;
		try {
			esquema = leerAsset("schema.sql");
		} catch (IOException e) {
			// The IOException is rethrown as the unchecked SQLException because onCreate cannot
			// declare checked exceptions.
			throw new SQLException("No se pudo leer schema.sql", e);
		}
		// schema.sql may use ';' only as a statement terminator. For example, "CREATE A;CREATE
		// B;\n" splits into three pieces, and the last, blank one is skipped.
		for (String sentencia : esquema.split(";")) {
			if (sentencia.trim().length() > 0) {
				db.execSQL(sentencia);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String leerAsset(String nombre) throws IOException {
		InputStream in = contexto.getAssets().open(nombre);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at end of stream and may fill less than the buffer, so only the
			// first n bytes are written each time.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
