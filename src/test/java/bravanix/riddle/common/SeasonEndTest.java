/*
 * Tests the end of season 1 by storing 24 solved levels, then opening and answering the map level,
 * which shows the congratulations dialog. Hall-of-fame entries go over HTTP to whatever the
 * http.proxyHost and http.proxyPort properties name, so each test points them at a stub server, a
 * raw socket or a closed port. A sent name stores the season's flag and finishes the level; an
 * empty name or failed connection shows a message dialog instead.
 */
package bravanix.riddle.common;

import static bravanix.riddle.Game.answer;
import static bravanix.riddle.Game.idle;
import static bravanix.riddle.Game.message;
import static bravanix.riddle.Game.setLastSolved;
import static bravanix.riddle.Game.start;
import static bravanix.riddle.Game.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bravanix.riddle.Game;
import bravanix.riddle.core.R;
import bravanix.riddle.levels.season1.LevelMaps;
import bravanix.riddle.main.LevelUtils;
import stubs.scores.HallOfFameServer;

/**
 * Solving a season's last level: the congratulations dialog and its hall-of-fame entry.
 */
@RunWith(RobolectricTestRunner.class)
public class SeasonEndTest {

	private HallOfFameServer mServer;

	@After
	public void stopServer() {
		if (mServer != null) {
			mServer.stop();
		}
	}

	private void useServer(boolean running) throws IOException {
		// Port 0 lets the stub take any free port, which getPort reads back for the proxy setting.
		mServer = new HallOfFameServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + mServer.getPort());
		// For an unreachable server the stub is stopped after its port is set, so connections to
		// the proxy port are refused.
		if (!running) {
			mServer.stop();
			mServer = null;
		}
	}

	private LevelMaps solveLastLevel() {
		// Storing level 24 as solved makes the map level the season's last; solving it raises the
		// stored value to 25, as asserted below.
		setLastSolved(RuntimeEnvironment.getApplication(), 1, 24);
		LevelMaps level = start(LevelMaps.class);
		answer(level, level.getString(R.string.level_maps_answer_1));
		return level;
	}

	private CongratulationsDialog congratulations(LevelMaps level) {
		return (CongratulationsDialog) level.getSupportFragmentManager().findFragmentByTag("CongratulationsDialog");
	}

	private void send(LevelMaps level, String name) {
		CongratulationsDialog dialog = congratulations(level);
		((EditText) dialog.getView().findViewById(R.id.congratulationsDialogEditText)).setText(name);
		dialog.getView().findViewById(R.id.congratulationsDialogOkButton).performClick();
		idle();
	}

	@Test
	public void finisherJoinsTheHallOfFame() throws Exception {
		useServer(true);
		LevelMaps level = solveLastLevel();

		CongratulationsDialog dialog = congratulations(level);
		assertNotNull(dialog);
		String text = ((TextView) dialog.getView().findViewById(R.id.congratulationsDialogText)).getText().toString();
		// The congratulations text fills the season number into the ### placeholder.
		assertEquals(level.getString(R.string.congratulations).replace("###", "1"), text);
		assertEquals(25, Game.lastSolved(level, 1));

		send(level, "  Ann;B ");
		waitUntil(level::isFinishing);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(level).getBoolean(LevelUtils.getHallOfFamePref(1), false));
		assertEquals(1, mServer.count(1));
	}

	@Test
	public void entrySentWhileTheScreenTurnsEndsTheTurnedScreen() throws Exception {
		// A bare loopback socket stands in for the proxy, so the test decides when the game's
		// request gets its answer, after the screen has been recreated.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getLocalPort());
		setLastSolved(RuntimeEnvironment.getApplication(), 1, 24);
		ActivityController<LevelMaps> controller = Robolectric.buildActivity(LevelMaps.class).setup();
		answer(controller.get(), controller.get().getString(R.string.level_maps_answer_1));
		send(controller.get(), "Ann");

		LevelMaps turned = controller.recreate().get();
		idle();
		assertNotNull(congratulations(turned));
		try (Socket request = server.accept()) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(request.getInputStream()));
			// Reads request lines up to the blank line that ends the headers, then answers with a
			// bodiless 200 and closes the socket.
			while (!reader.readLine().isEmpty()) {
			}
			request.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
		}
		server.close();
		// The recreated activity, not the first one, must finish and store the flag once the reply
		// arrives.
		waitUntil(turned::isFinishing);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(turned).getBoolean(LevelUtils.getHallOfFamePref(1), false));
	}

	@Test
	public void emptyNameAndUnreachableServerShowMessages() throws Exception {
		useServer(false);
		LevelMaps level = solveLastLevel();

		send(level, "   ");
		assertEquals(level.getString(R.string.empty_name), message(level, "EMPTY_NAME"));

		send(level, "Ann");
		// The connection failure is reported from work on another thread, so the test waits for
		// the dialog instead of idling once.
		waitUntil(() -> level.getSupportFragmentManager().findFragmentByTag("NO_CONNECTION") != null);
		assertEquals(level.getString(R.string.connection_problem), message(level, "NO_CONNECTION"));
		assertFalse(level.isFinishing());
	}

	@Test
	public void seasonFinishedAgainEndsWithAToast() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(LevelUtils.getHallOfFamePref(1), true).commit();
		LevelMaps level = solveLastLevel();

		assertNull(congratulations(level));
		assertEquals(level.getString(R.string.already_in_hall_of_fame), Game.toast());
		assertTrue(level.isFinishing());
	}

}
