package obtarex.cliente;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Markers of mymaps and mymapsolo. A vehicle marker's title is its movil number; the device's
 * own marker is titled "Posicion".
 */
public class MyOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private Context contexto;

	public MyOverlay(Drawable marcador, Context context) {
		super(marcador);
		contexto = context;
	}

	public void addOverlay(OverlayItem item) {
		items.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}

	/**
	 * A vehicle opens the dialogo choices: request that vehicle, see its driver, or cancel.
	 */
	@Override
	protected boolean onTap(int index) {
		OverlayItem item = getItem(index);
		final String movil = item.getTitle();

		if (movil.equals("Posicion")) {
			Toast.makeText(contexto, item.getSnippet(), Toast.LENGTH_SHORT).show();
			return true;
		}

		// mymaps draws its markers with this overlay too: its choices act on the map that shows them.
		mymapsolo.ac = (Activity) contexto;
		final Dialog dialog = new Dialog(contexto);
		dialog.setContentView(R.layout.dialogo);
		dialog.setTitle("Movil " + movil);

		dialog.findViewById(R.id.btnsolicitar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mymapsolo.solicitar(movil);
			}
		});
		dialog.findViewById(R.id.btnver).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				mymapsolo.ver(movil);
			}
		});
		dialog.findViewById(R.id.btncancelar).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return true;
	}
}
