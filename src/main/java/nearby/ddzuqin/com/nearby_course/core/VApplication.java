/*
 * Application that builds the shared notification manager at startup and sends every runnable the
 * manager hands to post onto one Handler.
 */
package nearby.ddzuqin.com.nearby_course.core;

import android.app.Application;
import android.os.Handler;

import org.vwork.utils.notification.IVNotificationHandler;
import org.vwork.utils.notification.IVNotificationRunnable;
import org.vwork.utils.notification.VNotificationManager;

public class VApplication extends Application implements IVApplication {

    private VNotificationManager mNotificationManager;

	private Handler mHandler;

	@Override
	public void onCreate()
	{
		super.onCreate();

		// onCreate runs on the main thread, so this Handler is tied to the main looper and posted
		// notification work runs there whatever thread posted it.
		mHandler = new Handler();
		mNotificationManager = VNotificationManager.createManager(new IVNotificationHandler()
		{
			@Override
			public void post(IVNotificationRunnable runnable)
			{
				mHandler.post(runnable);
			}
		});
	}

    @Override
    public VNotificationManager getNotificationManager()
    {
        return mNotificationManager;
    }

	@Override
	public Handler getHandler()
	{
		return mHandler;
	}
}
