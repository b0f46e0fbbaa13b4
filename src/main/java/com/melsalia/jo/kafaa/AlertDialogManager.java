package com.melsalia.jo.kafaa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {
	/*
	 * Function to display simple Alert Dialog
	 * @param context - application context
	 * @param title - alert dialog title
	 * @param message - alert message
	 * @param status - pass null if you don't want an OK button
	 * */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		// The dialog is created before it is configured, so title, message and button are set on
		// the instance and take effect when show() is called.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Any non-null value, true or false, adds the OK button; only null leaves the dialog
		// without one.
		if (status != null) {
			// Setting OK Button
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				// The empty listener still lets the button dismiss the dialog, as the platform
				// closes it after the click.
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}

		// Showing Alert Message
		alertDialog.show();
	}
}
