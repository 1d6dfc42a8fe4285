/*
 * Drives the aom5 activity under Robolectric, with its native reward methods replaced by
 * NativeGame.Rewards, which record each call as text in NativeGame.calls. Each test reaches the
 * game through JniTestHelper.showDialog, its billing listener or its public methods. It then runs
 * the main looper with idle or runOneTask and checks dialogs, static fields, printed console text,
 * JIFEI log entries, started intents and written PNG files. System.out is captured into a buffer
 * for each test and echoed afterwards. The game's static fields outlive a single test, so they are
 * reset before each activity is built.
 */
package com.galvelor;

import static com.galvelor.NativeGame.calls;
import static com.galvelor.NativeGame.exitStatus;
import static com.galvelor.NativeGame.idle;
import static com.galvelor.NativeGame.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import mm.purchasesdk.PurchaseCode;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.Rewards.class)
public class Aom5Test {

	/**
	 * The real stdout is kept so restoreConsole can put it back; out gathers everything printed in
	 * between, including the billing result lines that tests search for.
	 */
	private final PrintStream console = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private aom5 game;

	@Before
	public void startGame() {
		System.setOut(new PrintStream(out, true));
		// These statics persist across tests in one JVM, so recorded calls, aom5.aom and both
		// charge selectors start from known values before the activity is built.
		calls.clear();
		aom5.aom = null;
		aom5.buyPoint = 0;
		aom5.buydian = 0;
		// After create, start and resume, the answer that Purchase.init posts is still queued; it
		// runs only when a test idles the looper.
		game = Robolectric.buildActivity(aom5.class).create().start().resume().get();
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
		// Echoes the captured output to the real console, so it is still visible after the test.
		console.print(out);
	}

	private String printed() {
		return out.toString();
	}

	@Test
	public void startShowsProgressUntilBillingInitAnswers() {
		ProgressDialog progress = game.getProgressDialog();
		assertTrue(progress.isShowing());
		assertEquals("请稍候...", shadowOf(progress).getMessage());
		// Running the queue delivers onInitFinish with INIT_OK; the game prints the reason text
		// and dismisses the progress dialog.
		idle();
		assertTrue(printed().contains("初始化结果：初始化成功"));
		assertFalse(progress.isShowing());
	}

