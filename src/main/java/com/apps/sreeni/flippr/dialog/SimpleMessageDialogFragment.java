package com.apps.sreeni.flippr.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.apps.sreeni.flippr.util.Constants;

/**
 * A title and a message from the arguments (see DialogHelper), with one button that closes it.
 */
public class SimpleMessageDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments must be set before showing. getArguments returns null otherwise, and this
		// throws.
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(Constants.DIALOG_TITLE))
				.setMessage(args.getString(Constants.DIALOG_MESSAGE))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
