/*
 * Drives the luxury market screen through the local GameServer: stock and price ranges in the
 * grid, a refused sale of an empty item, a sale to an NPC and the pause after it, then the price
 * view and its help. Views are found by walking the decor view in layout order. Only shown views
 * count, so the views of a closed window read as null.
 */
package com.renronex.imrich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.base.Client;
import com.renronex.imrich.ui.components.TileLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CityLuxuryTest extends AppTestBase {

	/** The views under root whose class is cls, in layout order. */
	private static <T extends View> ArrayList<T> find(View root, Class<T> cls, ArrayList<T> found) {
		if (cls.isInstance(root) && root.isShown()) {
			found.add(cls.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				find(((ViewGroup) root).getChildAt(i), cls, found);
			}
		}
		return found;
	}

	/**
	 * Gives null when no shown view has the id; the test uses that to check that a window has
	 * closed.
	 */
	private static View shown(LoginActivity login, int id) {
		for (View view : find(login.getWindow().getDecorView(), View.class, new ArrayList<View>())) {
			if (view.getId() == id) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Matches the whole text exactly. A missing button fails the test at once instead of returning
	 * null.
	 */
	private static View button(LoginActivity login, String text) {
		for (TextView view : find(login.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>())) {
			if (view.getText().toString().equals(text)) {
				return view;
			}
		}
		throw new AssertionError("no " + text);
	}

	private static ViewGroup tiles(LoginActivity login) {
		// The first TileLayout in layout order is the item grid. A second one exists only while
		// the NPC window is open, which is the get(1) below.
		return find(login.getWindow().getDecorView(), TileLayout.class, new ArrayList<TileLayout>()).get(0);
	}

	/**
	 * Child 2 of a tile holds its value text, such as "0 (50-90)".
	 */
	private static String value(ViewGroup tile) {
		return ((TextView) tile.getChildAt(2)).getText().toString();
	}

	@Test
	public void luxurySaleToAnNpcPaysStockTimesPrice() throws Exception {
		LoginActivity login = enterGame();
		login.findViewById(R.id.luxuryBtn).performClick();
		waitFor(() -> Client.getInstance().luxuryInfo != null && shown(login, R.id.cooldownTextView) != null);
		idle(0);
		ViewGroup tiles = tiles(login);
		// Nine tiles, one per item 1 to 9. For a new role, GameServer gives item i a stock of 0
		// when i % 4 == 1, else 2i, and a range of 50i to 50i+40. So item 1 reads "0 (50-90)" and
		// item 2 reads "4 (100-140)".
		assertEquals(9, tiles.getChildCount());
		assertEquals("0 (50-90)", value((ViewGroup) tiles.getChildAt(0)));
		assertEquals("4 (100-140)", value((ViewGroup) tiles.getChildAt(1)));
		// Tile 1, with stock, starts selected rather than the empty tile 0, and selling is open.
		assertTrue(tiles.getChildAt(1).isSelected());
		assertTrue(shown(login, R.id.sellButton).isEnabled());

		// Nothing in stock: the message shows and no NPC window opens.
		tiles.getChildAt(0).performClick();
		shown(login, R.id.sellButton).performClick();
		assertEquals("No Watch in stock", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shown(login, R.id.textView1));

		tiles.getChildAt(1).performClick();
		shown(login, R.id.sellButton).performClick();
		idle(0);
		assertEquals("Handbag", ((TextView) shown(login, R.id.textView1)).getText().toString());
		assertEquals("4", ((TextView) shown(login, R.id.textView2)).getText().toString());
		ViewGroup npcs = find(login.getWindow().getDecorView(), TileLayout.class, new ArrayList<TileLayout>()).get(1);
		npcs.getChildAt(2).performClick();
		// The price is read before the sale. The coins come to 4 times this round's price of item
		// 2, which lies between 100 and 140 and changes every 300-second round.
		int price = Client.getInstance().luxuryInfo.getTransprice().get(2).price;
		((View) npcs.getParent()).findViewById(R.id.sellButton).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Sold 4"));
		assertEquals("Sold 4 Handbag for " + 4 * price + " coins to Boss Zhao", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shown(login, R.id.textView1));
		assertEquals("0 (100-140)", value((ViewGroup) tiles.getChildAt(1)));
		assertFalse(shown(login, R.id.sellButton).isEnabled());
		idle(1);
		// The server reports 60 seconds of pause right after the sale. One idle second brings the
		// shown countdown to 59.
		assertEquals("Next sale in 00:00:59", ((TextView) shown(login, R.id.cooldownTextView)).getText().toString());

		button(login, "Prices").performClick();
		waitFor(() -> shown(login, R.id.npcTextView) != null && value((ViewGroup) tiles(login).getChildAt(2)).length() > 0);
		// The price view shows stock times price. Item 3 has 2 × 3 = 6 in stock and sits at tile
		// index 2.
		assertEquals("6 x " + Client.getInstance().luxuryInfo.getTransprice().get(3).price, value((ViewGroup) tiles(login).getChildAt(2)));
		assertTrue(((TextView) shown(login, R.id.npcTextView)).getText().toString().startsWith("Buyer: "));

		// Opens the help, picks its first entry, then presses X; afterwards no npcTextView may
		// still be shown.
		button(login, "?").performClick();
		idle(0);
		button(login, login.getString(R.string.help_1)).performClick();
		button(login, "X").performClick();
		assertEquals(null, shown(login, R.id.npcTextView));
	}
}
