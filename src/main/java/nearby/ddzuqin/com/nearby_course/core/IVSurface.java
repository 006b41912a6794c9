/*
 * A layout that also owns notification listeners; the activity registers each listener with itself
 * as owner, so removeListeners can drop them all together.
 */
package nearby.ddzuqin.com.nearby_course.core;

import org.vwork.utils.notification.IVNotificationListener;

/**
 * 保存当前surface对象 ， 所有对surface的操作，  如上下文环境   远程notification的操作 等
 */
public interface IVSurface extends IVLayout
{
	public void addListener(String notifyId, IVNotificationListener listener);
	public void notifyListener(String notifyId, Object data);
	public void removeListeners();
}
