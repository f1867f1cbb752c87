/*
 * Robolectric tests for the secondary panels of the main screen, mostly starting from one plugged
 * ZD-86TB: tab switching, the advance panel's TUIO, flash and fine-tuning settings, the diagnosis
 * recorder with its send and save-as actions, touch-area shielding, and the about page's
 * registration. Settings are asserted on the device record ShadowHelloJni keeps, so a value counts
 * only once the screen has saved it. The recorder and save-as work off the main thread, so those
 * tests sleep for real while idling the looper until the result appears.
 */
package com.galrerio.panelv6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_AREA_CONFIG;
import com.example.hellojni.ShadowHelloJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest extends PanelTestSupport {

	/**
	 * Id returned by ShadowHelloJni.plugIn, used to read that device's record.
	 */
	private int device;

	private void launchWithDevice() {
		device = ShadowHelloJni.plugIn("ZD-86TB", "SN00012345", 32);
		launch();
	}

	private void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private boolean visible(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void tabsShowTheirPanelOnly() {
		launch();
		click(R.id.button_advance);
		assertTrue(visible(R.id.advance_fragment));
		// Each tab hides the other panels; the general tab's panel is the mini view.
		assertFalse(visible(R.id.miniview) || visible(R.id.diagnose_fragment) || visible(R.id.about_fragment));
		click(R.id.button_diagnose);
		assertTrue(visible(R.id.diagnose_fragment));
		assertFalse(visible(R.id.advance_fragment) || visible(R.id.about_fragment));
		click(R.id.button_about);
		assertTrue(visible(R.id.about_fragment));
		assertFalse(visible(R.id.diagnose_fragment) || visible(R.id.advance_fragment));
		click(R.id.button_general);
		assertTrue(visible(R.id.miniview));
		assertFalse(visible(R.id.about_fragment) || visible(R.id.diagnose_fragment) || visible(R.id.advance_fragment));
	}

	@Test
	public void advancePanelSavesTuioAndFlashSettings() {
		launchWithDevice();
		click(R.id.button_advance);
		assertEquals("127.0.0.1", ((EditText) view(R.id.editTuioIP)).getText().toString());
		assertEquals("3333", ((EditText) view(R.id.editTuioPort)).getText().toString());
		assertEquals("9000", ((EditText) view(R.id.editFlashPort)).getText().toString());
		// OK starts disabled and is enabled by edits not yet saved.
		assertFalse(view(R.id.buttonOK).isEnabled());

		type(R.id.editTuioIP, "192.168.1.200");
		// With an empty port the saved port stays 3333 and OK stays enabled.
		type(R.id.editTuioPort, "");
		click(R.id.buttonOK);
		ShadowHelloJni.Device d = ShadowHelloJni.device(device);
		assertEquals(3333, d.savedSettings.usTuioPort);
		assertTrue(view(R.id.buttonOK).isEnabled());

		type(R.id.editTuioPort, "40000");
		type(R.id.editFlashPort, "8080");
		click(R.id.buttonOK);
		// The typed address packed first octet highest, as Util.ipToLong does: bytes C0 A8 01 C8.
		assertEquals(0xC0A801C8, d.savedSettings.unTuioIp);
		// 40000 does not fit a signed short, so it is stored as 40000 - 65536 = -25536 and
		// compared after the same cast.
		assertEquals((short) 40000, d.savedSettings.usTuioPort);
		assertEquals(8080, d.savedSettings.usFlashPort);
		// A plain OK sends fine-tuning flag 0; reset later sends 1.
		assertEquals(0, d.lastFineTuningFlag);
		assertFalse(view(R.id.buttonOK).isEnabled());

		click(R.id.button_general);
		click(R.id.button_advance);
		// The saved address survives leaving and reopening the tab.
		assertEquals("192.168.1.200", ((EditText) view(R.id.editTuioIP)).getText().toString());
	}

	@Test
	public void fineTuningArrowsSendFlagAndStepAndResetClears() {
		launchWithDevice();
		click(R.id.button_advance);
		int[] arrows = { R.id.arrow_left1, R.id.arrow_left1, R.id.arrow_right2, R.id.arrow_up1, R.id.arrow_down2,
				R.id.arrow_up2, R.id.arrow_up2, R.id.arrow_right1, R.id.arrow_left2, R.id.arrow_left2, R.id.arrow_down1,
				R.id.arrow_down1 };
		for (int arrow : arrows)
			click(arrow);
		// The values are already on the device before OK, so each arrow click is sent at once.
		assertArrayEquals(new int[] { 0, 0, -1, 1, 1, 1 }, ShadowHelloJni.device(device).fineTuning);
		assertTrue(view(R.id.buttonOK).isEnabled());

		click(R.id.buttonOK);
		// Reset zeroes all six values, sends flag 1 and disables OK again.
		click(R.id.tune_reset);
		assertEquals(1, ShadowHelloJni.device(device).lastFineTuningFlag);
		assertArrayEquals(new int[6], ShadowHelloJni.device(device).fineTuning);
		assertFalse(view(R.id.buttonOK).isEnabled());
	}

	/** The record thread ends in about 100 ms once stopped. */
	private void waitForRecordEnd() throws InterruptedException {
		// Up to 50 polls of 50 ms, idling each time so the thread's posted UI updates run; send is
		// enabled only once recording has ended.
		for (int i = 0; i < 50 && !view(R.id.btSend).isEnabled(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(view(R.id.btSend).isEnabled());
	}

	@Test
	public void diagnosisReportRecordsSendsAndSaves() throws Exception {
		launchWithDevice();
		click(R.id.button_diagnose);
		click(R.id.report_item_button);
		assertTrue(visible(R.id.sendReportLayout));
		assertFalse(visible(R.id.shieldLayout));

		// Starting a record turns HID off in the live settings while the saved settings keep it
		// on, and disables the version image.
		click(R.id.btStart);
		assertEquals(activity.getString(R.string.IDS_BTN_STOP), ((Button) view(R.id.btStart)).getText().toString());
		ShadowHelloJni.Device d = ShadowHelloJni.device(device);
		assertFalse(d.settings.bHidEnable);
		assertTrue(d.savedSettings.bHidEnable);
		assertEquals(R.drawable.version_disable, background(R.id.image_version));
		// This one touch becomes the file's single line, with point id and state first.
		ShadowHelloJni.touch(device, new float[] { 1, 0, 0.5f, 0.5f });

		click(R.id.btStart);
		waitForRecordEnd();
		// Stopping gives HID back in the live settings.
		assertTrue(d.settings.bHidEnable);
		assertTrue(view(R.id.btSaveAs).isEnabled());
		assertEquals(activity.getString(R.string.IDS_BTN_START), ((Button) view(R.id.btStart)).getText().toString());
		File record = new File(activity.ZDFilePath);
		assertEquals("1 0 16383 16383\n", new String(Files.readAllBytes(record.toPath())));

		type(R.id.editEmail, "user@example.org");
		type(R.id.editDescripton, "ghost touches");
		click(R.id.btSend);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail text is an email: prefix, the typed address and the description run together;
		// the subject is the product name.
		assertEquals("email:user@example.orgghost touches", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("ZD-86TB", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(record), mail.getParcelableExtra(Intent.EXTRA_STREAM));

		File saved = new File(Environment.getExternalStorageDirectory(), record.getName());
		// Any earlier copy is deleted, so the length poll below waits for this save.
		saved.delete();
		click(R.id.btSaveAs);
		// Save-as writes off the main thread; the test waits up to 5 seconds for a non-empty file.
		for (int i = 0; i < 100 && saved.length() == 0; i++)
			Thread.sleep(50);
		assertArrayEquals(Files.readAllBytes(record.toPath()), Files.readAllBytes(saved.toPath()));
		assertEquals("Diagnosis report saved to '" + saved.getPath() + "'", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordRunsOutAfterTenSeconds() throws Exception {
		launchWithDevice();
		click(R.id.button_diagnose);
		click(R.id.report_item_button);
		click(R.id.btStart);
		// Halfway through the ten seconds the record is still running, send is disabled and the
		// progress bar has moved.
		Thread.sleep(5000);
		idle();
		assertFalse(view(R.id.btSend).isEnabled());
		assertTrue(((android.widget.ProgressBar) view(R.id.progressBar2)).getProgress() > 0);
		Thread.sleep(5500);
		// After about 10.5 seconds the record must have ended by itself and given HID back.
		waitForRecordEnd();
		assertTrue(ShadowHelloJni.device(device).settings.bHidEnable);
	}

	@Test
	public void shieldingSendsMirroredAreaAndClearResets() {
		launchWithDevice();
		click(R.id.button_diagnose);
		MyView shield = view(R.id.shieldView);
		click(R.id.btShieldStart);
		// A press at 0.1 ends in state 2 at the same spot; the press at 0.25 and move to (0.75,
		// 0.5) then give the single area sent.
		ShadowHelloJni.touch(device, new float[] { 1, 0, 0.1f, 0.1f });
		idle();
		ShadowHelloJni.touch(device, new float[] { 1, 2, 0.1f, 0.1f });
		idle();
		ShadowHelloJni.touch(device, new float[] { 1, 0, 0.25f, 0.25f });
		idle();
		ShadowHelloJni.touch(device, new float[] { 1, 1, 0.75f, 0.5f });
		idle();
		shield.draw(new Canvas(Bitmap.createBitmap(shield.getWidth(), shield.getHeight(), Bitmap.Config.ARGB_8888)));
		// The second click ends shielding and sends the area list.
		click(R.id.btShieldStart);

		ShadowHelloJni.Device d = ShadowHelloJni.device(device);
		assertEquals(1, d.touch.ucTouchAreaCount);
		SDK_DEVICE_AREA_CONFIG area = d.touch.aDeviceAreaConfigBuffer[0];
		assertEquals(0.25f, area.fLeft, 0.01f);
		assertEquals(0.75f, area.fRight, 0.01f);
		assertEquals(0.25f, area.fTop, 0.01f);
		assertEquals(0.5f, area.fBottom, 0.01f);
		assertNull(d.touch.aDeviceAreaConfigBuffer[1]);

		// Clear sends an empty list and moves the shield view's point back to 0,0.
		click(R.id.btShieldClear);
		assertEquals(0, d.touch.ucTouchAreaCount);
		assertEquals(0f, shield.mx, 0f);
		assertEquals(0f, shield.my, 0f);
	}

	@Test
	public void aboutShowsVersionAndMachineCodeAndRegistrationIsRefused() {
		launchWithDevice();
		click(R.id.button_about);
		assertEquals("1.0", ((TextView) view(R.id.textViewVersion)).getText().toString());
		// The machine code is product and serial joined by a dash.
		assertEquals("ZD-86TB-SN00012345", ((EditText) view(R.id.Editmachine)).getText().toString());

		String part = "0123456789ABCDEF";
		type(R.id.editText2, part);
		type(R.id.editText3, part);
		type(R.id.editText4, part);
		// With the last field one character short nothing is tried, so no toast; with all four
		// full the code is checked and refused.
		type(R.id.regeditText5, part.substring(1));
		click(R.id.register);
		assertEquals(0, ShadowToast.shownToastCount());

		type(R.id.regeditText5, part);
		click(R.id.register);
		assertEquals(activity.getString(R.string.IDS_REG_FAILED), ShadowToast.getTextOfLatestToast());
	}
}
