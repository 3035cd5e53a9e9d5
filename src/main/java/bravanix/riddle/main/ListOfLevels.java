/*
 * Shows one season's levels as a grid of numbered buttons and starts the level activity a button
 * stands for. The season number comes from the launching intent, and the header and background are
 * chosen from it. Each onResume reloads the stored last solved level so the adapter can enable
 * buttons up to and including that index. On the first resume after creation, the grid scrolls
 * near the next unsolved level.
 */
package bravanix.riddle.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import bravanix.riddle.core.R;

/**
 * Activity with the list of levels of one season.
 */
public class ListOfLevels extends FragmentActivity {

    /**
     * Read in onCreate, where a missing extra gives season 1; ListOfSeasons also uses this key
     * when opening HallOfFame.
     */
    public static final String EXTRA_SEASON_NUMBER = "EXTRA_SEASON_NUMBER";

    private static final String TAG = ListOfLevels.class.getSimpleName();

    /**
     * For debugging purposes only: enables all levels.
     */
    public static boolean DEBUG = false;

    private GridView mGridView;
    /**
     * True from onCreate until the first onResume that scrolls the grid, so coming back from a
     * level keeps the user's scroll position.
     */
    private boolean mOnCreateInvoked;
    /**
     * Buttons at positions 0 to this value are enabled. For example, 2 enables the buttons
     * labelled 1 to 3, and 0 still enables the first level.
     */
    private int mLastSolvedLevel;
    private LevelsAdapter mAdapter;
    private int mSeasonNumber;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_of_levels);

        mGridView = (GridView) findViewById(R.id.listOfLevels);
        mOnCreateInvoked = true;

        mSeasonNumber = getIntent().getIntExtra(EXTRA_SEASON_NUMBER, 1);

        TextView header = (TextView) findViewById(R.id.headerTextView);
        header.setText(getString(R.string.season) + " " + mSeasonNumber);
        findViewById(R.id.header).setBackgroundResource(
                LevelUtils.getSeasonHeaderResource(mSeasonNumber));
        findViewById(R.id.listOfLevelsRoot).setBackgroundResource(
                LevelUtils.getSeasonBackgroundResource(mSeasonNumber));
    }

    @Override
    protected void onResume() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Read on every resume, so levels solved in the activity just closed are unlocked on
        // return.
        mLastSolvedLevel = prefs.getInt(LevelUtils.getLastSolvedLevelPref(mSeasonNumber), 0);

        if (mAdapter == null) {
            mAdapter = new LevelsAdapter();
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Skipped when the stored value equals the season size, that is, when every level is
        // solved. Otherwise the grid scrolls three positions before it: 10 gives position 7, and 1
        // is clamped to 0.
        if (mOnCreateInvoked && mLastSolvedLevel != LevelUtils.getSeason(mSeasonNumber).size()) {
            mGridView.setSelection(Math.max(mLastSolvedLevel - 3, 0));
            mOnCreateInvoked = false;
        }

        super.onResume();
    }

    class LevelsAdapter extends BaseAdapter {
        public int getCount() {
            return LevelUtils.getSeason(mSeasonNumber).size();
        }

        public Object getItem(int position) {
            return LevelUtils.getSeason(mSeasonNumber).get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            Button b;
            if (convertView == null) {
                b = (Button) LayoutInflater.from(ListOfLevels.this).inflate(
                        R.layout.list_of_levels_item, null, false);
            } else {
                b = (Button) convertView;
            }
            b.setText("" + (position + 1));
            // Both branches set the state because a recycled button keeps whatever state its
            // previous position gave it; DEBUG unlocks every level.
            if(!DEBUG && position > mLastSolvedLevel) {
                b.setEnabled(false);
            }else {
                b.setEnabled(true);
            }
            // A new listener on each bind, so the captured position matches the button's current
            // label.
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The season list holds activity classes, and the one at this position is
                    // started.
                    startActivity(new Intent(ListOfLevels.this, LevelUtils.getSeason(mSeasonNumber).get(position)));
                }
            });
            return b;
        }
    }
}
