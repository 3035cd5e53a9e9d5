/*
 * Collects a typed answer in a dialog and passes it to the hosting activity, which must implement
 * AnswerDialogOkClickListener to receive anything. An optional message from the arguments appears
 * above the field. Subclasses can supply a hint through getHint and add checks through okClicked.
 * The keyboard's Done action and the OK button submit only non-empty text, and Cancel just
 * dismisses.
 */
package bravanix.riddle.common;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import bravanix.riddle.core.R;

public class AnswerDialog extends DialogFragment {

	public static final String TAG = "AnswerDialog";

	public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

	private EditText mEditText;

	/**
	 * A null message is left out of the arguments, so onCreateView finds no message and never
	 * makes the message view visible.
	 */
	public static AnswerDialog newInstance(String message) {
		AnswerDialog dialog = new AnswerDialog();
		Bundle args = new Bundle();
		if (message != null) {
			args.putString(PARAM_MESSAGE, message);
		}
		dialog.setArguments(args);
		dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		View root = inflater.inflate(R.layout.answer_dialog, container, false);
		mEditText = (EditText) root.findViewById(R.id.answerDialogEditText);
		if (getHint() != null) {
			mEditText.setHint(getHint());
		}
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Unlike the OK button, this path calls answerProvided directly rather than
				// okClicked, so a subclass override of okClicked does not run here. Returning
				// false leaves the editor action to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE && getActivity() instanceof AnswerDialogOkClickListener) {
					if (mEditText.getText().length() > 0) {
						((AnswerDialogOkClickListener) getActivity()).answerProvided(AnswerDialog.this,
								mEditText.getText().toString());
						dismiss();
					}
				}
				return false;
			}

		});

		String message = null;
		if (getArguments() != null) {
			message = getArguments().getString(PARAM_MESSAGE);
		}
		if (message != null && message.length() > 0) {
			root.findViewById(R.id.answerDialogTextView).setVisibility(View.VISIBLE);
			((TextView) root.findViewById(R.id.answerDialogTextView)).setText(message);
		}

		root.findViewById(R.id.answerDialogOkButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty text is ignored without feedback. okClicked is reached only when the
				// activity implements the listener, which its cast relies on.
				if (getActivity() instanceof AnswerDialogOkClickListener && mEditText.getText().length() > 0) {
					okClicked(mEditText.getText().toString());
				}
			}

		});
		root.findViewById(R.id.answerDialogCancelButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
		return root;
	}

	protected void okClicked(String text) {
		((AnswerDialogOkClickListener) getActivity()).answerProvided(AnswerDialog.this, mEditText.getText()
				.toString());
		dismiss();
	}

	/**
	 * The default null leaves the hint from the layout in place.
	 */
	protected String getHint() {
		return null;
	}

	public interface AnswerDialogOkClickListener {
		public void answerProvided(AnswerDialog dialog, String answer);
	}

}
