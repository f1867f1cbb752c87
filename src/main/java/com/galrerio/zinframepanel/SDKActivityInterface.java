/*
 * Its one method receives each Android Message posted to an implementing screen.
 */
package com.galrerio.zinframepanel;

import android.os.Message;

/**
 * A screen that takes the touch frames SDKClient hands on: what 1 carries a
 * SDK_TOUCH_POINT_INFO_NDK[] in obj.
 */
public interface SDKActivityInterface {
	void handleMessage(Message msg);
}
