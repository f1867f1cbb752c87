/*
 * Robolectric tests for the main panel screen, driven through ShadowHelloJni: they plug and unplug
 * simulated devices, flip the service connection, inject error codes and touch frames, then read
 * which drawable or text each view shows. A device plugged before launch is listed when the screen
 * starts; one plugged after arrives as an event that only runs when idle drains the main looper.
 * Settings the screen sends are checked on the device record ShadowHelloJni keeps (savedSettings,
 * advance, state), not only on the screen.
 */
package com.galrerio.panelv6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_INFO;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_SETTINGS_CONFIG;
import com.example.hellojni.ShadowHelloJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends PanelTestSupport {

	/**
	 * The status line the screen writes connection and error messages into; empty once an error is
	 * cleared.
	 */
	private String hint() {
		return ((TextView) view(R.id.hintInfoText)).getText().toString();
	}

	private String label(int position) {
		Spinner spinner = view(R.id.spinner1);
		// Builds the row from the adapter directly, so the label is read without opening the
		// dropdown.
		View row = spinner.getAdapter().getView(position, null, spinner);
		return ((TextView) row.findViewById(R.id.label)).getText().toString();
	}

	@Test
	public void startConnectsToServiceAndListsPluggedDevice() {
		// Only create runs first, so the uinput hint can be seen before start and resume overwrite
		// it.
		ActivityController<MainPanelActivity> controller = Robolectric.buildActivity(MainPanelActivity.class).create();
		activity = controller.get();
		// Expected only where neither device node exists, so the test holds on machines that have
		// either.
		if (!new File("/dev/uinput").exists() && !new File("/dev/input/uinput").exists())
			assertEquals(activity.getString(R.string.IDS_NOT_UINPUT), hint());
		controller.start().resume().visible();
		idle();

		assertEquals(activity.getString(R.string.IDS_SVC_CONNECTED), hint());
		assertEquals(R.drawable.logo_normal, background(R.id.logoView));
		assertEquals("com.galrerio.panelv6.ZinframeService",
				shadowOf(activity).getNextStartedService().getAction());
		// The service port is saved under PORT in the PanelConfig preferences and also given to
		// the client as its setting flag.
		assertEquals(6550, activity.getSharedPreferences("PanelConfig", Context.MODE_PRIVATE).getInt("PORT", -1));
		assertEquals("127.0.0.1", ShadowHelloJni.clientName);
		assertEquals(6550, ShadowHelloJni.clientSettingFlag);
		assertTrue(new File(activity.getFilesDir(), "MultiTouchService").exists());

		// Plugged after start, the device reaches the spinner only once idle runs the queued
		// event.
		ShadowHelloJni.plugIn("ZD-86TB", "SN00012345", 32);
		idle();
		assertEquals(1, ((Spinner) view(R.id.spinner1)).getCount());
		assertEquals("ZD-86TB", label(0));
	}

	@Test
	public void serviceConnectionDrawsStateAndDeviceList() {
		ShadowHelloJni.plugIn("ZD-86TB", "SN1", 32);
		launch();
		Spinner spinner = view(R.id.spinner1);
		assertEquals(R.color.border_bg_color, background(R.id.left_bt_groups));

		// A disconnect empties the list and disables the HID switch; reconnecting lists the
		// still-plugged device again without a new plug event.
		ShadowHelloJni.setServiceConnected(false);
		idle();
		assertEquals(R.drawable.logo_disconnect, background(R.id.logoView));
		assertEquals(R.color.border_bg_color_disconnect, background(R.id.bt_group_right));
		assertEquals(activity.getString(R.string.IDS_SVC_DISCONNECTED), hint());
		assertEquals(0, spinner.getCount());
		assertEquals(R.drawable.selector_hid_off, background(R.id.image_hid));
		assertFalse(view(R.id.image_hid).isEnabled());

		ShadowHelloJni.setServiceConnected(true);
		idle();
		assertEquals(R.drawable.logo_normal, background(R.id.logoView));
		assertEquals(1, spinner.getCount());
	}

	@Test
	public void plugShowsDigitsNewestDeviceBecomesCurrentUnplugShowsOff() {
		launch();
		// The third argument is the point count: 10 shows as two digit images, 1 and 0, while
		// counts below 10 leave the tens image without a background (0).
		int first = ShadowHelloJni.plugIn("ZC-65X", "SN1", 10);
		idle();
		assertEquals(R.drawable.version_normal, background(R.id.image_version));
		assertEquals(R.drawable.num3, background(R.id.image_version_num));
		assertEquals(R.drawable.num1, background(R.id.image_point_count0));
		assertEquals(R.drawable.num0, background(R.id.image_point_count));
		assertEquals(R.drawable.selector_tuio_off, background(R.id.image_tuio));

		int second = ShadowHelloJni.plugIn("N4-40", "SN2", 5);
		ShadowHelloJni.device(second).settings.bTuioEnable = true;
		idle();
		Spinner spinner = view(R.id.spinner1);
		// The newest plug becomes the spinner's selection, and its product bytes name it.
		assertEquals("N4-40", new String(((SDK_DEVICE_INFO) spinner.getSelectedItem()).ucaDevicePrd));
		assertEquals(R.drawable.num5, background(R.id.image_version_num));
		assertEquals(0, background(R.id.image_point_count0));
		assertEquals(R.drawable.num5, background(R.id.image_point_count));
		assertEquals(R.drawable.selector_tuio_on, background(R.id.image_tuio));

		// With both unplugged, the version and point images turn disabled and their digit images
		// are cleared.
		ShadowHelloJni.unplug(second);
		ShadowHelloJni.unplug(first);
		idle();
		assertEquals(0, spinner.getCount());
		assertEquals(R.drawable.version_disable, background(R.id.image_version));
		assertEquals(R.drawable.contact_disable, background(R.id.image_point));
		assertEquals(0, background(R.id.image_version_num));
		assertEquals(0, background(R.id.image_point_count));
	}

	@Test
	public void productPrefixGivesVersionDigitAndSmallCountShowsOneDigit() {
		launch();
		// The product prefix picks the version digit: ZE gives 6, ZC 3, N4 5 and AB 0, while
		// ZD-86TB elsewhere shows 5.
		String[] products = { "ZE-1", "ZC-1", "N4-1", "AB-1" };
		int[] digits = { R.drawable.num6, R.drawable.num3, R.drawable.num5, R.drawable.num0 };
		for (int i = 0; i < products.length; i++) {
			int id = ShadowHelloJni.plugIn(products[i], "SN", 6);
			idle();
			assertEquals(products[i], digits[i], background(R.id.image_version_num));
			assertEquals(0, background(R.id.image_point_count0));
			assertEquals(R.drawable.num6, background(R.id.image_point_count));
			// Each device leaves before the next arrives, so the shown one is always the one just
			// plugged.
			ShadowHelloJni.unplug(id);
			idle();
		}
	}

	@Test
	public void selectingAnotherDeviceLoadsItsSettings() {
		ShadowHelloJni.plugIn("ZD-86TB", "SN1", 32);
		int second = ShadowHelloJni.plugIn("ZE-55A", "SN2", 6);
		// The second device differs from the defaults in HID, TUIO and palm, so switching to the
		// first changes all three images.
		ShadowHelloJni.device(second).settings.bHidEnable = false;
		ShadowHelloJni.device(second).settings.bTuioEnable = true;
		ShadowHelloJni.device(second).advance.nMaxPointAreaSizeMM = 40000;
		launch();
		// The newest plug, the second device, is current at launch, so its HID-off setting shows.
		assertEquals(R.drawable.selector_hid_off, background(R.id.image_hid));

		((Spinner) view(R.id.spinner1)).setSelection(0);
		idle();
		assertEquals(R.drawable.selector_hid_on, background(R.id.image_hid));
		assertEquals(R.drawable.selector_tuio_off, background(R.id.image_tuio));
		assertEquals(R.drawable.selector_palm_off, background(R.id.image_palm));
		assertEquals(R.drawable.num5, background(R.id.image_version_num));
	}

	@Test
	public void deviceErrorShowsItsMessage() {
		int id = ShadowHelloJni.plugIn("ZD-86TB", "SN1", 32);
		launch();
		ShadowHelloJni.setError(id, 3);
		idle();
		assertEquals(activity.getString(R.string.IDS_DEVICE_DATAUNINIT), hint());
		assertEquals(R.drawable.error, background(R.id.infoImage));
	}

	@Test
	public void errorCodesMapToMessagesZeroClearsOthersLeaveIt() {
		int id = ShadowHelloJni.plugIn("ZD-86TB", "SN1", 32);
		launch();
		// Codes 1 to 5, 10 and 11 each have their own message; 7 has none, so the text left by 11
		// stays, and 0 empties the hint and removes the icon.
		int[] codes = { 1, 2, 3, 4, 5, 10, 11 };
		int[] messages = { R.string.IDS_DEVICE_OPENFAILED, R.string.IDS_DEVICE_INFOUNINIT,
				R.string.IDS_DEVICE_DATAUNINIT, R.string.IDS_DEVICE_OUTOFDATE, R.string.IDS_DEVICE_NOTSTABLE,
				R.string.IDS_DEVICE_UNSUPPORT, R.string.IDS_DEVICE_INITINTERRUPT };
		for (int i = 0; i < codes.length; i++) {
			ShadowHelloJni.setError(id, codes[i]);
			idle();
			assertEquals(activity.getString(messages[i]), hint());
		}
		ShadowHelloJni.setError(id, 7);
		idle();
		assertEquals(activity.getString(R.string.IDS_DEVICE_INITINTERRUPT), hint());
		ShadowHelloJni.setError(id, 0);
		idle();
		assertEquals("", hint());
		assertEquals(0, background(R.id.infoImage));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void touchFrameIsDrawnOnMiniViewAndShieldView() {
		int id = ShadowHelloJni.plugIn("ZD-86TB", "SN1", 32);
		launch();
		MiniView mini = view(R.id.miniview);
		// Each float array is one point: id, state, then x and y as fractions of the panel.
		ShadowHelloJni.touch(id, new float[] { 1, 1, 0.5f, 0.5f }, new float[] { 2, 2, 0.25f, 0.25f });
		idle();
		Bitmap bitmap = Bitmap.createBitmap(mini.getWidth(), mini.getHeight(), Bitmap.Config.ARGB_8888);
		mini.draw(new Canvas(bitmap));
		// The mini view draws inside a 10-pixel margin, so fraction f lands at f times the inner
		// size plus 10; the centre point is white, the second point's spot is not.
		int w = mini.getWidth() - 20, h = mini.getHeight() - 20;
		assertEquals(0xFFFFFFFF, bitmap.getPixel((int) (0.5f * w + 10), (int) (0.5f * h + 10)));
		assertTrue(0xFFFFFFFF != bitmap.getPixel((int) (0.25f * w + 10) + 1, (int) (0.25f * h + 10) + 1));
		// An image frame is a little-endian width and height followed by size*size bytes; after a
		// 2 and then a 4 frame the bitmap is 4 wide, so each new size replaces it.
		for (int size : new int[] { 2, 4 })
			mini.onImageData(ByteBuffer.allocate(8 + size * size).order(ByteOrder.LITTLE_ENDIAN)
					.putInt(size).putInt(size).array());
		assertEquals(4, mini.m_bitmap.getWidth());

		// With shielding started, frames go to the shield view, which keeps the last point in
		// pixels: half its width and height here.
		activity.startDiagnose(view(R.id.button_diagnose));
		click(R.id.btShieldStart);
		MyView shield = view(R.id.shieldView);
		ShadowHelloJni.touch(id, new float[] { 1, 1, 0.5f, 0.5f });
		idle();
		assertEquals(shield.getWidth() * 0.5f, shield.mx, 0.01f);
		assertEquals(shield.getHeight() * 0.5f, shield.my, 0.01f);
	}

	@Test
	public void outputSwitchesAreSentToDevice() {
		int id = ShadowHelloJni.plugIn("ZD-86TB", "SN1", 32);
		launch();
		// Mouse and HID exclude each other: turning one on saves the other off.
		click(R.id.image_mouse);
		assertTrue(ShadowHelloJni.device(id).savedSettings.bCursorEnable);
		assertFalse(ShadowHelloJni.device(id).savedSettings.bHidEnable);
		assertEquals(R.drawable.selector_mouse_on, background(R.id.image_mouse));
		assertEquals(R.drawable.selector_hid_off, background(R.id.image_hid));

		click(R.id.image_hid);
		assertTrue(ShadowHelloJni.device(id).savedSettings.bHidEnable);
		assertFalse(ShadowHelloJni.device(id).savedSettings.bCursorEnable);
		assertEquals(R.drawable.selector_hid_on, background(R.id.image_hid));

		// TUIO and flash switch independently of each other and of HID.
		click(R.id.image_tuio);
		click(R.id.image_flash);
		assertTrue(ShadowHelloJni.device(id).savedSettings.bTuioEnable);
		assertTrue(ShadowHelloJni.device(id).savedSettings.bFlashEnable);
		assertEquals(R.drawable.selector_tuio_on, background(R.id.image_tuio));
		assertEquals(R.drawable.selector_flash_on, background(R.id.image_flash));
	}

	@Test
	public void switchImageStaysWhenDeviceRefusesAndNothingHappensWithoutConfigs() throws Exception {
		launch();
		// Before any device is plugged there are no configs, so a click changes nothing and throws
		// nothing.
		view(R.id.image_hid).callOnClick();
		assertEquals(R.drawable.selector_hid_off, background(R.id.image_hid));

		ShadowHelloJni.plugIn("ZD-86TB", "SN1", 32);
		idle();
		((SDK_DEVICE_SETTINGS_CONFIG) panelField("mDeviceSettingsConfig").get(null)).unDeviceId = 99;
		click(R.id.image_tuio);
		assertEquals(R.drawable.selector_tuio_off, background(R.id.image_tuio));
	}

	@Test
	public void palmSetsMaxPointAreaOnDevice() {
		int id = ShadowHelloJni.plugIn("ZD-86TB", "SN1", 32);
		launch();
		click(R.id.image_palm);
		// Palm on writes 40000 and palm off 10000; a service reconnect between them must keep
		// showing palm on.
		assertEquals(40000, ShadowHelloJni.device(id).advance.nMaxPointAreaSizeMM);
		assertEquals(R.drawable.selector_palm_on, background(R.id.image_palm));

		ShadowHelloJni.setServiceConnected(true);
		idle();
		assertEquals(R.drawable.selector_palm_on, background(R.id.image_palm));

		click(R.id.image_palm);
		assertEquals(10000, ShadowHelloJni.device(id).advance.nMaxPointAreaSizeMM);
		assertEquals(R.drawable.selector_palm_off, background(R.id.image_palm));
	}

	@Test
	public void onOffSwitchStopsAndStartsDevice() {
		int id = ShadowHelloJni.plugIn("ZD-86TB", "SN1", 32);
		launch();
		click(R.id.button_switch);
		// Off stops the device and makes calibration unclickable; on starts it and restores the
		// calibrate selector.
		assertEquals(ShadowHelloJni.STOPPED, ShadowHelloJni.device(id).state.cDeviceState);
		assertEquals(R.drawable.switch_off, background(R.id.button_switch));
		assertEquals(R.drawable.cali_disable, background(R.id.button_cali));
		assertFalse(view(R.id.button_cali).isClickable());

		click(R.id.button_switch);
		assertEquals(ShadowHelloJni.STARTED, ShadowHelloJni.device(id).state.cDeviceState);
		assertEquals(R.drawable.switch_on, background(R.id.button_switch));
		assertTrue(view(R.id.button_cali).isClickable());
		assertEquals(R.drawable.selector_cali, background(R.id.button_cali));
	}
}
