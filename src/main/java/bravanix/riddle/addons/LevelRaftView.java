/*
 * Runs a river-crossing puzzle in which three soldiers and three tribesmen must be ferried from
 * the left bank to the right on a raft that holds two. mStatus keeps the counts for each bank and
 * for the raft, while the figure views themselves are moved between four bank containers and the
 * raft's row. Tapping a bank loads a figure, the unload buttons put one back ashore, and tapping
 * the raft plays a crossing animation; when it ends, the counts move with the raft and are checked
 * for a game over. After an unload the counts are checked for a win. mAnimationInProgress blocks
 * all input during a crossing and after the level ends, and the result is reported through
 * OnLevelEndedListener.
 */
package bravanix.riddle.addons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bravanix.riddle.core.R;
import bravanix.riddle.levels.season4.LevelRaft;

public class LevelRaftView extends RelativeLayout {
    /**
     * Figure types; they are stored in SoldierOrTribe and choose which counter and which image a
     * figure uses.
     */
    public static final int SOLDIER = 0;
    public static final int TRIBE = 1;
    /**
     * Bank sides; mRaftSide takes one of these values, and a bank's click listener compares it
     * with its own position.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;


    private LevelRaft.LevelRaftStatus mStatus;

    private RaftView mRaftView;
    private ViewGroup mSoldiersLeft;
    private ViewGroup mSoldiersRight;
    private ViewGroup mTribesLeft;
    private ViewGroup mTribesRight;
    private View mSoldierUnloadButton;
    private View mTribeUnloadButton;

    private int mRaftSide = LEFT;
    /**
     * While true, every load, unload and raft click is ignored; it stays true after levelFailed or
     * levelFinished until restartGame.
     */
    private boolean mAnimationInProgress = false;

    /**
     * Gap kept below the raft, taken from the height reserved for a landscape ad banner.
     */
    private int mBottomMargin;



    public interface OnLevelEndedListener {
        void levelFinished();
        void levelFailed();
    }

    private OnLevelEndedListener onLevelEndedListener;

    public LevelRaftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public LevelRaftView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public LevelRaftView(Context context) {
        super(context);

        init(context);
    }


    private void init(Context context) {
        this.mStatus = new LevelRaft.LevelRaftStatus();

        setBackgroundResource(R.drawable.islands);

        // The raft is added before the layout is inflated, so it comes first in child order and
        // the bank layouts follow it.
        this.mRaftView = new RaftView(context);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRaftView.setLayoutParams(params);

        addView(mRaftView);
        mRaftView.setOnClickListener(new OnRaftClickListener());

        inflate(context, R.layout.level_raft_view, this);

        // Must run after inflate, since it looks up the bank containers and buttons that the
        // inflated layout provides.
        setupGui();

        mBottomMargin = getResources().getDimensionPixelSize(R.dimen.adViewLandscapeHeight);
    }

    /**
     * Rebuilds the bank views from mStatus: all four containers are cleared and only the left ones
     * are refilled from the counts, which matches the all-on-the-left start that restartGame sets.
     */
    protected void setupGui() {
        this.mSoldiersLeft = (ViewGroup) findViewById(R.id.levelRaftSoldiersLeftLayout);
        this.mTribesLeft = (ViewGroup) findViewById(R.id.levelRaftTribesLeftLayout);
        this.mSoldiersRight = (ViewGroup) findViewById(R.id.levelRaftSoldiersRightLayout);
        this.mTribesRight = (ViewGroup) findViewById(R.id.levelRaftTribesRightLayout);

        this.mSoldierUnloadButton = findViewById(R.id.levelRaftSoldierUnload);
        this.mTribeUnloadButton = findViewById(R.id.levelRaftTribeUnload);

        mSoldiersLeft.setOnClickListener(new OnSoldiersOrTribesClickListener(SOLDIER, LEFT));
        mTribesLeft.setOnClickListener(new OnSoldiersOrTribesClickListener(TRIBE, LEFT));
        mSoldiersRight.setOnClickListener(new OnSoldiersOrTribesClickListener(SOLDIER, RIGHT));
        mTribesRight.setOnClickListener(new OnSoldiersOrTribesClickListener(TRIBE, RIGHT));

        mSoldierUnloadButton.setOnClickListener(new OnSoldierUnloadClickListener());
        mTribeUnloadButton.setOnClickListener(new OnTribeUnloadClickListener());

        mSoldiersLeft.removeAllViews();
        mSoldiersRight.removeAllViews();
        mTribesLeft.removeAllViews();
        mTribesRight.removeAllViews();

        for(int i = 0; i < mStatus.soldiersLeft; i++) {
            mSoldiersLeft.addView(createSoldierOrTribe(getContext(), SOLDIER));
        }
        for(int i = 0; i < mStatus.tribesLeft; i++) {
            mTribesLeft.addView(createSoldierOrTribe(getContext(), TRIBE));
        }
    }

