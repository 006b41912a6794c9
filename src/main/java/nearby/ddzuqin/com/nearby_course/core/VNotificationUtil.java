/*
 * Registers the notification listeners declared by VNotificationTag, walking from the surface's
 * own class up through superclasses that still implement IVLayout.
 */
package nearby.ddzuqin.com.nearby_course.core;

import nearby.ddzuqin.com.nearby_course.delegate.IVNotificationDelegate;
import nearby.ddzuqin.com.nearby_course.listener.VNotificationListener;

public class VNotificationUtil
{
	public static void initNotification(IVSurface layout)
	{
		Class<?> targetClz = layout.getClass();
		do {
			VNotificationTag tag = targetClz.getAnnotation(VNotificationTag.class);
			if (tag != null) 
			{
				String[] notificationIdArray = tag.value();
				// Only IVNotificationDelegate surfaces get listeners. One listener serves every id
				// of this tag, so each id calls back into the same delegate.
				if (notificationIdArray != null && layout instanceof IVNotificationDelegate)
				{
					VNotificationListener listener = new VNotificationListener((IVNotificationDelegate)layout);
					for (String keyId : notificationIdArray)
					{
						layout.addListener(keyId, listener);
					}
				}
				
				// A tag with initParent false ends the walk; untagged classes are skipped and the
				// walk goes on upward.
				if(!tag.initParent())
				{
					break;
				}
			}
			
			targetClz = targetClz.getSuperclass();
		} while (targetClz != null && IVLayout.class.isAssignableFrom(targetClz));
	}
}
