/*
 * Builds a level with a two-page ViewPager: the first page shows an arrow and the second holds a
 * button that starts the next level. The adapter creates fragments by position. The button
 * fragment reads the level number from the hosting Season1Level to label itself.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

/**
 * Level: View pager
 */
public class LevelViewPager extends Season1Level {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_view_pager);
		super.onCreate(savedInstanceState);
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.level_view_pager_view_pager);
		PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}
	
	@Override
	public String getLevelHint() {
		return getString(R.string.level_view_pager_hint);
	}
	
	/**
	 * The label and the click both cast the hosting activity to Season1Level, so this fragment
	 * needs such an activity.
	 */
	public static class FragmentButton extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.level_view_pager_button, container, false);
			
			Button button = (Button) v.findViewById(R.id.level_view_pager_button);
			// Shows the next level's number: on level 5 the button reads the text, a space, then
			// 6.
			button.setText(getString(R.string.level_view_pager_button_text) + " " + (((Season1Level) getActivity()).getLevelNumber() + 1));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Season1Level) getActivity()).startNextLevel();
				}
			});
			
			return v;
		}
	}
	
	public static class FragmentArrow extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.level_view_pager_arrow, container, false);
		}
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
	 * position. Pages are therefore not re-created on every swipe.
	 */
	private static class PagerAdapter extends FragmentPagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// Position 0 is the arrow. Any other position, which given getCount can only be 1, is
			// the button.
			return pos == 0 ? new FragmentArrow() : new FragmentButton();
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
