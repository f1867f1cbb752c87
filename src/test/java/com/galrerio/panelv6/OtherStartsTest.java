/*
 * Covers two ways into the app that skip the main screen: a boot-completed broadcast, which must
 * start ZinframeService by its action, and launching AdvanceActivity directly, which must show the
 * advance panel with its TUIO address field.
 */
package com.galrerio.panelv6;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherStartsTest {

	@Test
	public void bootBroadcastStartsService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper, so it is idled before the started service
		// is read.
		shadowOf(app.getMainLooper()).idle();
		assertEquals("com.galrerio.panelv6.ZinframeService", shadowOf(app).getNextStartedService().getAction());
	}

	@Test
	public void advanceActivityShowsAdvancePanel() {
		AdvanceActivity activity = Robolectric.buildActivity(AdvanceActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.advance_fragment).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.editTuioIP).getVisibility());
	}
}
