/*
 * Binds each server line, made of fields joined by ';', to a hall_of_fame_row view, and reuses
 * convertView when the ListView passes one. The first field fills the number column and the second
 * the name. The third field, cut at its first space, fills the date column: a line "7;Ann;X Y"
 * shows 7, Ann and X.
 */
package bravanix.riddle.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import bravanix.riddle.core.R;

public class HallOfFameAdapter extends ArrayAdapter<String>{

	public HallOfFameAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null ){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.hall_of_fame_row, parent, false);
		}
		
		// Odd rows get a light translucent black tint. Even rows get a transparent background. A
		// recycled view needs both branches, so an old tint never carries over.
		if(position%2 == 1)
		{
			convertView.setBackgroundColor(Color.argb(20, 0, 0, 0));
		}
		else
		{
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		
		TextView numberTextView = (TextView) convertView.findViewById(R.id.rowNumber);
		TextView nameTextView = (TextView) convertView.findViewById(R.id.rowName);
		TextView dateTextView = (TextView) convertView.findViewById(R.id.rowDate);
		
		// Each line needs at least three ';'-separated fields; with fewer, the item[1] or item[2]
		// access throws ArrayIndexOutOfBoundsException.
		String [] item = getItem(position).split(";");
		numberTextView.setText(item[0]);
		nameTextView.setText(item[1]);
		String[] date = item[2].split(" ");
		dateTextView.setText(date[0]);

		return convertView;
	}
}
