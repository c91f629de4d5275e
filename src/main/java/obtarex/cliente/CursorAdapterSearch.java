package obtarex.cliente;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Barrio suggestions for an AutoCompleteTextView. The cursor comes from DBAdapter.querysimple:
 * column 0 is _id and column 1 is barrio. Each typed text runs querysimple again.
 */
public class CursorAdapterSearch extends CursorAdapter {

	private DBAdapter db;

	public CursorAdapterSearch(Context context, Cursor c) {
		super(context, c, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.item_search, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.lblItemSearch)).setText(cursor.getString(1));
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor.getString(1);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		if (db == null) {
			db = new DBAdapter(mContext).open();
		}
		return db.querysimple(constraint == null ? "" : constraint.toString());
	}
}
