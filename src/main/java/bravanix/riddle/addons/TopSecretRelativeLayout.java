package bravanix.riddle.addons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import bravanix.riddle.core.R;

/**
 * Root of the top secret level. Once the page has been dragged, it keeps the page at the bounds
 * handed in here, so a new layout pass does not move the page back.
 */
public class TopSecretRelativeLayout extends RelativeLayout {

	public int top;
	public int left;
	public int right;
	public int bottom;

	public TopSecretRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// super.onLayout runs first so the stored bounds overwrite the place it gives the page; in
		// the other order the dragged page would jump back.
		super.onLayout(changed, l, t, r, b);
		View page = findViewById(R.id.level_top_secret_page);
		// Before the first drag all bounds are 0 and the page keeps its place from the layout.
		if (page != null && right > left) {
			page.layout(left, top, right, bottom);
		}
	}

}
