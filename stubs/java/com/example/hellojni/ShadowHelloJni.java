package com.example.hellojni;

import com.example.hellojni.SDKClientSystemUse.SDK_CLIENT_SETTINGS;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_ADVANCE_CONFIG;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_CALIBRATION_CONFIG;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_FINE_TUNING_CONFIG;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_INFO;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_SETTINGS_CONFIG;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_STATE;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_TOUCH_CONFIG;
import com.example.hellojni.SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the native touch SDK that HelloJni binds (libhello-jni.so): the USB touch device
 * and its service, which are not part of this project. A Robolectric shadow: it replaces the
 * library load and every native method the app calls, keeps real state for simulated devices
 * (numbered from 0 in plug order) and calls the panel back by its method names, as the native
 * side does. The static methods at the end are the device's side (plug, unplug, errors, touch
 * frames, service up and down) for the start, runs and tests. Registration is a licence check
 * and is always refused.
 */
@Implements(HelloJni.class)
public class ShadowHelloJni {

	/** The class the native side calls back into. */
	static final String RECEIVER_CLASS = "com.galrerio.panelv6.MainPanelActivity";
	public static final int STARTED = 4;
	public static final int STOPPED = 5;

	/** One simulated touch device. */
	public static class Device {
		public SDK_DEVICE_INFO info;
		public SDK_DEVICE_STATE state;
		/** Applied settings; savedSettings is what a call with flash = true stored. */
		public SDK_DEVICE_SETTINGS_CONFIG settings;
		public SDK_DEVICE_SETTINGS_CONFIG savedSettings;
		public SDK_DEVICE_ADVANCE_CONFIG advance;
		public SDK_DEVICE_TOUCH_CONFIG touch;
		public SDK_DEVICE_CALIBRATION_CONFIG calibration;
		/** Fine-tuning offsets by flag (2 to 5) and the last flag received. */
		public int[] fineTuning = new int[6];
		public int lastFineTuningFlag = -1;
		List<String> record;
	}

	private static final List<Device> devices = new ArrayList<Device>();
	private static Object receiver;
	public static String clientName;
	public static int clientSettingFlag;
	public static SDK_CLIENT_SETTINGS clientSettings;

	@Resetter
	public static void reset() {
		devices.clear();
		receiver = null;
		clientName = null;
		clientSettingFlag = 0;
		clientSettings = null;
	}

	@Implementation
	protected static void __staticInitializer__() {
		// no library to load
	}

	@Implementation
	public int JInitSdkUser(String name, int settingflag, SDK_CLIENT_SETTINGS settings) {
		clientName = name;
		clientSettingFlag = settingflag;
		clientSettings = settings;
		return 0;
	}

