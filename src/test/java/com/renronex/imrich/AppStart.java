/*
 * Boots the app under Robolectric against a local GameServer so it can be looked at by hand. It
 * asserts nothing and only prints. The main looper then runs three seconds so the splash is over
 * before the login button is read.
 */
package com.renronex.imrich;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.data.Init;

import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/**
 * Starts the app as Android would (mvn test -Dtest=AppStart): the server stand-in on the port that
 * Init names, then the launcher activity, run past its splash.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Init.SERVERURL is left as it is, so the server binds that URL's port and the app's
		// unchanged requests reach it.
		GameServer server = new GameServer(new URL(Init.SERVERURL).getPort());
		System.out.println("Server stand-in at " + server.url());
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View button = activity.findViewById(R.id.gameLoginBtn);
		System.out.println("UserLoginActivity past its splash; login button "
				+ (button.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		server.stop();
	}
}
