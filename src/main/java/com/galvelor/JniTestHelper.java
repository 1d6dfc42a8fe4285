package com.galvelor;

import android.os.Handler;

public class JniTestHelper {

	private static Handler mHandler;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	public static native void setPackageName(String packageName);

	public static native void LoadScene(String sceneName);

	/**
	 * Called by the native game: posts what to the handler given to init, with title and msg as
	 * a DialogMessage.
	 */
	public static void showDialog(int what, String title, String msg) {
		DialogMessage dm = new DialogMessage();
		dm.title = title;
		dm.msg = msg;
		// init must have been called first, since mHandler stays null until then.
		mHandler.obtainMessage(what, dm).sendToTarget();
	}
}