	/** Makes the callback receiver on the calling thread and reports the service connected. */
	@Implementation
	public String doCLanguageWork() {
		try {
			receiver = Class.forName(RECEIVER_CLASS).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		callBack("SdkOnConnectStateChange", new Class<?>[] { boolean.class }, true);
		return "connected";
	}

	@Implementation
	public void FreeSdkUser() {
		receiver = null;
	}

	@Implementation
	public SDK_DEVICE_INFO[] GetDeviceList() {
		List<SDK_DEVICE_INFO> list = new ArrayList<SDK_DEVICE_INFO>();
		for (Device d : devices) {
			if (d != null)
				list.add(copy(d.info));
		}
		return list.toArray(new SDK_DEVICE_INFO[0]);
	}

	@Implementation
	public SDK_DEVICE_INFO GetDeviceInfo(int id) {
		Device d = device(id);
		return d == null ? null : copy(d.info);
	}

	@Implementation
	public SDK_DEVICE_STATE GetDeviceState(int id) {
		Device d = device(id);
		return d == null ? null : copy(d.state);
	}

	@Implementation
	public SDK_DEVICE_SETTINGS_CONFIG GetDeviceSettingConfig(int id) {
		Device d = device(id);
		return d == null ? null : copy(d.settings);
	}

	@Implementation
	public SDK_DEVICE_ADVANCE_CONFIG GetDeviceAdvanceConfig(int id) {
		Device d = device(id);
		return d == null ? null : copy(d.advance);
	}

	@Implementation
	public int SetDeviceSettingsConfig(SDK_DEVICE_SETTINGS_CONFIG config, boolean flash) {
		Device d = device(config.unDeviceId);
		if (d == null)
			return -1;
		d.settings = copy(config);
		if (flash)
			d.savedSettings = copy(config);
		return 0;
	}

	@Implementation
	public String SetDeviceAdvanceConfig(SDK_DEVICE_ADVANCE_CONFIG config, boolean flash) {
		Device d = device(config.unDeviceId);
		if (d == null)
			return "-1";
		d.advance = copy(config);
		return "0";
	}

	@Implementation
	public int SetDeviceTouchConfig(SDK_DEVICE_TOUCH_CONFIG config, boolean flash) {
		Device d = device(config.unDeviceId);
		if (d == null)
			return -1;
		d.touch = copy(config);
		return 0;
	}

	@Implementation
	public int SetDeviceCalibrationConfig(SDK_DEVICE_CALIBRATION_CONFIG config, boolean flash) {
		Device d = device(config.unDeviceId);
		if (d == null)
			return -1;
		d.calibration = copy(config);
		return 0;
	}

	/** Flag 1 resets the offsets, flags 2 to 5 add the param to that offset, 0 keeps them. */
	@Implementation
	public int DeviceCalibrationFineTuning(SDK_DEVICE_FINE_TUNING_CONFIG config) {
		Device d = device(config.unDeviceId);
		if (d == null)
			return -1;
		int flag = config.ucFineTuningFlag;
		if (flag == 1)
			d.fineTuning = new int[6];
		else if (flag >= 2 && flag <= 5)
			d.fineTuning[flag] += config.cFineTuningParam;
		d.lastFineTuningFlag = flag;
		return 0;
	}

	@Implementation
	public int StartTouchDevice(SDK_DEVICE_STATE state) {
		return changeState(state.unDeviceId, STARTED);
	}

	@Implementation
	public int StopTouchDevice(SDK_DEVICE_STATE state) {
		return changeState(state.unDeviceId, STOPPED);
	}

	@Implementation
	public int StartTouchDeviceRecord(int id) {
		Device d = device(id);
		if (d == null)
			return -1;
		d.record = new ArrayList<String>();
		return 0;
	}

	/** Writes the recorded frames, a line a point, to a file named after the device. */
	@Implementation
	public String FinishTouchDeviceRecord(int id) {
		Device d = device(id);
		if (d == null || d.record == null)
			return null;
		File file = new File(System.getProperty("java.io.tmpdir"),
				new String(d.info.ucaDevicePrd) + "-" + new String(d.info.ucaDeviceSid) + ".zd");
		try (FileWriter out = new FileWriter(file)) {
			for (String line : d.record)
				out.write(line + "\n");
		} catch (IOException e) {
			return null;
		}
		d.record = null;
		return file.getPath();
	}

	/** A licence check: this stand-in refuses every code. */
	@Implementation
	public int StartTouchDeviceRegister(int id, char[] code) {
		return 1;
	}

	// ---- the device's side ----

	public static Device device(int id) {
		return id >= 0 && id < devices.size() ? devices.get(id) : null;
	}

	/** Plugs in a device and returns its id. */
	public static int plugIn(String product, String serial, int maxContacts) {
		Device d = new Device();
		int id = devices.size();
		d.info = new SDK_DEVICE_INFO();
		d.info.unDeviceId = id;
		try {
			d.info.ucaDevicePrd = product.getBytes("GB2312");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		d.info.ucaDeviceSid = serial.getBytes();
		d.info.ucMaxContacts = (byte) maxContacts;
		d.info.nDeviceCoordinateWidth = 32767;
		d.info.nDeviceCoordinateHeight = 32767;
		d.state = new SDK_DEVICE_STATE();
		d.state.unDeviceId = id;
		d.state.cDeviceState = STARTED;
		d.settings = new SDK_DEVICE_SETTINGS_CONFIG();
		d.settings.unDeviceId = id;
		d.settings.bHidEnable = true;
		d.settings.unTuioIp = 0x7f000001;
		d.settings.usTuioPort = 3333;
		d.settings.usFlashPort = 9000;
		d.savedSettings = copy(d.settings);
		d.advance = new SDK_DEVICE_ADVANCE_CONFIG();
		d.advance.unDeviceId = id;
		d.advance.nMaxPointAreaSizeMM = 10000;
		devices.add(d);
		callBack("SdkOnDeviceChange", new Class<?>[] { boolean.class, Object.class }, true, copy(d.info));
		return id;
	}

	public static void unplug(int id) {
		Device d = devices.set(id, null);
		callBack("SdkOnDeviceChange", new Class<?>[] { boolean.class, Object.class }, false, copy(d.info));
	}

	public static void setError(int id, int error) {
		device(id).state.nDeviceError = error;
		callBack("SdkOnDeviceStateChange", new Class<?>[] { Object.class }, copy(device(id).state));
	}

	public static void setServiceConnected(boolean connected) {
		callBack("SdkOnConnectStateChange", new Class<?>[] { boolean.class }, connected);
	}

	/** One touch frame; each point is {point id, state, fX, fY}, fractions of the panel. */
	public static void touch(int id, float[]... points) {
		Device d = device(id);
		Object[] frame = new Object[points.length];
		for (int i = 0; i < points.length; i++) {
			SDK_TOUCH_POINT_INFO_NDK p = new SDK_TOUCH_POINT_INFO_NDK();
			p.ucPointId = (char) points[i][0];
			p.ucPointState = (char) points[i][1];
			p.fX = points[i][2];
			p.fY = points[i][3];
			p.nX = (int) (p.fX * d.info.nDeviceCoordinateWidth);
			p.nY = (int) (p.fY * d.info.nDeviceCoordinateHeight);
			p.ucTouchPointCount = (char) points.length;
			p.unDeviceId = id;
			frame[i] = p;
			if (d.record != null)
				d.record.add((int) p.ucPointId + " " + (int) p.ucPointState + " " + p.nX + " " + p.nY);
		}
		callBack("SdkOnRecvTouchPointFramePro", new Class<?>[] { Object[].class }, (Object) frame);
	}

	private static int changeState(int id, int state) {
		Device d = device(id);
		if (d == null)
			return -1;
		d.state.cDeviceState = (char) state;
		callBack("SdkOnDeviceStateChange", new Class<?>[] { Object.class }, copy(d.state));
		return 0;
	}

	/** Calls the receiver as JNI does, whatever the method's access. */
	private static void callBack(String name, Class<?>[] types, Object... args) {
		if (receiver == null)
			return;
		try {
			Method method = receiver.getClass().getDeclaredMethod(name, types);
			method.setAccessible(true);
			method.invoke(receiver, args);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A deep copy of an SDK structure, as the native side hands out fresh objects. */
	@SuppressWarnings("unchecked")
	static <T> T copy(T source) {
		if (source == null)
			return null;
		try {
			Object target = source.getClass().getDeclaredConstructor().newInstance();
			for (Field field : source.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.getName().startsWith("__"))
					continue;
				field.setAccessible(true);
				field.set(target, copyValue(field.get(source)));
			}
			return (T) target;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object copyValue(Object value) {
		if (value != null && value.getClass().isArray()) {
			int length = Array.getLength(value);
			Object array = Array.newInstance(value.getClass().getComponentType(), length);
			for (int i = 0; i < length; i++)
				Array.set(array, i, copyValue(Array.get(value, i)));
			return array;
		}
		if (value != null && value.getClass().getEnclosingClass() == SDKClientSystemUse.class)
			return copy(value);
		return value;
	}
}
