/*
 * Activity that loads the native library "game" at class load, hands mHandler to JniTestHelper in
 * onCreate and shows dialogs when messages arrive. SHOW_DIALOG asks for exit confirmation.
 * SHOW_LOADING_DIALOG shows a non-cancelable dialog, runs JniTestHelper.LoadScene with the
 * DialogMessage title on a worker thread, then posts what 0 to mDismissHandler to close it.
 */
package com.galvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JniTest extends Cocos2dxActivity {
	static {
		System.loadLibrary("game");
	}

	private Dialog mDialog;
	public static final int SHOW_DIALOG = 0;
	public static final int SHOW_LOADING_DIALOG = 1;
       
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JniTestHelper.init(mHandler);
		JniTestHelper.setPackageName(this.getPackageName());
	}

	int i = 0;
	
	/**
	 * Created during construction, so like mHandler it runs on the main thread's looper; only what
	 * 0, the code the loading thread sends, dismisses.
	 */
	private Handler mDismissHandler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("LoadActivity\u03c0\u00ff\u00b1\u2019");
			if (msg.what == 0) {
				mDialog.dismiss();
			}
		}
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				AlertDialog.Builder builder = new AlertDialog.Builder(JniTest.this);
				builder.setMessage("你确定退出吗?")
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					   // Confirming exits the game, finishes the aom5 instance and then ends the
					   // process with System.exit.
					   aom5.aom.exitGame();
					   ((Activity)aom5.getInstance()).finish();
					   System.exit(0);
					   
					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
				break;
			case SHOW_LOADING_DIALOG:
				// mDialog is replaced each time, so the dismiss message closes whichever dialog
				// was shown last.
				mDialog = new AlertDialog.Builder(JniTest.this).create();
				mDialog.setCancelable(false);
				mDialog.show();
				mDialog.setContentView(R.layout.loading_process_dialog_color);
				// Read before the thread starts: the looper recycles msg once this method returns.
				final DialogMessage dm = (DialogMessage) msg.obj;
				Thread thread = new Thread(new Runnable() {
					public void run() {		
						System.out.println(SHOW_LOADING_DIALOG);
						JniTestHelper.LoadScene(dm.title);
						 
						  // LoadScene runs off the UI thread, so dismissal is routed back through
						  // mDismissHandler rather than done here.
						  Message message = new Message();
						  message.what = 0;     
						  mDismissHandler.sendMessage(message);  
						}
				});
				thread.start();
				break;
			
			}
		}
	};
}
