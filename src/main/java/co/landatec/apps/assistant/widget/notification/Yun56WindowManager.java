/*
 * Keeps at most one alert overlay on screen through static state. createNotificationWindow builds
 * an AlertNotificationView, sizes the window from the static dimensions that the view's
 * constructor has just written, and adds the view to the system window manager.
 * removeNotificationWindow takes the view off and clears the reference, and isWindowShowing simply
 * reports whether that reference is set. The window manager is fetched from the first context
 * passed in and is reused for every later call.
 */
package co.landatec.apps.assistant.widget.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class Yun56WindowManager {

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	private static WindowManager mWindowManager;

	/**
	 * ActivityManager的实例
	 */
	private static ActivityManager mActivityManager;
	
	/**
	 * 小悬浮窗View的实例
	 */
	private static AlertNotificationView notificationView;


	
	/**
	 * 小悬浮窗View的参数
	 */
	private static LayoutParams notificationWindowParams;
	
	/**
	 * 创建小悬浮窗。
	 * 
	 * @param context
	 *            上下文
	 */
	public static void createNotificationWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);

		if (notificationView == null) {
			notificationView = new AlertNotificationView(context);
			// The params are built only on the first call. Later windows reuse the first width and
			// height even if a new view has published different values.
			if (notificationWindowParams == null) {
				notificationWindowParams = new LayoutParams();
				// TYPE_PHONE puts the view in a system window above other apps, which needs the
				// overlay permission granted to the app.
				notificationWindowParams.type = LayoutParams.TYPE_PHONE;
				notificationWindowParams.format = PixelFormat.RGBA_8888;
				// The window is not focusable and not touch-modal, so key input and touches
				// outside the view pass to the windows below it.
				notificationWindowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
						| LayoutParams.FLAG_NOT_TOUCH_MODAL;
				notificationWindowParams.gravity = Gravity.TOP;
				notificationWindowParams.width = AlertNotificationView.viewWidth;
				notificationWindowParams.height = AlertNotificationView.viewHeight;
			}
			notificationView.setParams(notificationWindowParams);
			try {
				windowManager.addView(notificationView, notificationWindowParams);
			} catch (RuntimeException e) {
				// Clearing the reference before rethrowing keeps isWindowShowing false and lets a
				// later create call try again.
				notificationView = null;
				throw e;
			}
		}
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            上下文
	 */
	public static void removeNotificationWindow(Context context) {
		// With no window shown this does nothing, so calling it twice in a row has no further
		// effect.
		if (notificationView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(notificationView);
			notificationView = null;
		}
	}

	public static void updateNotificationWindow(Context context) {
	}
	
	/**
	 * 是否有悬浮窗显示在屏幕上。
	 * 
	 * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isWindowShowing() {
		return notificationView != null;
	}
	
	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            上下文
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	/**
	 * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
	 * 
	 * @param context
	 *            上下文
	 * @return ActivityManager的实例
	 */
	private static ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}


}
