/*
 * Shows a season's hall of fame: a paged list of players fetched from a server as plain text
 * lines, one row per line. onCreate wires the paging, search and back buttons, then starts
 * FinishedCountTask and the first LoadListTask side by side. The count result fills totalUserCount
 * and totalPageCount, which loadPage and checkButtons read to bound requests and enable buttons.
 * LoadListTask and SearchTask read their response on a background thread, then on the UI thread
 * either bind the lines through HallOfFameAdapter or swap in the internet error view. Search
 * results hide the paging bar until the back button reloads the current page.
 */
package bravanix.riddle.main;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.SearchDialog;
import bravanix.riddle.core.R;

public class HallOfFame extends FragmentActivity implements AnswerDialog.AnswerDialogOkClickListener {

	public static final String EXTRA_SEASON_NUMBER = "EXTRA_SEASON_NUMBER";

	private ListView mListView;
	private HallOfFameAdapter adapter;
	/**
	 * Queried with the season as s plus the from and to row offsets that loadPage computes.
	 */
	private String LIST_URL = "http://scores.example/gra/get";
	private String SEARCH_URL = "http://scores.example/gra/search";
	private String COUNT_URL = "http://scores.example/gra/count";
	
	/**
	 * Rows requested per page; both loadPage's offsets and FinishedCountTask's page count derive
	 * from it.
	 */
	public final int USER_PER_PAGE = 1000;
	/**
	 * Stays 0 until FinishedCountTask finishes, and stays 0 if the count request fails.
	 */
	private int totalUserCount = 0;
	private int totalPageCount = 0;
	/**
	 * One-based; each click handler changes it before calling loadPage and checkButtons.
	 */
	private int currentPage = 1;
	private int mSeasonNumber;
	
	private Button showNext;
	private Button showPrevious;
	private Button showFirst;
	private Button showLast;
	private Button backButton;
	private View buttonsLayout;
	private ImageButton search;
	
	/**
	 * Looks up the four paging buttons and the search button. onCreate must call it before
	 * attaching their listeners, since these fields are null until then.
	 */
	private void initButtons(){
		showFirst = (Button) findViewById(R.id.showFirst);
		showPrevious = (Button) findViewById(R.id.showPrevious);
		showNext = (Button) findViewById(R.id.showNext);
		showLast = (Button) findViewById(R.id.showLast);
		search = (ImageButton) findViewById(R.id.search);
		
		showFirst.setText("<<");
		showPrevious.setText("<");
		showNext.setText(">");
		showLast.setText(">>");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hall_of_fame);
		mListView = (ListView) findViewById(R.id.hallOfFameListView);
		mListView.setFastScrollEnabled(true);
		
		initButtons();
			
