/*
 * Entry screen listing four seasons, each with a button that opens ListOfLevels and one that opens
 * HallOfFame. Both pass the season number under ListOfLevels.EXTRA_SEASON_NUMBER. Once the first
 * layout pass has given the four button rows their widths, a one-shot layout listener sets each
 * row's height from its width.
 */
package bravanix.riddle.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import bravanix.riddle.core.R;

/**
 * Activity with the list of seasons and their buttons.
 */
public class ListOfSeasons extends Activity {


    /**
     * Containers of each season's buttons, kept as fields so the layout listener can resize them
     * after onCreate has returned.
     */
    private View season1ButtonsLayout;
    private View season2ButtonsLayout;
    private View season3ButtonsLayout;
    private View season4ButtonsLayout;
    /**
     * Height-to-width factor for the rows. A row 1000 px wide gets (int)(1000 × 0.23233908) = 232
     * px, with the fraction dropped.
     */
    private final float BUTTON_ASPECT_RATIO = 0.23233908F;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_of_seasons);
        final Button season1 = (Button) findViewById(R.id.startSeason1);
        final Button season2 = (Button) findViewById(R.id.startSeason2);
        final Button season3 = (Button) findViewById(R.id.startSeason3);
        final Button season4 = (Button) findViewById(R.id.startSeason4);

        // Season numbers are 1-based, the same numbering MainActivity loops over when merging
        // progress.
        season1.setOnClickListener(new SeasonClickListener(1));
        season2.setOnClickListener(new SeasonClickListener(2));
        season3.setOnClickListener(new SeasonClickListener(3));
        season4.setOnClickListener(new SeasonClickListener(4));
        findViewById(R.id.hallOfFameSeason1).setOnClickListener(new HallOfFameClickListener(1));
        findViewById(R.id.hallOfFameSeason2).setOnClickListener(new HallOfFameClickListener(2));
        findViewById(R.id.hallOfFameSeason3).setOnClickListener(new HallOfFameClickListener(3));
        findViewById(R.id.hallOfFameSeason4).setOnClickListener(new HallOfFameClickListener(4));

        season1ButtonsLayout= findViewById(R.id.season1ButtonsLayout);
        season2ButtonsLayout= findViewById(R.id.season2ButtonsLayout);
        season3ButtonsLayout= findViewById(R.id.season3ButtonsLayout);
        season4ButtonsLayout= findViewById(R.id.season4ButtonsLayout);

        // Scale the height of each season's buttons to its width once the layout is known
        season1ButtonsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Widths are only known after layout, so this runs here and not in onCreate; each
                // height is written into the view's existing layout params.
                season1ButtonsLayout.getLayoutParams().height = (int) (season1ButtonsLayout.getWidth() * BUTTON_ASPECT_RATIO);
                season2ButtonsLayout.getLayoutParams().height = (int) (season2ButtonsLayout.getWidth() * BUTTON_ASPECT_RATIO);
                season3ButtonsLayout.getLayoutParams().height = (int) (season3ButtonsLayout.getWidth() * BUTTON_ASPECT_RATIO);
                season4ButtonsLayout.getLayoutParams().height = (int) (season4ButtonsLayout.getWidth() * BUTTON_ASPECT_RATIO);
                // A single layout request follows the four height changes.
                season1ButtonsLayout.requestLayout();
                // Removing the listener makes this run once. Otherwise the relayout caused by the
                // new heights would call it again.
                season1ButtonsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Holds a season number and opens HallOfFame for that season.
     */
    private class HallOfFameClickListener implements View.OnClickListener {
        private int num;

        HallOfFameClickListener(int num) {
            this.num = num;
        }

        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(ListOfSeasons.this, HallOfFame.class);
            intent.putExtra(ListOfLevels.EXTRA_SEASON_NUMBER, num);
            startActivity(intent);
        }
    }

    /**
     * Holds a season number and opens ListOfLevels for that season.
     */
    private class SeasonClickListener implements View.OnClickListener {
        private int num;

        SeasonClickListener(int num) {
            this.num = num;
        }

        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(ListOfSeasons.this, ListOfLevels.class);
            intent.putExtra(ListOfLevels.EXTRA_SEASON_NUMBER, num);
            startActivity(intent);
        }
    }

}
