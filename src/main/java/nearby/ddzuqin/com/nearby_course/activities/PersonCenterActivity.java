/*
 * Shows the teacher's personal center as a fragment: a masked mobile number, the balance, the app
 * version name and the avatar, plus rows that open password change, course pricing and account
 * screens, dial customer service, log out or check for updates. onCreateView injects the views and
 * requests fresh teacher info. onActivityCreated then wires the click listener and fills the views
 * from the cached User singleton. Every network reply comes back through onSuccess, which switches
 * on the request tag: teacher info refreshes the cache and re-renders, logout ends the session,
 * and a version check shows an update dialog or a toast.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Set;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.BaseFragment;
import nearby.ddzuqin.com.nearby_course.app.dialog.DiaLogVersionUpdate;
import nearby.ddzuqin.com.nearby_course.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_course.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.model.ClientInfo;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.util.CancelAlertFragmentDialog;
import nearby.ddzuqin.com.nearby_course.util.CustomServiceUtil;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;
import nearby.ddzuqin.com.nearby_course.util.VVDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterActivity extends BaseFragment implements View.OnClickListener, IVClickDelegate, RequestManager.ResponseHandler {

    @ViewInject(R.id.tv_setting_alter)
    private RelativeLayout alterPasword;
    @ViewInject(R.id.tv_setting_banBenInfo)
    private TextView version;
    @ViewInject(R.id.button)
    private Button logoutBtn;
    @ViewInject(R.id.kefudianhua)
    private LinearLayout kefudianhua;
    @ViewInject(R.id.version_liner)
    private RelativeLayout versionLiner;
    @ViewInject(R.id.mycenter_head)
    private CircleImageView headPortal;
    @ViewInject(R.id.mycenter_tel)
    private TextView mobile;
    @ViewInject(R.id.tv_balance)
    private TextView balance;
    @ViewInject(R.id.tv_setting_account)
    private RelativeLayout kechengdingjia;
    private PersonCenterActivity instance;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_mycenter, null);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Injection must happen here, before setListener and init run in onActivityCreated,
        // because both dereference the annotated fields.
        ViewUtils.inject(this, rootView);
        // The first render in onActivityCreated shows whatever the cache already holds. This
        // request's reply arrives in onSuccess under FIND_TEACHER_INFO and calls init again with
        // the refreshed user.
        RequestFactory.findTeacherPersonInfo(getContext(),this);
        return rootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListener();
        init();
    }


    /**
     * The balance text itself is clickable, not a separate row. All six views share onClick, which
     * tells them apart by reference.
     */
    private void setListener() {
        alterPasword.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        versionLiner.setOnClickListener(this);
        kefudianhua.setOnClickListener(this);
        kechengdingjia.setOnClickListener(this);
        balance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == alterPasword) {
            startActivity(new Intent(Gl.ct(), AlterPasswordActivity.class));
        } else if (v == kefudianhua) {
            showOldVersionAlert();
        }else if (v == kechengdingjia)
        {
            startActivity(new Intent(Gl.ct(),Mykechengdingjia.class));
        } else if (v == balance) {
            startActivity(new Intent(Gl.ct(), MyAccountActivity.class));
        }else if (v == logoutBtn) {
            logout();
        } else if (v == versionLiner) {
            checkAppVersion();
        }
    }
    /**
     * Shows a confirm dialog for the customer-service row. Only the sure button dials through
     * CustomServiceUtil; cancel does nothing.
     */
    public void showOldVersionAlert() {
        VVDialogUtil.showCancelAlertDialog(getActivity(), "客服电话", "拨打客服电话: 4000-000-000", "确定", "取消", new CancelAlertFragmentDialog.DialogListener() {
            public void onSure() {
                CustomServiceUtil.callService(getActivity());
            }

            public void onCancel() {
            }
        });
    }
    /**
     * Only sends the request. The session is cleared in onSuccess under USER_LOGOUT, so when the
     * request fails nothing changes locally, since onFailure is empty.
     */
    private void logout() {
        RequestFactory.logout(getActivity(),this);
    }


    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        switch (identify.getTag()) {
            case USER_LOGOUT:
                // Replaces the device's JPush alias before the user is cleared. The callback only
                // prints the result code, and nothing waits on it.
                JPushInterface.setAlias(getContext(), "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        System.out.print(responseCode);
                    }
                });

                //清除登录信息
                User.shareInstance().logout();
                //取消所有Activity
                Gl.getInstance().clearAllActivity();
                // Order matters here: the cached user is cleared and the tracked activities are
                // closed before the login screen starts and the host activity finishes.
                Intent intent = new Intent(Gl.ct(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();

                break;
            case FIND_TEACHER_INFO:
                // The response body is read as a JSON string and parsed straight into User.
                // loginSuccess stores it, and then init re-renders the views.
                User.shareInstance().loginSuccess(JSON.parseObject((String) result.result,User.class));
                init();
                break;
            case CHECKVERSION:
                JSONObject object = null;
                try {
                    // Each field falls back when it is missing or JSON null: an empty string for
                    // appUrl and description, and false for isNewVersion. For example,
                    // {"isNewVersion":null} gives no dialog, only the up-to-date toast.
                    object = new JSONObject((String) result.result);
                    if (object != null) {
                        ClientInfo clientInfo = new ClientInfo();
                        clientInfo.setAppUrl(object.isNull("appUrl") ? "" : object.optString("appUrl"));
                        clientInfo.setDescription(object.isNull("description") ? "" : object.optString("description"));
                        clientInfo.setNewVersion(object.isNull("isNewVersion") ? false : object.optBoolean("isNewVersion", false));
                        if (clientInfo.isNewVersion()) {
                            showUpdateDialog(clientInfo);
                        } else {
                            ToastUtil.showMessage(getActivity(), "已是最新版本");
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, so the user sees neither the
                    // dialog nor the toast.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    public void checkAppVersion() {
        RequestFactory.checkVersion(getActivity(), this);
    }

    private void showUpdateDialog(ClientInfo clientInfo) {
        // The dialog gets the whole ClientInfo, so it has the download URL and description parsed
        // above.
        DiaLogVersionUpdate dialog = new DiaLogVersionUpdate(getActivity(), R.style.Dialog, clientInfo, false);
        dialog.show();
    }
    private void init() {
       // The mobile is masked by keeping characters 0 to 2 and everything from index 7 on; for
       // example, 13800001234 becomes 138****1234. This assumes the mobile has at least seven
       // characters.
       mobile.setText(User.shareInstance().getMobile().substring(0,3)+"****"+User.shareInstance().getMobile().substring(7,User.shareInstance().getMobile().length()));
       version.setText(Gl.versionName);
        // The balance is shown as the raw value after a yuan sign, with no rounding or formatting.
        balance.setText("￥"+User.shareInstance().getBalance());
        // getImgUrl turns the stored head-portrait value into a URL, and ImageLoader loads it
        // asynchronously into the circular view with the default options.
        ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(User.shareInstance().getHeadPortrait()),headPortal, ImageLoaderOptionUtil.getDefaultOption());

    }
}
