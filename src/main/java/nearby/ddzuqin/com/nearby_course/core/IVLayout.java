/*
 * What the binding utilities call on a screen: set its content, find or inflate views, and queue
 * actions to run once loading ends.
 */
package nearby.ddzuqin.com.nearby_course.core;

import android.content.Context;
import android.view.View;

public interface IVLayout
{
	public void setContentView(int layoutId);

	public <T extends View> T findViewById(int id);

	/**
	 * 返回当前布局所属的 surface
	 */
	IVSurface getSurface();

	void addLoadedAction(Runnable action);

	Context getContext();

	View inflateView(int layoutId);
}
