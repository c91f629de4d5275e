/*
 * Compound view that inflates an autocomplete search box and fills its suggestions from a local
 * database cursor. When the user picks a suggestion, it writes the row's name into the box and
 * passes the row's id and name to the registered listener.
 */
package obtarex.cliente;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

public class BarSeach extends RelativeLayout {
	
	private DBAdapter db;	
	private Activity activity;
	private Cursor mCursor;
	
	private CursorAdapterSearch barriosAdapter;
	
	/**
	 * Receives column 0 of the chosen row as the id and column 1 as the name.
	 */
	public interface OnItemClickSearchListener{
		public void onItemClickSearchListener(int idSearch, final String nameSearch);		
	}
	
	private AutoCompleteTextView txtSearch;
	
	private OnItemClickSearchListener ListenerItemClickSearch;
	
	public BarSeach(Activity act) {
		super(act);
		
		activity=act;
		
		LayoutInflater model = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		model.inflate(R.layout.bar_search, this, true);
		
		// The database is opened here, and the cursor is handed to startManagingCursor so the
		// activity manages it along its lifecycle.
		db = new DBAdapter(activity);
		
		db.open();
		
		mCursor = db.querysimple("");
		activity.startManagingCursor(mCursor);
		
		barriosAdapter = new CursorAdapterSearch(activity, mCursor);
		
		try{
			txtSearch = (AutoCompleteTextView) findViewById(R.id.txtbarrio);
			txtSearch.setAdapter(barriosAdapter);
			// Suggestions start after the first typed character.
			txtSearch.setThreshold(1);
		}catch(Exception ex){
			ex.getMessage();
		}
		
	

		txtSearch.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Cursor c = (Cursor) parent.getAdapter().getItem(position);
				txtSearch.setText(c.getString(1));
				
				int id = c.getInt(0);
				String search = c.getString(1);
				
				// setOnItemClickSearchListener must be called before the user picks an item.
				ListenerItemClickSearch.onItemClickSearchListener(id, search);
				
				  
			}

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				return false;
			}
		});
				
	}
	
	public void setOnItemClickSearchListener(OnItemClickSearchListener l){
		ListenerItemClickSearch = l;
	}
	
	
	
}
