package com.apps.sreeni.flippr.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.apps.sreeni.flippr.R;

public class ConfirmDialogUtil {

	/**
	 * Asks a yes/no question; onYes runs only for yes, no just closes the dialog.
	 */
	public static void confirmDialog(Context context, String message, DialogInterface.OnClickListener onYes) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(R.string.popup_positive_button, onYes)
				.setNegativeButton(R.string.popup_negative_button, null)
				.show();
	}

	/**
	 * Tells of the free version's limits and offers the pro app's store page.
	 */
	public static void proUpgradeDialog(final Context context) {
		confirmDialog(
				context,
				"The free version of flippr is limited to two groups and three widgets per group. Would you like to upgrade to PRO to remove restrictions?",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent proIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.pro_package_play_store_link)));
						context.startActivity(proIntent);
					}
				});
	}
}
