/*
 * A view that runs a four-point touch calibration. StartCalibrate must be called first: it stores
 * the screen size and fills a calibration config whose targets sit at the quarter and
 * three-quarter marks. onDraw paints and caches a blue background with a white 20-pixel grid, then
 * draws a crosshair on the current target. onUpdatePoints locks onto one touch point and smooths
 * its position. After a two-second hold it records that position as the current target's touch
 * coordinate; after the fourth target it sends the config to native code through HelloJni and
 * returns 1.
 */
package com.galrerio.zinframepanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.hellojni.HelloJni;
import com.example.hellojni.SDKClientSystemUse;

public class CalView extends View {
    int x = 100;

    int y = 100;

    int width = 5;

    int height = 5;




    /**
     * Shared by every drawing step. onDraw changes its color and alpha as it goes, so the state
     * left by one pass carries into the next.
     */
    private Paint paint = new Paint();

    private int m_realWidth;

    private int m_realHeight;

    /**
     * False until the first onDraw has painted the background and grid and built the drawing
     * cache; after that, onDraw draws the cache instead of repainting the grid.
     */
    private boolean m_bCached = false;

    /**
     * Target being calibrated, 0 to 3; at 4 all targets are recorded and no crosshair is drawn.
     */
    private int m_nIndex = 0;
    protected  SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK m_touchData[];
    private int m_nx;
    private int m_ny;
    /**
     * Id of the touch point being tracked, or -1 when no point is locked.
     */
    private int m_nLockID = -1;
    /**
     * uptimeMillis at the moment the current lock began; the hold time is measured from here.
     */
    private long m_lastTick = 0;

    /**
     * Target centres as fractions of width and height, stored as x then y for each target:
     * top-left, top-right, bottom-left, bottom-right. Target k reads m_pos[2k] and m_pos[2k+1].
     */
    double[] m_pos = { 0.25, 0.25, 0.75, 0.25, 0.25, 0.75, 0.75, 0.75 };

    /**
     * Sent to native code once all four targets are captured. StartCalibrate fills its geometry
     * and onUpdatePoints fills its touch points.
     */
    SDKClientSystemUse.SDK_DEVICE_CALIBRATION_CONFIG m_caliInfo = new SDKClientSystemUse.SDK_DEVICE_CALIBRATION_CONFIG();
    public CalView(Context context) {
        super(context);
        init();
    }

    public CalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        paint.setAntiAlias(true);

