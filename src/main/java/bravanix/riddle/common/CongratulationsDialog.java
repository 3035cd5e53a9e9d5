/*
 * Asks the player for a name once a season is finished and sends it, with the season number, to a
 * hall-of-fame server in a background task. The OK handler checks the name, and
 * AddToHallOfFameTask sends a GET request off the main thread. On success it stores a per-season
 * preference and closes the activity; on failure it shows a connection message and lets the player
 * retry. Both buttons are disabled while a request is running.
 */
package bravanix.riddle.common;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import bravanix.riddle.core.R;
import bravanix.riddle.main.LevelUtils;

public class CongratulationsDialog extends DialogFragment {

	public static final String TAG = "CongratulationsDialog";

	private static final String EXTRA_SEASON_NUMBER = "EXTRA_SEASON_NUMBER";

	private static final String PUT_URL = "http://halloffame.example/gra/put?name=";

	private EditText mEditText;
	private View mOkButton;
	private View mCancelButton;

	private int mSeasonNumber;

	public static CongratulationsDialog newInstance(int seasonNumber) {
		CongratulationsDialog dialog = new CongratulationsDialog();
		// Not cancelable, so the dialog closes only through its own buttons or a successful
		// submit.
		dialog.setCancelable(false);
		// Kept across a rotation, so a hall-of-fame request still running ends in the new screen.
		dialog.setRetainInstance(true);
		dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_SEASON_NUMBER, seasonNumber);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		View root = inflater.inflate(R.layout.congratulations_dialog, container, false);

		mEditText = (EditText) root.findViewById(R.id.congratulationsDialogEditText);

		mOkButton = root.findViewById(R.id.congratulationsDialogOkButton);
		mCancelButton = root.findViewById(R.id.congratulationsDialogCancelButton);

		mSeasonNumber = getArguments().getInt(EXTRA_SEASON_NUMBER);
		TextView textView = (TextView) root.findViewById(R.id.congratulationsDialogText);
		// The string's "###" marker is replaced by the season number, for example "2" for season
		// two.
		textView.setText(getString(R.string.congratulations).replace("###", "" + mSeasonNumber));

		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Semicolons become colons before trimming, so "Ann;Lee " is sent as "Ann:Lee". A
				// name of only spaces trims to empty and shows the empty-name message instead.
				String name = mEditText.getText().toString().replace(";", ":").trim();
				if (name.length() > 0) {
					AddToHallOfFameTask task = new AddToHallOfFameTask();
					task.execute(name);
				} else {
					MessageDialog dialog = MessageDialog.newInstance(getString(R.string.empty_name));
					dialog.show(getFragmentManager(), "EMPTY_NAME");
				}
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				getActivity().finish();
			}
		});

		return root;
	}

	@Override
	public void onDestroyView() {
		// The kept dialog fragment must not be removed when a rotation dismisses its old window.
		if (getDialog() != null) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	private class AddToHallOfFameTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			mOkButton.setEnabled(false);
			mCancelButton.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// UTF-8 URL encoding keeps spaces and symbols intact in the query string, and the
				// season goes in the s parameter.
				String encodedParam = URLEncoder.encode(params[0], "UTF-8");
				URL url = new URL(PUT_URL + encodedParam + "&s=" + mSeasonNumber);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setReadTimeout(5000);
				connection.setConnectTimeout(5000);

				// Opening the input stream performs the request, and the body is never read.
				// Success therefore means only that no exception occurred, such as a timeout after
				// 5000 ms or an error status that HttpURLConnection reports as an IOException.
				connection.getInputStream().close();
				connection.disconnect();
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (ok) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
				SharedPreferences.Editor editor = preferences.edit();
				// startNextLevelInternal in LevelActivity checks this flag, so finishing the
				// season again shows a toast instead of this dialog.
				editor.putBoolean(LevelUtils.getHallOfFamePref(mSeasonNumber), true);
				editor.commit();
				dismiss();
				getActivity().finish();
			} else {
				MessageDialog dialog = MessageDialog.newInstance(getString(R.string.connection_problem));
				dialog.show(getFragmentManager(), "NO_CONNECTION");
			}
			// Runs in both branches. After a success the dialog is already dismissed, so this
			// matters only for a retry after a failure.
			mOkButton.setEnabled(true);
			mCancelButton.setEnabled(true);
			super.onPostExecute(ok);
		}
	}

}
