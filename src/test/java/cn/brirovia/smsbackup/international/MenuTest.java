package cn.brirovia.smsbackup.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MenuTest extends Phone {

	@Test
	public void settingsMenuOpensTheSettings() {
		ShadowActivity main = shadowOf(main());
		// Menu item ids: 1 Settings, 2 More, 3 Feedback.
		assertEquals("Settings", main.getOptionsMenu().findItem(1).getTitle());
		main.clickMenuItem(1);
		assertEquals(Setting.class.getName(),
				main.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreOpensTheMarketSearch() {
		ShadowActivity main = shadowOf(main());
		main.clickMenuItem(2);
		Intent market = main.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:\"Sample Publisher\"", market.getDataString());
	}

	@Test
	public void feedbackSendOpensTheMailApp() {
		ShadowActivity main = shadowOf(main());
		main.clickMenuItem(3);
		// Feedback asks first; the mail app opens only after OK.
		ok(dialog());
		Intent mail = main.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@mail.example", mail.getDataString());
		// The body starts with the device model and an underscore.
		assertTrue(mail.getStringExtra("body").startsWith(Build.MODEL + "_"));
	}
}
