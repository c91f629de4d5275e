package obtarex.cliente;

import android.content.Context;
import android.database.Cursor;

/**
 * The same barrio suggestions, under the name MovilSoftMobileClienteActivity uses.
 */
public class StationAdapter extends CursorAdapterSearch {

	public StationAdapter(Context context, Cursor c) {
		super(context, c);
	}
}
