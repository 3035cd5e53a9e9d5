/*
 * Builds a title-less dialog whose two buttons both close it. OK first tries to open the store
 * page for the running app's package; on a device with no app for that link, it just closes the
 * dialog.
 */
package bravanix.riddle.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bravanix.riddle.core.R;

/**
 * Asks the player to rate the game; OK opens the game's store page.
 */
public class RateMeDialog extends DialogFragment {

	public static final String TAG = "RateMeDialog";

	public static RateMeDialog newInstance() {
		RateMeDialog dialog = new RateMeDialog();
		dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background means only the inflated layout draws a backdrop behind
		// the content.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		View root = inflater.inflate(R.layout.rate_me_dialog, container, false);

		root.findViewById(R.id.rateMeDialogOkButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ getActivity().getPackageName())));
				} catch (ActivityNotFoundException e) {
					// No store app can open the page.
				}
				dismiss();
			}

		});
		root.findViewById(R.id.rateMeDialogCancelButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});

		return root;
	}

}
