/*
 * Backs the favourites ListView. getView reuses the recycled convertView when there is one and
 * inflates R.layout.row only otherwise. It then overwrites both text fields, so a reused row never
 * keeps an earlier favourite's text.
 */
package obtarex.cliente;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Favourites list: one R.layout.row per Item, with its name in label and its address in value.
 */
public class MyAdapter extends ArrayAdapter<Item> {

	public MyAdapter(Context context, ArrayList<Item> items) {
		super(context, R.layout.row, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View fila = convertView;
		if (fila == null) {
			fila = LayoutInflater.from(getContext()).inflate(R.layout.row, parent, false);
		}
		Item item = getItem(position);
		((TextView) fila.findViewById(R.id.label)).setText(item.getTitle());
		((TextView) fila.findViewById(R.id.value)).setText(item.getDescription());
		return fila;
	}
}
