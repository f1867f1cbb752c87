/*
 * Runs a touch-panel control screen on top of a native SDK client reached through the static jni
 * object, and turns the SDK's callbacks into view changes. Connection, plug and device-state
 * callbacks post numbered messages to myHandler, which updates the toggle buttons, digit images,
 * hint text and device spinner. Touch frames go through runOnUiThread to the preview views
 * instead. The selected device's info, state, settings config and advance config live in static
 * fields: the spinner listener and handlers fill them, and the click handlers change them and push
 * them back through the SDK. A diagnosis recording runs a worker thread that ticks ProgressHandler
 * up to 100, at which point the recording is finished, the controls are re-enabled and the stored
 * settings are pushed again.
 */
package com.galrerio.panelv6;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hellojni.HelloJni;
import com.example.hellojni.SDKClientSystemUse;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_INFO;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_SETTINGS_CONFIG;
import com.example.hellojni.SDKClientSystemUse.SDK_DEVICE_STATE;
import com.example.hellojni.SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK;
import com.galrerio.zinframepanel.CalActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.AddressException;

public class MainPanelActivity extends Activity {

	/**
	 * Used by the SDK callbacks and installService; most other log calls pass the literal "sc"
	 * instead.
	 */
	public static String TAG = "sc";
	/**
	 * The worker thread started by btStart sends this with arg1 counting 1 to 100, and
	 * ProgressHandler treats arg1 == 100 as the end of the recording.
	 */
	public static final int UPDATE_PROGRESS = 1;
	/**
	 * The application context, kept statically and used for the registration result toasts.
	 */
	private static Context mContext;
	private static Button button_general;
	private static Button button_advance;
	private static Button button_diagnose;
	private static Button button_switch;
	private static Button button_cali;
	private static View bt_left_view;
	private static View bt_right_view;
	private static ImageView logo_view;
	private static ImageView image_version;
	private static ImageView image_point;
	private static ImageView image_point_count;
	private static ImageView image_point_count0;
	private static ImageView image_version_num;
	private static Button image_hid;
	private static Button image_mouse;
	private static Button image_tuio;
	private static Button image_flash;
	private static Button image_palm;
	private RelativeLayout about_layout;
	private RelativeLayout advance_layout;
	private RelativeLayout diagnose_layout;
	private Button register;
	private RelativeLayout sendReportLayout;
	private RelativeLayout shieldLayout;
	private Button report_item_button;
	private Button btnSave;
	/**
	 * Created and initialized in onCreate, then used by every SDK call in the activity until
	 * finish calls FreeSdkUser.
	 */
	public static HelloJni jni;
	/**
	 * Holds the last bIsPlugIn passed to onDeviceChange and decides whether the output toggles and
	 * the calibrate button are enabled.
	 */
	private boolean bDeviceConnect;
	private static MiniView m_MiniView;
	private static MyView shieldView;
	private static Spinner mySpinner;
	private ProgressBar m_progressBar;
	private static TextView hintInfoText;
	private static ImageView infoImage;
	/**
	 * Toggled by btShieldStart; while true, each received touch frame is also drawn on shieldView.
	 */
	private static boolean isShieldIng = false;

	/**
	 * The backing list of the spinner adapter, so changing it and calling notifyDataSetChanged
	 * refreshes the spinner. It is rebuilt from GetDeviceList and emptied on disconnect.
	 */
	private static List<SDKClientSystemUse.SDK_DEVICE_INFO> mDeviceList = new ArrayList<SDKClientSystemUse.SDK_DEVICE_INFO>();

	/**
	 * An index into DIGITS picked from the product string prefix, so it is always 0, 3, 5 or 6.
	 */
	private static int mVersion;
	/** The digit images, indexed by the digit they show. */
	private static final int[] DIGITS = { R.drawable.num0, R.drawable.num1, R.drawable.num2,
			R.drawable.num3, R.drawable.num4, R.drawable.num5, R.drawable.num6, R.drawable.num7,
			R.drawable.num8, R.drawable.num9 };
	/**
	 * The device's maximum contact count; onDeviceChange shows its last two decimal digits as
	 * images.
	 */
	private static int mMaxContact;
	/**
	 * One instance shared by the OK button and all tuning arrows; each click overwrites the fields
	 * it needs before the SDK call.
	 */
	SDKClientSystemUse.SDK_DEVICE_FINE_TUNING_CONFIG pSdkDeviceFineTuningConfig = new SDKClientSystemUse.SDK_DEVICE_FINE_TUNING_CONFIG();

	private TextView m_textVersion;
	private static SpinAdapter adapter;
	private Button arrow_right1, arrow_left1, arrow_up1, arrow_down1;
	private Button arrow_right2, arrow_left2, arrow_up2, arrow_down2;
	private Button tune_reset;

	private Button btStart;
	private Button btSend;
	private Button btShieldStart;
	private Button btShieldClear;

	private Boolean isGeneralTab = true;
	/**
	 * True from the first btStart click until ProgressHandler sees progress 100. The worker thread
	 * polls it every 100 ms, so a second click ends the recording at the next tick.
	 */
	private Boolean reportThreadRuning = false;
	private Thread progressThread;
	private Boolean advanceRuning = false;
	/**
	 * Null whenever no device is selected or the service is disconnected; clickListener does
	 * nothing while this or mDeviceAdvanceConfig is null.
	 */
	private static SDKClientSystemUse.SDK_DEVICE_SETTINGS_CONFIG mDeviceSettingsConfig;
	private static SDKClientSystemUse.SDK_DEVICE_ADVANCE_CONFIG mDeviceAdvanceConfig;

	/**
	 * A fixed 256-slot buffer that each received frame is copied into. The same array is handed to
	 * MiniView, shieldView and the SDKClient singleton.
	 */
	SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK[] pSdkTouchPointFrameList = new SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK[256];

	private static SDKClientSystemUse.SDK_DEVICE_INFO mSdkDeviceInfo;
	/**
	 * Its cDeviceState decides the switch image: 4 means started, and the callback also treats 5
	 * as stopped.
	 */
	private static SDKClientSystemUse.SDK_DEVICE_STATE mSdkDeviceState;
	ProgressHandler mProgressHandle = new ProgressHandler();
	private Button buttonOK;
	private EditText mMachineCode;
	private EditText editTuioIP, editTuioPort, editFlashPort;
	private EditText regEdit2, regEdit3, regEdit4, regEdit5;
	private TextView editEmail;
	private TextView editDescripton;
	/**
	 * Path of the last recording as returned by FinishTouchDeviceRecord; the send and save
	 * handlers read it and do nothing with the file while it is null.
	 */
	String ZDFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mContext = this.getApplicationContext();
		logo_view = (ImageView) findViewById(R.id.logoView);
		button_general = (Button) findViewById(R.id.button_general);
		button_advance = (Button) findViewById(R.id.button_advance);// 高级
		button_diagnose = (Button) findViewById(R.id.button_diagnose);
		button_switch = (Button) findViewById(R.id.button_switch);
		button_cali = (Button) findViewById(R.id.button_cali);
		bt_left_view = findViewById(R.id.left_bt_groups);
		bt_right_view = findViewById(R.id.bt_group_right);

		m_MiniView = (MiniView) findViewById(R.id.miniview);

		image_version = (ImageView) findViewById(R.id.image_version);
		image_point = (ImageView) findViewById(R.id.image_point);
		image_hid = (Button) findViewById(R.id.image_hid);
		image_mouse = (Button) findViewById(R.id.image_mouse);
		image_tuio = (Button) findViewById(R.id.image_tuio);
		image_flash = (Button) findViewById(R.id.image_flash);
		image_palm = (Button) findViewById(R.id.image_palm);
		about_layout = (RelativeLayout) findViewById(R.id.about_fragment);
		advance_layout = (RelativeLayout) findViewById(R.id.advance_fragment);
		diagnose_layout = (RelativeLayout) findViewById(R.id.diagnose_fragment);

