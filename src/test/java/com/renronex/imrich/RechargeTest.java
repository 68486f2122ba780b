/*
 * Checks the recharge screen against the local GameServer's purchase info and the DkPlatform
 * payment calls, then tests RechargeRewardItem on its own. An order is first made on the server,
 * and its number is handed to DkPlatform, which keeps it unpaid. The test therefore compares the
 * server's orders map with DkPlatform's last order.
 */
package com.renronex.imrich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duoku.platform.DkPlatform;
import com.renronex.imrich.DK.R;
import com.renronex.imrich.ui.manager.PopupViewMgr;
import com.renronex.imrich.ui.manager.ResMgr;
import com.renronex.imrich.ui.recharge.RechargeRewardItem;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RechargeTest extends AppTestBase {

	/**
	 * Searches from the decor view, not only the activity's content view.
	 */
	private static View find(LoginActivity login, int id) {
		return login.getWindow().getDecorView().findViewById(id);
	}

	@Test
	public void rechargeOrderGoesToThePlatformPaymentUnpaid() throws Exception {
		LoginActivity login = enterGame();
		login.findViewById(R.id.rechargeBtn).performClick();
		waitFor(() -> find(login, R.id.iap_trunk_layout) != null && ((ViewGroup) find(login, R.id.iap_trunk_layout)).getChildCount() > 0);
		idle(0);
		assertEquals("Service line: 400-800-1234", ((TextView) find(login, R.id.iap_txt_esq)).getText().toString());
		ViewGroup rows = (ViewGroup) find(login, R.id.iap_trunk_layout);
		// GameServer offers four amounts: 10, 30, 50 and 100. With three in the first row, that
		// makes two rows, the second holding one.
		assertEquals(2, rows.getChildCount());
		assertEquals(3, ((ViewGroup) rows.getChildAt(0)).getChildCount());
		// The second row must get real height and end within the list, so it is laid out and not
		// cut off.
		assertTrue(rows.getChildAt(1).getHeight() > 0);
		assertTrue(rows.getChildAt(1).getBottom() <= rows.getHeight());
		ViewGroup item = (ViewGroup) ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
		assertEquals("30 yuan", ((TextView) item.getChildAt(0)).getText().toString());
		// For 30 the server gives gold 30 × 10 = 300 and an added 30 × 30 / 100 = 9.
		assertEquals("300 + 9", ((TextView) item.getChildAt(1)).getText().toString());

		item.performClick();
		waitFor(() -> DkPlatform.getInstance().payOrderNum != null);
		// Only one order exists at this point, so the map's single number must be the one sent to
		// payment. Its user is the first role, 10001.
		assertEquals(server.orders.keySet().iterator().next(), DkPlatform.getInstance().payOrderNum);
		assertEquals(Integer.valueOf(10001), server.orders.values().iterator().next());
		assertEquals("30", DkPlatform.getInstance().payAmount);
		assertFalse(DkPlatform.getInstance().paid);

		// An empty or zero amount sends nothing.
		EditText amount = (EditText) find(login, R.id.recharge_other_et);
		// "0" and an empty field make no order, so after "12" the server holds two orders, not
		// four.
		amount.setText("0");
		find(login, R.id.iap_btn_other).performClick();
		amount.setText("");
		find(login, R.id.iap_btn_other).performClick();
		amount.setText("12");
		find(login, R.id.iap_btn_other).performClick();
		waitFor(() -> "12".equals(DkPlatform.getInstance().payAmount));
		assertEquals(2, server.orders.size());

		// Without a service line its text is hidden but keeps its space.
		PopupViewMgr.getInstance().closeTopWindow();
		// A null tel goes out as JSON null. The service line is then INVISIBLE rather than GONE.
		server.tel = null;
		login.findViewById(R.id.rechargeBtn).performClick();
		waitFor(() -> find(login, R.id.iap_txt_esq) != null);
		idle(0);
		assertEquals(View.INVISIBLE, find(login, R.id.iap_txt_esq).getVisibility());
	}

	@Test
	public void rechargeRewardItemShowsWhatItIsGiven() throws Exception {
		// Built with no intent; it only serves as the item's Context.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RechargeRewardItem item = new RechargeRewardItem(activity);
		item.SetTxt("Gold");
		item.SetTxtColor(android.R.color.holo_red_dark);
		TextView text = item.findViewById(R.id.recharge_reward_item_tv);
		assertEquals("Gold", text.getText().toString());
		assertEquals(activity.getColor(android.R.color.holo_red_dark), text.getCurrentTextColor());

		ImageView image = item.findViewById(R.id.recharge_reward_item_img);
		item.SetImg("3.jpg", 40, 30, "images/dailyroutine/luxurylogo/");
		Bitmap logo = ResMgr.getInstance().getBitmapFromAssets("images/dailyroutine/luxurylogo/3.jpg");
		assertTrue(((BitmapDrawable) image.getBackground()).getBitmap().sameAs(logo));
		// SetImg with an asset path sets the image's background and gives its width to
		// recharge_reward_bg's layout. SetImg with a Bitmap sets the drawable instead, as checked
		// just below.
		assertEquals(40, ((LinearLayout.LayoutParams) item.findViewById(R.id.recharge_reward_bg).getLayoutParams()).width);
		item.SetImg(logo, 20, 20);
		assertEquals(logo, ((BitmapDrawable) image.getDrawable()).getBitmap());

		// An empty number hides its view with GONE; any text shows it again.
		item.SetNum("");
		assertEquals(View.GONE, item.findViewById(R.id.recharge_reward_num).getVisibility());
		item.SetNum("x5");
		assertEquals(View.VISIBLE, item.findViewById(R.id.recharge_reward_num).getVisibility());

		HashMap<String, String> first = new HashMap<String, String>();
		first.put("id", "1");
		item.setData(first);
		// The first map is empty after the second setData, so the item holds the map it is given
		// and clears it on the next call. A caller must not reuse a map after handing it over.
		item.setData(new HashMap<String, String>());
		assertTrue(first.isEmpty());
		assertNull(item.getData().get("id"));
	}
}
