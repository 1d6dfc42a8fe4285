package com.galvelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowActivity;

/** What the tests do in the C++ game's place: records its calls and keeps System.exit in the JVM. */
public class NativeGame {

	/**
	 * Shared by every test in the JVM, so each test clears it before use.
	 */
	static final List<String> calls = new ArrayList<String>();

	/**
	 * Extends ShadowActivity so that shadowOf(game) still works on aom5, while its native rewards
	 * are only recorded.
	 */
	@Implements(aom5.class)
	public static class Rewards extends ShadowActivity {
		@Implementation
		protected static void nativesetChargeWithBuy(int zhf) {
			calls.add("nativesetChargeWithBuy " + zhf);
		}

		@Implementation
		protected static void nativesetdoubleBuy(int double1) {
			calls.add("nativesetdoubleBuy " + double1);
		}

		@Implementation
		protected static void nativebackzhengban(int zhengban) {
			calls.add("nativebackzhengban " + zhengban);
		}

		@Implementation
		protected static void nativebacknewheroBuy(int hero) {
			calls.add("nativebacknewheroBuy " + hero);
		}
	}

	@Implements(JniTestHelper.class)
	public static class Scenes {
		@Implementation
		protected static void LoadScene(String sceneName) {
			// The thread name is recorded so tests can check which thread loaded the scene.
			calls.add("LoadScene " + sceneName + " on " + Thread.currentThread().getName());
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds, as a worker thread posts to it. */
	static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Gives up silently after about 5 s (500 × 10 ms), so callers assert the condition
		// afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** Keeps System.exit from ending the JVM; not instrumented, as it checks every permission. */
	@DoNotInstrument
	static class ExitTrap extends SecurityManager {
		/**
		 * -1 means System.exit was never called.
		 */
		int status = -1;

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int code) {
			status = code;
			// Throwing unwinds out of System.exit, so the JVM keeps running, and exitStatus
			// catches it.
			throw new SecurityException("exit " + code);
		}
	}

	/** Runs action and returns the status that it passed to System.exit, or -1. */
	static int exitStatus(Runnable action) {
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			action.run();
		} catch (SecurityException e) {
			// the process would end here
		} finally {
			// Removed even when the action fails, so later tests are not left with exit trapped.
			System.setSecurityManager(null);
		}
		return trap.status;
	}
}