    public void restartGame() {
        this.mAnimationInProgress = false;
        this.mStatus.soldiersBoat = 0;
        this.mStatus.tribesBoat = 0;
        this.mStatus.soldiersLeft = 3;
        this.mStatus.tribesLeft = 3;
        this.mStatus.soldiersRight = 0;
        this.mStatus.tribesRight = 0;

        // Raft figures are discarded before setupGui creates fresh figures for the banks, so no
        // view stays aboard from the previous game.
        mRaftView.removeAll();
        setupGui();

        mSoldierUnloadButton.setVisibility(INVISIBLE);
        mTribeUnloadButton.setVisibility(INVISIBLE);

        mRaftSide = LEFT;

        // Triggers onLayout, which puts the raft back on the left bank.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // RelativeLayout's own placement of the raft is overridden here on every layout pass,
        // using the size it measured, so the raft always sits at the bank given by mRaftSide.
        setRaftPosition(mRaftSide, (right - left), (bottom - top));
    }

    private static SoldierOrTribe createSoldierOrTribe(Context context, int type) {
        SoldierOrTribe soldierOrTribe = new SoldierOrTribe(context, type);

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        soldierOrTribe.setLayoutParams(params);

        soldierOrTribe.setImageResource(type == SOLDIER ? R.drawable.soldier : R.drawable.tribesman);

        return soldierOrTribe;
    }

    public void startRaftAnimation() {
        Animation ani;

        // A third of the width is exactly the gap between the two raft centres used by
        // setRaftPosition.
        int distance = getWidth() / 3;

        if(mRaftSide == LEFT) {
            ani = new TranslateAnimation(0, distance, 0, 0);
        }
        else {
            ani = new TranslateAnimation(0, distance * -1, 0, 0);
        }

        // No fill-after is set, so once the 700 ms animation ends the raft snaps back to its
        // laid-out place; onAnimationEnd then flips mRaftSide and requests a layout that moves it
        // to the other bank.
        ani.setDuration(700);

        mRaftView.startAnimation(ani);

        mAnimationInProgress = true;
    }

    private void setRaftPosition(int side, int width, int height) {

        int raftLeftPos;

        if(side == LEFT) {
            // Centres the raft at a third of the width; for width 900 and a 200 px raft, left is
            // 300 - 100 = 200, and on the right side 600 - 100 = 500.
            raftLeftPos = (width / 3) - (mRaftView.getMeasuredWidth() / 2);
        }
        else {
            raftLeftPos = (width * 2 / 3) - (mRaftView.getMeasuredWidth() / 2);
        }

        // The raft's bottom edge sits mBottomMargin above the bottom of this view.
        mRaftView.layout(raftLeftPos, height - mRaftView.getMeasuredHeight() - mBottomMargin, raftLeftPos + mRaftView.getMeasuredWidth(), height - mBottomMargin);
    }

