/*
 * Checks, under Robolectric with JniTestHelper.LoadScene recorded by NativeGame.Scenes, that
 * JniTest's loading message shows a spinner dialog, loads the named scene off the main thread and
 * then closes the dialog. It also checks that the exit dialog's positive button ends the process
 * and finishes the aom5 activity.
 */
package com.galvelor;

import static com.galvelor.NativeGame.calls;
import static com.galvelor.NativeGame.exitStatus;
import static com.galvelor.NativeGame.idle;
import static com.galvelor.NativeGame.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeGame.Scenes.class)
public class JniTestScreenTest {

	@Test
	public void loadsTheSceneBehindTheLoadingDialogThenExits() throws Exception {
		calls.clear();
		aom5.aom = null;
		aom5 game = Robolectric.buildActivity(aom5.class).setup().get();
		Robolectric.buildActivity(JniTest.class).setup();

		JniTestHelper.showDialog(JniTest.SHOW_LOADING_DIALOG, "level1", null);
		shadowOf(Looper.getMainLooper()).runOneTask();
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.findViewById(R.id.loading_process_dialog_progressBar).isShown());
		// Polled, since the dismissal arrives only after the scene load on another thread.
		idleUntil(() -> !loading.isShowing());
		assertFalse(loading.isShowing());
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).startsWith("LoadScene level1 on "));
		// The recorded thread name differs from the test thread's, which shows LoadScene did not
		// run on the main thread.
		assertFalse(calls.get(0).endsWith(Thread.currentThread().getName()));

		JniTestHelper.showDialog(JniTest.SHOW_DIALOG, null, null);
		idle();
		final AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// The exit status is captured instead of ending the JVM; 0 is expected.
		assertEquals(0, exitStatus(() -> {
			exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}));
		assertTrue(game.isFinishing());
	}
}
