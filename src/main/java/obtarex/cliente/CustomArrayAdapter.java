/*
 * Backs the cards ListView by turning each Row into a listview_row view with its title, subtitle
 * and checkbox state.
 */
package obtarex.cliente;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

/**
 * Cards list: one R.layout.listview_row per Row, checked when the card is the active one.
 */
public class CustomArrayAdapter extends ArrayAdapter<Row> {

	public CustomArrayAdapter(Activity actividad, List<Row> rows) {
		super(actividad, R.layout.listview_row, rows);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a row the ListView recycles. Inflating only when it is null, then
		// rebinding all three views, keeps a reused row from showing an earlier card's values.
		View fila = convertView;
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(R.layout.listview_row, parent, false);
		}
		Row row = getItem(position);
		((TextView) fila.findViewById(R.id.textViewTitle)).setText(row.getTitle());
		((TextView) fila.findViewById(R.id.textViewSubtitle)).setText(row.getSubtitle());
		((CheckBox) fila.findViewById(R.id.checkBox)).setChecked(row.isChecked());
		return fila;
	}
}
