/*
 * Gives each Robolectric test a fresh app state and a local GameServer, plus helpers that walk the
 * app's own way in. Before each test the singletons are dropped and the Init URLs are pointed at
 * the new server. The helpers must run in order: signIn, then openReg, then register. Each one
 * waits on what the previous one left on screen. Server replies arrive on another thread, so every
 * step polls with waitFor instead of idling once.
 */
package com.renronex.imrich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.duoku.platform.DkPlatform;
import com.renronex.imrich.DK.R;
import com.renronex.imrich.base.Client;
import com.renronex.imrich.data.Init;
import com.renronex.imrich.ui.manager.PopupViewMgr;
import com.renronex.imrich.ui.manager.ResMgr;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** Each test gets a new server stand-in and new singletons, as a new start of the app would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		// Nulling each class's static field of its own type drops the held instance, so the next
		// getInstance builds a new one, as DkPlatform's getInstance shows. Without this, players,
		// popups and sessions would leak from one test into the next.
		for (Class<?> cls : new Class<?>[] { Client.class, PopupViewMgr.class, ResMgr.class, DkPlatform.class }) {
			for (Field field : cls.getDeclaredFields()) {
				if (field.getType() == cls && Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// Port 0 lets the system choose a free port, and url() reads back the one bound. The URLs
		// below can therefore only be set after the server starts.
		server = new GameServer(0);
		Init.MANAGERURL = server.url() + "/manager";
		Init.GAMEURL = server.url() + "/game";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the check holds: the server answers on another thread. */
	protected static void waitFor(Callable<Boolean> check) throws Exception {
		// 300 rounds of idle plus a 20 ms sleep give a reply about six seconds. The check runs
		// after each idle, so callbacks posted by the reply are seen at once.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The launcher past its splash, its login button pressed: the LoginActivity that it starts. */
	protected LoginActivity signIn() throws Exception {
		UserLoginActivity launcher = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// Three seconds on the main looper take the launcher past its splash, as in AppStart.
		idle(3);
		launcher.findViewById(R.id.gameLoginBtn).performClick();
		waitFor(() -> launcher.isFinishing());
		// getNextStartedActivity also takes the intent off the launcher's queue, so a second call
		// would give the next intent or null.
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** The RegActivity that LoginActivity opens for an account with no role. */
	protected RegActivity openReg(LoginActivity login) throws Exception {
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(RegActivity.class.getName(), intent.getComponent().getClassName());
		RegActivity reg = Robolectric.buildActivity(RegActivity.class, intent).setup().get();
		EditText name = reg.findViewById(R.id.etRoleName);
		// The nickname field fills only once the server has answered, so a non-empty name means
		// RegActivity has finished its first exchange.
		waitFor(() -> name.length() > 0);
		return reg;
	}

	/** Registers the role and hands RegActivity's result back to LoginActivity. */
	protected void register(LoginActivity login, RegActivity reg) throws Exception {
		reg.findViewById(R.id.reg_btn_select_role).performClick();
		waitFor(() -> reg.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		// The two activities were built apart, so RegActivity's result is passed to LoginActivity
		// by hand. The entry layout becoming visible is the sign that LoginActivity took the
		// result.
		shadowOf(login).receiveResult(reg.getIntent(), Activity.RESULT_OK, shadowOf(reg).getResultIntent());
		waitFor(() -> login.findViewById(R.id.entryLayout).getVisibility() == View.VISIBLE);
		assertNotNull(Client.getInstance().getPlayerinfo());
	}

	/** A new account's way into the game: sign-in, role, entry. */
	protected LoginActivity enterGame() throws Exception {
		LoginActivity login = signIn();
		register(login, openReg(login));
		return login;
	}
}
