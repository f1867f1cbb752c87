/*
 * Draws a rectangle stretched from where a touch gesture began to the latest touch point, plus a
 * dot at that point, and frames the view in a black border while no gesture is active.
 * onUpdatePoints anchors the start corner on the first update of a gesture and ends the gesture on
 * a removed point. initShieldView instead sets both corners from fractions of the view size.
 * startX, startY, tmpX and tmpY are static, so every MyView instance shares and overwrites the
 * same start corner.
 */
package com.galrerio.panelv6;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.example.hellojni.SDKClientSystemUse;

public class MyView extends View {
	
	private boolean isStarting = false;//标志是否开始触摸操作
	private boolean changeX = false;//标志设备坐标转化为window坐标x值是否需要正负交换
	private boolean changeY = false;//标志设备坐标转化为window坐标y值是否需要正负交换
	private RectF rect = new RectF();//用相反的点坐标能够画矩形
	static float startX;//开始点x坐标
	float mx;//x坐标
	static float startY;//开始点y坐标
	float my;//y坐标
	static float tmpX;
	static float tmpY;
	private boolean mIsConnect =false;

	public MyView(Context context) {
		super(context);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Returns the same object that onDraw rewrites on each frame, so callers see its values change
	 * on later draws.
	 */
	public RectF getRect() {
		return rect;
	}

	public void setRect(RectF rect) {
		this.rect = rect;
	}

	void onConnect(boolean isConnect){
		mIsConnect = isConnect;
		if(mIsConnect){
			this.invalidate();
		}
	}

	public void initShieldView(float left ,float right,float top ,float buttom) {
		Log.i("sc", "initShieldView");
		// Needs the view to be laid out first, since getWidth and getHeight return 0 before that.
		// For example, width 400 with left 0.25 and right 0.75 gives a span from 100 to 300.
		startX = this.getWidth()*left;
		mx = this.getWidth()*right;
		startY = this.getHeight()*top;
		my = this.getHeight()*buttom;
		this.invalidate();
	}

	

	public void onUpdatePoints(SDKClientSystemUse.SDK_TOUCH_POINT_INFO_NDK[] data) {//刷新点，更新点的坐标

       // Only the last of the counted entries is used; a count of 0 makes the index -1 and throws.
       int  pointCount = data[0].ucTouchPointCount;//得到触摸点的数量,本例只更新pointCount数量的点就行了

		Log.i("sc", data[pointCount-1].nX+"-----------nx");
		Log.i("sc", data[pointCount-1].nY+"-----------ny");
       double fx = data[pointCount-1].fX;//得到触摸点的设备坐标，触摸点坐标并不是像素单位xy可以根据分辩率计算出来
	   double fy = data[pointCount-1].fY;
		Log.i("sc", fx+"-----------fx");//测试用
		Log.i("sc", fy+"-----------fy");
       //更新坐标点到界面
       mx = (float) (this.getWidth()*fx);
       my = (float) (this.getHeight()*fy);
		Log.i("sc", mx+"-----------mx");
		Log.i("sc", my+"-----------my");
       if(!isStarting){//表示某次触摸操作结束
    	   startX = mx;
    	   startY = my;
    	   Log.i("sc", "isStarting---------------------------------false");
    	   isStarting=true;//本次触摸操作开始
    	   //用相反的点坐标能够画矩形这里作交换
			if (startX > mx) {
				tmpX = mx;
				mx = startX;
				startX = tmpX;
				changeX = true;
			}
			if (startY > my) {
				tmpY = my;
				my = startY;
				startY = tmpY;
				changeY = true;
			}
       }  
       // A removed point ends the gesture, so the next touch anchors a new start and the ready
       // border shows again.
       if (data[pointCount-1].ucPointState == SDKClientSystemUse.TOUCH_STATUS.TOUCH_POINT_REMOVE)
    	   isStarting = false;
       this.invalidate();//从新刷新
	}

    @Override
    public void onDraw(Canvas canvas) {
    	Rect rec = canvas.getClipBounds();//得到canvas的所在的区域
		Paint paint = new Paint();
    	
    	if(!isStarting){//表示没有触摸操作处于就绪状态，
    		//这里画出一个黑色的窄条边框
			paint.setColor(Color.BLACK);
			paint.setStrokeWidth(10.0f);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rec, paint);
			// Switching back to fill makes the dot and rectangle drawn below solid black. During a
			// gesture, the new Paint's defaults already give the same result.
			paint.setStyle(Paint.Style.FILL);
    	}
		Log.i("sc", "onDraw---------------------------------");
		Log.i("sc", "startX--"+startX);
		Log.i("sc", "mx--"+mx);
		Log.i("sc", "startY--"+startY);
		Log.i("sc", "my--"+my);
		canvas.drawCircle(mx, my, 5, paint);//画触摸点
		rect.left = startX;
		rect.right = mx;
		rect.top = startY;
		rect.bottom = my;
		canvas.drawRect(rect, paint);//画矩形框

    	if (changeX) {//防止设备坐标转化为window坐标值发生正负交换的情况
			startX = mx;
			changeX = false;
		}
		if (changeY) {
			startY = my;
			changeY = false;
		}
		super.onDraw(canvas);
	}

}
