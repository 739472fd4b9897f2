/*
 * Covers MainActivity's two gates before verification: a root check when the screen starts and a
 * number check behind Submit. Rooting is simulated by rewriting the static Build.TAGS field, which
 * the finally block restores so later tests in the same JVM see the original tags. A valid number
 * is shown in a confirm dialog, and only that dialog's btnManageAdd starts LoadingActivity.
 */
package com.selleno.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The first screen, MainActivity, refuses rooted phones and takes the mobile number. */
@RunWith(RobolectricTestRunner.class)
public class RegisterNumberTest {
	@Before
	public void setUp() throws Exception {
		Phone.install();
	}

	@Test
	public void rootedDeviceGetsNoticeAndOkClosesApp() {
		String tags = Build.TAGS;
		// With test-keys among the tags, the screen treats the device as rooted and shows its
		// notice on start.
		ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys,test-keys");
		try {
			MainActivity main = Phone.start(MainActivity.class, null);
			Dialog notice = ShadowDialog.getLatestDialog();
			assertTrue(notice.isShowing());
			assertEquals(main.getString(R.string.device_rooted_msg), ((TextView) notice.findViewById(R.id.version_active_notification)).getText().toString());
			// OK closes the notice and finishes the activity, so a rooted device cannot go on.
			notice.findViewById(R.id.btnOk).performClick();
			assertFalse(notice.isShowing());
			assertTrue(main.isFinishing());
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "TAGS", tags);
		}
	}

	@Test
	public void numberIsCheckedConfirmedAndHandedToVerification() {
		MainActivity main = Phone.start(MainActivity.class, null);
		// An empty field shows enter_mobile_number. Seven digits show enter_valid_mobile_number,
		// and no confirm dialog opens.
		main.findViewById(R.id.btnSubmit).performClick();
		assertEquals(main.getString(R.string.enter_mobile_number), ShadowToast.getTextOfLatestToast());
		main.mobileNoInput.setText("1234567");
		main.findViewById(R.id.btnSubmit).performClick();
		assertEquals(main.getString(R.string.enter_valid_mobile_number), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Ten digits pass and open the confirm dialog, which shows the number split by a hyphen.
		main.mobileNoInput.setText("1234567890");
		main.findViewById(R.id.btnSubmit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("12345-67890", ((TextView) confirm.findViewById(R.id.txtMobNumber)).getText().toString());
		confirm.findViewById(R.id.btnCancel).performClick();
		assertFalse(confirm.isShowing());
		// Cancel starts nothing, so the user stays on the number screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.btnSubmit).performClick();
		confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btnManageAdd).performClick();
		assertFalse(confirm.isShowing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
		// The number goes to LoadingActivity unformatted, in the MobileNo extra.
		assertEquals("1234567890", next.getStringExtra("MobileNo"));
	}
}
