/*
 * Shows a scrolling list of eight city pictures, each of which opens a text hint when tapped, and
 * accepts one typed answer for the level. The images and hints arrays are parallel, so the list
 * position that ImageAdapter draws is also the hint index the click listener uses. The answer
 * button opens AnswerDialog, which reports back through answerProvided.
 */
package bravanix.riddle.levels.season3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season3Level;
import bravanix.riddle.core.R;

public class LevelCities extends Season3Level implements AnswerDialog.AnswerDialogOkClickListener {

    /**
     * Must keep the same length and order as hints: the adapter's count comes from this array, and
     * each position indexes both arrays.
     */
    int[] images = {R.drawable.city_paris, R.drawable.city_athens, R.drawable.city_seattle, R.drawable.city_shanghai, R.drawable.city_pisa, R.drawable.city_ottawa, R.drawable.city_rio, R.drawable.city_tokyo};

    int[] hints = {R.string.level_cities_paris, R.string.level_cities_athens, R.string.level_cities_seattle, R.string.level_cities_shanghai, R.string.level_cities_pisa, R.string.level_cities_ottawa, R.string.level_cities_rio, R.string.level_cities_tokyo};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.level_cities);
        super.onCreate(savedInstanceState);

        ListView listView = findViewById(R.id.levelCitiesListView);
        listView.setAdapter(new ImageAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For example, position 2 shows the Seattle image and opens the
                // level_cities_seattle hint.
                MessageDialog messageDialog = MessageDialog.newInstance(getString(hints[position]));
                messageDialog.show(getSupportFragmentManager(), "MessageDialog");
            }
        });

        Button answer = findViewById(R.id.answerButton);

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
        answer = LanguageUtils.unifyAnswer(answer);
        // Only an exact match with level_cities_answer after unifyAnswer passes; anything else
        // gives a short wrong-answer toast.
        if (getString(R.string.level_cities_answer).equals(answer)) {
            startNextLevel();
        } else {
            Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * An inner class, not static, because it reads the enclosing activity's images array and
     * inflates rows through LevelCities.this.
     */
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
            // Every row reports id 0, because the click listener uses only the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new one otherwise. The
            // layout's root must be an ImageView for the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(LevelCities.this).inflate(R.layout.level_nato_image_item, parent, false);
            }
            ((ImageView) convertView).setImageResource(images[position]);
            return convertView;
        }
    }
}
