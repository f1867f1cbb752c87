/*
 * Base for the screen tests. Before each test it resets the ShadowHelloJni devices and, by
 * reflection, clears the static device state of MainPanelActivity. launch builds the activity
 * through setup and runs queued events; the helpers find views, click and idle, and report a
 * view's background as the resource it was made from.
 */
package com.galrerio.panelv6;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.example.hellojni.ShadowHelloJni;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Starts the panel as the launcher does and reads what it shows. */
public abstract class PanelTestSupport {

	protected MainPanelActivity activity;

	/** The panel and the stand-in keep their state in static fields, which outlive a test. */
	@Before
	public void clearPanelState() throws Exception {
		ShadowHelloJni.reset();
		for (String name : new String[] { "mSdkDeviceState", "mDeviceSettingsConfig",
				"mDeviceAdvanceConfig", "mSdkDeviceInfo" })
			setStatic(name, null);
		// A primitive field cannot take null through Field.set, so it gets false.
		setStatic("isShieldIng", false);
	}

	static Field panelField(String name) throws Exception {
		Field field = MainPanelActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static void setStatic(String name, Object value) throws Exception {
		panelField(name).set(null, value);
	}

	protected MainPanelActivity launch() {
		activity = Robolectric.buildActivity(MainPanelActivity.class).setup().get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		idle();
	}

	protected static int background(View view) {
		// 0 stands for no background, so tests assert a cleared image with 0.
		return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
	}

	protected int background(int id) {
		return background(view(id));
	}
}
