/*
 * Checks that the launcher intent opens the login screen with its login, settings and exit buttons
 * shown. It also checks that every activity declared for the package can be built and shown.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.lanrador.checkoutpay.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import support.AppTestBase;

public class AppStartTest extends AppTestBase {

	@Test
	public void launcherOpensLoginWithItsButtons() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lanrador.checkoutpay");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertEquals("登录", ((Button) login.findViewById(R.id.button_login)).getText().toString());
		assertTrue(login.findViewById(R.id.button_setting).isShown());
		assertTrue(login.findViewById(R.id.button_exit).isShown());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyDeclaredActivityCanBeCreated() throws Exception {
		startLogin();
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.lanrador.checkoutpay", PackageManager.GET_ACTIVITIES).activities;
		// The package declares 14 activities, so adding or removing one changes this count.
		assertEquals(14, activities.length);
		for (ActivityInfo info : activities) {
			// Each activity goes through Robolectric's full setup after startLogin, and its name
			// is the failure message.
			Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name)).setup().get();
			assertTrue(info.name, activity.getWindow().getDecorView().isShown());
		}
	}
}
