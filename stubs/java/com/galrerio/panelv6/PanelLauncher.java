package com.galrerio.panelv6;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.hellojni.ShadowHelloJni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, on this machine: runs MainPanelActivity under Robolectric (the Android host here),
 * plugs the devices given as -Dpanel.devices=PRODUCT:SERIAL:CONTACTS,... into the touch SDK
 * stand-in, prints the hint and the spinner's entries and saves the screen to target/panel.png.
 * Run with: mvn -q test -Dtest=PanelLauncher -Dpanel.devices=ZD-86TB:SN00012345:32
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class PanelLauncher {

	@Test
	public void start() throws Exception {
		MainPanelActivity activity = Robolectric.buildActivity(MainPanelActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("hint: " + ((TextView) activity.findViewById(R.id.hintInfoText)).getText());
		for (String device : System.getProperty("panel.devices", "").split(",")) {
			String[] fields = device.split(":");
			if (fields.length == 3)
				ShadowHelloJni.plugIn(fields[0], fields[1], Integer.parseInt(fields[2]));
		}
		shadowOf(Looper.getMainLooper()).idle();
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinner1);
		for (int i = 0; i < spinner.getCount(); i++) {
			View row = spinner.getAdapter().getView(i, null, spinner);
			System.out.println("device " + i + ": " + ((TextView) row.findViewById(R.id.label)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/panel.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/panel.png");
	}
}
