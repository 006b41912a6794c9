/*
 * Contract for receiving a view click forwarded by a listener.
 */
package nearby.ddzuqin.com.nearby_course.delegate;

import android.view.View;

public interface IVClickDelegate {

	/**
	 * 控件点击事件监听
	 * @param v
	 * */
	public void onClick(View v);
}