	@Test
	public void exitDialogGoesBackOrEndsTheProcess() {
		// Drains the queued init answer first, so it cannot run in the middle of the dialog checks
		// below.
		idle();
		// showDialog only posts to the handler given to JniTestHelper.init, so the dialog appears
		// after the looper runs.
		JniTestHelper.showDialog(aom5.SHOW_DIALOG, null, null);
		idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定退出吗?", shadowOf(exit).getMessage());
		assertEquals("返回", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// The negative button only closes the dialog; the activity keeps running.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(exit.isShowing());
		assertFalse(game.isFinishing());

		JniTestHelper.showDialog(aom5.SHOW_DIALOG, null, null);
		idle();
		final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定", again.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// exitStatus turns the System.exit call into a returned status; 0 here shows that the
		// positive button ends the process, and the activity is also finishing.
		assertEquals(0, exitStatus(() -> {
			again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}));
		assertTrue(game.isFinishing());
	}

	@Test
	public void loadingDialogShowsItsSpinnerUntilDismissed() throws Exception {
		JniTestHelper.showDialog(aom5.SHOW_LOADING_DIALOG, null, null);
		idle();
		// Taken from the static aom5.mDialog, so the spinner lookup below runs inside that
		// dialog's own layout.
		final Dialog loading = aom5.mDialog;
		assertTrue(loading.isShowing());
		assertTrue(loading.findViewById(R.id.loading_process_dialog_progressBar).isShown());
		JniTestHelper.showDialog(aom5.DISMISS_LOADING_DIALOG, null, null);
		// Polled with idleUntil rather than one idle, since the dismissal may reach the main
		// looper only after some delay.
		idleUntil(() -> !loading.isShowing());
		assertFalse(loading.isShowing());
	}

	@Test
	public void languageFollowsOnlyEnUs() {
		// Reset first because language is static; the CHINA locale must leave it at 0, and only
		// the US locale switches it to 1.
		aom5.language = 0;
		Locale.setDefault(Locale.CHINA);
		JniTestHelper.showDialog(aom5.CHANGE_LANGUAGE, null, null);
		idle();
		assertEquals(0, aom5.language);
		Locale.setDefault(Locale.US);
		JniTestHelper.showDialog(aom5.CHANGE_LANGUAGE, null, null);
		idle();
		assertEquals(1, aom5.language);
	}

	@Test
	public void videoOffClearsVideoControl() {
		aom5.videoControl = 1;
		JniTestHelper.showDialog(aom5.VIDEO_OFF, null, null);
		idle();
		assertEquals(0, aom5.videoControl);
	}

	@Test
	public void purchaseOrdersItsPayCodeAndCloses() {
		idle();
		aom5.buyPoint = 7;
		JniTestHelper.showDialog(aom5.COSTMONEY, null, null);
		// Exactly two tasks are run, so the pay code is logged and the progress dialog is showing.
		// The ORDER_UNPAID answer that Purchase.order posts is still queued; the idle below runs
		// it and closes the dialog.
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
		// buyPoint 7 with buydian 0 gives pay code suffix 04, as in the table of the next test.
		assertEquals("JIFEI====PAYCODE_PLACEHOLDER_04", lastPayCode());
		assertTrue(game.getProgressDialog().isShowing());
		idle();
		assertTrue(printed().contains("订购结果：未付费"));
		assertFalse(game.getProgressDialog().isShowing());
		// An unpaid order must call no native reward.
		assertEquals(Collections.emptyList(), calls);
	}

	private static String lastPayCode() {
		// Returns the message of the most recent JIFEI log entry; it throws if nothing has been
		// logged under that tag.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JIFEI");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void getPreSmsPicksTheChargePointAndPayCode() {
		idle();
		// buyPoint, buydian, then the jifeidian, buyzhil and pay code that they give
		Object[][] rules = { { 6, 0, 2, "002", "03" }, { 7, 0, 3, "003", "04" }, { 8, 0, 4, "004", "05" },
				{ 8, 2, 0, "000", "01" }, { 8, 3, 1, "001", "02" }, { 6, 4, 5, "005", "07" },
				{ 0, 0, 5, "005", "07" } };
		// Example: buyPoint 8 with buydian 3 gives jifeidian 1, buyzhil "001" and pay code 02. The
		// pay code suffix is jifeidian plus one, except that jifeidian 5 maps to 07. Rows with
		// buydian 0 vary with buyPoint, and the last row shows buyPoint 0 landing on jifeidian 5,
		// the same as buydian 4.
		for (Object[] rule : rules) {
			aom5.buyPoint = (Integer) rule[0];
			aom5.buydian = (Integer) rule[1];
			game.getPreSMS();
			idle();
			String at = Arrays.toString(rule);
			// jifeidian is read as a static and buyzhil from the instance, matching how the game
			// holds them.
			assertEquals(at, rule[2], aom5.jifeidian);
			assertEquals(at, rule[3], game.buyzhil);
			assertEquals(at, "JIFEI====PAYCODE_PLACEHOLDER_" + rule[4], lastPayCode());
		}
	}

	@Test
	public void paidOrderPrintsItsDetailsAndCallsTheReward() {
		idle();
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("OrderId", "A1");
		order.put("Paycode", "P1");
		aom5.buyPoint = 7;
		Object[][] rewards = { { 0, "nativesetChargeWithBuy 7" }, { 1, null },
				{ 2, "nativebackzhengban 2" }, { 3, "nativesetdoubleBuy 1" }, { 4, "nativebacknewheroBuy 4" } };
		// With buyPoint 7, buydian picks the reward. 0 passes buyPoint to nativesetChargeWithBuy,
		// 1 calls nothing, 2 and 4 pass buydian itself, and 3 calls nativesetdoubleBuy with 1.
		for (Object[] reward : rewards) {
			calls.clear();
			aom5.buydian = (Integer) reward[0];
			// Calls the listener directly with ORDER_OK, bypassing Purchase, so the reward call
			// happens at once with no looper step.
			game.listener.onBillingFinish(PurchaseCode.ORDER_OK, order);
			assertEquals(reward[1] == null ? Collections.emptyList() : Arrays.asList(reward[1]), calls);
		}
		assertTrue(printed().contains("订购结果：订购成功,OrderID ： A1,Paycode:P1"));
	}

	@Test
	public void queryAndUnsubscribeAnswersPrintAndClose() {
		ProgressDialog progress = game.getProgressDialog();
		HashMap<String, String> bought = new HashMap<String, String>();
		bought.put("LeftDay", "30");
		bought.put("OrderId", "A1");
		// AUTH_OK is read as already bought, and the LeftDay and OrderId values are printed.
		game.listener.onQueryFinish(PurchaseCode.AUTH_OK, bought);
		assertFalse(progress.isShowing());
		// Shown again so that each callback's dismissal is checked on its own.
		progress.show();
		game.listener.onQueryFinish(PurchaseCode.ORDER_UNPAID, null);
		assertFalse(progress.isShowing());
		progress.show();
		game.listener.onUnsubscribeFinish(PurchaseCode.ORDER_OK);
		assertFalse(progress.isShowing());
		assertTrue(printed().contains("查询成功,该商品已购买,剩余时间 ： 30,OrderID ： A1\n"));
		assertTrue(printed().contains("查询结果：未付费"));
		assertTrue(printed().contains("退订结果：订购成功"));
	}

	@Test
	public void smsProgressShowsThenCloses() {
		idle();
		// On myHandler_QQ, message 1 shows a ProgressDialog and message 2 dismisses it.
		game.myHandler_QQ.sendEmptyMessage(1);
		idle();
		ProgressDialog sms = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("短信发送中", shadowOf(sms).getTitle());
		assertTrue(sms.isShowing());
		game.myHandler_QQ.sendEmptyMessage(2);
		idle();
		assertFalse(sms.isShowing());

		// Started again in the same process, the game shows its dialogs on the new activity.
		game.finish();
		// setup runs the whole lifecycle; the new instance's handler must then put its dialog on
		// that activity, not on the finished one.
		aom5 again = Robolectric.buildActivity(aom5.class).setup().get();
		again.myHandler_QQ.sendEmptyMessage(1);
		idle();
		// A dialog wraps its activity in a theme wrapper, so the wrapper's base context is
		// compared.
		assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void openingVideoPlaysAndFinishesAtItsEnd() throws Exception {
		game.playVedio();
		// playVedio starts VedioActivity by intent; the test builds the activity from that intent
		// itself, since Robolectric does not launch it.
		Intent started = shadowOf(game).getNextStartedActivity();
		ActivityController<VedioActivity> video = Robolectric.buildActivity(VedioActivity.class, started).setup();
		ViewGroup content = video.get().findViewById(android.R.id.content);
		ShadowVideoView view = shadowOf((VideoView) content.getChildAt(0));
		assertTrue(view.getVideoURIString().endsWith("/" + R.raw.opening_sound));
		// Confirms the raw resource has at least one byte to play.
		assertTrue(game.getResources().openRawResource(R.raw.opening_sound).read() != -1);
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
		// Calling the completion listener directly must make the activity finish.
		view.getOnCompletionListener().onCompletion(null);
		assertTrue(video.get().isFinishing());
	}

	/** Reads and removes the PNG at path, asserting its size. */
	private static BufferedImage readPng(String path, int width, int height) throws Exception {
		File file = new File(path);
		BufferedImage image = ImageIO.read(file);
		// Deleted before the size check, so a failing assertion still leaves no file for the next
		// run.
		file.delete();
		// Both sizes are compared as one "WxH" string, so a failure message shows width and height
		// together.
		assertEquals(path, width + "x" + height, image.getWidth() + "x" + image.getHeight());
		return image;
	}

	@Test
	public void screenshotsAreWrittenToTheSdCard() throws Exception {
		// Robolectric writes to the host file system, so both directories that the game writes to
		// are created first.
		new File("/mnt/sdcard").mkdirs();
		new File("/sdcard").mkdirs();
		// shotScenes writes an 800x480 sharp.png under /mnt/sdcard.
		game.shotScenes();
		readPng("/mnt/sdcard/sharp.png", 800, 480);
		game.SavePNG(0, 0, 64, 32, "shot.png");
		readPng("/mnt/sdcard/shot.png", 64, 32);
		// shotScene is private and static, so it is called by reflection with a null target; it
		// writes to /sdcard at the display's size.
		Method shotScene = aom5.class.getDeclaredMethod("shotScene");
		shotScene.setAccessible(true);
		shotScene.invoke(null);
		Display display = game.getWindowManager().getDefaultDisplay();
		readPng("/sdcard/sharp.png", display.getWidth(), display.getHeight());
	}

	@Test
	public void savePngReadsTheRegionThatItIsGiven() throws Exception {
		new File("/mnt/sdcard").mkdirs();
		// The blank GL is saved so the finally block restores it even if SavePNG throws.
		GL10 blank = Cocos2dxRenderer.gl;
		// Each pixel that the GL reads holds its own column in red and its row in green.
		Cocos2dxRenderer.gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, (proxy, method, args) -> {
					// Every GL call is treated as glReadPixels(x, y, width, height, format, type,
					// pixels); format and type are ignored.
					int x = (Integer) args[0], y = (Integer) args[1], w = (Integer) args[2], h = (Integer) args[3];
					for (int i = 0; i < h; i++) {
						for (int j = 0; j < w; j++) {
							((IntBuffer) args[6]).put(i * w + j, 0xff000000 | (y + i) << 8 | (x + j));
						}
					}
					return null;
				});
		try {
			game.SavePNG(10, 20, 4, 3, "region.png");
		} finally {
			Cocos2dxRenderer.gl = blank;
		}
		BufferedImage image = readPng("/mnt/sdcard/region.png", 4, 3);
		// Image (0,0) has red 0x0a = 10 and green 0x16 = 22, the top GL row 20+3-1. Image (3,2)
		// has red 0x0d = 13 = 10+3 and green 0x14 = 20. So SavePNG flips the rows and reads the
		// buffer's low byte as red.
		assertEquals(0xff0a1600, image.getRGB(0, 0));
		assertEquals(0xff0d1400, image.getRGB(3, 2));
	}

	@Test
	public void moreGamesViewsTheGamesAddress() {
		game.moreGame();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://wapgame.189.cn", view.getDataString());
	}
}
