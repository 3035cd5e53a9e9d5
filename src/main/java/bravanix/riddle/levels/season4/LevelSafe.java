/*
 * Safe level built from fragments. On first creation SafeMainFragment is placed in the container.
 * locksClicked swaps in a SafeLocksFragment, seeded with the lock numbers last stored through
 * setLocksNumbers, on the back stack.
 */
package bravanix.riddle.levels.season4;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import bravanix.riddle.addons.SafeLocksFragment;
import bravanix.riddle.addons.SafeMainFragment;
import bravanix.riddle.common.Season4Level;
import bravanix.riddle.core.R;

public class LevelSafe extends Season4Level {

	/**
	 * Current dial values, kept on the activity so they survive swapping between the two
	 * fragments.
	 */
	public int lock1Number = 0;
	public int lock2Number = 0;
	public int lock3Number = 0;
	public static final int LOCK_1_CODE = 16;
	public static final int LOCK_2_CODE = 7;
	public static final int LOCK_3_CODE = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_safe);
		super.onCreate(savedInstanceState);

		// After recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a duplicate.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.fragmentContainer, new SafeMainFragment());
			ft.commit();
		}
	}

	public void setLocksNumbers(int lock1, int lock2, int lock3) {
		lock1Number = lock1;
		lock2Number = lock2;
		lock3Number = lock3;
	}

	public void locksClicked() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The locks fragment is created from the stored numbers, so setLocksNumbers must run first
		// for changes to carry over.
		ft.replace(R.id.fragmentContainer, SafeLocksFragment.newInstance(lock1Number, lock2Number, lock3Number));
		// Placing this on the back stack makes Back return to the main fragment instead of leaving
		// the level.
		ft.addToBackStack(null);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}

	@Override
	public String getLevelHint() {
		return getString(R.string.level_safe_hint);
	}
}
