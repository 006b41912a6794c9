package nearby.ddzuqin.com.nearby_course.delegate;

/**
 * Receives notifications forwarded by VNotificationListener, with their name and payload.
 */
public interface IVNotificationDelegate {

	/**
	 * 监听通知
	 * 
	 * @param name
	 * @param obj
	 * */
	public void onNotifyListener(String name, Object obj);
}
