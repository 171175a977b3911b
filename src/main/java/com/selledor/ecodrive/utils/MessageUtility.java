package com.selledor.ecodrive.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selledor.ecodrive.R;
import com.selledor.ecodrive.util.Log;

/**
 * Logging, exception texts and user messages. Logging hands on to util.Log; toasts use the
 * application context and run on the main thread, since callers post them from any thread.
 */
public class MessageUtility {

	private final Context context;

	public MessageUtility(Context context) {
		this.context = context;
	}

	public static void inlineDebug(String tag, String message) {
		// This overload always logs at debug level.
		Log.d(tag, message);
	}

	/**
	 * Logs at the given android.util.Log level (5 warn, 6 error, anything else debug).
	 */
	public static void inlineDebug(String tag, String message, boolean unused, int logPriority) {
		// Any priority at or above Log.ERROR logs as an error. Only exactly Log.WARN logs as a
		// warning, and the boolean is never read.
		if (logPriority >= Log.ERROR)
			Log.e(tag, message);
		else if (logPriority == Log.WARN)
			Log.w(tag, message);
		else
			Log.d(tag, message);
	}

	public static void printStackTrace(Throwable e) {
		Log.e("EXCEPTION", getExceptionMessage(e), e);
	}

	public static String getExceptionMessage(Throwable e) {
		// Falls back to toString when there is no message, so callers always get some text.
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	public static String getExceptionClassName(Throwable e) {
		return e.getClass().getName();
	}

	public static void showShortToast(String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	private static void showToast(final String message, final int duration) {
		// Posting to the main looper lets background threads ask for a toast. It shows once the
		// main thread reaches the post.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ApplicationContextProvider.getContext(), message, duration).show();
			}
		});
	}

	/**
	 * Shows an alert with the message under the title, closed by OK.
	 */
	public void showDialog(String message, String title) {
		// The constructor's context must be able to show windows, such as an Activity.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ecodrive_ok, null).show();
	}
}
