/*
 * Checks the launcher screen of the free build. Version label, upgrade and hints store links,
 * rules dialog and start button are each exercised in turn, and a second test checks what happens
 * to the store links when no app can open them. getNextStartedActivity takes the oldest intent off
 * the queue of started activities, so each check reads the intent from the click just before it.
 */
package bravanix.riddle.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.core.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startScreenOffersTheFreeVersionsChoices() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

		TextView versionName = (TextView) activity.findViewById(R.id.versionName);
		assertEquals(View.VISIBLE, versionName.getVisibility());
		assertEquals("v 3.0", versionName.getText().toString());

		View upgrade = activity.findViewById(R.id.upgrade);
		assertEquals(View.VISIBLE, upgrade.getVisibility());
		upgrade.performClick();
		assertEquals("market://details?id=" + MainActivity.PREMIUM_PACKAGE_NAME,
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.hints).performClick();
		assertEquals("market://details?id=" + MainActivity.HINTS_PACKAGE_NAME,
				shadowOf(activity).getNextStartedActivity().getDataString());

		activity.findViewById(R.id.rules).performClick();
		// Idling the main looper commits the dialog fragment so it can be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		MessageDialog rules = (MessageDialog) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
		assertNotNull(rules);
		TextView rulesText = (TextView) rules.getView().findViewById(R.id.answerDialogTextView);
		assertEquals(activity.getString(R.string.rules_text), rulesText.getText().toString());

		activity.findViewById(R.id.start).performClick();
		assertEquals(ListOfSeasons.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storeLinksWithoutAStoreAppOpenNothing() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With checkActivities on, startActivity throws ActivityNotFoundException for intents that
		// no activity resolves. The test passes only if both clicks are handled without an
		// exception and without starting anything.
		shadowOf(activity.getApplication()).checkActivities(true);

		activity.findViewById(R.id.hints).performClick();
		activity.findViewById(R.id.upgrade).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

}
