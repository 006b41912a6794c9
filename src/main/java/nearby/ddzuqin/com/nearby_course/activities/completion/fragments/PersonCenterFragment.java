/*
 * Shows the signed-in user's phone number, the app version and the head image, and offers three
 * actions: changing the password, logging out and checking for an update. onCreateView inflates
 * the layout and fills the @ViewInject fields. onActivityCreated then adds the click listeners and
 * fills in the text, so it must run after injection. Logout and version checks are requests whose
 * replies come back to onSuccess, which switches on the request tag. On logout it clears the user
 * and the push alias, opens the login screen and finishes the host activity. On a version check it
 * reads the JSON reply and either shows the update dialog or a toast.
 */
package nearby.ddzuqin.com.nearby_course.activities.completion.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Set;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.AlterPasswordActivity;
import nearby.ddzuqin.com.nearby_course.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_course.app.dialog.DiaLogVersionUpdate;
import nearby.ddzuqin.com.nearby_course.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.ClientInfo;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 用户界面
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener, RequestManager.ResponseHandler {
    private View rootView;
    /**
     * Holds the one instance handed out by newInstance until that fragment is destroyed.
     */
    private static PersonCenterFragment instance;
    @ViewInject(R.id.mycenter_head)
    private ImageView headImg;
    @ViewInject(R.id.mycenter_tel)
    private TextView mobile;
    @ViewInject(R.id.tv_setting_alter)
    private RelativeLayout alterPasword;
    @ViewInject(R.id.button)
    private Button logoutBtn;
    @ViewInject(R.id.tv_setting_banBenInfo)
    private TextView version;
    @ViewInject(R.id.version_liner)
    private RelativeLayout versionLiner;

    /**
     * Every call after the first returns the same fragment object until it is destroyed.
     */
    public static PersonCenterFragment newInstance(){
        if (instance == null){
            instance = new PersonCenterFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache lets go of the fragment with its views and host activity.
        instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no root, so its layout params are not set from a container.
        rootView = inflater.inflate(R.layout.home_mycenter,null);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // This fills every @ViewInject field from rootView. Those fields stay null until this line
        // has run.
        ViewUtils.inject(this,rootView);
        return rootView;
    }

    private void setListener(){
        logoutBtn.setOnClickListener(this);
        alterPasword.setOnClickListener(this);
        versionLiner.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are added here, after onCreateView has filled the injected fields.
        setListener();
        mobile.setText(User.shareInstance().getMobile());
        version.setText(Gl.versionName);
        // The head image path from User is turned into a full URL and loaded with the default
        // image options.
        ImageLoader.getInstance()
                .displayImage(RequestConstant.getImgUrl(User.shareInstance().getHeadPortrait()),headImg,
                        ImageLoaderOptionUtil.getDefaultOption());
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the injected fields, and clicks on any
        // other view do nothing.
        if (v == alterPasword){
            startActivity(new Intent(Gl.ct(), AlterPasswordActivity.class));
        }else if (v == logoutBtn){
            logout();
        }else if (v == versionLiner){
            checkAppVersion();
        }
    }

    private void logout(){
        RequestFactory.logout(getActivity(), this);
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> responseInfo) {
        // Replies are told apart by their request tag. A tag with no case here is ignored.
        switch (identify.getTag()) {
            case USER_LOGOUT:
                // The local user state is cleared and the open activities are closed before the
                // login screen starts.
                User.shareInstance().logout();
                Gl.getInstance().clearAllActivity();

                // The push alias is reset for this device. The callback only prints a message and
                // does not look at the result code.
                JPushInterface.setAlias(Gl.ct(), "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {
                        System.out.print("清除别名成功");
                    }
                });

                Intent intent = new Intent(Gl.ct(), LoginActivity.class);
                startActivity(intent);
                // The host activity is finished as well, so going back from login can't return to
                // this screen.
                getActivity().finish();
                break;
            case CHECKVERSION:
                try {
                    JSONObject object = new JSONObject((String) responseInfo.result);
                    if (object != null){
                        ClientInfo clientInfo = new ClientInfo();
                        // A key that is missing or JSON null becomes an empty string.
                        clientInfo.setAppUrl(object.isNull("appUrl") ? "" : object.optString("appUrl"));
                        clientInfo.setDescription(object.isNull("description") ? "" : object.optString("description"));
                        // A missing, null or non-boolean isNewVersion counts as false, which leads
                        // to the up-to-date toast. For example,
                        // {"isNewVersion":true,"appUrl":null} opens the dialog with an empty URL.
                        clientInfo
                                .setNewVersion(object.isNull("isNewVersion") ? false : object.optBoolean("isNewVersion", false));
                        if (clientInfo.isNewVersion()) {
                            showUpdateDialog(clientInfo);
                        }else {
                            ToastUtil.showMessage(getActivity(), "已是最新版本");
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable throwable) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }
    //获取app版本
    public void checkAppVersion(){
        RequestFactory.checkVersion(getActivity(),this);
    }

    private void showUpdateDialog(ClientInfo clientInfo){
        DiaLogVersionUpdate appUpdateDiaLog = new DiaLogVersionUpdate(getActivity(), R.style.Dialog, clientInfo, false);
        appUpdateDiaLog.show();
    }
}
