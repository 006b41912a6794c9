/*
 * A base activity for the app's screens. During onCreate it runs helper setup for views and
 * notifications, then any load actions queued so far, wires the shared title, back and
 * right-button views by id, and finally calls the subclass's onLoadView. Notification listeners go
 * through the application's notification manager and are keyed by this activity. Each instance is
 * kept in Gl's activity list from its first onStart until onDestroy. Pause and resume are
 * forwarded to the analytics and push SDKs, and the soft keyboard is hidden on touch or on an
 * editor Done/Enter action.
 */
package nearby.ddzuqin.com.nearby_course.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.core.IVActivity;
import nearby.ddzuqin.com.nearby_course.core.IVApplication;
import nearby.ddzuqin.com.nearby_course.core.IVSurface;
import nearby.ddzuqin.com.nearby_course.core.VNotificationUtil;
import nearby.ddzuqin.com.nearby_course.core.VViewUtil;

import org.vwork.utils.notification.IVNotificationListener;
import org.vwork.utils.notification.VNotificationManager;

public abstract class BaseActivity extends FragmentActivity implements IVActivity, TextView.OnEditorActionListener {

    /**
     * This list exists only during onCreate, so addLoadedAction silently drops any action offered
     * before onCreate or after the loop below.
     */
    private LinkedList<Runnable> mOnLoadedActionList;
    private IVApplication mApplication;
    private VNotificationManager mNotificationManager;
    private TextView mTitleView;

    public Button navRightBtn;
    public LinearLayout iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOnLoadedActionList = new LinkedList<Runnable>();
        // The application class must implement IVApplication, or this cast throws while the
        // activity is being created.
        mApplication = (IVApplication) getApplication();
        mNotificationManager = mApplication.getNotificationManager();

        VViewUtil.initViews(this);

        // findViewById returns null when the current layout lacks an id, which is why the back
        // wiring and both title setters check for null.
        mTitleView = (TextView) findViewById(R.id.tv_title);
        iv_back = (LinearLayout) findViewById(R.id.iv_back);
        navRightBtn = (Button) findViewById(R.id.btn_next);

        if (iv_back != null)
            iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        VNotificationUtil.initNotification(this);

        // Run actions queued before the views were ready; later ones are ignored
        for (Runnable action : mOnLoadedActionList) {
            action.run();
        }

        mOnLoadedActionList.clear();
        // Setting the list to null turns addLoadedAction into a no-op from this point on.
        mOnLoadedActionList = null;

        // The subclass hook runs after the queued actions, so those actions cannot rely on
        // anything onLoadView sets up.
        onLoadView();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    public void setmTitleView(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public void setNavRightBtnText(String title) {
        // A null or empty title leaves the button unchanged, including its visibility.
        if (navRightBtn != null && !TextUtils.isEmpty(title)) {
            navRightBtn.setText(title);
            navRightBtn.setVisibility(View.VISIBLE);
        }
    }

    public abstract void onLoadView();

    /**
     * 注册广播
     */
    public void addListener(String key, IVNotificationListener listener) {
        // The listener is registered with this activity as its owner, so removeListeners can drop
        // all of them in one call; calling this before onCreate fails because the manager is still
        // null.
        mNotificationManager.addListener(this, key, listener);
    }

    /**
     * 调用接口
     */
    public void notifyListener(String key, Object value) {
        mNotificationManager.notifyListener(key, value);
    }

    /**
     * 销毁广播
     */
    public void removeListeners() {
        if (mNotificationManager != null) {
            mNotificationManager.removeListeners(this);
        }
    }

    @Override
    public void addLoadedAction(Runnable runnable) {
        if (mOnLoadedActionList != null) {
            mOnLoadedActionList.add(runnable);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public View inflateView(int layoutId) {
        return View.inflate(this, layoutId, null);
    }

    @Override
    public IVSurface getSurface() {
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While any view has focus, a touch that reaches the activity only hides the keyboard and
        // returns that result; without focus, default handling applies.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // For soft-keyboard actions the event can be null, hence the check before reading its key
        // code.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            handled = true;
        }
        // Returning true consumes Done/Enter; any other action, such as Next, falls through to the
        // default behaviour.
        return handled;

    }

    protected void onStart() {
        // onStart runs on every return to the foreground, so the contains check keeps a single
        // entry per instance.
        if (!Gl.getInstance().getActivities().contains(this))
            Gl.getInstance().getActivities().add(this);
        System.out.print("集合start:" + Gl.getInstance().getActivities().size());
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The entry is removed only here, so stopped activities stay in the list.
        Gl.getInstance().getActivities().remove(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }
}
