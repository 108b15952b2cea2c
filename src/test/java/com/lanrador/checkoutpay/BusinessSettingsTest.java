/*
 * Drives the settings screens under Robolectric using the test base's server and printer. It
 * covers which screen each settings button opens, and that business settings need one successful
 * login first. It also covers downloading the voice library after a rejected token, keeping the
 * sound switch in the properties file across starts, and listing printed queue tickets on the
 * reprint page. Each test calls startLogin first so stored configuration is loaded before screens
 * are built.
 */
package com.lanrador.checkoutpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import domain.CategoryConfig;
import domain.PrintTask;
import domain.QueueInfo;
import domain.SoundConfig;

import java.io.File;
import java.nio.file.Files;

import main.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import processor.PrintWorker;
import support.AppTestBase;
import util.LocalData;

public class BusinessSettingsTest extends AppTestBase {

	/**
	 * Returns the class name of the activity the given screen last asked to start. It takes that
	 * start off Robolectric's queue, and it throws if no start was recorded.
	 */
	private static String next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsMenuOpensPrintersAndBusinessSettingsOnlyAfterLogin() {
		startLogin();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.btnSecondPrintConfig).performClick();
		assertEquals(PrinterListActivity.class.getName(), next(settings));
		// The kitchen printer button also sets the printer slot to 1, and the checkout button
		// below sets it back to 0.
		assertEquals(1, PrintMainActivity.PRINT_INDEX);
		settings.findViewById(R.id.btnPrintConfig).performClick();
		assertEquals(PrintMainActivity.class.getName(), next(settings));
		assertEquals(0, PrintMainActivity.PRINT_INDEX);

		// Before any successful login this button only shows a toast and starts no screen. After a
		// login it opens ConfigActivity.
		settings.findViewById(R.id.btnBusiConfig).performClick();
		assertEquals("需要第一次登录成功后，才可进入设置", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(settings).getNextStartedActivity());
		login(LoginActivity.getInstance(), "cashier", "123456");
		settings.findViewById(R.id.btnBusiConfig).performClick();
		assertEquals(ConfigActivity.class.getName(), next(settings));
	}

	@Test
	public void configDownloadsVoiceLibraryAndOpensQrcodesAndSystemSettings() throws Exception {
		LoginActivity loginActivity = startLogin();
		// with sound off the login downloads nothing, so the button does
		LocalData.getSystemConfig().setSoundEnabled(false);
		login(loginActivity, "cashier", "123456");
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		// a stored token the server no longer takes
		String token = LocalData.getConfigProperty("token");
		// A token the server rejects makes the first download fail with its toast. The real token
		// is put back before the retry.
		LocalData.saveConfigProperty("token", "expired");
		config.findViewById(R.id.btnDownloadSound).performClick();
		waitForToast("下载语音库失败，请重试，");
		LocalData.saveConfigProperty("token", token);
		config.findViewById(R.id.btnDownloadSound).performClick();
		// The download finishes in the background, so the soundPrepair property is waited on
		// before the completion toast is checked.
		waitFor(() -> "true".equals(LocalData.getConfigProperty("soundPrepair")));
		waitForToast("下载语音库完成");
		assertTrue(LocalData.getSystemConfig().isSoundPrepair());
		byte[] sound = Files.readAllBytes(new File(SoundConfig.LOCAL_SOUND_PATH, "call_waitor.mp3").toPath());
		// The stored sound file must begin with the bytes RIFF, which shows the downloaded content
		// was written to the local sound directory.
		assertEquals("RIFF", new String(sound, 0, 4));

		config.findViewById(R.id.btnQrcodeConfig).performClick();
		assertEquals(QrcodeActivity.class.getName(), next(config));
		// The options menu's settings item opens the system settings screen.
		shadowOf(config).clickMenuItem(R.id.action_settings);
		assertEquals(SysConfigActivity.class.getName(), next(config));
	}

	@Test
	public void soundSwitchIsKeptInPropertiesFileForNextStart() {
		startLogin();
		SysConfigActivity sys = Robolectric.buildActivity(SysConfigActivity.class).setup().get();
		assertEquals("是", ((Button) sys.findViewById(R.id.btSoundFunc)).getText().toString());
		choose(sys, R.id.btSoundFunc, 1);
		assertEquals("false", LocalData.getConfigProperty("soundEnabled"));

		// The in-memory flag is set back to true, yet after a fresh startLogin it reads false.
		// That shows the value is reloaded from the stored properties.
		LocalData.getSystemConfig().setSoundEnabled(true);
		startLogin();
		assertFalse(LocalData.getSystemConfig().isSoundEnabled());
		sys = Robolectric.buildActivity(SysConfigActivity.class).setup().get();
		assertEquals("否", ((Button) sys.findViewById(R.id.btSoundFunc)).getText().toString());
	}

	@Test
	public void reprintPageListsPrintedQueueTickets() throws Exception {
		startLogin();
		CategoryConfig category = new CategoryConfig();
		category.setCategoryId(4);
		category.setPrefix("A");
		QueueInfo ticket = new QueueInfo();
		ticket.setCategoryConfig(category);
		ticket.setQueueNum("007");
		PrintTask printTask = new PrintTask();
		printTask.setQueueInfo(ticket);
		// Submitting a print task for ticket 007 of category 4 is what puts it on the reprint
		// page.
		PrintWorker.getInstance().submitPrintTask(printTask);

		RePrintActivity reprint = Robolectric.buildActivity(RePrintActivity.class).setup().get();
		// The page bridge's init call returns a JSON array. Its first entry joins prefix A with
		// the queue number read as 7, giving A7.
		JSONObject listed = JSON.parseArray((String) js(reprint, "init", "token")).getJSONObject(0);
		assertEquals("A7", listed.getString("numDesc"));
		assertEquals(4, listed.getIntValue("categoryId"));
		assertEquals(7, listed.getIntValue("queueNum"));
	}
}
