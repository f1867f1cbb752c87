/*
 * Drives the calibration screen, CalActivity and its CalView, with ShadowHelloJni touches and a
 * paused main looper whose clock pass moves forward. Calibration starts from the main screen's
 * calibrate button, whose started intent builds CalActivity; holding a touch on each of four
 * targets for over two seconds records it, and after the fourth the device gets the calibration
 * config and the screen finishes. Other tests call CalView directly: the rotation angle chosen
 * from screen size and orientation, and that a touch counts only when held long enough.
 */
package com.galrerio.zinframepanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_CALIBRATION_CONFIG;
import com.example.hellojni.SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK;
import com.example.hellojni.ShadowHelloJni;
import com.galrerio.panelv6.PanelTestSupport;
import com.galrerio.panelv6.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest extends PanelTestSupport {

	/**
	 * Targets in touch order: top-left, top-right, bottom-left, bottom-right.
	 */
	private static final float[][] TARGETS = { { 0.25f, 0.25f }, { 0.75f, 0.25f }, { 0.25f, 0.75f }, { 0.75f, 0.75f } };

	private int device;

	private CalActivity startCalibration() {
		device = ShadowHelloJni.plugIn("ZD-86TB", "SN1", 32);
		launch();
		click(R.id.button_cali);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CalActivity.class, intent).setup().get();
	}

	private static void pass(long millis) {
		// idleFor moves the looper clock forward, so tasks posted with a delay inside that span
		// run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void holdTargets() {
		for (int i = 0; i < TARGETS.length; i++) {
			// Each target has its own point id: state 0, held 2.1 s, then state 1 so the held
			// point is taken.
			float[] touch = { i + 1, 0, TARGETS[i][0], TARGETS[i][1] };
			ShadowHelloJni.touch(device, touch);
			pass(2100);
			touch[1] = 1;
			ShadowHelloJni.touch(device, touch);
			idle();
		}
	}

	@Test
	public void fourHeldTouchesCalibrateDeviceAndCloseScreen() {
		CalActivity cal = startCalibration();
		holdTargets();

		assertTrue(cal.isFinishing());
		SDK_DEVICE_CALIBRATION_CONFIG config = ShadowHelloJni.device(device).calibration;
		// X runs left, right, left, right and Y top, top, bottom, bottom, as in TARGETS;
		// Robolectric's default display is taller than wide, which gives 270 per the rotation
		// cases below.
		assertArrayEquals(new int[] { 8191, 24575, 8191, 24575 }, config.aMonitorCalibrateBuffer.aTouchPointX);
		assertArrayEquals(new int[] { 8191, 8191, 24575, 24575 }, config.aMonitorCalibrateBuffer.aTouchPointY);
		assertEquals(cal.getResources().getDisplayMetrics().widthPixels, config.nVirtualDesktopWidth);
		assertEquals(270, config.aMonitorCalibrateBuffer.nMonitorRotatoAngle);
	}

	@Test
	public void cancelClosesScreenAndStopsFrames() {
		CalActivity cal = startCalibration();
		// Cancelled before any touch, so the device never receives a config.
		cal.cancelCalibrate(null);
		assertTrue(cal.isFinishing());
		holdTargets();
		assertNull(ShadowHelloJni.device(device).calibration);
	}

	@Test
	public void rotationAngleFollowsOrientation() {
		CalView view = new CalView(RuntimeEnvironment.getApplication());
		// Rows are width, height, orientation and expected angle: wide screens give 0 for
		// orientations 0 and 1 and 180 for 2 and 3; tall screens always give 270.
		int[][] cases = { { 1920, 1080, 0, 0 }, { 1920, 1080, 1, 0 }, { 1920, 1080, 2, 180 }, { 1920, 1080, 3, 180 },
				{ 1080, 1920, 0, 270 }, { 1080, 1920, 1, 270 }, { 1080, 1920, 2, 270 }, { 1080, 1920, 3, 270 } };
		for (int[] c : cases) {
			view.StartCalibrate(c[0], c[1], c[1], c[2]);
			assertEquals(c[2] + "", c[3], view.m_caliInfo.aMonitorCalibrateBuffer.nMonitorRotatoAngle);
		}
	}

	private static SDK_TOUCH_POINT_INFO_NDK[] frame(int id, int state, int x) {
		SDK_TOUCH_POINT_INFO_NDK point = new SDK_TOUCH_POINT_INFO_NDK();
		point.ucPointId = (char) id;
		point.ucPointState = (char) state;
		point.nX = x;
		point.ucTouchPointCount = 1;
		return new SDK_TOUCH_POINT_INFO_NDK[] { point };
	}

	@Test
	public void touchMustBeHeldOverTwoSecondsAndLiftingDropsIt() {
		CalView view = new CalView(RuntimeEnvironment.getApplication());
		view.StartCalibrate(1920, 1080, 1080, 0);
		view.onUpdatePoints(frame(1, 0, 600));
		pass(1900);
		// Point 1 was held only 1.9 s, so state 1 does not take it and state 2 drops it.
		view.onUpdatePoints(frame(1, 1, 600));
		view.onUpdatePoints(frame(1, 2, 600));
		view.onUpdatePoints(frame(2, 0, 1200));
		pass(1900);
		view.onUpdatePoints(frame(2, 1, 1200));
		// At 1.9 s point 2 is not yet taken; 0.3 s more makes 2.2 s, and the next state-1 frame
		// stores x 1200 as the first target.
		assertEquals(0, view.m_caliInfo.aMonitorCalibrateBuffer.aTouchPointX[0]);
		pass(300);
		view.onUpdatePoints(frame(2, 1, 1200));
		assertEquals(1200, view.m_caliInfo.aMonitorCalibrateBuffer.aTouchPointX[0]);
	}
}
