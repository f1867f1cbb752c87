/*
 * Groups the plain data holders passed to and returned from the HelloJni native methods, along
 * with the touch-state constants. The classes have no behavior. Package-private fields cannot be
 * read from the panelv6 views, which use only the public fields of SDK_TOUCH_POINT_INFO_NDK and
 * the TOUCH_STATUS constants.
 */
package com.example.hellojni;

public class SDKClientSystemUse {
	public static class SDK_TOUCH_POINT_INFO{
		int nX;
		    int nY;
		    float fX;
		    float fY;
		    char ucPointId;
		    char ucTouchRectId;
		    char ucMonitorId;
		    float fA;
		    float fV;
		    float fH;
		    float fW;
		    float fP;
		    char ucPointState;
		    int nSdkTouchContourPointCount;

	}
		
	public static class SDK_TOUCH_POINT_FRAME{
			char ucTouchPointCount;
			
			int unDeviceId;

	}
		
    public static class SDK_DEVICE_STATE{
    	public char cDeviceState;
    	public char cDeviceStateEx;
    	public int nDeviceError;
	    public char ucEnvX;
	    public char ucEnvY;
	    public char ucBrightX;
	    public char ucBrightY;
	    public short usRealFps;
	    public int unDeviceId;
    }
    /**
     * These are ucPointState values, compared against the char field after widening to int.
     * MiniView skips points in the TOUCH_POINT_REMOVE state, and MyView ends a gesture on one.
     */
    public static final class TOUCH_STATUS
    {
        public static final int TOUCH_POINT_ADD    = 0x00;
        public static final int TOUCH_POINT_UPDATE = 0x01;
        public static final int TOUCH_POINT_REMOVE = 0x02;
    } 
    
    /**
     * Single-int holder taken by HelloJni.setDevice.
     */
    public static class TEST{
    	public int field1;
    }
    
    /**
     * Passed to JInitSdkUser and SetClientSettings.
     */
    public static class SDK_CLIENT_SETTINGS{
    	public String     wcsClientName;
        public boolean  bAutoRecvFrame;
        public int    test;
        
    }
    
    /**
     * The array fields are allocated with fixed lengths at construction, so a new instance already
     * carries buffers of 260 chars and of 15, 12 and 4 bytes.
     */
    public static class  SDK_DEVICE_INFO{
        public int unDeviceId;
        char[] wcsDevicePathName = new char[260];
        public byte ucMaxContacts;
        public byte cDeviceState;
        public byte cDeviceStateEx;
        public int nDeviceError;
        public int nDevicePhysicalWidth;
        public int nDevicePhysicalHeight;
        public int nDeviceCoordinateWidth;
        public int nDeviceCoordinateHeight;
        public int unRegisterTime;

        public byte[] ucaDevicePrd= new byte[15];
        public byte[] ucaDeviceSid= new byte[12];
        public byte[] ucaFirmwareVersion= new byte[4];

        public int unProductionDate;
        public int unStartupDate;
        public int unStartupClock;
    }
    
    public static class  SDK_DEVICE_SETTINGS_CONFIG{
        public int unDeviceId;
        public boolean bTuioEnable;
        public int unTuioIp;
        public short usTuioPort;
        public boolean bHidEnable;

        public boolean bFlashEnable;
        public short usFlashPort;
        public char ucCursorMode;
        public boolean bCursorEnable;
        public boolean bCursorRButtonEnable;
    }

    public static class  SDK_DEVICE_ADVANCE_CONFIG{
        int unDeviceId;

        public int nMaxPointAreaSizeMM;
        public int nMinPointAreaSizeMM;

        boolean bHighSpeedSupport;
        boolean bHighSensitivitySupport;
    }

   public static class  SDK_DEVICE_FUNCTION_CONFIG{
        int unDeviceId;
        boolean bSmoothEnable;
        boolean bCalibrationEnable;
    }

    public static class  SDK_DEVICE_TOUCH_CONFIG{
        public int unDeviceId;
        /**
         * Creates 64 empty slots, each of which stays null until an SDK_DEVICE_AREA_CONFIG is
         * stored in it.
         */
        public SDK_DEVICE_AREA_CONFIG[] aDeviceAreaConfigBuffer=new SDK_DEVICE_AREA_CONFIG[64];
        public char ucTouchAreaCount;
        public boolean bOutsideTouchAreaEnable;
    }

   public static class  SDK_DEVICE_CALIBRATION_CONFIG{
        public int unDeviceId;

        public char ucMonitorCount;
        public int nVirtualDesktopX;
        public int nVirtualDesktopY;
        public int nVirtualDesktopWidth;
        public int nVirtualDesktopHeight;
        /**
         * Holds a single monitor record, not an array, and stays null until assigned.
         */
        public SDK_DEVICE_CALIBRATION_MONITOR_CONFIG aMonitorCalibrateBuffer;
    }

    public static class SDK_DEVICE_CALIBRATION_MONITOR_CONFIG{
        public char ucMonitroId;
        public int nMonitorVirtualX;
        public int nMonitorVirtualY;
        public int nMonitorVirtualWidth;
        public int nMonitorVirtualHeight;
        public int nMonitorRotatoAngle;

        /**
         * Four-entry arrays are created per instance, so every holder starts with zeroed buffers.
         */
        public int[] aTouchPointX = new int[4];
        public int[] aTouchPointY= new int[4];

        public char ucTouchRectId;
        public int nTouchWindowRectX;
        public int nTouchWindowRectY;
        public int nTouchWindowRectWidth;
        public int nTouchWindowRectHeight;

        public int nScreenTopPosY;
        public int nScreenRightPosX;
        public int nScreenBottomPosY;
        public int nScreenLeftPosX;
    }

    public static class SDK_DEVICE_AREA_CONFIG{
        public float fLeft;
        public float fTop;
        public float fRight;
        public float fBottom;
        public char ucMaxContacts;
    }

    /**
     * Holds one entry of a touch frame as the views consume it. Both views read the point count
     * from element 0 and scale fX and fY by their own width and height, so these act as fractions
     * of the panel. For example, fX 0.5 on a 220-pixel-wide MiniView lands at 0.5*200+10 = 110.
     */
    public static class SDK_TOUCH_POINT_INFO_NDK{
    	public int nX;
    	public int nY;
    	public float fX;
    	public float fY;
    	public char ucPointId;
    	char ucTouchRectId;
    	char ucMonitorId;
    	float fA;
    	float fV;
    	float fH;
    	float fW;
    	float fP;
    	public char ucPointState;
    	public char ucTouchPointCount;
    	int unDeviceId;
    	int nSdkTouchContourPointCount;
    }
    
    public static class SDK_SERVICE_INFO{
        /**
         * Four ints allocated at construction.
         */
        int[] unaServiceVersion = new int[4];
    }
    
    public static class SDK_TOUCH_CONTOUR_POINT{
        float fX;
        float fY;
    }
   
    public static class SDK_DEVICE_FINE_TUNING_CONFIG{
    	public int unDeviceId;
        public char ucTouchMonitorIndex;
        public char ucFineTuningFlag;
        /**
         * cFineTuningParam is a byte, so it is signed with a range of -128 to 127, while the two
         * flag fields are unsigned 16-bit chars.
         */
        public byte cFineTuningParam;
        
    }
    
}