    /**
     * Locks input and shows skeletons for soldiers on the bank where tribesmen outnumber them,
     * including those on the raft if it is moored there.
     */
    private void levelFailed() {
        // Set straight away, so the figures can no longer be moved once they have died.
        mAnimationInProgress = true;

        // Used only to test whether any soldier is aboard.
        SoldierOrTribe raftSoldier = mRaftView.getSoldierOrTribe(SOLDIER);

        // The left bank is treated as the failed one when its tribesmen outnumber its soldiers; in
        // every other case the right bank is.
        if(mStatus.tribesLeft > mStatus.soldiersLeft) {
            for(int i = 0; i < mSoldiersLeft.getChildCount(); i++) {
                ((SoldierOrTribe)mSoldiersLeft.getChildAt(i)).die();
            }

            if(raftSoldier != null && mRaftSide == LEFT) {
                mRaftView.soldiersDie();
            }
        }
        else {
            for(int i = 0; i < mSoldiersRight.getChildCount(); i++) {
                ((SoldierOrTribe)mSoldiersRight.getChildAt(i)).die();
            }

            if(raftSoldier != null && mRaftSide == RIGHT) {
                mRaftView.soldiersDie();
            }
        }

        if(onLevelEndedListener != null) {
            onLevelEndedListener.levelFailed();
        }
    }

    private void levelFinished() {
        // Blocks further input once the puzzle is solved.
        mAnimationInProgress = true;

        if(onLevelEndedListener != null) {
            onLevelEndedListener.levelFinished();
        }
    }

    public void setOnLevelEndedListener(OnLevelEndedListener listener) {
        onLevelEndedListener = listener;
    }

    private static class SoldierOrTribe extends ImageView {
        private int type;

        public SoldierOrTribe(Context context, int type) {
            super(context);

            // Fixed at construction; die() changes only the image, so a dead soldier still counts
            // as SOLDIER.
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void die() {
            setImageResource(R.drawable.skeleton);
        }
    }

    private class RaftView extends RelativeLayout {
        private LinearLayout raftPlaces;

        public RaftView(Context context) {
            super(context);

            init(context);
        }

        private void init(Context context) {
            ImageView raftImage = new ImageView(context);

            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            raftImage.setLayoutParams(params);
            raftImage.setImageResource(R.drawable.raft);

            addView(raftImage);

            this.raftPlaces = new LinearLayout(context);

            LayoutParams params2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Passengers sit in a horizontal row centred over the raft image, which was added
            // first and so lies beneath them.
            params2.addRule(CENTER_HORIZONTAL);
            raftPlaces.setLayoutParams(params2);
            raftPlaces.setOrientation(LinearLayout.HORIZONTAL);

            addView(raftPlaces);
        }

        @Override
        protected void onAnimationEnd() {
            // Runs when the crossing animation ends; the raft's passengers move from the bank it
            // left to the bank it reached. The raft counts stay the same, because the passengers
            // are still aboard.
            if(mRaftSide == LEFT) {
                mRaftSide = RIGHT;

                mStatus.soldiersLeft -= mStatus.soldiersBoat;
                mStatus.tribesLeft -= mStatus.tribesBoat;

                mStatus.soldiersRight += mStatus.soldiersBoat;
                mStatus.tribesRight += mStatus.tribesBoat;
            }
            else {
                mRaftSide = LEFT;

                mStatus.soldiersRight -= mStatus.soldiersBoat;
                mStatus.tribesRight -= mStatus.tribesBoat;

                mStatus.soldiersLeft += mStatus.soldiersBoat;
                mStatus.tribesLeft += mStatus.tribesBoat;

            }

            requestLayout();

            // Input is unlocked before the check so that levelFailed can lock it again.
            mAnimationInProgress = false;

            if(mStatus.checkStatus() == LevelRaft.LevelRaftStatus.STATUS_GAME_OVER) {
                levelFailed();
            }
        }

        /**
         * Returns the first figure of the given type in the row, or null if the raft carries none.
         * Every child of the row is cast to SoldierOrTribe, so nothing else may be added to it.
         */
        public SoldierOrTribe getSoldierOrTribe(int type) {
            for(int i = 0; i < raftPlaces.getChildCount(); i++) {
                SoldierOrTribe soldierOrTribe = (SoldierOrTribe) raftPlaces.getChildAt(i);

                if(soldierOrTribe.getType() == type) return soldierOrTribe;
            }

            return null;
        }

