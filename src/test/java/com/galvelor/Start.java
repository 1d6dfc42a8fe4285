/*
 * printScreen walks each dialog's view tree depth first, joining non-empty TextView texts in
 * brackets, and labels each dialog as shown or closed. It runs once right after resume and again
 * after the main looper has drained.
 */
package com.galvelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game on the host: the activity that the manifest marks MAIN/LAUNCHER, then the main
 * looper, printing each dialog of the screen before and after. Run with mvn -B test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// This is null when the manifest has no launcher activity, and the getComponent call below
		// would then throw.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("started " + launch.getComponent().getClassName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).create().start().resume();
		printScreen();
		// Queued posts, such as the billing init answer, run here, so the second print shows their
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
		printScreen();
	}

	static void printScreen() {
		// getShownDialogs also keeps dialogs that have since closed, hence the shown or closed
		// label.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			StringBuilder text = new StringBuilder();
			collectText(dialog.getWindow().getDecorView(), text);
			System.out.println("dialog " + (dialog.isShowing() ? "shown:" : "closed:") + text);
		}
	}

	private static void collectText(View view, StringBuilder text) {
		// Empty texts are skipped, so blank labels add nothing to the line.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