        paint.setColor(0xff0050c3);
    }

    /**
     * Resets progress to the first target with no lock held. It describes the screen as one
     * monitor at the origin, covering width by realHeight, with a touch window of the same
     * rectangle.
     */
    protected void StartCalibrate(int width, int height,int realHeight, int rotation) {
        m_realWidth = width;
        m_realHeight = realHeight;
        m_nIndex = 0;
        m_nLockID = -1;

        m_caliInfo.nVirtualDesktopX = 0;
        m_caliInfo.nVirtualDesktopY = 0;
        m_caliInfo.nVirtualDesktopWidth = width;
        m_caliInfo.nVirtualDesktopHeight = realHeight;
        m_caliInfo.ucMonitorCount = 1;
        m_caliInfo.aMonitorCalibrateBuffer = new SDKClientSystemUse.SDK_DEVICE_CALIBRATION_MONITOR_CONFIG();
        Log.i("he", "rotation="+rotation);
        // A screen shaped as portrait (width below real height) gets 270 for every rotation. In
        // landscape, rotations 0 and 1 map to 0, and 2 and 3 map to 180. A square screen takes the
        // landscape branch for 0 and 2 and 270 for 1 and 3.
        switch (rotation) {
            case 0:
                if(width<realHeight){
                    m_caliInfo.aMonitorCalibrateBuffer.nMonitorRotatoAngle =270;
                }else{
                    m_caliInfo.aMonitorCalibrateBuffer.nMonitorRotatoAngle =0;
                }
                break;
            case 1:
                if(width>realHeight){
                    m_caliInfo.aMonitorCalibrateBuffer.nMonitorRotatoAngle =0;
                }else{
                    m_caliInfo.aMonitorCalibrateBuffer.nMonitorRotatoAngle =270;
                }
                break;
            case 2:
                if(width<realHeight){
                    m_caliInfo.aMonitorCalibrateBuffer.nMonitorRotatoAngle =270;
                }else{
                    m_caliInfo.aMonitorCalibrateBuffer.nMonitorRotatoAngle =180;
                }
                break;
            case 3:
                if(width>realHeight){
                    m_caliInfo.aMonitorCalibrateBuffer.nMonitorRotatoAngle =180;
                }else{
                    m_caliInfo.aMonitorCalibrateBuffer.nMonitorRotatoAngle =270;
                }
                break;
            default: m_caliInfo.aMonitorCalibrateBuffer.nMonitorRotatoAngle = 0; break;
        }
        m_caliInfo.aMonitorCalibrateBuffer.nMonitorVirtualX = 0;
        m_caliInfo.aMonitorCalibrateBuffer.nMonitorVirtualY = 0;
        m_caliInfo.aMonitorCalibrateBuffer.nMonitorVirtualWidth = width;
        m_caliInfo.aMonitorCalibrateBuffer.nMonitorVirtualHeight = realHeight;
        m_caliInfo.aMonitorCalibrateBuffer.nTouchWindowRectX = 0;
        m_caliInfo.aMonitorCalibrateBuffer.nTouchWindowRectY = 0;
        m_caliInfo.aMonitorCalibrateBuffer.nTouchWindowRectWidth = width;
        m_caliInfo.aMonitorCalibrateBuffer.nTouchWindowRectHeight = realHeight;
        m_caliInfo.aMonitorCalibrateBuffer.ucTouchRectId = 0;
        m_caliInfo.aMonitorCalibrateBuffer.ucMonitroId = 0;
        // Target positions, truncated to int: on a 1080 by 2340 screen they are x 270 and 810 and
        // y 585 and 1755, matching the m_pos fractions used for drawing.
        m_caliInfo.aMonitorCalibrateBuffer.nScreenLeftPosX = (int)( width * 0.25 );
        m_caliInfo.aMonitorCalibrateBuffer.nScreenRightPosX = (int)( width * 0.75 );
        m_caliInfo.aMonitorCalibrateBuffer.nScreenTopPosY = (int) (realHeight * 0.25);
        m_caliInfo.aMonitorCalibrateBuffer.nScreenBottomPosY = (int) (realHeight * 0.75);
        Log.i("sc1", m_caliInfo.aMonitorCalibrateBuffer.nScreenLeftPosX+"nScreenLeftPosX");
        Log.i("sc1", m_caliInfo.aMonitorCalibrateBuffer.nScreenRightPosX+"nScreenRightPosX");
        Log.i("sc1", m_caliInfo.aMonitorCalibrateBuffer.nScreenTopPosY+"nScreenTopPosY");
        Log.i("sc1", m_caliInfo.aMonitorCalibrateBuffer.nScreenBottomPosY+"nScreenBottomPosY");

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int wl = 0;
        int ht= 0;
        int wr = 20;
        int hb = 20;

        // The grid uses the stored size, not the view's own size. The remainder of each side
        // modulo the 20-pixel spacing is split in half to centre the grid: height 2270 leaves 10,
        // so horizontal lines fall at 5, 25, up to 2265.
        int h = m_realHeight;
        int w = m_realWidth;
        int deltaH = h % wr;
        int deltaW = w % wr;
        int w1 = deltaW / 2;
        int h1 = deltaH / 2;

        if (!m_bCached) {
            Log.i("sc1", "onDraw false");
            paint.setColor(0xfe3b7ec0);
            canvas.drawRect(0, 0, getRight(), getBottom(), paint);
            paint.setColor(0xffffffff);
            paint.setAlpha(100);
            // background grid, centered on the screen
            while(w1 < w) {
                canvas.drawLine(w1, ht, w1, h, paint);
                w1 += wr;
            }

            while(h1 < h) {
                canvas.drawLine(wl, h1, w, h1, paint);
                h1 += hb;
            }

            // Captures the background and grid into the drawing cache, then requests another draw,
            // which takes the cached branch and adds the crosshair.
            buildDrawingCache();

            m_bCached = true;
            invalidate();
        } else {
            Log.i("sc1", "onDraw true");

            // Draws the cached grid, then the current target's crosshair, 20 pixels each way, in
            // opaque white.
            canvas.drawBitmap(getDrawingCache(), 0, 0, paint);
            paint.setAlpha(255);
            if (m_nIndex >= 0 && m_nIndex < 4) {
                // Example: target 1 on a 1080 by 2340 screen is drawn at x 810, y 585.
                float x = (float) m_pos[m_nIndex * 2] * w;
                float y = (float) m_pos[m_nIndex * 2 + 1] * h;
                canvas.drawLine(x - 20, y, x + 20, y, paint);
                canvas.drawLine(x, y - 20, x, y + 20, paint);
            }
        }
    }
    /**
     * Called with each batch of touch points, with data[0].ucTouchPointCount read as the batch
     * count. Returns 1 once calibration is complete: either the config was just sent or all
     * targets were already captured. Otherwise it requests a redraw and returns 0.
     */
    int onUpdatePoints(SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK [] data){
        m_touchData=data;
        if(data!=null&&data[0].ucTouchPointCount>0){
            int count =data[0].ucTouchPointCount;
            if(m_nLockID == -1){

                Log.i("sc1", "this.m_nLockID == -1");
                for(int i = 0;i < count; i++)
                {
                    // Locks the first point not being removed and starts its hold timer.
                    if(data[i].ucPointState!=SDKClientSystemUse.TOUCH_STATUS.TOUCH_POINT_REMOVE){
                        m_nLockID = data[i].ucPointId;
                        m_lastTick = SystemClock.uptimeMillis();
                        m_nx = data[i].nX;
                        m_ny = data[i].nY;

                        Log.i("sc1", "this.m_nLockID this.m_nx---"+m_nx);
                        break;
                    }
                }
            }else{

                // With a lock held, only the entry whose id matches is processed, and the break
                // below ends the scan after it. A batch without that id changes nothing.
                for(int i = 0; i< data.length; i++)
                {
                    if(data[i].ucPointId!=m_nLockID){
                        continue;
                    }
                    // A removed point drops the lock, so the hold timer restarts on the next touch.
                    if (data[i].ucPointState == SDKClientSystemUse.TOUCH_STATUS.TOUCH_POINT_REMOVE) {
                        Log.i("sc1", "m_nLockID @@@@@@@@@@@1");
                        m_nLockID = -1;
                        break;
                    }
                    long nowTick=SystemClock.uptimeMillis();
                    Log.i("sc1", "data[i].nY---"+data[i].nY);
                    // smooth the locked point's position
                    m_nx = (m_nx * 5 + data[i].nX) / 6;
                    // Each update moves the estimate a sixth of the way toward the new sample,
                    // using integer division: a stored 100 and a new 160 give (500 + 160) / 6 =
                    // 110.
                    m_ny = (m_ny * 5 + data[i].nY) / 6;

                    // The hold counts from the moment of locking, not from the last sample. The
                    // saved position is therefore the smoothed one once the lock has lasted more
                    // than 2000 ms.
                    if(nowTick - m_lastTick > 2000){
                        Log.i("sc1", "if (nowTick - this.m_lastTick > 3000)");
                        if (m_nIndex < 4) {
                            Log.i("sc1", "nowTick this.m_ny---"+m_ny);
                            // Stores the smoothed point as the touch coordinate for the current
                            // target and advances to the next one. It clears the lock, so a later
                            // batch locks a point afresh with a new timer.
                            m_caliInfo.aMonitorCalibrateBuffer.aTouchPointX[m_nIndex] = m_nx;
                            m_caliInfo.aMonitorCalibrateBuffer.aTouchPointY[m_nIndex] = m_ny;
                            m_nIndex++;
                            m_nLockID = -1;
                            Log.i("sc1", "m_nIndex"+m_nIndex);
                            // After the fourth capture, the complete config goes to native code
                            // through a new HelloJni instance and 1 is returned, skipping
                            // invalidate.
                            if (m_nIndex >= 4) {
                                Log.i("sc1", "SetDeviceCalibrationConfig");
                                Log.i("sc2", "this.m_caliInfo.unDeviceId"+this.m_caliInfo.unDeviceId);
                                HelloJni helloJni=new HelloJni();
                                helloJni.SetDeviceCalibrationConfig(m_caliInfo,true);
                                return 1;
                            }
                        }else{
                            // Reached only when all targets were already captured; it still
                            // reports completion.
                            return 1;
                        }
                    }
                    break;
                }
            }
        }
        // Redraws, so after a capture the crosshair moves to the next target.
        invalidate();
        return 0;
    }
}
