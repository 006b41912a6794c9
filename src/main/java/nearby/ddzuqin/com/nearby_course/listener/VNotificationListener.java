/*
 * Adapts the vwork notification listener interface to IVNotificationDelegate: each onNotify call
 * passes its name and payload unchanged to the delegate given at construction. A null delegate
 * makes the first notification throw NullPointerException.
 */
package nearby.ddzuqin.com.nearby_course.listener;

import nearby.ddzuqin.com.nearby_course.delegate.IVNotificationDelegate;

import org.vwork.utils.notification.IVNotificationListener;

public class VNotificationListener implements IVNotificationListener {

	/**
	 * 代理类
	 * */
	private IVNotificationDelegate mDelegate = null;

	/**
	 * 构造函数
	 * 
	 * @param delegate
	 * 
	 * */
	public VNotificationListener(IVNotificationDelegate delegate) {

		this.mDelegate = delegate;
	}

	/**
	 * 监听通知
	 * 
	 * @param name
	 * @param obj
	 * */
	@Override
	public void onNotify(String name, Object obj) {

		mDelegate.onNotifyListener(name, obj);
	}
}
