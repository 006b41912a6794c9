/*
 * Gives activities the shared notification manager, and the Handler that manager posts its work
 * through.
 */
package nearby.ddzuqin.com.nearby_course.core;

import android.os.Handler;

import org.vwork.utils.notification.VNotificationManager;

public interface IVApplication
{
	VNotificationManager getNotificationManager();

	Handler getHandler();
}
