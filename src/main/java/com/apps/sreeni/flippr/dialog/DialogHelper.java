package com.apps.sreeni.flippr.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.apps.sreeni.flippr.util.Constants;

public class DialogHelper {

	/**
	 * Util to show a simple message dialog
	 *  
	 * @param title
	 * @param message
	 * @param fragmentManager
	 */
	public static void showDialog(String title, String message, FragmentManager fragmentManager) {
        // Create the fragment and show it as a dialog.
        DialogFragment newFragment = new SimpleMessageDialogFragment();
        // The title and message travel as fragment arguments, so the dialog can rebuild its text
        // if the system recreates the fragment.
        Bundle myBundle = new Bundle();
        myBundle.putString(Constants.DIALOG_TITLE, title);
        myBundle.putString(Constants.DIALOG_MESSAGE, message);
        newFragment.setArguments(myBundle);
        // Every dialog uses the same tag, so two shown at once share the name "temp".
        newFragment.show(fragmentManager, "temp");
	}
	
	
}
