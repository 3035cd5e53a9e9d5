/*
 * Shows the closed safe with three tap areas laid over it: the lock panel, the handle and the
 * number. After the first layout, each area is sized and placed by scaling its position in a 1030
 * x 1058 reference image to the ImageView's actual size. The handle compares the lock numbers held
 * by the hosting LevelSafe with the LevelSafe codes. A match opens the safe; a mismatch only plays
 * a closed sound. The lock panel and number areas hand control to the activity.
 */
package bravanix.riddle.addons;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import bravanix.riddle.core.R;
import bravanix.riddle.levels.season4.LevelSafe;

public class SafeMainFragment extends Fragment {

    /**
     * Reference size of the safe artwork; every offset and size below is given in this image's
     * pixels.
     */
    private static final float SAFE_IMAGE_WIDTH = 1030f;
    private static final float SAFE_IMAGE_HEIGHT = 1058f;

    private View mRootView;

    private View mLocksButton;
    private View mHandleButton;
    private ImageView mSafeImage;
    private View mSafeNumberButton;

    public SafeMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.level_safe_main_fragment, container, false);

        mLocksButton = mRootView.findViewById(R.id.levelSafeLocks);
        mHandleButton = mRootView.findViewById(R.id.levelSafeHandle);
        mSafeImage = (ImageView) mRootView.findViewById(R.id.levelSafeImageView);
        mSafeNumberButton = mRootView.findViewById(R.id.levelSafeNumber);

        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the requestLayout at the end does not run this
                // code again.
                mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Dividing by the reference-to-offset ratio scales an offset to the view, e.g. an
                // ImageView 515 wide gives 515 / (1030 / 320) = 160, and one 529 high gives a top
                // margin of 126.
                int locksLeftMargin = (int) (mSafeImage.getWidth() / (SAFE_IMAGE_WIDTH / 320f));
                int locksTopMargin = (int) (mSafeImage.getHeight() / (SAFE_IMAGE_HEIGHT / 253f));
                ((ViewGroup.MarginLayoutParams) mLocksButton.getLayoutParams()).setMargins(locksLeftMargin, locksTopMargin, 0, 0);
                mLocksButton.getLayoutParams().width = (int) (mSafeImage.getWidth() / (SAFE_IMAGE_WIDTH / 112f));
                mLocksButton.getLayoutParams().height = (int) (mSafeImage.getHeight() / (SAFE_IMAGE_HEIGHT / 310f));

                // The handle lines up with the lock panel's left edge but is placed from the
                // bottom, 149 reference pixels up.
                int handleLeftMargin = locksLeftMargin;
                int handleBottomMargin = (int) (mSafeImage.getHeight() / (SAFE_IMAGE_HEIGHT / 149f));
                ((ViewGroup.MarginLayoutParams) mHandleButton.getLayoutParams()).setMargins(handleLeftMargin, 0, 0, handleBottomMargin);
                mHandleButton.getLayoutParams().width = (int) (mSafeImage.getWidth() / (SAFE_IMAGE_WIDTH / 193f));
                mHandleButton.getLayoutParams().height = (int) (mSafeImage.getHeight() / (SAFE_IMAGE_HEIGHT / 150f));

                int numberLeftMargin = (int) (mSafeImage.getWidth() / (SAFE_IMAGE_WIDTH / 462f));
                int numberTopMargin = (int) (mSafeImage.getHeight() / (SAFE_IMAGE_HEIGHT / 495f));
                ((ViewGroup.MarginLayoutParams) mSafeNumberButton.getLayoutParams()).setMargins(numberLeftMargin, numberTopMargin, 0, 0);
                mSafeNumberButton.getLayoutParams().width = (int) (mSafeImage.getWidth() / (SAFE_IMAGE_WIDTH / 112f));
                mSafeNumberButton.getLayoutParams().height = (int) (mSafeImage.getHeight() / (SAFE_IMAGE_HEIGHT / 128f));

                // Margin and size changes on the params only take effect after this new layout
                // pass.
                mRootView.requestLayout();
            }
        });

        mHandleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LevelSafe activity = (LevelSafe) getActivity();

                // Each player created below releases itself when its sound finishes.
                final MediaPlayer.OnCompletionListener onSoundCompleteListener = new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                };

                // The same codes are the dials' unlock numbers in SafeLocksFragment.
                if (activity.lock1Number == LevelSafe.LOCK_1_CODE && activity.lock2Number == LevelSafe.LOCK_2_CODE && activity.lock3Number == LevelSafe.LOCK_3_CODE) {
                    MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.safe_opened);
                    if (mp != null) {
                        mp.start();
                        mp.setOnCompletionListener(onSoundCompleteListener);
                    }

                    // Opening is one-way: the handle and lock panel disappear, so no further check
                    // can run, and the number area becomes the way on.
                    mSafeImage.setImageResource(R.drawable.safe_opened);
                    mHandleButton.setVisibility(View.GONE);
                    mLocksButton.setVisibility(View.GONE);
                    mSafeNumberButton.setVisibility(View.VISIBLE);
                } else {
                    // A mismatch in any of the three numbers only plays the closed sound and
                    // changes nothing else.
                    MediaPlayer mp = MediaPlayer.create(getActivity(), R.raw.safe_closed);
                    if (mp != null) {
                        mp.start();
                        mp.setOnCompletionListener(onSoundCompleteListener);
                    }
                }
            }
        });

        mLocksButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LevelSafe) getActivity()).locksClicked();
            }
        });

        // Leaves the level through the activity; the opening branch of the handle click is what
        // makes this area visible.
        mSafeNumberButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LevelSafe) getActivity()).startNextLevel();
            }
        });

        return mRootView;
    }
}
