/*
 * Base fragment that joins the framework's IVActivity surface. onCreate fetches the notification
 * manager from the application, runs view and notification setup on this fragment, then runs and
 * discards actions queued through addLoadedAction. Listener calls go through that manager,
 * onDetach cancels requests keyed to the host activity, and hiding or showing is forwarded to
 * onPause and onResume. setContentView and findViewById do nothing here; subclasses build views
 * with inflateView.
 */
package nearby.ddzuqin.com.nearby_course.activities.completion.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.LinkedList;

import nearby.ddzuqin.com.nearby_course.core.IVActivity;
import nearby.ddzuqin.com.nearby_course.core.IVApplication;
import nearby.ddzuqin.com.nearby_course.core.IVSurface;
import nearby.ddzuqin.com.nearby_course.core.VNotificationUtil;
import nearby.ddzuqin.com.nearby_course.core.VViewUtil;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;

import org.vwork.utils.notification.IVNotificationListener;
import org.vwork.utils.notification.VNotificationManager;

public class BaseFragment extends Fragment implements IVActivity{
	
	//观察者管理类
	private VNotificationManager mNotificationManager;
	//实现IVApplication的实例
	private IVApplication mApplication;
	//需要在View初始化完成之后执行的Action
	private LinkedList<Runnable> mOnLoadedActionList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化
		mOnLoadedActionList = new LinkedList<Runnable>();
		// 获取Application实现类的引用
		mApplication = (IVApplication) this.getActivity().getApplication();
		// 获取观察者管理的引用
		mNotificationManager = mApplication.getNotificationManager();
		// 首先进行Views和Notification初始化操作
		VViewUtil.initViews(this);
		// Actions queued by addLoadedAction during initViews or initNotification run below;
		// afterwards the list is null.
		VNotificationUtil.initNotification(this);
		// 执行需要在View加载完成之后执行的Action
		for (Runnable action : mOnLoadedActionList) {
			// 执行runnable
			action.run();
		}
		// 清空
		mOnLoadedActionList.clear();
		// 释放Action对象引用
		mOnLoadedActionList = null;
	}
	
	
	/**
	 * Fragment在onDetach()时，取消相关请求
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// The host activity, not this fragment, is passed as the key for cancelling.
		RequestManager.cancelRequest(getActivity());
	}
	/**
	 * 隐藏Fragment和重新显示Fragment时，进行相关操作
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A fragment shown or hidden by a transaction gets no onResume or onPause of its own, so
		// they are called here to let subclass refresh logic run.
		if (!hidden) {
			onResume();
		}else{
			onPause();
		}
	}

	public void addListener(String msgType, IVNotificationListener listener) {
		// mNotificationManager is set in onCreate, so calling this earlier throws a
		// NullPointerException.
		mNotificationManager.addListener(this, msgType, listener);
	}

	public void notifyListener(String msgType, Object obj) {
		mNotificationManager.notifyListener(msgType, obj);
	}

	public void removeListeners() {
		// The null check lets this run even if onCreate never did.
		if (mNotificationManager != null) {
			mNotificationManager.removeListeners(this);
		}
	}

	public void addLoadedAction(Runnable action) {
		// Once onCreate has finished the list is null, so later actions are dropped and never run.
		if (mOnLoadedActionList != null) {
			mOnLoadedActionList.add(action);
		}
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public void setContentView(int id) {
	}

	@Override
	public View findViewById(int id) {
		// Always null, so framework lookups through this surface find no view.
		return null;
	}

	/**
	 * 加载Layout
	 */
	public View inflateView(int id) {
		// The null root gives a view with no parent and without layout params from a parent.
		return View.inflate(getActivity(), id, null);
	}
	@Override
	public IVSurface getSurface() {
		return this;
	}

}
