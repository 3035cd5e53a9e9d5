/*
 * Runs the hall-of-fame screen against local HTTP servers. The JVM's http.proxyHost and
 * http.proxyPort properties send the screen's requests to a HallOfFameServer started on a free
 * loopback port for each test. The tests cover paging, the results count, search, the error view
 * when nothing answers, and recovery when a later request succeeds. Loads happen off the test
 * thread, so each check waits with waitUntil for the screen to show the expected state.
 */
package bravanix.riddle.main;

import static bravanix.riddle.Game.idle;
import static bravanix.riddle.Game.message;
import static bravanix.riddle.Game.typeInto;
import static bravanix.riddle.Game.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bravanix.riddle.core.R;
import stubs.scores.HallOfFameServer;

@RunWith(RobolectricTestRunner.class)
public class HallOfFameTest {

	private HallOfFameServer mServer;
	/**
	 * Written by the test thread and read by the flaky server's handler thread, so it is volatile
	 * and each request sees the latest value.
	 */
	private volatile boolean mListFails;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS choose a free port, which getPort then reports for the proxy setting.
		mServer = new HallOfFameServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + mServer.getPort());
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	private HallOfFame open(int season) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HallOfFame.class)
				.putExtra(HallOfFame.EXTRA_SEASON_NUMBER, season);
		// setup() runs the activity through create, start and resume, so the first loads begin
		// before open returns.
		return Robolectric.buildActivity(HallOfFame.class, intent).setup().get();
	}

	private static String row(ListView list, int position, int field) {
		// Builds a fresh row with no view to recycle, so the text read belongs to the given
		// position.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(field)).getText().toString();
	}

	@Test
	public void pagesThroughTheFinishersAndSearchesThem() throws Exception {
		// 1001 finishers are one more than the first page holds, so a second page with a single
		// row exists; rank 2 is the only name containing "nnab".
		for (int i = 1; i <= 1001; i++) {
			mServer.put(2, i == 2 ? "Annabel" : "Player " + i);
		}
		HallOfFame hallOfFame = open(2);
		ListView list = (ListView) hallOfFame.findViewById(R.id.hallOfFameListView);
		View next = hallOfFame.findViewById(R.id.showNext);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1000 && next.isEnabled());

		// Position 1 is rank 2. The date column shows only the day part of the server's
		// "yyyy-MM-dd HH:mm:ss" timestamp.
		assertEquals("2", row(list, 1, R.id.rowNumber));
		assertEquals("Annabel", row(list, 1, R.id.rowName));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), row(list, 1, R.id.rowDate));
		// The header replaces ### with the season and $$$ with the finisher count.
		assertEquals(hallOfFame.getString(R.string.hall_of_fame_text).replace("###", "2").replace("$$$", "1001"),
				((TextView) hallOfFame.findViewById(R.id.hallOfFameText)).getText().toString());
		assertTrue(hallOfFame.findViewById(R.id.showLast).isEnabled());
		assertFalse(hallOfFame.findViewById(R.id.showPrevious).isEnabled());

		next.performClick();
		// The second page holds only rank 1001, and as it is the last page Next is disabled while
		// First is enabled.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("1001", row(list, 0, R.id.rowNumber));
		assertFalse(next.isEnabled());
		assertTrue(hallOfFame.findViewById(R.id.showFirst).isEnabled());

		hallOfFame.findViewById(R.id.search).performClick();
		idle();
		typeInto(hallOfFame, "SearchDialog", "An");
		// A two-letter search is refused with the minimum-length message. The next entry then
		// finds the single matching row, and search mode hides the paging buttons.
		assertEquals(hallOfFame.getString(R.string.min_3_characters), message(hallOfFame));
		typeInto(hallOfFame, "SearchDialog", "nnab");
		waitUntil(() -> list.getAdapter().getCount() == 1 && row(list, 0, R.id.rowName).equals("Annabel"));
		assertEquals(View.GONE, hallOfFame.findViewById(R.id.hallOfFameButtonsLayout).getVisibility());

		View back = hallOfFame.findViewById(R.id.backButton);
		assertEquals(View.VISIBLE, back.getVisibility());
		// Back leaves search and returns to the page shown before, the one with rank 1001, with
		// the paging buttons visible again.
		back.performClick();
		waitUntil(() -> row(list, 0, R.id.rowNumber).equals("1001"));
		assertEquals(View.VISIBLE, hallOfFame.findViewById(R.id.hallOfFameButtonsLayout).getVisibility());
		assertEquals(View.GONE, back.getVisibility());
	}

	@Test
	public void unreachableServerShowsTheErrorView() throws Exception {
		// With the server stopped, the proxy port refuses connections, so the screen shows its
		// error view in place of the list.
		mServer.stop();
		HallOfFame hallOfFame = open(1);
		View error = hallOfFame.findViewById(R.id.hallOfFameInternetError);
		waitUntil(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, hallOfFame.findViewById(R.id.hallOfFameListView).getVisibility());
	}

	@Test
	public void countWithALineEndIsReadAndAFailedLoadGivesWayToTheNext() throws Exception {
		// Season 1 counts "1001" and a line end, season 2 gives no number; lists and searches fail
		// while mListFails is set.
		HttpServer flaky = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Count requests always succeed; list and search requests return 503 while mListFails is
		// true.
		flaky.createContext("/gra/", exchange -> {
			boolean count = exchange.getRequestURI().getPath().endsWith("/count");
			String body = count ? (exchange.getRequestURI().getQuery().contains("s=1") ? "1001\n" : "none")
					: "1001;Annabel;2026-01-01 10:00:00\n";
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(mListFails && !count ? 503 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		flaky.start();
		// From here requests go to the flaky server; the per-test server is still running but is
		// no longer reached.
		System.setProperty("http.proxyPort", "" + flaky.getAddress().getPort());

		HallOfFame noNumber = open(2);
		TextView noNumberText = (TextView) noNumber.findViewById(R.id.hallOfFameText);
		// A count body that is not a number is shown as 0 finishers.
		waitUntil(() -> noNumberText.getText().toString()
				.equals(noNumber.getString(R.string.hall_of_fame_text).replace("###", "2").replace("$$$", "0")));

		mListFails = true;
		HallOfFame hallOfFame = open(1);
		ListView list = (ListView) hallOfFame.findViewById(R.id.hallOfFameListView);
		View error = hallOfFame.findViewById(R.id.hallOfFameInternetError);
		View next = hallOfFame.findViewById(R.id.showNext);
		// The list load fails but the count of 1001 still succeeds, so paging is available while
		// the error view shows.
		waitUntil(() -> error.getVisibility() == View.VISIBLE && next.isEnabled());

		mListFails = false;
		// A later page load that succeeds hides the error view and brings the list back.
		next.performClick();
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, error.getVisibility());

		mListFails = true;
		hallOfFame.findViewById(R.id.search).performClick();
		idle();
		// A failed search also shows the error view; the search that succeeds after it restores
		// the list and the header text.
		typeInto(hallOfFame, "SearchDialog", "Annabel");
		waitUntil(() -> error.getVisibility() == View.VISIBLE);
		mListFails = false;
		hallOfFame.findViewById(R.id.search).performClick();
		idle();
		typeInto(hallOfFame, "SearchDialog", "Annabel");
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, hallOfFame.findViewById(R.id.hallOfFameText).getVisibility());
		flaky.stop(0);
	}

}