		// Falls back to season 1 when the launching intent carries no season number.
		mSeasonNumber = getIntent().getIntExtra(EXTRA_SEASON_NUMBER, 1);
		findViewById(R.id.hallOffRootView).setBackgroundResource(LevelUtils.getSeasonBackgroundResource(mSeasonNumber));
		showNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next and last are disabled once currentPage reaches totalPageCount, so this
				// increment only runs while a further page exists.
				currentPage++;
				loadPage(currentPage, false);
				checkButtons();
			}
		});
		
		showPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPage--;
				loadPage(currentPage, false);				
				checkButtons();
			}
		});
		showLast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes true so the loaded list scrolls to its final row.
				currentPage = totalPageCount;
				loadPage(currentPage, true);				
				checkButtons();
			}
		});
		showFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentPage = 1;
				loadPage(currentPage, false);
				
				checkButtons();
			}
		});
		
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchDialog searchDialog = SearchDialog.newInstance(null);
				searchDialog.show(getSupportFragmentManager(), "SearchDialog");
			}
		});
		
		buttonsLayout = findViewById(R.id.hallOfFameButtonsLayout);
		backButton = (Button) findViewById(R.id.backButton);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undoes what SearchTask does on success: it shows the paging bar again, hides
				// this button and replaces the search results with the current page.
				buttonsLayout.setVisibility(View.VISIBLE);
				v.setVisibility(View.GONE);
				loadPage(currentPage, false);
			}
		});
		
		// With totalPageCount still 0, this disables all four paging buttons until the count
		// arrives.
		checkButtons();
		new FinishedCountTask().execute();
		// Runs before the count is known, so totalPageCount is 0 and page 1 takes the full-page
		// branch of loadPage, asking for 0 to 1000.
		loadPage(currentPage, false);
	}
	

	/**
	 * Enables next and last only while pages remain beyond currentPage, and previous and first
	 * only past page 1. With 2500 users (3 pages), page 3 turns next and last off, and page 1
	 * turns previous and first off.
	 */
	private void checkButtons() {

		if (currentPage >= totalPageCount) {
			showNext.setEnabled(false);
			showLast.setEnabled(false);
		} else {
			showNext.setEnabled(true);
			showLast.setEnabled(true);
		}
		
		if (currentPage <= 1) {
			showPrevious.setEnabled(false);
			showFirst.setEnabled(false);
		} else {
			showPrevious.setEnabled(true);
			showFirst.setEnabled(true);
		}
	}


	/**
	 * Turns a one-based page into from and to offsets. At 1000 per page, page 2 asks for 1000 to
	 * 2000; with 2500 users in 3 pages, page 3 asks for 2000 to 2500, because the last page ends
	 * at totalUserCount.
	 */
	private void loadPage(int pageNumber, boolean showLastRow) {
		Integer from = (pageNumber - 1) * USER_PER_PAGE;
		Integer to = (pageNumber - 1) * USER_PER_PAGE + USER_PER_PAGE;
		
		if (pageNumber != totalPageCount) {
			new LoadListTask(showLastRow).execute(from, to);
		} else {
			new LoadListTask(showLastRow).execute(from, totalUserCount);
		}
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		// Runs the server search with the entered text as the player name.
		new SearchTask().execute(answer);
	}
	
	private class SearchTask extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		@SuppressLint("NewApi")
		protected ArrayList<String> doInBackground(String... params) {
			HttpURLConnection urlConnection = null;
			try {
				// Encoding keeps spaces or & in the name from breaking the query string.
				String name = URLEncoder.encode(params[0],"UTF-8");
				URL url = new URL(SEARCH_URL + "?s=" + mSeasonNumber + "&name=" + name);
				urlConnection = (HttpURLConnection) url.openConnection();
				// A timeout raises an IOException subclass, so a slow server ends in the null
				// result and the error view.
				urlConnection.setReadTimeout(5000);
				urlConnection.setConnectTimeout(5000);
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				String line;
				ArrayList<String> result = new ArrayList<String>();
				// Each response line becomes one list entry, which HallOfFameAdapter later splits
				// on ';'.
				while ((line = reader.readLine()) != null) {
					result.add(line);
				}
				return result;
			} catch (IOException e) {
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			// A null result means an IOException occurred. The list and header are hidden and the
			// internet error view is shown in their place, until a later request succeeds.
			if (result != null) {
				adapter = new HallOfFameAdapter(HallOfFame.this, 0, result);
				mListView.setAdapter(adapter);
				mListView.setVisibility(View.VISIBLE);
				findViewById(R.id.hallOfFameText).setVisibility(View.VISIBLE);
				findViewById(R.id.hallOfFameInternetError).setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
				findViewById(R.id.hallOfFameText).setVisibility(View.GONE);
				findViewById(R.id.hallOfFameInternetError).setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

	private class LoadListTask extends AsyncTask<Integer, Void, ArrayList<String>> {

		/**
		 * Set to true only by the show-last handler, so onPostExecute scrolls to the end of that
		 * page.
		 */
		boolean showLastRow = false;
		
		public LoadListTask(boolean showLastRow){
			this.showLastRow = showLastRow;
		}
		

		@Override
		@SuppressLint("NewApi")
		protected ArrayList<String> doInBackground(Integer... params) {
			HttpURLConnection urlConnection = null;
			try {
				URL url = new URL(LIST_URL + "?s=" + mSeasonNumber + "&from=" + params[0] + "&to=" + params[1]);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setReadTimeout(5000);
				urlConnection.setConnectTimeout(5000);
				BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				Charset.forName("UTF-8");
				String line;
				ArrayList<String> result = new ArrayList<String>();
				while ((line = reader.readLine()) != null) {
					result.add(line);
				}
				return result;
			} catch (IOException e) {
				return null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			if (result != null) {
				adapter = new HallOfFameAdapter(HallOfFame.this, 0, result);
				mListView.setAdapter(adapter);
				mListView.setVisibility(View.VISIBLE);
				findViewById(R.id.hallOfFameText).setVisibility(View.VISIBLE);
				findViewById(R.id.hallOfFameInternetError).setVisibility(View.GONE);
				if(showLastRow){
					// Jumps to the bottom row of the page just bound.
					mListView.setSelection(adapter.getCount() - 1);
				}
			} else {
				mListView.setVisibility(View.GONE);
				findViewById(R.id.hallOfFameText).setVisibility(View.GONE);
				findViewById(R.id.hallOfFameInternetError).setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

	private class FinishedCountTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			return getUserCountFromServer();
		}

		@Override
		protected void onPostExecute(Integer result) {
			TextView finishedGameTextView = (TextView) findViewById(R.id.hallOfFameText);
			// Fills the header template: ### becomes the season number and $$$ the player count.
			finishedGameTextView.setText(getString(R.string.hall_of_fame_text).replace("###", ""+mSeasonNumber).replace("$$$", "" + result));
			totalUserCount = result;
			// Rounds up: 2500 users give 2 full pages plus a partial one, so 3; exactly 2000 users
			// give 2.
			totalPageCount = totalUserCount / USER_PER_PAGE;
			if(totalUserCount % USER_PER_PAGE > 0){
				totalPageCount++;
			}
			// Evaluated again now that the page count is known, which enables next and last when
			// currentPage is below the new total.
			checkButtons();
			super.onPostExecute(result);
		}

	}

	/**
	 * Blocking call made from FinishedCountTask's background thread; it fetches the player count
	 * for mSeasonNumber.
	 */
	private int getUserCountFromServer() {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(COUNT_URL + "?s=" + mSeasonNumber );
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(5000);
			urlConnection.setConnectTimeout(5000);
			// Reads the whole body as text: a decimal integer, with any whitespace around it.
			BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
			byte[] contents = new byte[512];
			StringBuilder sb = new StringBuilder();
			int bytesRead=0;
			// Reads in 512-byte chunks until read returns -1 at end of stream.
			while((bytesRead = in.read(contents, 0, contents.length)) != -1) {
				sb.append(new String(contents, 0, bytesRead));
				}
			return Integer.parseInt(sb.toString().trim());
		} catch (IOException | NumberFormatException e) {
			// On a network error or a body that is no number the count is 0, so the header shows 0
			// and paging stays disabled.
			return 0;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

}
