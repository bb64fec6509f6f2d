package com.apps.sreeni.flippr.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class GroupTypeSelectionDialogFragment extends DialogFragment {

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive the selected group type. */
    public interface GroupTypeSelectionDialogFragmentListener {
        public void onGroupTypeSelected(int type);
    }
    
    // Use this instance of the interface to deliver action events
    private GroupTypeSelectionDialogFragmentListener listener;
	
    // The host activity is used as the listener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException at attach time if the host activity does not
        // implement the listener, so a bad host fails early.
        listener = (GroupTypeSelectionDialogFragmentListener) activity;
    }

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The list order defines the reported type: 0 means Widget and 1 means Shortcut, so
        // reordering these items changes what callers receive.
        builder.setTitle("What kind of group?")
        		
               .setItems(new String[] { "Widget", "Shortcut"}, new DialogInterface.OnClickListener() {
                   
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dismissing without picking an item never calls the listener.
					listener.onGroupTypeSelected(which);
				}
               });
        // Create the AlertDialog object and return it
        return builder.create();
    }	
	
}
