/*
 * Checks sign-in against the local GameServer in two tests. The first takes a full way in to the
 * entry, then checks what a platform session end sets off. The second loses the server part way
 * through a sign-in and then tries again. The platform is driven through DkPlatform's calls, and
 * the server is stopped mid-test to make requests fail.
 */
package com.renronex.imrich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.duoku.platform.DkPlatform;
import com.renronex.imrich.DK.R;
import com.renronex.imrich.base.Client;
import com.renronex.imrich.data.Init;
import com.renronex.imrich.event.IObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.GameServer;

public class LoginTest extends AppTestBase {

	@Test
	public void loginReachesTheEntryAndLogsInAgainWhenTheSessionEnds() throws Exception {
		LoginActivity login = enterGame();
		// 10001 is the first user id GameServer gives a role. GameLogin reports every known role
		// on server 1.
		assertEquals(10001, Client.getInstance().getPlayerinfo().playerinfo.getUserid());
		assertEquals(1, Client.getInstance().getPlayerinfo().playerinfo.getServerid());
		assertEquals(View.VISIBLE, login.findViewById(R.id.luxuryBtn).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.rechargeBtn).getVisibility());

		List<Integer> events = new ArrayList<Integer>();
		Client.getInstance().registerObserver(new IObserver() {
			public void handleEvent(int id, int result, Object data) {
				events.add(id);
			}
		});
		// Ending the session calls the listener the app set through dkSetSessionInvalideListener.
		// The test expects exactly events 65537 then 8195, in that order and nothing else.
		DkPlatform.getInstance().dkSessionInvalid();
		waitFor(() -> events.contains(8195));
		assertEquals(List.of(65537, 8195), events);

		// a sign-in again that the server can't check takes its loading away
		server.stop();
		DkPlatform.getInstance().dkSessionInvalid();
		// With the server stopped, the new sign-in that the session end starts can't be answered.
		// Its loading dialog must show at once and close after the failure.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !loading.isShowing());
	}

	@Test
	public void aFailedSignInKeepsTheLauncherAndCanBeTriedAgain() throws Exception {
		UserLoginActivity launcher = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		idle(3);
		View button = launcher.findViewById(R.id.gameLoginBtn);
		button.performClick();
		// the platform's session is checked, then the server goes before the account signs in
		for (int i = 0; i < 300 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(20);
		}
		// The loop above waits while the main looper is idle. The server is stopped only once the
		// click's first step has posted work back, between the platform check and the account's
		// sign-in, or after about six seconds.
		server.stop();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The failure shows a toast, and the launcher stays open.
		assertFalse(launcher.isFinishing());

		server = new GameServer(0);
		// Only MANAGERURL moves to the new port. The retry still reaching LoginActivity shows that
		// the launcher's sign-in needs no other URL.
		Init.MANAGERURL = server.url() + "/manager";
		button.performClick();
		waitFor(() -> launcher.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
