/*
 * Base activity that wires annotated screens as it is created. onCreate first takes the
 * notification manager from the application, then binds annotated view fields and click handling,
 * then registers annotated notification listeners. Last, it runs any actions queued during that
 * binding. The listener methods forward to the shared manager and pass this activity so its
 * registrations can be removed as a group.
 */
package nearby.ddzuqin.com.nearby_course.core;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.LinkedList;

import org.vwork.utils.notification.IVNotificationListener;
import org.vwork.utils.notification.VNotificationManager;

public class InnerBaseActivity extends FragmentActivity implements IVActivity
{
	private IVApplication mApplication;
	private VNotificationManager mNotificationManager;
	
	/**
	 * Non-null only inside onCreate; actions added before or after that window are silently
	 * dropped.
	 */
	private LinkedList<Runnable> mOnLoadedActionList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mOnLoadedActionList = new LinkedList<Runnable>();
		
		// Throws ClassCastException unless the manifest's application class implements
		// IVApplication. The manager must be set before initNotification, which calls addListener.
		mApplication = (IVApplication)getApplication();
		mNotificationManager = mApplication.getNotificationManager();
		
		VViewUtil.initViews(this);
		VNotificationUtil.initNotification(this);
		
		// Queued actions run in insertion order after views and listeners are in place. The list
		// is then nulled so later addLoadedAction calls do nothing.
		for (Runnable action : mOnLoadedActionList)
		{
			action.run();
		}
		mOnLoadedActionList.clear();
		mOnLoadedActionList = null;
	}
	
	@Override
	public void addListener(String notifyId, IVNotificationListener listener)
	{
		mNotificationManager.addListener(this, notifyId, listener);
	}
	
	@Override
	public void notifyListener(String notifyId, Object data)
	{
		mNotificationManager.notifyListener(notifyId, data);
	}
	
	@Override
	public void removeListeners()
	{
		// Null until onCreate reaches its assignment, so calling this earlier is a no-op.
		if (mNotificationManager != null)
		{
			mNotificationManager.removeListeners(this);
		}
	}
	
	@Override
	public void addLoadedAction(Runnable action)
	{
		if (mOnLoadedActionList != null)
		{
			mOnLoadedActionList.add(action);
		}
	}
	
	@Override
	public Context getContext()
	{
		return this;
	}
	
	@Override
	public View inflateView(int layoutId)
	{
		return View.inflate(this, layoutId, null);
	}

	@Override
	public IVSurface getSurface() {
		return this;
	}
}
