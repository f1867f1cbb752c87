package com.example.hellojni;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * STAND-IN for Android's own rule on implicit service intents, which Robolectric's ContextImpl
 * rejects at every target: as on a device, an app that targets below 21 may start a service by
 * its action alone. The service stays recorded as a started service. The service itself, the
 * touch device's own software, is not part of this project.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowImplicitServiceContext extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// Below target 21 this stub logs nothing, unlike Android, which warns on an implicit
		// service intent.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
				>= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
	}
}