        public void soldiersDie() {
            for(int i = 0; i < raftPlaces.getChildCount(); i++) {
                SoldierOrTribe soldierOrTribe = (SoldierOrTribe) raftPlaces.getChildAt(i);

                if(soldierOrTribe.getType() == SOLDIER) soldierOrTribe.die();
            }
        }

        public void addSoldierOrTribe(SoldierOrTribe soldierOrTribe) {
            raftPlaces.addView(soldierOrTribe);
        }

        public void removeSoldierOrTribe(SoldierOrTribe soldierOrTribe) {
            raftPlaces.removeView(soldierOrTribe);
        }

        public void removeAll() {
            raftPlaces.removeAllViews();
        }
    }

    private class OnRaftClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // An empty raft does not cross.
            if(mStatus.boatCount() == 0) return;

            if(!mAnimationInProgress) startRaftAnimation();
        }
    }

    private class OnSoldierUnloadClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if(!mAnimationInProgress) {
                // Decremented before the raft is searched; the button is shown only while
                // soldiersBoat is above zero, because loading makes it visible and it is hidden
                // again when the count reaches zero.
                mStatus.soldiersBoat--;

                SoldierOrTribe soldier = mRaftView.getSoldierOrTribe(SOLDIER);

                if(soldier != null) {
                    mRaftView.removeSoldierOrTribe(soldier);

                    // The figure goes ashore on whichever bank the raft is moored at.
                    if(mRaftSide == LEFT) {
                        mSoldiersLeft.addView(soldier);
                    }
                    else {
                        mSoldiersRight.addView(soldier);
                    }
                }

                if(mStatus.soldiersBoat == 0) {
                    mSoldierUnloadButton.setVisibility(INVISIBLE);
                }

                // A win can only happen when someone is unloaded, so it is checked here and in the
                // tribe unload listener, not after a crossing.
                if(mStatus.checkStatus() == LevelRaft.LevelRaftStatus.STATUS_LEVEL_FINISHED) {
                    levelFinished();
                }
            }
        }
    }

    private class OnTribeUnloadClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if(!mAnimationInProgress) {
                mStatus.tribesBoat--;

                SoldierOrTribe tribe = mRaftView.getSoldierOrTribe(TRIBE);
                mRaftView.removeSoldierOrTribe(tribe);

                if(mRaftSide == LEFT) {
                    mTribesLeft.addView(tribe);
                }
                else {
                    mTribesRight.addView(tribe);
                }

                if(mStatus.tribesBoat == 0) {
                    mTribeUnloadButton.setVisibility(INVISIBLE);
                }

                if(mStatus.checkStatus() == LevelRaft.LevelRaftStatus.STATUS_LEVEL_FINISHED) {
                    levelFinished();
                }
            }
        }
    }

    private class OnSoldiersOrTribesClickListener implements OnClickListener {
        public int type;
        public int position;

        public OnSoldiersOrTribesClickListener(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // v is always one of the bank containers set up in setupGui, so it can be cast to the
            // layout type.
            LinearLayout ll = (LinearLayout) v;

            if(ll.getChildCount() == 0) return;

            // Figures can be loaded only from the bank where the raft is moored.
            if(mRaftSide != position)  return;

            if(mAnimationInProgress) return;

            // The raft holds two figures, so loading is refused once boatCount reaches 2.
            if(mStatus.boatCount() >= 2) return;

            // Always takes the first figure in the container.
            SoldierOrTribe soldierOrTribe = (SoldierOrTribe)ll.getChildAt(0);
            ll.removeView(soldierOrTribe);

            mRaftView.addSoldierOrTribe(soldierOrTribe);

            if(this.type == SOLDIER) {
                mStatus.soldiersBoat++;
                // Loading a figure makes its type's unload button visible; unloading hides it
                // again when that count on the raft drops to zero.
                mSoldierUnloadButton.setVisibility(VISIBLE);
            }
            else {
                mStatus.tribesBoat++;
                mTribeUnloadButton.setVisibility(VISIBLE);
            }
        }
    }
}
