/*
 * Adapts Android's View.OnClickListener to IVClickDelegate by handing each clicked view to the
 * delegate set at construction. A null delegate fails on the first click.
 */
package nearby.ddzuqin.com.nearby_course.listener;

import android.view.View;

import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;

public class VOnClickListener implements View.OnClickListener {

	/**
	 * 代理类
	 * */
	private IVClickDelegate mDelegate = null;

	/**
	 * 构造函数
	 * 
	 * @param delegate
	 * 
	 * */
	public VOnClickListener(IVClickDelegate delegate) {

		this.mDelegate = delegate;
	}

	/**
	 * 控件点击事件监听
	 * @param v
	 * */
	@Override
	public void onClick(View v) {

		mDelegate.onClick(v);
	}
}
