package com.renronex.imrich;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.duoku.platform.DkPlatform;
import com.renronex.imrich.DK.R;
import com.renronex.imrich.base.Client;
import com.renronex.imrich.event.IObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void loginReachesTheEntryAndLogsInAgainWhenTheSessionEnds() throws Exception {
		LoginActivity login = enterGame();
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
		DkPlatform.getInstance().dkSessionInvalid();
		waitFor(() -> events.contains(8195));
		assertEquals(List.of(65537, 8195), events);
	}
}
