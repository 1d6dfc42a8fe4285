/*
 * Hosts the Cocos2d-x game and loads its native libraries. It turns requests from game code into
 * dialogs, a language flag, a video flag and in-app purchases. Game code posts to the static
 * mHandler, which onCreate registers through JniTestHelper.init. A COSTMONEY request runs
 * getPreSMS, which picks a charge index from buyPoint and buydian and sends it to
 * chinamobile_mm_Handler, which orders the matching pay code through the Purchase SDK. That
 * handler exists only after onCreate has run chinamobile_init, so purchases must come after
 * activity creation. Helpers also read the GL framebuffer into a PNG and exit the game.
 */
package com.galvelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;

import com.evvaRex.IAPHandler;
import com.evvaRex.IAPListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class aom5 extends Cocos2dxActivity {

	static {
		// Runs once at class initialisation, so both libraries are loaded before any native method
		// below is called.
		System.loadLibrary("iconv");
		System.loadLibrary("game");
	}

	/**
	 * mHandler acts only on SHOW_DIALOG, SHOW_LOADING_DIALOG, DISMISS_LOADING_DIALOG,
	 * CHANGE_LANGUAGE, VIDEO_OFF and COSTMONEY; the other codes here reach its default branch and
	 * do nothing.
	 */
	public static final int SHOW_DIALOG = 0;
	public static final int SHOW_LOADING_DIALOG = 1;
	public static final int DISMISS_LOADING_DIALOG = 2;
	public static final int CHANGE_LANGUAGE = 4;
	public static final int VIDEO_ON = 5;
	public static final int VIDEO_OFF = 6;
	public static final int SHOTSCENE = 7;
	public static final int COSTMONEY = 9;
	public ProgressDialog mProgressDialog;
	public static aom5 aom = null;
	/**
	 * Charge index from 0 to 5, written by getPreSMS and used as the message code for
	 * chinamobile_mm_Handler.
	 */
	public static int jifeidian = 0;
	public static int language = 0;
	/**
	 * Starts at 1; VIDEO_OFF sets it to 0, and nothing in this class sets it back.
	 */
	public static int videoControl = 1;
	public static Intent intent;
	public static int buyPoint = 0;
	public static int buydian = 0;
	private String SMS_TiShi = "";
	public IAPListener listener;
	/**
	 * Keeps the last pay code chosen, so a charge index outside 0 to 5 reorders the previous code,
	 * or the initial empty string.
	 */
	private static String JIFEI = "";
	private static final String APPID = "APP_ID_PLACEHOLDER";
	private static final String APPKEY = "APP_KEY_PLACEHOLDER";
	private String mPaycode;

	public String buyzhil;
	private ProgressDialog progressDialog;
	private Context context;
	
	public static Purchase purchase;
	public static Handler chinamobile_mm_Handler;

	/**
	 * Message 1 creates and shows progressDialog; message 2 dismisses it, so a 2 sent before any 1
	 * would dereference null.
	 */
	public Handler myHandler_QQ = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog = ProgressDialog.show(aom5.getInstance(), "短信发送中",
						"短信正在发送中，请稍候....", true);
				break;
			case 2:
				progressDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public aom5() {
		// The first instance becomes aom here; onCreate makes each later one aom as it starts.
		if (aom == null) {
			aom = this;
		}
	}

	public static Context getInstance() {
		return aom;
	}

	public native void nativepause(int paramInt);

	private native void nativestopmusic(int paramInt);

	public static native void nativesetChargeWithBuy(int zhf);

	public static native void nativesetdoubleBuy(int double1);

	public static native void nativebackzhengban(int zhengban);

	public static native void nativebacknewheroBuy(int hero);

	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						aom5.getInstance());
				builder.setMessage("你确定退出吗?")
						.setCancelable(false)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										((Activity) aom5.getInstance())
												.finish();
										System.exit(0);
									}
								})
						.setNegativeButton("返回",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				builder.create().show();
				break;
			case SHOW_LOADING_DIALOG:

				mDialog = new AlertDialog.Builder(aom5.getInstance()).create();
				mDialog.setCancelable(false);
				mDialog.show();
				mDialog.setContentView(R.layout.loading_process_dialog_color);
				break;
			case DISMISS_LOADING_DIALOG:
				// The dismiss message goes through mDismissHandler from a separate thread. mDialog
				// must already exist from SHOW_LOADING_DIALOG, or dismiss() has nothing to act on.
				Thread thread = new Thread(new Runnable(){

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 0;
						mDismissHandler.sendMessage(msg);
					}
					
				});
				thread.start();
				break;
			

			case CHANGE_LANGUAGE:
				// Builds language-country from the default locale, so only an English US locale
				// sets language to 1; any other leaves it unchanged.
				if (getLocaleLanguage().equals("en-US")) {
					language = 1;
				}
				break;
			case VIDEO_OFF:
				aom5.videoControl = 0;
				break;
			case COSTMONEY:
				
				((aom5) aom5.getInstance()).getPreSMS();
				System.out.println("1111");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Only what 0 dismisses; mDialog is static and shared, so the dismiss acts on the dialog made
	 * by the most recent SHOW_LOADING_DIALOG.
	 */
	static Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			System.out.println("LoadActivityπÿ±’");
			if (msg.what == 0) {
				mDialog.dismiss();
			}
		}
	};
	static Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overrides the constructor's first-instance rule so the running activity is the one all
		// static handlers use.
		aom = this;
		JniTestHelper.init(mHandler);
		// The static intent is set only here, so playVedio works only after onCreate.
		intent = new Intent(this, VedioActivity.class);
		context = this;
		chinamobile_init();


	}
	private  void chinamobile_init() {
		
		listener = new IAPListener(this, new IAPHandler(this));

		purchase = Purchase.getInstance();
		// A failure in setup is printed and ignored, and the code still goes on to show the
		// progress dialog and create the order handler.
		try {
				 purchase.setAppInfo(APPID, APPKEY);
			purchase.setTimeout(10000, 10000);
			purchase.init(this, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showProgressDialog();
		chinamobile_mm();
	}
	private void chinamobile_mm() {
		// Created in onCreate's call chain, so this handler is bound to the main thread's looper,
		// and orders run there.
		chinamobile_mm_Handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				Log.e("分享时代计费点", "msg.what====="+msg.what);
				// Map the charge point index to its pay code
				switch(msg.what){
				    case 0:
				        JIFEI = "PAYCODE_PLACEHOLDER_01"; break;
				    case 1:
				        JIFEI = "PAYCODE_PLACEHOLDER_02"; break;
				    case 2:
				        JIFEI = "PAYCODE_PLACEHOLDER_03"; break;
				    case 3:
				        JIFEI = "PAYCODE_PLACEHOLDER_04"; break;
				    case 4:
				        JIFEI = "PAYCODE_PLACEHOLDER_05"; break;
				    case 5:
				    	JIFEI = "PAYCODE_PLACEHOLDER_07"; break;
				}
				   
				   Log.e("JIFEI","JIFEI===="+JIFEI);

				   try {
					   Log.e("instence.getContext()","instence.getContext()===="+aom5.this);
				} catch (Exception e) {
					Log.e("", "出错了");
				}
				   // Uses the context saved in onCreate and the listener built in
				   // chinamobile_init, then shows the progress dialog again while the order is
				   // pending.
				   purchase.order(context, JIFEI, listener);
				   Log.e("", "是否到这里");
				   showProgressDialog();
				
			}
		};
	}
	private void showProgressDialog() {
		// The dialog is created lazily once and shown only when it is hidden, so repeated calls
		// never stack dialogs.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候...");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}
	public ProgressDialog getProgressDialog() {
		return mProgressDialog;
	}
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	public void getPreSMS() {
		
		// buyPoint 6, 7 or 8 gives indexes 2, 3 or 4. buydian 2, 3 or 4 is checked afterwards and
		// wins: for example, buyPoint 7 with buydian 2 ends at index 0 and code "000". If neither
		// matches, the previous jifeidian is sent.
		switch (buyPoint) {
		case 6:
			buyzhil = "002";
			jifeidian = 2;
			break;
		case 7:
			buyzhil = "003";
			jifeidian = 3;
			break;
		case 8:
			buyzhil = "004";
			jifeidian = 4;
			break;

		}
		if (buydian == 2) {
			buyzhil = "000";
			jifeidian = 0;
		} else if (buydian == 3) {
			buyzhil = "001";
			jifeidian = 1;
		} else if (buydian == 4) {
			buyzhil = "005";
			jifeidian = 5;
		}
		// The order is sent here, before the tables below are built, so those tables do not affect
		// the request.
		aom5.chinamobile_mm_Handler.sendEmptyMessage(aom5.jifeidian);
		String[] codes = { "1111C0010711022209374111022209305301MC099000000000000000000000000000",
				"1111C0010711022209374111022209305401MC099000000000000000000000000000", 
				"1111C0010711022209374111022209305501MC099000000000000000000000000000",
				"1111C0010711022209374111022209305601MC099000000000000000000000000000",
				"1111C0010711022209374111022209305701MC099000000000000000000000000000", 
				"1111C0010711022209374111022209305801MC099000000000000000000000000000"};

		String[] contents = {
				"英雄终于开始奋起反击，踏上了对抗邪恶势力，拯救人民的旅程。需信息费4元，4元/条（不含通信费）",
				"战利品都是我的啦！哈哈哈哈！想让战利品翻倍？需信息费2元，2元/条（不含通信费）",
				"立刻获得50神力。需信息费2元，2元/条（不含通信费）",
				"立刻获得120神力。需信息费4元，4元/条（不含通信费）",
				"立刻获得200神力。需信息费6元，6元/条（不含通信费）",
				"雅典娜女神等你来征服。只需信息费4元，4元/条（不含通信费）" };
		String[] resContents = { "购买成功!尊敬的用户，您已开启全部关卡。",
				"购买成功!尊敬的用户，您的战利品已翻倍。", "购买成功!尊敬的用户，您已获得50神力。",
				"购买成功!尊敬的用户，您已获得120神力。", "购买成功!尊敬的用户，您已获得200神力。", "购买成功!尊敬的用户，您已获得女神雅典娜" };
		String[] feeNames = { "正版激活", "双倍奖励", "50神力", "120神力", "200神力", "新英雄" };
		boolean[] zifei = { false, true, true, true, true, true };

		// The six tables share positions with the charge index, so an index of 0 to 5 is valid for
		// each of them.
		String feeName = feeNames[jifeidian];

	}
	
	
	
	public static String getLocaleLanguage() {
		Locale l = Locale.getDefault();
		return String.format("%s-%s", l.getLanguage(), l.getCountry());

	}

	void playVedio() {
		aom.startActivity(intent);
	}

	void shotScenes() {

		System.out.println("-ghjkl");
		Display display = aom.getWindowManager().getDefaultDisplay();
		System.out.println("+ghjkl");

		// The capture is fixed at 800 by 480 from the framebuffer's bottom-left corner, whatever
		// the display size; each array holds 384000 ints.
		int[] b = new int[800 * 480];
		System.out.println("0ghjkl");
		int[] bt = new int[800 * 480];
		System.out.println("6ghjkl");
		IntBuffer ib = IntBuffer.wrap(b);
		System.out.println("7ghjkl");
		ib.position(0);
		System.out.println("1ghjkl");
		Cocos2dxRenderer.gl.glReadPixels(0, 0, 800, 480, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, ib);
		System.out.println("2ghjkl");

		// Swap red and blue channels and flip the image vertically
		for (int i = 0; i < 480; i++) {
			for (int j = 0; j < 800; j++) {
				int pix = b[i * 800 + j];
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				// Example: a read value of 0xFF112233 becomes 0xFF332211, keeping alpha and green.
				// Row i moves to row 479 − i, because GL rows start at the bottom and bitmap rows
				// start at the top.
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				bt[(480 - i - 1) * 800 + j] = pix1;
			}
		}

		Bitmap bmp = Bitmap
				.createBitmap(bt, 800, 480, Config.ARGB_8888);

		try {
			FileOutputStream fos = new FileOutputStream("/mnt/sdcard/sharp.png");

			bmp.compress(CompressFormat.PNG, 100, fos);
			System.out.println("3ghjkl");

			// Flush and close are caught separately, so a failed flush still lets close be
			// attempted.
			try {

				fos.flush();
			} catch (IOException e) {

				e.printStackTrace();
			}
			try {

				fos.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Writes a new bitmap the size of the display as a PNG at a fixed path; any exception,
	 * including a failed open, is printed and swallowed.
	 */
	private static void shotScene() {
		Display display = aom.getWindowManager().getDefaultDisplay();
		Bitmap bitmap = Bitmap.createBitmap(display.getWidth(),
				display.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		GLSurfaceView glSurfaceView = new GLSurfaceView(aom);
		System.out.println("aaghjkl");

		try {
			FileOutputStream Os = new FileOutputStream("/sdcard/sharp.png");

			bitmap.compress(Bitmap.CompressFormat.PNG, 100, Os);

			Os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("ghjkl");

	}

	/**
	 * glReadPixels reads from the GL context that is current on the calling thread. A w or h of 0
	 * makes Bitmap.createBitmap throw IllegalArgumentException.
	 */
	public Bitmap SavePixels(int x, int y, int w, int h) {
		System.out.println("0ghjkl");
		int[] b = new int[w * h];
		int[] bt = new int[w * h];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		System.out.println("1ghjkl");
		Cocos2dxRenderer.gl.glReadPixels(x, y, w, h, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, ib);
		System.out.println("2ghjkl");

		// Swap red and blue channels and flip the image vertically
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				int pix = b[i * w + j];
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				bt[(h - i - 1) * w + j] = pix1;
			}
		}

		return Bitmap.createBitmap(bt, w, h, Config.ARGB_8888);
	}

	/**
	 * fileName is appended to a fixed directory, and an existing file with that name is
	 * overwritten.
	 */
	public void SavePNG(int x, int y, int w, int h, String fileName) {
		System.out.println("10ghjkl");
		Bitmap bmp = SavePixels(x, y, w, h);
		try {
			FileOutputStream fos = new FileOutputStream("/mnt/sdcard/"
					+ fileName);

			bmp.compress(CompressFormat.PNG, 100, fos);
			System.out.println("3ghjkl");

			try {

				fos.flush();
			} catch (IOException e) {

				e.printStackTrace();
			}
			try {

				fos.close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		}
	}

	/**
	 * The activity is finished and native audio is paused and stopped before System.exit ends the
	 * process.
	 */
	public void exitGame() {
		((Activity) getInstance()).finish();
		nativepause(1);
		nativestopmusic(2);
		System.exit(0);
	}

	public void moreGame() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://wapgame.189.cn")));
	}

}