		mySpinner = (Spinner) findViewById(R.id.spinner1);

		image_point_count = (ImageView) findViewById(R.id.image_point_count);
		image_version_num = (ImageView) findViewById(R.id.image_version_num);
		image_point_count0 = (ImageView) findViewById(R.id.image_point_count0);

		// All five output toggles share clickListener, which branches on the view id.
		image_hid.setOnClickListener(clickListener);
		image_mouse.setOnClickListener(clickListener);
		image_tuio.setOnClickListener(clickListener);
		image_flash.setOnClickListener(clickListener);
		image_palm.setOnClickListener(clickListener);

		buttonOK = (Button) findViewById(R.id.buttonOK);
		mMachineCode =  (EditText) findViewById(R.id.Editmachine);

		regEdit2 =  (EditText) findViewById(R.id.editText2);
		regEdit3 =  (EditText) findViewById(R.id.editText3);
		regEdit4 =  (EditText) findViewById(R.id.editText4);
		regEdit5 =  (EditText) findViewById(R.id.regeditText5);

		register = (Button) findViewById(R.id.register);

		btStart = (Button) findViewById(R.id.btStart);
		btSend = (Button) findViewById(R.id.btSend);
		btnSave = (Button) findViewById(R.id.btSaveAs);
		btStart.setOnClickListener(clickListener);

		regEdit2.addTextChangedListener(textWatcher);
		regEdit3.addTextChangedListener(textWatcher);
		regEdit4.addTextChangedListener(textWatcher);
		regEdit5.addTextChangedListener(textWatcher);

		register.setOnClickListener(clickListener);
		buttonOK.setOnClickListener(clickListener);
		editTuioIP = (EditText) findViewById(R.id.editTuioIP);
		editTuioPort = (EditText) findViewById(R.id.editTuioPort);
		editFlashPort = (EditText) findViewById(R.id.editFlashPort);

		m_progressBar = (ProgressBar) findViewById(R.id.progressBar2);
		m_textVersion = (TextView) findViewById(R.id.textViewVersion);

		editEmail = (TextView) findViewById(R.id.editEmail);
		editDescripton = (TextView) findViewById(R.id.editDescripton);

		hintInfoText = (TextView) findViewById(R.id.hintInfoText);
		infoImage = (ImageView) findViewById(R.id.infoImage);

		Log.i("sc", "hintInfoText---" + hintInfoText);

		/**********
		 * version info
		 ****************/
		String version = "";
		// If the package lookup fails, the version label is left empty instead of stopping
		// startup.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		m_textVersion.setText(version);

		arrow_right1 = (Button) this.findViewById(R.id.arrow_right1);
		arrow_left1 = (Button) this.findViewById(R.id.arrow_left1);
		arrow_up1 = (Button) this.findViewById(R.id.arrow_up1);
		arrow_down1 = (Button) this.findViewById(R.id.arrow_down1);

		arrow_right2 = (Button) this.findViewById(R.id.arrow_right2);
		arrow_left2 = (Button) this.findViewById(R.id.arrow_left2);
		arrow_up2 = (Button) this.findViewById(R.id.arrow_up2);
		arrow_down2 = (Button) this.findViewById(R.id.arrow_down2);
		tune_reset = (Button) this.findViewById(R.id.tune_reset);

		report_item_button = (Button) this.findViewById(R.id.report_item_button);
		sendReportLayout = (RelativeLayout) this.findViewById(R.id.sendReportLayout);
		shieldLayout = (RelativeLayout) this.findViewById(R.id.shieldLayout);
		report_item_button.setOnClickListener(clickListener);

		btShieldStart = (Button) this.findViewById(R.id.btShieldStart);
		btShieldClear = (Button) this.findViewById(R.id.btShieldClear);
		btShieldStart.setOnClickListener(clickListener);
		btShieldClear.setOnClickListener(clickListener);
		shieldView = (MyView) this.findViewById(R.id.shieldView);

		// installService runs before the service start is requested, so on a first launch the
		// asset copy and the idc file are written first.
		installService();
		this.startService(new Intent("com.galrerio.panelv6.ZinframeService"));
		/*** **************打开设备相关设置**************************** */
		SharedPreferences settings = this.getSharedPreferences("PanelConfig",
				Context.MODE_PRIVATE);
		int port = settings.getInt("PORT", -1);
		String IP = settings.getString("IP", "127.0.0.1");
		if (port == -1) {
			Editor editor = settings.edit();
			editor.putString("IP", "127.0.0.1");
			editor.putInt("PORT", 6550);
			editor.commit();
			port = 6550;
		}
		SDKClientSystemUse.SDK_CLIENT_SETTINGS sdkClientSettings = new SDKClientSystemUse.SDK_CLIENT_SETTINGS();
		sdkClientSettings.wcsClientName = "SdkClientTest";
		// Set before JInitSdkUser, which takes these settings along with the address and port.
		sdkClientSettings.bAutoRecvFrame = true;
		sdkClientSettings.test = 5;

		// The SDK user is created and initialized before the spinner listener is attached, because
		// that listener calls jni straight away.
		jni = new HelloJni();
		jni.JInitSdkUser(IP, port, sdkClientSettings);
		jni.doCLanguageWork();

		// 数组适配器
		adapter = new SpinAdapter(this, mDeviceList);
		mySpinner.setAdapter(adapter);
		// 声明监听事件
		mySpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// Fetches the settings, advance config, state and info for the chosen
						// device by id. The state has to be stored before onDeviceChange runs,
						// because that method reads mSdkDeviceState.cDeviceState to draw the
						// switch.
						int deviceID = adapter.getItem(position).unDeviceId;

						mDeviceSettingsConfig = jni
								.GetDeviceSettingConfig(deviceID);
						mDeviceAdvanceConfig = jni
								.GetDeviceAdvanceConfig(deviceID);
						mSdkDeviceState = jni.GetDeviceState(deviceID);

						mSdkDeviceInfo = jni.GetDeviceInfo(deviceID);

						// Maps the product prefix to the version digit: ZD gives 5, ZE gives 6, ZC
						// gives 3, N4 gives 5, and anything else gives 0. For example, a product
						// string starting with "ZE" shows the digit 6.
						if (new String(mSdkDeviceInfo.ucaDevicePrd)
								.startsWith("ZD"))
							mVersion = 5;
						else if (new String(mSdkDeviceInfo.ucaDevicePrd)
								.startsWith("ZE"))
							mVersion = 6;
						else if (new String(mSdkDeviceInfo.ucaDevicePrd)
								.startsWith("ZC"))
							mVersion = 3;
						else if (new String(mSdkDeviceInfo.ucaDevicePrd)
								.startsWith("N4"))
							mVersion = 5;
						else
							mVersion = 0;

						mMaxContact = mSdkDeviceInfo.ucMaxContacts;

