/*
 * Runs a full-screen touch calibration session. On creation it measures the display and passes the
 * width, real height and rotation to the CalView in its layout, which drives the calibration. The
 * SDK client is initialised with this activity on resume and released on pause, on cancel and on
 * completion. Messages reaching handleMessage are reposted to a static handler. That handler feeds
 * code-1 point arrays to the view and closes the activity once the view reports completion.
 */
package com.galrerio.zinframepanel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.example.hellojni.SDKClientSystemUse;
import com.galrerio.panelv6.R;
import com.galrerio.panelv6.SDKClient;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CalActivity extends Activity implements SDKActivityInterface {

    public static final String tag = "zinFrameCalPanel";
    public static int ROTATION = 250;
    private CalView m_caliView;
    /**
     * Created with the activity, and so on the main thread. It holds the activity only weakly, so
     * messages still queued do not keep a finished activity alive.
     */
    MyHandler m_handler =new MyHandler(this);



    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cal);

        m_caliView = (CalView) findViewById(R.id.viewCali);

        if (m_caliView != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            // widthPixels and heightPixels leave out system decorations such as the navigation
            // bar, while getRealSize gives the full panel; only the real height is passed on.
            int nWidth = dm.widthPixels;
            int nHeight = dm.heightPixels;
            Point outSize = new Point();
            getWindowManager().getDefaultDisplay().getRealSize(outSize);


            Log.i("sc",outSize.y+"------------ outSize.y");
            try {
                // used expose the hidden method
                Method mGetRawH = Display.class.getMethod("getRawHeight");

                try {
                    // the raw height is queried but not used; failures are only logged
                    ((Integer) mGetRawH.invoke(getWindowManager()
                            .getDefaultDisplay())).intValue();
                } catch (IllegalArgumentException e) {
                    Log.w("sc", e.getMessage()+"-------IllegalArgumentException");
                } catch (IllegalAccessException e) {
                    Log.w("sc", e.getMessage()+"----IllegalAccessException");
                } catch (InvocationTargetException e) {
                    Log.w("sc", e.getMessage()+"-----------InvocationTargetException");
                }
            } catch (NoSuchMethodException e1) {
                Log.w("sc", e1.getMessage()+"------NoSuchMethodException");
            }

            // Passes the metrics width with the real height, plus the Display rotation constant (0
            // to 3) that CalView maps to a monitor angle.
            m_caliView.StartCalibrate(nWidth, nHeight, outSize.y, getWindowManager().getDefaultDisplay().getRotation());
        }
    }

    /**
     * Reposting through m_handler moves each message onto the handler's main thread, so CalView is
     * only touched from there.
     */
    public synchronized void handleMessage(Message msg) {

        m_handler.sendMessage(msg);
    }

    /**
     * Releases the SDK client and closes the screen without sending any calibration; onPause also
     * calls unInit as the activity goes away.
     */
    public void cancelCalibrate(View v) {
        EndCalibrate();

        this.finish();
    }

    protected void EndCalibrate() {
        SDKClient.getInstance().unInit();
    }

    /**
     * Pairs with onResume: the client is released each time the activity leaves the foreground,
     * then this thread blocks for one second.
     */
    @Override
    public void onPause() {
        super.onPause();
        EndCalibrate();
        SystemClock.sleep(1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Initialised again on every resume, after the release done in onPause.
        SDKClient.getInstance().Init(this);
    }

    static class MyHandler extends Handler {

        WeakReference<CalActivity> mActivity;

        MyHandler(CalActivity activity) {

            mActivity = new WeakReference<CalActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CalActivity theActivity = mActivity.get();
            if (theActivity != null) {
                // Code 1 carries an array of touch points in obj. A positive result from
                // onUpdatePoints means the calibration is finished, so the client is released and
                // the activity closes.
                switch (msg.what) {
                    case 1:
                        if (theActivity.m_caliView != null) {
                            int n = theActivity.m_caliView
                                    .onUpdatePoints((SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK[]) msg.obj);
                            if (n > 0) {
                                theActivity.EndCalibrate();
                                theActivity.finish();
                            }
                        } else {
                            Log.e(tag, "caliView is null");
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public MyHandler getM_handler() {
        return m_handler;
    }

    public void setM_handler(MyHandler m_handler) {
        this.m_handler = m_handler;
    }

    @Override
    protected void onStop() {
        Log.i("sc1","onStop");
        super.onStop();
    }
}
