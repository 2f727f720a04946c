/*
 * Inflates the alert notification layout into a LinearLayout and publishes that layout's declared
 * width and height through static fields. The window code reads those fields to size its overlay.
 * Every touch that reaches the view is swallowed.
 */
package co.landatec.apps.assistant.widget.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import co.landatec.apps.assistant.R;

public class AlertNotificationView extends LinearLayout{
	
	/**
	 * 记录小悬浮窗的宽度
	 */
	public static int viewWidth = 0;
	
	/**
	 * 记录小悬浮窗的高度
	 */
	public static int viewHeight = 0;
	
    private WindowManager.LayoutParams mParams;
	

	/**
	 * 小悬浮窗的构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public AlertNotificationView(Context context) {
		super(context);
        LayoutInflater.from(context).inflate(R.layout.view_alert_notification, this);
		LinearLayout notificationLayout = (LinearLayout) findViewById(R.id.layout_notification);
		// These come from the XML layout params, not from measured sizes. They are rewritten each
		// time an instance is built, so the last constructor call wins.
		viewHeight = notificationLayout.getLayoutParams().height;
		viewWidth = notificationLayout.getLayoutParams().width;
	}
	
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

    /** 
     * 消费所有触摸事件。
     */  
    @Override
    public boolean onTouchEvent(MotionEvent event) {  
    	return true;
    }  

}
