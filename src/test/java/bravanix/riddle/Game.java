package bravanix.riddle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.core.R;
import bravanix.riddle.main.LevelUtils;

/**
 * Plays the game in tests as a player would: starts screens, taps, types answers and reads what
 * the game shows.
 */
public final class Game {

	private Game() {
	}

	/** Starts a screen as the game does, with an intent naming its class. */
	public static <T extends Activity> T start(Class<T> activityClass) {
		// setup() creates, starts and resumes the activity, so its views exist and are visible.
		return Robolectric.buildActivity(activityClass).setup().get();
	}

	/** Lets MediaPlayer.create prepare the game's sounds, as on a device. */
	public static void playSounds() {
		// A 200 ms sound that prepares without delay. It must be set before a level creates its
		// players, which is why the tests call it in @Before.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	/** Gives the device an accelerometer; levels read it when they start. */
	public static Sensor accelerometer() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		return accelerometer;
	}

	public static SensorEvent reading(Sensor sensor, float x, float y, float z) {
		return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, y, z }).build();
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger put down and lifted at one place; the click it makes runs. */
	public static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		// The click from ACTION_UP is posted, so it runs only when the main looper idles.
		idle();
	}

	/** The drawable resource a view shows. */
	public static int imageOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for work on other threads, running the main looper meanwhile. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 s, before the assertion fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("condition met in time", true, condition.getAsBoolean());
	}

	/** Taps the level's answer button and types the answer into the answer dialog. */
	public static void answer(FragmentActivity level, String text) {
		level.findViewById(R.id.answerButton).performClick();
		idle();
		typeInto(level, "AnswerDialog", text);
	}

	/** Types into the answer dialog (or search dialog) shown under the tag and presses OK. */
	public static void typeInto(FragmentActivity activity, String tag, String text) {
		// Fails the test if nothing is shown under the tag; a dialog of another type fails the
		// cast.
		AnswerDialog dialog = (AnswerDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag + " shown", dialog);
		((EditText) dialog.getView().findViewById(R.id.answerDialogEditText)).setText(text);
		dialog.getView().findViewById(R.id.answerDialogOkButton).performClick();
		idle();
	}

	/** The text of the newest message dialog shown under the tag. */
	public static String message(FragmentActivity activity, String tag) {
		MessageDialog dialog = (MessageDialog) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag + " shown", dialog);
		// The message dialog uses the answer dialog's text view id.
		return ((TextView) dialog.getView().findViewById(R.id.answerDialogTextView)).getText().toString();
	}

	public static String message(FragmentActivity activity) {
		return message(activity, "MessageDialog");
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The class of the screen the activity started last, or null. */
	public static String next(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each started screen is seen by
		// one call only.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	public static int lastSolved(Context context, int season) {
		// 0 when nothing is stored yet.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(LevelUtils.getLastSolvedLevelPref(season), 0);
	}

	public static void setLastSolved(Context context, int season, int level) {
		// commit writes at once, so a level started right after sees the value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LevelUtils.getLastSolvedLevelPref(season), level).commit();
	}

	/** Asserts that solving the level started the next one and stored the progress. */
	public static void assertNextLevel(Activity level, int season, int number) {
		// number is both the count of solved levels and the index of the following level in the
		// season list; solving the first level gives 1.
		assertEquals(LevelUtils.getSeason(season).get(number).getName(), next(level));
		assertEquals(number, lastSolved(level, season));
	}

}
