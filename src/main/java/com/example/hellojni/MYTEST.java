/*
 * Holds a single int, and nests a device-state holder that mirrors
 * SDKClientSystemUse.SDK_DEVICE_STATE with one extra int.
 */
package com.example.hellojni;

public class MYTEST {
	 public int field1;
	 
	 public static class SDK_DEVICE_STATE{
     	public char cDeviceState;
     	public char cDeviceStateEx;
     	public int nDeviceError;
	        public char ucEnvX;
	        public char ucEnvY;
	        public char ucBrightX;
	        public char ucBrightY;
	        public short usRealFps;
	        public int nDeviceStateExParam;
	        public int unDeviceId;
     }
	 
}
