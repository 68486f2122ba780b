/*
 * Walks RegActivity from LoginActivity's request to its result: the secretary pick, a nickname
 * refresh, the sex and role choice, a refused empty name, then registration. GameServer records
 * each step log as the account followed by the sign. The test checks that secDone arrives when the
 * secretary is chosen and roleDone after the role is made.
 */
package com.renronex.imrich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.ui.manager.ResMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegTest extends AppTestBase {

	private static String text(RegActivity reg, int id) {
		return ((TextView) reg.findViewById(id)).getText().toString();
	}

	/** Whether the view's background is the asset: decoded the same way, it has the same pixels. */
	private static boolean shows(RegActivity reg, int id, String asset) {
		// A missing or non-bitmap background throws here instead of giving false.
		Bitmap bitmap = ((BitmapDrawable) reg.findViewById(id).getBackground()).getBitmap();
		return bitmap.sameAs(ResMgr.getInstance().getBitmapFromAssets("images/reg/" + asset));
	}

	@Test
	public void regCreatesTheRoleAndReturnsToLogin() throws Exception {
		LoginActivity login = signIn();
		RegActivity reg = openReg(login);
		Gallery gallery = reg.findViewById(R.id.reg_secretaryGallery);
		// Four secretaries are offered before the choice; after reg_btn_select_secty the same
		// gallery holds five roles.
		assertEquals(4, gallery.getCount());
		gallery.setSelection(2);
		// One idle second lets the selection change reach the detail texts below.
		idle(1);
		assertEquals("Name: Coco", text(reg, R.id.reg_textViewName));
		assertEquals("Age: 19", text(reg, R.id.reg_textViewAge));
		assertEquals("Measurements: 83 58 88", text(reg, R.id.reg_textViewMeasure));

		EditText name = reg.findViewById(R.id.etRoleName);
		name.setText("");
		// With the field empty, the refresh asks GetNickName for a new name: a word from NAMES
		// plus a number from 100 to 999.
		reg.findViewById(R.id.reg_btn_ref_name).performClick();
		waitFor(() -> name.length() > 0);

		reg.findViewById(R.id.reg_btn_select_secty).performClick();
		assertEquals(View.VISIBLE, reg.findViewById(R.id.linearLayoutRoleOpt).getVisibility());
		assertEquals(View.INVISIBLE, reg.findViewById(R.id.reg_linearLayoutInfoBg).getVisibility());
		assertEquals(5, gallery.getCount());
		// Male starts chosen, so its _ed image shows. Clicking female swaps both images.
		assertTrue(shows(reg, R.id.buttonSexMale, "reg_role_male_ed.jpg"));
		reg.findViewById(R.id.buttonSexFemale).performClick();
		assertTrue(shows(reg, R.id.buttonSexMale, "reg_role_male.jpg"));
		assertTrue(shows(reg, R.id.buttonSexFemale, "reg_role_female_ed.jpg"));
		gallery.setSelection(3);
		idle(1);
		assertEquals("Star", text(reg, R.id.textViewRoleType));
		// The secretary step log reaches the server on another thread, so it is polled for.
		waitFor(() -> server.stepLogs.size() == 1);
		assertTrue(server.stepLogs.get(0).endsWith(" secDone"));

		// An empty nickname is refused: the message shows and RegActivity stays.
		name.setText("  ");
		// Spaces only count as empty: GameServer trims before checking and refuses with this same
		// text. RegActivity must not finish.
		reg.findViewById(R.id.reg_btn_select_role).performClick();
		waitFor(() -> "Enter a nickname".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
		// onKeyDown reports the back key as handled.
		assertTrue(reg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		name.setText("Tycoon");
		register(login, reg);
		// The second step log is the role's, so it followed the secretary's.
		assertTrue(server.stepLogs.get(1).endsWith(" roleDone"));
	}
}
