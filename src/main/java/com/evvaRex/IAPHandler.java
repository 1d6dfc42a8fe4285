/*
 * Runs on the main looper, and only for a message whose what is INIT_FINISH: it prints the
 * message's obj and has the aom5 activity dismiss its progress dialog. Other codes are ignored.
 */
package com.evvaRex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvelor.aom5;

public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;

	private aom5 context;

	public IAPHandler(aom5 context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case INIT_FINISH:
			System.out.println(msg.obj);
			context.dismissProgressDialog();
			break;
		}
	}
}
