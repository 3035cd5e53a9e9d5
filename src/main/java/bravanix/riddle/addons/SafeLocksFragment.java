/*
 * Shows the three safe dials, starting them at the numbers passed to newInstance and giving each
 * its code from LevelSafe. When its view is torn down, it reports the dials' current numbers to
 * the hosting activity, which must be a LevelSafe. This way the positions outlive the fragment's
 * view.
 */
package bravanix.riddle.addons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bravanix.riddle.core.R;
import bravanix.riddle.levels.season4.LevelSafe;

public class SafeLocksFragment extends Fragment {

    private static final String PARAM_LOCK_1_VALUE = "LOCK_1_VALUE";
    private static final String PARAM_LOCK_2_VALUE = "LOCK_2_VALUE";
    private static final String PARAM_LOCK_3_VALUE = "LOCK_3_VALUE";

    private View mRootView;

    private SafeLockView safeLock1;
    private SafeLockView safeLock2;
    private SafeLockView safeLock3;

    public SafeLocksFragment() {
    }

    public static SafeLocksFragment newInstance(int lock1Value, int lock2Value, int lock3Value) {
        SafeLocksFragment fragment = new SafeLocksFragment();

        // The values are stored as arguments so the framework restores them if it recreates the
        // fragment; onCreateView reads them back and needs them to be set.
        Bundle args = new Bundle();
        args.putInt(PARAM_LOCK_1_VALUE, lock1Value);
        args.putInt(PARAM_LOCK_2_VALUE, lock2Value);
        args.putInt(PARAM_LOCK_3_VALUE, lock3Value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.level_safe_locks_fragment, container, false);

        safeLock1 = (SafeLockView) mRootView.findViewById(R.id.levelSafeLock1);
        safeLock2 = (SafeLockView) mRootView.findViewById(R.id.levelSafeLock2);
        safeLock3 = (SafeLockView) mRootView.findViewById(R.id.levelSafeLock3);

        // These unlock numbers only choose which sound a dial plays; SafeMainFragment checks the
        // same LevelSafe codes to open the safe.
        safeLock1.setUnlockNumber(LevelSafe.LOCK_1_CODE);
        safeLock2.setUnlockNumber(LevelSafe.LOCK_2_CODE);
        safeLock3.setUnlockNumber(LevelSafe.LOCK_3_CODE);

        // setCurrentNumber wraps values past 19 and plays no sound, so restoring a position stays
        // silent.
        safeLock1.setCurrentNumber(getArguments().getInt(PARAM_LOCK_1_VALUE));
        safeLock2.setCurrentNumber(getArguments().getInt(PARAM_LOCK_2_VALUE));
        safeLock3.setCurrentNumber(getArguments().getInt(PARAM_LOCK_3_VALUE));
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        LevelSafe levelSafe = ((LevelSafe) getActivity());
        // The dials are read before super tears the view down; the activity holds these numbers
        // for the handle check in SafeMainFragment.
        levelSafe.setLocksNumbers(safeLock1.getCurrentNumber(), safeLock2.getCurrentNumber(), safeLock3.getCurrentNumber());
        super.onDestroyView();
    }
}
