/*
 * Level screen that shows a fixed sequence of images in a ListView and takes a typed answer
 * through an AnswerDialog. The answer button opens the dialog, and answerProvided receives the
 * text and normalizes it with LanguageUtils.unifyAnswer. It then compares the result with a string
 * resource, moving on to the next level on a match and showing a toast otherwise.
 */
package bravanix.riddle.levels.season2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.Season2Level;
import bravanix.riddle.core.R;

public class LevelNato extends Season2Level implements AnswerDialog.AnswerDialogOkClickListener {
	
	/**
	 * Drawable ids in display order; the adapter shows them from top to bottom, so reordering this
	 * array changes the list.
	 */
	int[] images = new int[]{
			R.drawable.level_nato_hotel,
			R.drawable.level_nato_oscar,
			R.drawable.level_nato_golf,
			R.drawable.level_nato_whisky,
			R.drawable.level_nato_alfa,
			R.drawable.level_nato_romeo,
			R.drawable.level_nato_tango,
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_nato);
		super.onCreate(savedInstanceState);
		ListView listView = (ListView) findViewById(R.id.levelNatoListView);
		listView.setAdapter(new ImageAdapter());
		Button answer = (Button) findViewById(R.id.answerButton);
		answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
	}
	
	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		String s = LanguageUtils.unifyAnswer(answer);
		if (getString(R.string.level_nato_answer).equals(s)) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
	
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			return images[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        // Recycled rows are reused and only get a new image. The item layout's root must be an
	        // ImageView for the cast below.
	        if(convertView==null) {
	        	convertView = LayoutInflater.from(LevelNato.this).inflate(R.layout.level_nato_image_item, parent, false);
			}
	        ((ImageView)convertView).setImageResource(images[position]);
	        return convertView;
		}
		
	}
}
