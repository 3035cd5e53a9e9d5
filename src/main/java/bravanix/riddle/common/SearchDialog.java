/*
 * Answer dialog used for searches: it shows a search hint and requires at least three characters
 * when the OK button is pressed.
 */
package bravanix.riddle.common;

import android.support.v4.app.DialogFragment;

import bravanix.riddle.core.R;

public class SearchDialog extends AnswerDialog {

	public static final String TAG = "SearchDialog";

	public static SearchDialog newInstance(String message) {
		SearchDialog dialog = new SearchDialog();
		dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		return dialog;
	}

	@Override
	protected String getHint() {
		return getString(R.string.hall_of_fame_search_text);
	}

	@Override
	protected void okClicked(String text) {
		// "abc" is passed on to the activity, while "ab" shows a message and leaves this dialog
		// open for editing.
		if (text.length() >= 3) {
			super.okClicked(text);
		} else {
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.min_3_characters));
			messageDialog.show(getFragmentManager(), "MessageDialog");
		}
	}
}
