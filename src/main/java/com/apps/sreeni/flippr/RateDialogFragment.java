/*
 * Shows a three-button rating dialog whose buttons update stored preferences through
 * PreferenceUtils. Two of them also pass the choice back to the host activity through
 * RateDialogFragmentListener. onAttach must run before any button is clicked, because that is
 * where the listener is captured.
 */
package com.apps.sreeni.flippr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.apps.sreeni.flippr.util.apprate.PreferenceUtils;

public class RateDialogFragment extends DialogFragment {
    /**
     * Assigned in onAttach and null before it; the positive and negative handlers dereference it.
     */
    private RateDialogFragmentListener listener;

    public interface RateDialogFragmentListener {
        void onRateSelected();
        void onEmailSelected();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the host activity does not implement
        // RateDialogFragmentListener.
        listener = (RateDialogFragmentListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.rate_dialog_title));
        builder.setMessage(getString(R.string.rate_dialog_message));
        builder.setNeutralButton(getString(R.string.rate_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the other two buttons, this one does not call
                        // setAgreeShowDialog(false) or notify the listener; it only clears
                        // preferences.
                        PreferenceUtils.clearSharedPreferences(getActivity());
                    }
                });
        builder.setPositiveButton(getString(R.string.rate_dialog_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The flag is written before the callback, so it is stored even if the
                        // listener's handling throws.
                        PreferenceUtils.setAgreeShowDialog(getActivity(), false);
                        listener.onRateSelected();
                    }
                });
        builder.setNegativeButton(getString(R.string.rate_dialog_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // This records the same opt-out as the positive button and differs only in
                        // the callback it invokes.
                        PreferenceUtils.setAgreeShowDialog(getActivity(), false);
                        listener.onEmailSelected();
                    }
                });

        AlertDialog dialog = builder.create();

        return dialog;
    }
}
