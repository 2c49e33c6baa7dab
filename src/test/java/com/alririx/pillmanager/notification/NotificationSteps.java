package com.alririx.pillmanager.notification;

import static com.alririx.pillmanager.AppSteps.idle;

/** Steps the notification, survey, sync and app-config tests share, besides those of AppSteps. */
public class NotificationSteps {

	/** Lets background work that is expected to change nothing run out (idling as it goes). */
	public static void settle() throws Exception {
		// About 1.5 s in all: 75 rounds, each idling and then sleeping 20 ms.
		for (int i = 0; i < 75; i++) {
			idle();
			Thread.sleep(20);
		}
	}
}
