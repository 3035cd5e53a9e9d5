/*
 * Shows a single message from the arguments bundle with an OK button. OK dismisses the dialog
 * first and then calls the optional listener set through setMessageDialogOkClickListener.
 */
package bravanix.riddle.common;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bravanix.riddle.core.R;

public class MessageDialog extends DialogFragment {

	public static final String TAG = "MessageDialog";

	public static final String PARAM_MESSAGE = "PARAM_MESSAGE";

	/**
	 * Held only in this field and not in the arguments bundle, so it must be set on the same
	 * instance that is shown.
	 */
	private MessageDialogOkClickListener messageDialogOkClickListener;

	public static MessageDialog newInstance(String message) {
		MessageDialog dialog = new MessageDialog();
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
		View root = inflater.inflate(R.layout.message_dialog, container, false);

		// An empty or absent message leaves the layout's own text in place. The layout reuses the
		// answerDialog view ids.
		String message = getArguments().getString(PARAM_MESSAGE);
		if (message != null && message.length() > 0) {
			((TextView) root.findViewById(R.id.answerDialogTextView)).setText(message);
		}

		root.findViewById(R.id.answerDialogOkButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is already closing when the listener runs. If no listener has been
				// set, OK only dismisses.
				dismiss();
				if (messageDialogOkClickListener != null) {
					messageDialogOkClickListener.messageDialogOkClicked();
				}
			}

		});

		return root;
	}

	public void setMessageDialogOkClickListener(MessageDialogOkClickListener messageDialogOkClickListener) {
		this.messageDialogOkClickListener = messageDialogOkClickListener;
	}

	public interface MessageDialogOkClickListener {
		public void messageDialogOkClicked();
	}

}
