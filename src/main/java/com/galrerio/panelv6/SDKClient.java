/*
 * Keeps one shared holder that forwards touch-point frames to the registered panel. Init stores
 * the panel and unInit clears it; each new frame is stored, and while a panel is set it is passed
 * straight to that panel as a message.
 */
package com.galrerio.panelv6;

import android.os.Message;
import android.util.Log;

import com.example.hellojni.SDKClientSystemUse;
import com.galrerio.zinframepanel.SDKActivityInterface;

public class SDKClient {
	private SDKActivityInterface m_panel;
	public static SDKClient getInstance(){
		return SingletonContainer.instance;
	}
	private static class SingletonContainer{
		/**
		 * Created on the first getInstance call, when SingletonContainer is first loaded.
		 */
		private static SDKClient instance = new SDKClient();
	}
	public void Init(SDKActivityInterface panel){
		m_panel = panel;
		
	}
	public void unInit(){
		m_panel = null;
	}
	SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK[] pSdkTouchPointFrameList;
	public SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK[] getpSdkTouchPointFrameList() {
		return pSdkTouchPointFrameList;
	}
	public void setpSdkTouchPointFrameList(
			SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK[] pSdkTouchPointFrameList) {
		this.pSdkTouchPointFrameList = pSdkTouchPointFrameList;
		if(m_panel != null){
			Message msg = new Message();
			msg.what = 1;
			msg.obj =pSdkTouchPointFrameList; 
			m_panel.handleMessage(msg);
			// This runs after the panel has handled the message, and it needs at least one point
			// in the frame.
			int state = pSdkTouchPointFrameList[0].ucPointState;
			Log.i("sc2",state+" pSdkTouchPointFrame state");
		}
	}
	
}
