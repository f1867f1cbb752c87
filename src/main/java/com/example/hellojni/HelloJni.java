/*
 * Declares the Java side of a native touch-device SDK whose code lives in the hello-jni library,
 * which is loaded once when the class is initialized. The Get* calls take a device id and return a
 * filled holder from SDKClientSystemUse. The matching Set* calls take such a holder plus a flash
 * flag. Many of the start, stop, apply and recover calls take only the id and return an int. The
 * static block runs before any native method can be invoked, so every instance shares the one
 * loaded library.
 */
package com.example.hellojni;

import com.example.hellojni.SDKClientSystemUse.*;

public class HelloJni {
	
	static {
		// If the library cannot be found, this throws UnsatisfiedLinkError during class
		// initialization, and none of the class's methods becomes usable.
		System.loadLibrary("hello-jni");
	}
	
    
    public native String  doCLanguageWork();
    public native String  setDevice( TEST test);
    public native int testInt();
    
    //native SDK bindings
    public native SDK_SERVICE_INFO    GetServiceInfo();
    public native int   JInitSdkUser(String clientName,int settingflag,SDK_CLIENT_SETTINGS sdkclientsettings); 
    public native void  FreeSdkUser();
    public native int   SetClientSettings(SDK_CLIENT_SETTINGS sdkclientsettings);
    
    public native SDK_DEVICE_SETTINGS_CONFIG GetDeviceSettingConfig(int unDeviceId);
    public native int   SetDeviceSettingsConfig(SDK_DEVICE_SETTINGS_CONFIG sdkdevicesettingconfig,boolean flash);
    
    public native SDK_DEVICE_ADVANCE_CONFIG GetDeviceAdvanceConfig(int unDeviceId);
    public native String   SetDeviceAdvanceConfig(SDK_DEVICE_ADVANCE_CONFIG sdkdeviceadvanceconfig,boolean flash);

    public native SDK_DEVICE_FUNCTION_CONFIG GetDeviceFunctionConfig(int unDeviceId);
    public native int   SetDeviceFunctionConfig(SDK_DEVICE_FUNCTION_CONFIG sdkdevicefunctionconfig,boolean flash);

    public native SDK_DEVICE_TOUCH_CONFIG GetDeviceTouchConfig(int unDeviceId);
    public native int   SetDeviceTouchConfig(SDK_DEVICE_TOUCH_CONFIG sdkdevicetouchconfig,boolean flash);

    public native SDK_DEVICE_CALIBRATION_CONFIG GetDeviceCalibrationConfig(int unDeviceId);
    public native int   SetDeviceCalibrationConfig(SDK_DEVICE_CALIBRATION_CONFIG sdkdevicecalibrationconfig,boolean flash);
    
    public native int   RecoverTouchDeviceAdapterSurface(int nDeviceId);
    public native int   StopTouchDeviceAdapterSurface(int nDeviceId);
    public native int   StartTouchDeviceAdapterSurface(int nDeviceId);
    
    public native int   ApplyTouchDeviceConfig(int nDeviceId);
    public native int   RecoverTouchDeviceConfig(int nDeviceId);
    public native int   CancelTouchDeviceRecord(int nDeviceId);

    public native int   StartTouchDeviceRecord(int nDeviceId);
    public native String   FinishTouchDeviceRecord(int nDeviceId);
    
    public native int   StartTouchDeviceRegister(int nDeviceId,char[] emulatedDataBuffer);
    
    public native SDK_DEVICE_INFO  GetDeviceInfo(int nDeviceId);
    /**
     * SDK_DEVICE_STATE here resolves through the wildcard import to SDKClientSystemUse's class,
     * not to the MYTEST nested class that adds nDeviceStateExParam.
     */
    public native SDK_DEVICE_STATE   GetDeviceState(int nDeviceId);
    public native  SDK_DEVICE_INFO[] GetDeviceList();
    
    public native int StartTouchDevice(SDK_DEVICE_STATE sdkdevicestate);
    public native int   StopTouchDevice(SDK_DEVICE_STATE sdkdevicestate);
    public native int   StopTouchDevice2(SDK_DEVICE_STATE sdkdevicestate);
    
    public native int    DeviceCalibrationFineTuning(SDK_DEVICE_FINE_TUNING_CONFIG sdkdevicefinetuningconfig);
    /**
     * Unlike the method above, this one takes a MYTEST object, which carries only field1 and a
     * nested type.
     */
    public native int    DeviceCalibrationFineTuning2(MYTEST sdkdevicefinetuningconfig);

}
