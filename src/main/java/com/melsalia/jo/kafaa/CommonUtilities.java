package com.melsalia.jo.kafaa;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

	// server unregistration url
	public static final String SERVER_URL_UNREGISTER = "http://push-server.example/gcm_server/unregister.php";

	public static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Intent used to display a message in the screen.
	 */
	public static final String DISPLAY_MESSAGE_ACTION = "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	public static final String TAG = "MenaMe_GCM";

	/**
	 * Notifies UI to display a message.
	 * 
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
    public static void displayMessage(Context context, String message) {
        // The broadcast carries only the action and one string extra; receivers must register for
        // DISPLAY_MESSAGE_ACTION to get it.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		// Goes out as an ordinary broadcast, so any registered receiver in the app can read the
		// message.
		context.sendBroadcast(intent);
	}
}
