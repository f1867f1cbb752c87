/*
 * Paints a panel preview: a background rectangle, then either a translucent white grid when a
 * device is present or a status message, then a dot for each live touch point. The background is
 * painted once and reused from the view's drawing cache until onConnected or onDevicePlug sees a
 * changed state and clears m_bCached. onUpdatePoints stores the latest point array and redraws,
 * ResetView drops that array, and onImageData decodes a raw frame into m_bitmap.
 */
package com.galrerio.panelv6;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.hellojni.SDKClientSystemUse;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MiniView extends View {
	
	Bitmap m_bitmap = null;
	int x=100, y=100;
	int width =10;
	int height=10;
	private Paint paint = new Paint();
	private boolean m_bCached = false;
	protected SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK[] m_touchData= null;
	private int pointCount = 0;
	private boolean m_bConnected = false;
	private boolean mhaveDevice,isServiceRunning;

	public MiniView(Context context) {
		super(context);
		init();
	}

	public MiniView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MiniView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		paint.setAntiAlias(true);
       paint.setColor(0xFF0050C3);
    }
	
	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int startX = 10;
		int startY = 10;
		int interval = 20;
		int  h = this.getMeasuredHeight();
		int  w = this.getMeasuredWidth();
		
		// Centers the grid by splitting the remainder of the size over the 20-pixel spacing
		// between both sides. For example, w = 205 gives 2, so the vertical lines fall at 12, 32,
		// and so on up to 192.
		int x = (w%interval)/2;
		int y = (h%interval)/2;
		
		if(!m_bCached){
			Log.i("sc", "test");
			paint.setAlpha(100);
			paint.setColor(0xff888888);
			if(m_bConnected){
				paint.setColor(0xFE3B7EC0);
			}else {
				paint.setAlpha(255);
			}
			canvas.drawRect(10, 10, w-10, h-10, paint);

			if(mhaveDevice){
				paint.setColor(0xffffffff);
				paint.setAlpha(100);
				for(x+=startX;x<w-10;x+=interval){
					canvas.drawLine(x, startY, x, h-startY, paint);
		        }
		        for(y+=startY;y<h-10;y+=interval){
		        	canvas.drawLine(startX, y, w-startX, y, paint);
		        }
			}else{
				String writestr = this.getResources().getString(R.string.IDS_NO_SCREEN);
				if(!m_bConnected){
					writestr = this.getResources().getString(R.string.IDS_NO_SERVER);
				}
				paint.setColor(0xffffffff);
				paint.setTextSize(30);
				int iWordWidth = (int) paint.measureText(writestr);
				canvas.drawText(writestr,(this.getWidth()-iWordWidth)/2,this.getHeight()/2, paint);
			}

			paint.setAlpha(255);
			this.buildDrawingCache();
			m_bCached = true;
		}else{
			canvas.drawBitmap(getDrawingCache(), 0,0, paint);
		}
		if(m_touchData !=null){
		for(int i=0;i<pointCount;i++){
        	if(m_touchData[i].ucPointState!=SDKClientSystemUse.TOUCH_STATUS.TOUCH_POINT_REMOVE){
        		// Maps the fractional coordinates into the area inside the 10-pixel border, so 0
        		// lands at 10 and 1 lands at w-10.
        		x = (int) (m_touchData[i].fX*(w-20)+10);
        		y = (int) (m_touchData[i].fY*(h-20)+10);
        		
        		canvas.drawCircle(x, y, 5, paint);
        	}
        }
		}
	}
	
	void onConnected(boolean bConnected)
	{
		Log.i("sc", m_bConnected+"");
		Log.i("sc", bConnected+"--bConnected");
		if (m_bConnected != bConnected) {
			m_bConnected = bConnected;
			m_bCached = false;
			ResetView();
		}
	}
	void onDevicePlug(boolean haveDevice){
		if (mhaveDevice != haveDevice) {
			mhaveDevice = haveDevice;
			m_bCached = false;
			ResetView();
		}
		mhaveDevice= haveDevice;
	}
	void onUpdatePoints(SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK[] data) {

		m_touchData = data;
		// Takes the count from element 0, so a null or empty array throws here. The count must not
		// exceed data.length, or onDraw indexes past the end of the array.
		pointCount = m_touchData[0].ucTouchPointCount;
		invalidate();
	}
	
	void onImageData(byte[] data) {
		// Expects two little-endian ints, width then height, followed by one byte per pixel; a
		// shorter array throws BufferUnderflowException.
		ByteBuffer buf = ByteBuffer.wrap(data);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		int width = buf.getInt();
		int height = buf.getInt();
		int size = width*height;
		if (m_bitmap == null || m_bitmap.getWidth() != width || m_bitmap.getHeight() != height) {
			// Made again whenever a frame's size differs from the bitmap's. Frames of the same size
			// reuse it.
			m_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		int[] src = new int[size];
		for (int i = 0; i < size; i++) {
			// Spreads one unsigned gray byte into the red, green and blue channels of an opaque
			// pixel. For example, byte 0x80 reads as -128, the masks give 0x80, 0x8000 and
			// 0x800000, and the result is 0xFF808080.
			int color = buf.get();
			src[i] = 0xff000000 |
						(color & 0xff) |
						((color << 8) & 0x00ff00) |
						((color << 16) & 0xff0000);
		}
		m_bitmap.setPixels(src, 0, width, 0, 0, width, height);
		invalidate();
	}
	void ResetView() {
		m_touchData = null;
		invalidate();
	}
}
