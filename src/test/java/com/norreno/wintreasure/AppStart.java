package com.norreno.wintreasure;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command (README): launches the app as Android would, with the backend stand-in running, follows
 * the screens it opens by itself, and prints the screen it reaches. Run only by name (-Dtest=AppStart).
 */
@RunWith(AppTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Activity screen = AppDriver.launch();
		while (true) {
			try {
				// The loop ends when no screen starts within five seconds, leaving the last screen
				// reached.
				screen = AppDriver.next(5000);
			} catch (AssertionError noMore) {
				break;
			}
		}
		System.out.println("=== Screen: " + screen.getClass().getName());
		System.out.print(AppDriver.texts(screen));
		System.out.println("===");
	}
}