						// Redraws the plugged-in images first, then ReLoadSettingsConfig paints
						// the toggles from the configs fetched above.
						onDeviceChange(true, true);
						ReLoadSettingsConfig();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// The warning is shown only when neither /dev/uinput nor /dev/input/uinput exists.
		File file = new File("/dev/uinput");
		if (file.exists() == false) {
			file = new File("/dev/input/uinput");
			if (file.exists() == false) {
				hintInfoText.setText(R.string.IDS_NOT_UINPUT);
			}
		}
	}

	/**
	 * Rebuilds the device list from the SDK and treats the last entry as the current device.
	 */
	private void updateDeviceListSpinner() {
		SDK_DEVICE_INFO[] deviceListInfo = jni.GetDeviceList();
		
		mDeviceList.clear();
		int deviceSum = deviceListInfo.length;
		if (deviceSum != 0) {
			for (int i = 0; i < deviceSum; i++) {
				mDeviceList.add(deviceListInfo[i]);
			}

			// The contact count, version digit and mSdkDeviceInfo all come from the last entry,
			// the same one selected at the end of the method.
			mMaxContact = deviceListInfo[deviceSum - 1].ucMaxContacts;
			String temp = new String(deviceListInfo[deviceSum - 1].ucaDevicePrd);
			if (temp.startsWith("ZC"))
				mVersion = 3;
			else if (temp.startsWith("ZD"))
				mVersion = 5;
			else if (temp.startsWith("ZE"))
				mVersion = 6;
			else if (temp.startsWith("N4"))
				mVersion = 5;
			else
				mVersion = 0; 
			
			// Only the info is stored here; the settings, advance config and state for that device
			// are fetched in the spinner's onItemSelected.
			mSdkDeviceInfo = mDeviceList.get(deviceSum - 1);
			onDeviceChange(true, true);
		} else {
			// With no devices, both configs are cleared so ReLoadSettingsConfig draws every toggle
			// off and clickListener ignores clicks.
			mDeviceSettingsConfig = null;
			mDeviceAdvanceConfig = null;
			ReLoadSettingsConfig();
		}
		// The adapter is notified and then set again, so the spinner rebinds to the rebuilt list.
		adapter.notifyDataSetChanged();
		mySpinner.setAdapter(adapter);
		// Only called when the list is non-empty, because -1 is not a valid position.
		if (deviceSum != 0)
			mySpinner.setSelection(deviceSum - 1);

	}

	/**
	 * bIsPlugIn chooses the enabled or disabled images and the enabled state of the toggles.
	 * isConnect sets whether switch, calibrate and advance respond to clicks. A known device state
	 * then overrides the switch and calibrate images.
	 */
	private void onDeviceChange(boolean bIsPlugIn, boolean isConnect) {

		Log.i("sc", bIsPlugIn + "----onDeviceStatChange  bIsPlugIn");
		bDeviceConnect = bIsPlugIn;
		if (bIsPlugIn) {
			image_version.setBackgroundResource(R.drawable.version_normal);
			image_point.setBackgroundResource(R.drawable.contact_normal);

			button_switch.setBackgroundResource(R.drawable.selector_switch);
			button_cali.setBackgroundResource(R.drawable.selector_cali);
			button_advance.setBackgroundResource(R.drawable.selector_advance);

			Log.i("sc", "mMaxContact----" + mMaxContact);

			// Always in range, because every version mapping yields 0, 3, 5 or 6.
			image_version_num.setBackgroundResource(DIGITS[mVersion]);
			// Splits the count into tens and ones. For 32, i = 3 and j = 2, so "32" is shown; for
			// 6, i = 0, the tens image is cleared and only "6" is shown. For 128, i = 2 and j = 8,
			// so only the last two digits appear.
			int i = mMaxContact % 100 / 10;
			int j = mMaxContact % 10;
			if (i != 0)
				image_point_count0.setBackgroundResource(DIGITS[i]);
			else
				image_point_count0.setBackgroundResource(0);
			image_point_count.setBackgroundResource(DIGITS[j]);

		} else {
			image_version.setBackgroundResource(R.drawable.version_disable);
			image_point.setBackgroundResource(R.drawable.contact_disable);

			image_point_count.setBackgroundResource(0);
			image_point_count0.setBackgroundResource(0);
			image_version_num.setBackgroundResource(0);

			button_switch.setBackgroundResource(R.drawable.switch_off);
			button_cali.setBackgroundResource(R.drawable.cali_disable);
			button_advance.setBackgroundResource(R.drawable.advance_disable);

			image_hid.setBackgroundResource(R.drawable.selector_hid_off);
			image_mouse.setBackgroundResource(R.drawable.selector_mouse_off);
			image_tuio.setBackgroundResource(R.drawable.selector_tuio_off);
			image_flash.setBackgroundResource(R.drawable.selector_flash_off);

		}
		// Follows bDeviceConnect, so the toggles can be tapped only while a device is plugged in.
		image_hid.setEnabled(bDeviceConnect);
		image_mouse.setEnabled(bDeviceConnect);
		image_tuio.setEnabled(bDeviceConnect);
		image_flash.setEnabled(bDeviceConnect);
		image_palm.setEnabled(bDeviceConnect);
		button_cali.setEnabled(bDeviceConnect);

		m_MiniView.onDevicePlug(bDeviceConnect);

		button_switch.setClickable(isConnect);
		button_cali.setClickable(isConnect);
		button_advance.setClickable(isConnect);
		// Runs after the branch above, so a started device (state 4) shows the switch on and a
		// clickable calibrate button even after a stop has drawn the disabled images.
		if (mSdkDeviceState != null) {
			if (mSdkDeviceState.cDeviceState == 4) {
				button_switch.setBackgroundResource(R.drawable.switch_on);
				button_cali.setClickable(true);
				button_cali.setBackgroundResource(R.drawable.selector_cali);
			} else {
				button_switch.setBackgroundResource(R.drawable.switch_off);
				button_cali.setClickable(false);
				button_cali.setBackgroundResource(R.drawable.cali_disable);
			}
		}

	}

	/**
	 * Draws the error hint from the current state, then each output toggle from its flag in the
	 * settings config. With no config, all four outputs are drawn off.
	 */
	private void ReLoadSettingsConfig() {
		drawDeviceState(mSdkDeviceState);
		if (mDeviceSettingsConfig != null) {
			if (mDeviceSettingsConfig.bHidEnable)
				image_hid.setBackgroundResource(R.drawable.selector_hid_on);
			else
				image_hid.setBackgroundResource(R.drawable.selector_hid_off);
			if (mDeviceSettingsConfig.bCursorEnable)
				image_mouse.setBackgroundResource(R.drawable.selector_mouse_on);
			else
				image_mouse
						.setBackgroundResource(R.drawable.selector_mouse_off);
			if (mDeviceSettingsConfig.bTuioEnable)
				image_tuio.setBackgroundResource(R.drawable.selector_tuio_on);
			else
				image_tuio.setBackgroundResource(R.drawable.selector_tuio_off);
			if (mDeviceSettingsConfig.bFlashEnable)
				image_flash.setBackgroundResource(R.drawable.selector_flash_on);
			else
				image_flash
						.setBackgroundResource(R.drawable.selector_flash_off);
		} else {
			image_hid.setBackgroundResource(R.drawable.selector_hid_off);
			image_mouse.setBackgroundResource(R.drawable.selector_mouse_off);
			image_tuio.setBackgroundResource(R.drawable.selector_tuio_off);
			image_flash.setBackgroundResource(R.drawable.selector_flash_off);
		}

		// Palm rejection counts as on only when nMaxPointAreaSizeMM is exactly 40000, the value
		// the palm click writes. Its other value, 10000, or any other number, shows it off.
		if (mDeviceAdvanceConfig != null)
			if (mDeviceAdvanceConfig.nMaxPointAreaSizeMM == 40000)
				image_palm.setBackgroundResource(R.drawable.selector_palm_on);
			else
				image_palm.setBackgroundResource(R.drawable.selector_palm_off);
		else
			image_palm.setBackgroundResource(R.drawable.selector_palm_off);
	}

	@SuppressLint("ResourceAsColor")
	private void ConnectButtonState() {
		Log.i("sc", "ConnectButtonState");
		logo_view.setBackgroundResource(R.drawable.logo_normal);
		bt_left_view.setBackgroundResource(R.color.border_bg_color);
		bt_right_view.setBackgroundResource(R.color.border_bg_color);
		hintInfoText.setText(R.string.IDS_SVC_CONNECTED);
		infoImage.setBackgroundResource(R.drawable.info);
		m_MiniView.onConnected(true);

	}

	/**********************************************************************
	 * FunctionName : DisConnectButtonState Notes : SDKClientChecker无连接时按钮的状态
	 **********************************************************************/
	private void DisConnectButtonState() {
		// Besides the disconnected look, it empties the device list and rebinds the spinner, so no
		// stale device stays selectable.
		Log.i("sc", "DisConnectButtonState");
		logo_view.setBackgroundResource(R.drawable.logo_disconnect);
		bt_left_view.setBackgroundResource(R.color.border_bg_color_disconnect);
		bt_right_view.setBackgroundResource(R.color.border_bg_color_disconnect);
		hintInfoText.setText(R.string.IDS_SVC_DISCONNECTED);
		infoImage.setBackgroundResource(R.drawable.error);
		m_MiniView.onConnected(false);
		mDeviceList.clear();
		adapter.notifyDataSetChanged();
		mySpinner.setAdapter(adapter);

	}

	/**
	 * Posts what 1 for connected and 0 for disconnected, so the view work runs in myHandler
	 * instead of on the caller's thread.
	 */
	public void SdkOnConnectStateChange(boolean bIsConnect) {
		Log.v(TAG, "SdkOnConnectStateChange:" + bIsConnect);

		if (bIsConnect) {
			Message message = myHandler.obtainMessage();
			message.what = 1;
			myHandler.sendMessage(message);
		} else {
			Message message = myHandler.obtainMessage();
			message.what = 0;
			myHandler.sendMessage(message);
		}
	}

	/**********************************************************************
	 * FunctionName : SdkOnDeviceChange Notes : 设备插入时回调
	 **********************************************************************/
	public void SdkOnDeviceChange(boolean bIsPlugIn, Object pSdkDeviceInfo) {
		// Posts what 2 for a plug-in and 3 for a removal, with the device info in obj. The cast
		// means the argument must be an SDK_DEVICE_INFO.
		Log.v(TAG, "SdkOnDeviceChange:" + bIsPlugIn);
		SDK_DEVICE_INFO pInfo = (SDK_DEVICE_INFO) pSdkDeviceInfo;
		Log.v(TAG, "pSdkDeviceInfo.unDeviceId:" + pInfo.unDeviceId);

		Message message = myHandler.obtainMessage();
		if (bIsPlugIn) {
			message.what = 2;
			message.obj = pInfo;
			myHandler.sendMessage(message);
		} else {
			message.what = 3;
			message.obj = pInfo;
			myHandler.sendMessage(message);
		}

	}

	/**********************************************************************
	 * FunctionName : SdkOnDeviceStateChange Notes : 设备状态被改变时回调，如由正常状态
	 * 改变为故障状态，或者由故障状态改变为正常状态
	 **********************************************************************/
	void SdkOnDeviceStateChange(Object pSdkDeviceState) {
		// Stores the new state and re-reads the settings config on the calling thread, before
		// posting to the handler.
		mSdkDeviceState = (SDK_DEVICE_STATE) pSdkDeviceState;
		mDeviceSettingsConfig = jni.GetDeviceSettingConfig(mSdkDeviceState.unDeviceId);
		Log.i("sc2", mDeviceSettingsConfig.bHidEnable+"SdkOnDeviceStateChange");		
		
		Message message = myHandler.obtainMessage();
		
		// Only state 5 (stop) and state 4 (start) post a message; any other state updates the
		// fields above but redraws nothing.
		switch (mSdkDeviceState.cDeviceState) {
		case 5: // stop
			message.what = 5;
			myHandler.sendMessage(message);
			break;

		case 4: // start
			message.what = 4;
			myHandler.sendMessage(message);
			break;
		default:
			break;
		}

	}

	/**
	 * Message codes: 0 disconnected, 1 connected, 2 device plugged in, 3 device removed, 4 device
	 * started, 5 device stopped, 6 a point array in obj.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message message) {

			switch (message.what) {
			case 0:
				// The configs and state are cleared before ReLoadSettingsConfig, so the toggles
				// are drawn off and drawDeviceState returns early on the null state.
				DisConnectButtonState();
				mDeviceSettingsConfig = null;
				mDeviceAdvanceConfig = null;
				mSdkDeviceState = null;
				ReLoadSettingsConfig();
				onDeviceChange(false, false);
				break;
			case 1:
				ConnectButtonState();
				// After connecting, the device list is read from the SDK and the last device is
				// selected.
				updateDeviceListSpinner();
				break;
			case 2: 
				SDKClientSystemUse.SDK_DEVICE_INFO pSdkDeviceInfo = (SDK_DEVICE_INFO) message.obj;
				// The digits are drawn from the plugged device first; updateDeviceListSpinner then
				// recomputes them from the last entry of the refreshed list.
				mMaxContact = pSdkDeviceInfo.ucMaxContacts;
				if (new String(pSdkDeviceInfo.ucaDevicePrd).startsWith("ZD"))
					mVersion = 5;
				else if (new String(pSdkDeviceInfo.ucaDevicePrd)
						.startsWith("ZE"))
					mVersion = 6;
				else if (new String(pSdkDeviceInfo.ucaDevicePrd)
						.startsWith("ZC"))
					mVersion = 3;
				else if (new String(pSdkDeviceInfo.ucaDevicePrd).startsWith("N4"))
					mVersion = 5;
				else
					mVersion = 0;
				onDeviceChange(true, true);
				updateDeviceListSpinner();
				break;
			case 3:

				// Disables the controls, then refreshes the list, which re-enables them if other
				// devices are still present.
				onDeviceChange(false, false);

				updateDeviceListSpinner();
				break;
			case 4: // start
				 // isConnect is true, so the controls stay clickable and the switch is drawn on
				 // because the stored state is 4.
				 onDeviceChange(true, true);
				 ReLoadSettingsConfig(); 
				 drawDeviceState(mSdkDeviceState);
				break;
			case 5: // stop	
				drawDeviceState(mSdkDeviceState);
				 // Outputs are drawn disabled but the switch stays clickable, so the device can be
				 // started again.
				 onDeviceChange(false, true);
				break;

			case 6:
				// Draws a point array carried in obj on the preview.
				SDK_TOUCH_POINT_INFO_NDK[] pSdkTouchPointFrameList = (SDK_TOUCH_POINT_INFO_NDK[]) message.obj;
				m_MiniView.onUpdatePoints(pSdkTouchPointFrameList);
				break;
			}
			super.handleMessage(message);
		}
	};

	public void myCallbackFunc(String message) {
		Log.v(TAG, "back message:" + message);
	}

	/**********************************************************************
	 * FunctionName : SdkOnRecvTouchPointFramePro Notes :
	 * 当处于接收数据状态时，不断接收设备采集到的坐标帧时回调 保证实时性，函数内请做必要处理
	 **********************************************************************/
	void SdkOnRecvTouchPointFramePro(Object[] pointObjects) {
		// Copies the frame into the shared buffer before any view update is posted. The posted
		// runnables read the buffer later on the main thread.
		int pointNumber = pointObjects.length;
		for (int i = 0; i < pointNumber; i++) {
			this.pSdkTouchPointFrameList[i] = (SDK_TOUCH_POINT_INFO_NDK) pointObjects[i];
		}
		runOnUiThread(new Runnable() {

			public void run() {
				m_MiniView.onUpdatePoints(pSdkTouchPointFrameList);
			}
		});
		if(isShieldIng) {
			runOnUiThread(new Runnable() {
				 public void run() {
					 shieldView.onUpdatePoints(pSdkTouchPointFrameList);
				 }
			});
		}
		
		// The SDKClient singleton gets the same buffer reference the views draw from.
		SDKClient.getInstance().setpSdkTouchPointFrameList(pSdkTouchPointFrameList);
	}

	OnClickListener clickListener = new OnClickListener() {

		// Holds the SDK result of the last settings, record, touch-config or register call made by
		// this listener.
		int ret;

		public void onClick(View v) {

			// This check applies to every id, so with no selected device even the report, record,
			// shield and register buttons do nothing.
			if(mDeviceSettingsConfig==null || mDeviceAdvanceConfig==null)
				return;
			
			switch (v.getId()) {

			case R.id.image_hid:
				// HID and mouse output exclude each other: turning one on clears the other before
				// the config is pushed and saved. The images change only when the SDK returns 0.
				mDeviceSettingsConfig.bHidEnable = !mDeviceSettingsConfig.bHidEnable;
				if (mDeviceSettingsConfig.bHidEnable)
					mDeviceSettingsConfig.bCursorEnable = false;

				ret = jni.SetDeviceSettingsConfig(mDeviceSettingsConfig, true);
				Log.i("sc", "hid click ret" + ret + "----"
						+ mDeviceSettingsConfig.unDeviceId);
				if (ret == 0) {
					if (mDeviceSettingsConfig.bHidEnable) {										
						image_hid.setBackgroundResource(R.drawable.selector_hid_on);
						image_mouse.setBackgroundResource(R.drawable.selector_mouse_off);				
					} else{
						image_hid.setBackgroundResource(R.drawable.selector_hid_off);
					}
				}

				break;
			case R.id.image_mouse:
				// Mirror of the HID case: enabling the cursor clears HID, and both images are
				// redrawn on success.
				mDeviceSettingsConfig.bCursorEnable = !mDeviceSettingsConfig.bCursorEnable;
				if (mDeviceSettingsConfig.bCursorEnable)
					mDeviceSettingsConfig.bHidEnable = false;
				ret = jni.SetDeviceSettingsConfig(mDeviceSettingsConfig, true);
				Log.i("sc", "hid click ret" + ret + "----"
						+ mDeviceSettingsConfig.unDeviceId);
				if (ret == 0) {
					if (mDeviceSettingsConfig.bCursorEnable){
						image_mouse.setBackgroundResource(R.drawable.selector_mouse_on);
						image_hid.setBackgroundResource(R.drawable.selector_hid_off);
					}else{
						image_mouse.setBackgroundResource(R.drawable.selector_mouse_off);
					}
				}
				break;
			case R.id.image_tuio:
				// TUIO is toggled on its own with no exclusion; the image follows the flag only
				// when ret is 0.
				mDeviceSettingsConfig.bTuioEnable = !mDeviceSettingsConfig.bTuioEnable;
				ret = jni.SetDeviceSettingsConfig(mDeviceSettingsConfig, true);
				Log.i("sc", "hid click ret" + ret + "----"
						+ mDeviceSettingsConfig.unDeviceId);
				if (ret == 0)
					if (mDeviceSettingsConfig.bTuioEnable)
						image_tuio
								.setBackgroundResource(R.drawable.selector_tuio_on);
					else
						image_tuio
								.setBackgroundResource(R.drawable.selector_tuio_off);
				break;
			case R.id.image_flash:
				// Same pattern as TUIO, for the flash output.
				mDeviceSettingsConfig.bFlashEnable = !mDeviceSettingsConfig.bFlashEnable;
				ret = jni.SetDeviceSettingsConfig(mDeviceSettingsConfig, true);
				Log.i("sc", "hid click ret" + ret + "----"
						+ mDeviceSettingsConfig.unDeviceId);
				if (ret == 0)
					if (mDeviceSettingsConfig.bFlashEnable)
						image_flash
								.setBackgroundResource(R.drawable.selector_flash_on);
					else
						image_flash
								.setBackgroundResource(R.drawable.selector_flash_off);
				break;
			case R.id.image_palm:
				// Switches the area limit between 40000 (palm on) and 10000 (palm off) and saves
				// it. The image is set without checking the SDK result.
				if (mDeviceAdvanceConfig.nMaxPointAreaSizeMM == 40000) {
					mDeviceAdvanceConfig.nMaxPointAreaSizeMM = 10000;
					jni.SetDeviceAdvanceConfig(mDeviceAdvanceConfig,
							true);
					image_palm
							.setBackgroundResource(R.drawable.selector_palm_off);
				} else {
					mDeviceAdvanceConfig.nMaxPointAreaSizeMM = 40000;
					jni.SetDeviceAdvanceConfig(mDeviceAdvanceConfig,
							true);
					image_palm.setBackgroundResource(R.drawable.selector_palm_on);
				}
				break;
			case R.id.buttonOK:
				try {
					Log.i("sc", "Util.ipToLong(editTuioIP.getText().toString())----"
							+ Util.ipToLong(editTuioIP.getText().toString()));

					// The dotted address text goes through Util.ipToLong and is narrowed to int
					// for the config field.
					mDeviceSettingsConfig.unTuioIp = (int) Util.ipToLong(editTuioIP
							.getText().toString());
					// The port is parsed as an int and narrowed to short, so ports above 32767 are
					// stored as negative values. For example, 40000 becomes -25536.
					mDeviceSettingsConfig.usTuioPort = (short) Integer
							.parseInt(editTuioPort.getText().toString());
					mDeviceSettingsConfig.usFlashPort = (short) Integer
							.parseInt(editFlashPort.getText().toString());
				} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
					// An empty or malformed field sends nothing, and OK stays enabled for a correction.
					break;
				}
				
				// After the address and ports are saved, a fine-tuning call with parameter 0 and
				// flag 0 is made. OK is then disabled until advanceWatcher sees another edit.
				ret = jni.SetDeviceSettingsConfig(mDeviceSettingsConfig, true);
				
				
				pSdkDeviceFineTuningConfig.cFineTuningParam = 0;
				pSdkDeviceFineTuningConfig.ucFineTuningFlag = 0;
				int result = jni.DeviceCalibrationFineTuning(pSdkDeviceFineTuningConfig);
				Log.i("sc", result + "---------------result");
				buttonOK.setEnabled(false);
				break;
			case R.id.report_item_button:
				// Shows the report panel and hides the shield panel in the diagnose page.
				sendReportLayout.setVisibility(View.VISIBLE);
				shieldLayout.setVisibility(View.GONE);
				break;
			// The first click starts a recording and the second click only clears
			// reportThreadRuning. ProgressHandler does the rest when the worker reports 100.
			case R.id.btStart:
				if (jni == null || mDeviceSettingsConfig == null)
					return;
				if (!reportThreadRuning) {
					btStart.setText(R.string.IDS_BTN_STOP);
					reportThreadRuning = true;	
					// Turns off all four outputs without saving them. When the recording ends,
					// ProgressHandler pushes mDeviceSettingsConfig back with save set to false.
					DisableDeviceAllOutput(mDeviceSettingsConfig.unDeviceId, false);
					// Draws the controls disabled and unclickable while the recording runs.
					onDeviceChange(false,false);
					
					ret = jni.StartTouchDeviceRecord(mDeviceSettingsConfig.unDeviceId);
					Log.i("sc", ret+"----StartTouchDeviceRecord");
					// The worker sleeps 100 ms per step for 100 steps, about ten seconds, and
					// posts each step as progress. If reportThreadRuning turns false, it posts 100
					// at once and returns. For example, stopping during step 37 makes the next
					// posted value 100.
					progressThread = new Thread(new Runnable() {

										public void run() {
											for (int i = 1; i <= 100; i++) {
												try {
													Thread.sleep(100);
			
													
													Message msg = new Message();
													msg.what = UPDATE_PROGRESS;
													msg.arg1 = i;
													// 终止线程
													if (reportThreadRuning == false) {
														msg.arg1 = 100;
														mProgressHandle
																.sendMessage(msg);
														return;
													}
													// 发消息到ProgressHandle
													mProgressHandle
															.sendMessage(msg);
			
												} catch (Exception e) {
													e.printStackTrace();
												}
			
											}
			
										}
			
									});
					progressThread.start();
				} else {
					reportThreadRuning = false;
				}
				break;
			case R.id.btShieldStart:
				// The first click starts drawing a region on shieldView; the second click stops
				// and sends the drawn rectangle to the device as one touch area.
				if (!isShieldIng) {
					isShieldIng = true;
					btShieldStart.setText("\u934b\u6ec4\ue11b");
					shieldView.onConnect(isShieldIng);
				} else {
					isShieldIng = false;
					btShieldStart.setText("\u5bee\ufffd\ue750");
					shieldView.onConnect(isShieldIng);
					SDKClientSystemUse.SDK_DEVICE_TOUCH_CONFIG pDeviceTouchConfig = new SDKClientSystemUse.SDK_DEVICE_TOUCH_CONFIG();
					pDeviceTouchConfig.ucTouchAreaCount = 1;
					pDeviceTouchConfig.unDeviceId = mDeviceSettingsConfig.unDeviceId;
						RectF rect = shieldView.getRect();
						int i = 0;
						pDeviceTouchConfig.aDeviceAreaConfigBuffer[i] = new SDKClientSystemUse.SDK_DEVICE_AREA_CONFIG();
						Log.i("sc", pDeviceTouchConfig.aDeviceAreaConfigBuffer[i]+"---");
						// The area is sent with ucMaxContacts 0 and the bounds below.
						pDeviceTouchConfig.aDeviceAreaConfigBuffer[i].ucMaxContacts = 0;
						
						// The bounds are fractions of the view size and are mirrored horizontally,
						// so left and right swap and are subtracted from 1. With width 1000,
						// rect.left 100 and rect.right 300, fLeft = 0.7 and fRight = 0.9. With
						// height 500, top 50 and bottom 150 give fTop = 0.1 and fBottom = 0.3.
						pDeviceTouchConfig.aDeviceAreaConfigBuffer[i].fRight = 1 - rect.left/shieldView.getWidth();
						pDeviceTouchConfig.aDeviceAreaConfigBuffer[i].fTop = rect.top/shieldView.getHeight();
						pDeviceTouchConfig.aDeviceAreaConfigBuffer[i].fLeft = 1 - rect.right/shieldView.getWidth();
						pDeviceTouchConfig.aDeviceAreaConfigBuffer[i].fBottom = rect.bottom/shieldView.getHeight();
						
						Log.i("sc", "Left -------" + pDeviceTouchConfig.aDeviceAreaConfigBuffer[i].fLeft);
						
						Log.i("sc", "fTop -------" + pDeviceTouchConfig.aDeviceAreaConfigBuffer[i].fTop);
						Log.i("sc", "rect.top -------" + rect.top);
						Log.i("sc", "shieldView.getTop() -------" + shieldView.getTop());
					jni.SetDeviceTouchConfig(pDeviceTouchConfig, true);
				}
				break;
			case R.id.btShieldClear:
				// Sends a touch config with zero areas and empties the drawn rectangle on
				// shieldView.
				SDKClientSystemUse.SDK_DEVICE_TOUCH_CONFIG pDeviceTouchConfig = new SDKClientSystemUse.SDK_DEVICE_TOUCH_CONFIG();
				pDeviceTouchConfig.ucTouchAreaCount = 0;
				ret = jni.SetDeviceTouchConfig(pDeviceTouchConfig, true);
				Log.i("sc", ret + "------btShieldClear");
				shieldView.initShieldView(0, 0, 0, 0);
				break;
			case R.id.register:
				
				// The four fields are joined in order, and only a total of exactly 64 characters
				// is sent, for example four groups of 16. Any other length does nothing.
				String regString = regEdit2.getText().toString()
						.concat(regEdit3.getText().toString())
						.concat(regEdit4.getText().toString())
						.concat(regEdit5.getText().toString());
				if(regString !=null && regString.length() == 64){
					char[] b  = regString.toCharArray();
				Log.i("sc", b.length + "---ucaRegisterCode.length");
				ret = jni.StartTouchDeviceRegister(mDeviceSettingsConfig.unDeviceId,b);
					Log.i("sc", ret + "----StartTouchDeviceRegister");
				
					// The literal 2000 is passed as the toast duration argument.
					if (ret ==0)
					Toast.makeText(mContext, R.string.IDS_REG_SUCCEED,
							2000).show();
				else{
					Toast.makeText(mContext, R.string.IDS_REG_FAILED, 2000).show();
				}
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * Each arrow sets a step and a flag: right is -1 and left is +1 with flag 4 (first pair) or 5
	 * (second pair); up is +1 and down is -1 with flag 2 (first pair) or 3 (second pair). Reset
	 * sends 0 with flag 1. Every click, reset included, then calls DeviceCalibrationFineTuning.
	 */
	OnClickListener tuneclickListener = new OnClickListener() {

		public void onClick(View v) {
			// Takes the device id from mSdkDeviceState, which must be set before any arrow is
			// pressed.
			pSdkDeviceFineTuningConfig.unDeviceId = mSdkDeviceState.unDeviceId;
			pSdkDeviceFineTuningConfig.ucTouchMonitorIndex = 0;

			switch (v.getId()) {
			case R.id.arrow_right1:
				pSdkDeviceFineTuningConfig.cFineTuningParam = -1;
				pSdkDeviceFineTuningConfig.ucFineTuningFlag = 4;
				break;
			case R.id.arrow_left1:
				pSdkDeviceFineTuningConfig.cFineTuningParam = 1;
				pSdkDeviceFineTuningConfig.ucFineTuningFlag = 4;
				break;
			case R.id.arrow_right2:
				pSdkDeviceFineTuningConfig.cFineTuningParam = -1;
				pSdkDeviceFineTuningConfig.ucFineTuningFlag = 5;
				break;
			case R.id.arrow_left2:
				pSdkDeviceFineTuningConfig.cFineTuningParam = 1;
				pSdkDeviceFineTuningConfig.ucFineTuningFlag = 5;
				break;
			case R.id.arrow_up1:
				pSdkDeviceFineTuningConfig.cFineTuningParam = 1;
				pSdkDeviceFineTuningConfig.ucFineTuningFlag = 2;
				break;
			case R.id.arrow_down1:
				pSdkDeviceFineTuningConfig.cFineTuningParam = -1;
				pSdkDeviceFineTuningConfig.ucFineTuningFlag = 2;
				break;
			case R.id.arrow_down2:
				pSdkDeviceFineTuningConfig.cFineTuningParam = -1;
				pSdkDeviceFineTuningConfig.ucFineTuningFlag = 3;
				break;
			case R.id.arrow_up2:
				pSdkDeviceFineTuningConfig.cFineTuningParam = 1;
				pSdkDeviceFineTuningConfig.ucFineTuningFlag = 3;
				break;
			case R.id.tune_reset:
				Log.i("sc", "tune_reset---");
				buttonOK.setEnabled(false);
				pSdkDeviceFineTuningConfig.cFineTuningParam = 0;
				pSdkDeviceFineTuningConfig.ucFineTuningFlag = 1;
				break;

			default:
				break;
			}
			// Any tuning step except reset enables OK, so the result can then be saved with the
			// address fields.
			if (v.getId() != R.id.tune_reset) {
				Log.i("sc", "!!!!!!!!!!!!!tune_reset---");
				buttonOK.setEnabled(true);
			}

			int result = jni.DeviceCalibrationFineTuning(pSdkDeviceFineTuningConfig);
			Log.i("sc", result + "---------------result");

		}
	};

	/**
	 * Moves the progress bar; at 100 it finishes the recording and puts the controls and outputs
	 * back.
	 */
	class ProgressHandler extends Handler {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_PROGRESS:
				// 设置进度条
				if (msg.arg1 == 100) {
					// Send and save become available only here, after a recording has produced
					// ZDFilePath.
					btSend.setEnabled(true);
					btnSave.setEnabled(true);
					m_progressBar.setProgress(0);
					
					// Stores the path of the finished recording for clickSendReport, clickSaveAs
					// and clickSendReport1.
					ZDFilePath = jni.FinishTouchDeviceRecord(mDeviceSettingsConfig.unDeviceId);
					Log.i("sc", "ZDFilePath"+ZDFilePath);
					reportThreadRuning = false;	
					// Re-enables the controls, pushes the in-memory settings back without saving,
					// then redraws the toggles from them.
					onDeviceChange(true,true);
					jni.SetDeviceSettingsConfig(mDeviceSettingsConfig, false);
					ReLoadSettingsConfig();
					btStart.setText(R.string.IDS_BTN_START);
					// By now the worker has either returned or is on its last step, so the
					// interrupt only ends its final sleep.
					progressThread.interrupt();
				} else {
					m_progressBar.setProgress(msg.arg1);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	public class TestThread extends Thread {
		public void run() {

		}
	}

	/**
	 * 将布局隐藏
	 */
	public void startGeneral(View v) {
		m_MiniView.setVisibility(View.VISIBLE);
		about_layout.setVisibility(View.GONE);
		advance_layout.setVisibility(View.GONE);
		diagnose_layout.setVisibility(View.GONE);
		isGeneralTab = true;
	}

	/**
	 * 高级页面
	 */
	public void startAdvance(View v) {
		isGeneralTab = false;
		advance_layout.setVisibility(View.VISIBLE);
		about_layout.setVisibility(View.GONE);
		diagnose_layout.setVisibility(View.GONE);
		m_MiniView.setVisibility(View.INVISIBLE);

		// OK is disabled each time the tab opens, so only a later edit or tuning step enables it.
		arrow_right1.requestFocus();
		buttonOK.setEnabled(false);

		if (advanceRuning == false) {
			if (mDeviceSettingsConfig != null) {
				Log.i("sc",
						Util.longToIp(mDeviceSettingsConfig.unTuioIp)
								+ "------------mDeviceSettingsConfig.unTuioIp");
				Log.i("sc", mDeviceSettingsConfig.usTuioPort
						+ "------------mDeviceSettingsConfig.usTuioPort");
				Log.i("sc", mDeviceSettingsConfig.usFlashPort
						+ "------------mDeviceSettingsConfig.usFlashPort");
				// The fields are filled before the watchers are attached, so filling them does not
				// itself enable OK.
				editTuioIP.setText(Util
						.longToIp(mDeviceSettingsConfig.unTuioIp));
				editTuioPort.setText(String
						.valueOf(mDeviceSettingsConfig.usTuioPort));
				editFlashPort.setText(String
						.valueOf(mDeviceSettingsConfig.usFlashPort));
				editTuioIP.addTextChangedListener(advanceWatcher);
				editTuioPort.addTextChangedListener(advanceWatcher);
				editFlashPort.addTextChangedListener(advanceWatcher);
			}
			// The tuning arrows get their listener only here, so they do nothing until the Advance
			// tab has been opened once.
			arrow_right1.setOnClickListener(tuneclickListener);
			arrow_left1.setOnClickListener(tuneclickListener);
			arrow_up1.setOnClickListener(tuneclickListener);
			arrow_down1.setOnClickListener(tuneclickListener);
			arrow_right2.setOnClickListener(tuneclickListener);
			arrow_left2.setOnClickListener(tuneclickListener);
			arrow_up2.setOnClickListener(tuneclickListener);
			arrow_down2.setOnClickListener(tuneclickListener);
			tune_reset.setOnClickListener(tuneclickListener);
		}

	}

	/**
	 * Diagnose tab: shows the diagnose layout and hides the preview and the other pages.
	 */
	public void startDiagnose(View v) {
		isGeneralTab = false;
		advance_layout.setVisibility(View.GONE);
		about_layout.setVisibility(View.GONE);
		diagnose_layout.setVisibility(View.VISIBLE);
		m_MiniView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示about界面
	 */
	public void aboutClick(View v) throws UnsupportedEncodingException {
		isGeneralTab = false;
		about_layout.setVisibility(View.VISIBLE);
		advance_layout.setVisibility(View.GONE);
		diagnose_layout.setVisibility(View.GONE);
		m_MiniView.setVisibility(View.INVISIBLE);
		// Shows "product-serial" for the last device in the list. With an empty list, the field
		// keeps its earlier text.
		if (mDeviceList.size() > 0)
			mMachineCode.setText(new String(adapter.getItem(mDeviceList.size() -1).ucaDevicePrd) + "-"
					+ new String(adapter.getItem(mDeviceList.size() -1).ucaDeviceSid));
	}

	/**
	 * Stops the device if it is started (state 4) and starts it otherwise, and redraws the switch
	 * and calibrate button right away. The state callback later redraws them again through
	 * myHandler. With no state it only logs.
	 */
	public void startDevice(View v) {
		
		if (mSdkDeviceState != null) {
			int state = mSdkDeviceState.cDeviceState;
			Log.i("sc2", state+"state device id "+mSdkDeviceState.unDeviceId);
			if (state == 4) {
				jni.StopTouchDevice(mSdkDeviceState);

				button_switch.setBackgroundResource(R.drawable.switch_off);
				button_cali.setClickable(false);
				button_cali.setBackgroundResource(R.drawable.cali_disable);
			} else {
				jni.StartTouchDevice(mSdkDeviceState);

				button_switch.setBackgroundResource(R.drawable.switch_on);
				button_cali.setClickable(true);
				button_cali.setBackgroundResource(R.drawable.selector_cali);
			}
		}else{
			Log.i("sc2","mSdkDeviceState ==null");
		}
	}

	/**
	 * Opens the calibration screen as a separate activity.
	 */
	public void startCalibrate(View v) {
		Intent layoutIntent = new Intent(this, CalActivity.class);
		startActivity(layoutIntent);
		
	}

	/**
	 * Any change to the address or port fields enables OK.
	 */
	TextWatcher advanceWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			buttonOK.setEnabled(true);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Builds a send intent with the fixed recipient, a body of "email:" followed by the email and
	 * description texts with no separator, and the product string as subject. mSdkDeviceInfo must
	 * be set.
	 */
	public void clickSendReport(View view) {
		try {
			Intent sendEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String emailBody = "email:" + editEmail.getText().toString() + editDescripton.getText().toString();
			
			String[] strEto = {"reports@vendor.example"};			
			sendEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, strEto);
			sendEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT,emailBody);
			sendEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, new String(mSdkDeviceInfo.ucaDevicePrd));
			
			// The recording is attached only if it was made and the file still exists.
			if (ZDFilePath != null) {
				File fAttech = new File(ZDFilePath);
				if (fAttech.exists()) {
					Uri objAttech = Uri.fromFile(fAttech);
					sendEmailIntent.putExtra(android.content.Intent.EXTRA_STREAM, objAttech);
				}
			}

			// The wildcard type lets any sending app appear in the chooser; if none exists, the
			// error is only logged.
			sendEmailIntent.setType("*/*");
			startActivity(Intent.createChooser(sendEmailIntent, "Choose Email Client"));
			
		} catch (ActivityNotFoundException ex) {
			Log.e("sendmail", ex.getMessage());
		}
		
	}

	/**
	 * Copies the last recording to external storage through a root shell. It returns at once when
	 * no recording path exists.
	 */
	public void clickSaveAs(View view) {

		if (ZDFilePath == null || ZDFilePath.length() == 0)
			return;
		try {
			Process p = Runtime.getRuntime().exec("su");
			String strPath = Environment.getExternalStorageDirectory().getPath();
			if (p != null) {
				// Keeps the file name with its leading slash. For "/data/x/report.zd", iPos points
				// at the last "/" and "/report.zd" is appended to the storage path. A path with no
				// slash gets "/" plus the product string plus ".zd".
				int iPos = ZDFilePath.lastIndexOf("/");
				if (iPos >= 0) {
					strPath += ZDFilePath.substring(iPos);
				} else
					strPath += "/" + new String(mSdkDeviceInfo.ucaDevicePrd) + ".zd";

				DataOutputStream os = new DataOutputStream(p.getOutputStream());
				// The shell gets the copy command and then exit. The process is not waited on, so
				// the toast below appears once the commands are written.
				os.writeBytes(String.format("cat %s > %s\n", ZDFilePath,strPath));
				os.writeBytes("exit\n");
				os.flush();
				os.close();
			}
			Toast toast = Toast.makeText(this, "Diagnosis report saved to '" + strPath + "'", Toast.LENGTH_LONG);
			toast.show();
		} catch (Exception e) {
			Log.i("Exception", e.getMessage());
		}
	}

	/**
	 * Runs the mail work on a new thread, because network and shell calls cannot run on the main
	 * thread. Results come back as toasts posted with runOnUiThread.
	 */
	public void clickSendReport1(View v) {
		Log.i("sc", "btSend");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("sc", "run");
				try {
					EmailSender sender = new EmailSender();
					// 设置服务器地址和端口
					sender.setProperties("smtp.126.com", "25");
					// 分别设置发件人，邮件标题和文本内容
					sender.setMessage("sender@mail.example",
							"panel report", editDescripton.getText()
									.toString());
					// 设置收件人
					sender.setReceiver(new String[] { "support@vendor.example" });
					// Copies the recording to external storage the same way clickSaveAs does, and
					// the copy is attached below.
					Process p = Runtime.getRuntime().exec("su");
					String strPath = Environment.getExternalStorageDirectory()
							.getPath();
					if (p != null) {
						int iPos = ZDFilePath.lastIndexOf("/");
						if (iPos >= 0) {
							strPath += ZDFilePath.substring(iPos);
						} else
							strPath += "/"
									+ new String(mSdkDeviceInfo.ucaDevicePrd)
									+ ".zd";

						DataOutputStream os = new DataOutputStream(p
								.getOutputStream());
						os.writeBytes(String.format("cat %s > %s\n",
								ZDFilePath, strPath));
						os.writeBytes("exit\n");
						os.flush();
						os.close();
					}
					if (strPath != null)
						sender.addAttachment(strPath);

					// 发送邮件
					// The account's password is a setting of the device, not part of the app.
					sender.sendEmail("smtp.126.com", "sender@mail.example",
							getSharedPreferences("PanelConfig", Context.MODE_PRIVATE)
									.getString("MAIL_PASSWORD", null));
					MainPanelActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Email send success", Toast.LENGTH_LONG)
									.show();
						}
					});
				} catch (AddressException e) {
					Log.i("sc", "" + e.toString());
					e.printStackTrace();
				} catch (Exception e) {
					MainPanelActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Email send failed", Toast.LENGTH_LONG)
									.show();
						}
					});

					Log.i("sc", "" + e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}

	
	/**
	 * Maps nDeviceError to the info icon and hint text: 0 clears both, and codes 1 to 5, 10 and 11
	 * show an error message. Any other code leaves the earlier hint in place, and a null state
	 * changes nothing.
	 */
	void drawDeviceState(SDK_DEVICE_STATE pSdkDeviceState) {
		if (pSdkDeviceState == null)
			return;

		switch (pSdkDeviceState.nDeviceError) {
		case 0:
			infoImage.setBackgroundResource(0);
			Log.i("sc", hintInfoText + "------------hintInfoText");
			hintInfoText.setText("");
			break;
		case 1:
			infoImage.setBackgroundResource(R.drawable.error);
			hintInfoText.setText(R.string.IDS_DEVICE_OPENFAILED);
			break;

		case 2:
			infoImage.setBackgroundResource(R.drawable.error);
			hintInfoText.setText(R.string.IDS_DEVICE_INFOUNINIT);
			break;

		case 3:
			infoImage.setBackgroundResource(R.drawable.error);
			hintInfoText.setText(R.string.IDS_DEVICE_DATAUNINIT);
			break;

		case 4:
			infoImage.setBackgroundResource(R.drawable.error);
			hintInfoText.setText(R.string.IDS_DEVICE_OUTOFDATE);
			break;

		case 5:
			infoImage.setBackgroundResource(R.drawable.error);
			hintInfoText.setText(R.string.IDS_DEVICE_NOTSTABLE);
			break;
			
		case 10:
			infoImage.setBackgroundResource(R.drawable.error);
			hintInfoText.setText(R.string.IDS_DEVICE_UNSUPPORT);
			break;

		case 11:
			infoImage.setBackgroundResource(R.drawable.error);
			hintInfoText.setText(R.string.IDS_DEVICE_INITINTERRUPT);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the device's settings by id, clears the cursor, HID, flash and TUIO flags, and pushes
	 * the result back. bSaveConfig decides whether the change is saved, and the SDK result is
	 * returned.
	 */
	int DisableDeviceAllOutput(int unDeviceId, Boolean bSaveConfig) {
		SDK_DEVICE_SETTINGS_CONFIG pDeviceSettingsConfig = jni.GetDeviceSettingConfig(unDeviceId);
		pDeviceSettingsConfig.bCursorEnable = false;
		pDeviceSettingsConfig.bHidEnable = false;
		pDeviceSettingsConfig.bFlashEnable = false;
		pDeviceSettingsConfig.bTuioEnable = false;
		return jni.SetDeviceSettingsConfig(pDeviceSettingsConfig,bSaveConfig);
	}
	
	/**
	 * Frees the SDK user before the activity finishes.
	 */
	@Override
	public void finish() {
		jni.FreeSdkUser();
		super.finish();
	}

	/**
	 * The do-while(false) block lets break leave early. The private copy of the asset is the
	 * installed marker, so the root-shell steps and the copy run only while that file cannot be
	 * opened.
	 */
	private void installService() {
		boolean installed = false;
		InputStream is = null;
		
		do {

			try {
				is = this.openFileInput("MultiTouchService");
				if (is != null) {
					installed = true;
					try {
						is.close();
					} catch (IOException e) {
						Log.e(TAG, e.getMessage());
						// The file could be opened, so installed is already true and leaving here
						// skips only the install steps.
						break;
					}
				}
			} catch (FileNotFoundException e1) {
				// not installed yet
			}
		
			if (installed == false) {
				try {
					Process p = Runtime.getRuntime().exec("su");
					DataOutputStream os = new DataOutputStream(p.getOutputStream());
					
					// /system is remounted writable just long enough to write the input device
					// config with touchScreen type and mode 644, then remounted read-only before
					// the shell exits.
					os.writeBytes("mount -o remount,rw /system\n");
					os.writeBytes("mkdir -p /system/usr/idc/\n");
					
					os.writeBytes("touch /system/usr/idc/zaagMT.idc\n");
					os.writeBytes("echo \"touch.deviceType = touchScreen\" > /system/usr/idc/zaagMT.idc\n");
					os.writeBytes("chmod 644 /system/usr/idc/zaagMT.idc\n");
							
					os.writeBytes("mount -o remount,ro /system\n");
					os.writeBytes("exit\n");
					os.flush();
					os.close();
					
					is =  this.getAssets().open("MultiTouchService"); 
					if (is != null) {
						OutputStream os1 = null;
											
						try {
							os1 = this.openFileOutput("MultiTouchService", Context.MODE_PRIVATE);
							if (os1 != null) {
								byte[] buffer = new byte[1024];
								// Copies the asset into private storage in 1 KB chunks until read
								// returns -1, writing only the cnt bytes each read returned.
								while (true) { 
									int cnt = is.read(buffer);
									if (cnt == -1) break;
									os1.write(buffer, 0, cnt);														
								}
								os1.close();
							}
						} catch (FileNotFoundException e) {
							Log.e(TAG, e.getMessage());
						}
						
						
						try {
							is.close();
						} catch (IOException e) {
							Log.e(TAG, e.getMessage());
						}
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		} while (false);
	}
}
