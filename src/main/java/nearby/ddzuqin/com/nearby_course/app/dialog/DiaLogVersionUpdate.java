/*
 * Prompts the user to update to a ClientInfo version, with its description as the body and buttons
 * for skip or update now. Update now closes the dialog, installs the APK if AppDownLoadUtil
 * reports a finished download for the version URL, and otherwise starts a download titled with the
 * app name. When isFromLogin is set, either button then opens the home screen if User reports a
 * login, or the login screen if not, and finishes the calling screen. Back-key handling depends on
 * the flag passed to setForceClose.
 */
package nearby.ddzuqin.com.nearby_course.app.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ScheduledFuture;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.app.util.AppDownLoadUtil;
import nearby.ddzuqin.com.nearby_course.model.ClientInfo;
import nearby.ddzuqin.com.nearby_course.model.User;

public class DiaLogVersionUpdate extends Dialog implements View.OnClickListener{

    /**
     * Back-key policy read by onKeyDown: "0" swallows the back key, and any other value (default
     * "1") hands it to Dialog.
     */
    private String s_foceClose = "1";
    protected TextView tv_information;
    protected TextView tv_version_name;
    private Button btn_noupdate;
    private Button btn_nowupdate;
    private Context context;
    private ClientInfo version;
    /**
     * When true, onClick leaves the calling screen after either button.
     */
    private boolean isFromLogin;
    private ScheduledFuture scheduledFuture;

    /**
     * version must be non-null, because init reads its description and onClick reads its URL.
     */
    public DiaLogVersionUpdate(Context context, int themeResId, ClientInfo version, boolean isFromLogin) {
        super(context, themeResId);
        this.context = context;
        this.version = version;
        this.isFromLogin =isFromLogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_update);

        init();
        onclick();
    }

    private void init() {
        tv_version_name = (TextView) findViewById(R.id.tv_verson);
        tv_information = (TextView) findViewById(R.id.tv_information);
        btn_noupdate = (Button) findViewById(R.id.btn_noupdate);
        btn_nowupdate = (Button) findViewById(R.id.btn_nowupdate);
        tv_version_name.setText("版本升级");
        tv_information.setText(version.getDescription());
        // Turns off Dialog's own cancel path, so neither back nor an outside touch closes it that
        // way; the buttons are the way out.
        setCancelable(false);

    }

    private void onclick() {
        btn_noupdate.setOnClickListener(this);
        btn_nowupdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_noupdate:
                dismiss();
                break;
            case R.id.btn_nowupdate:
                dismiss();
                // A non-empty return means this URL was downloaded before, and that same value is
                // passed to install instead of downloading again; hasDownloaded is called twice,
                // once to test and once to get the value.
                if(!TextUtils.isEmpty(AppDownLoadUtil.hasDownloaded(context,version.getAppUrl()))) {
                    //已经下载过了
                    AppDownLoadUtil.install(context,AppDownLoadUtil.hasDownloaded(context,version.getAppUrl()));
                }else {
                    AppDownLoadUtil.downLoadApk(context,version.getAppUrl(),context.getResources().getString(R.string.app_name));
                }
                break;
            default:
                break;
        }
        // Runs after the switch for both buttons, so skipping also moves on; context must be an
        // Activity here, or the cast fails.
        if(isFromLogin){
            Intent intent = new Intent();
            if(User.shareInstance().hasLogin()) {
                intent.setClass(context, HomeFragmentActivity.class);
            }else{
                intent.setClass(context, LoginActivity.class);

            }
            context.startActivity(intent);
            ((Activity)context).finish();

        }

    }


    /**
     * Only "0" changes behaviour in onKeyDown; set it before the user can press back.
     */
    public void setForceClose(String aForceClose){
        s_foceClose = aForceClose;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back return false and are left unhandled by this dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if("0".equals(s_foceClose)) {
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }

        }

        return false;
    }

    /**
     * Returns the short class name of the top activity in the most recent task, found with
     * getRunningTasks(1), or null when that list is null.
     */
    public String getTopActivity(){
        ActivityManager manager = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String className = null;
        if (runningTaskInfos != null) {
            ActivityManager.RunningTaskInfo taskTopInfo = runningTaskInfos.get(0);
            className = taskTopInfo.topActivity.getShortClassName();
        }
        return className;
    }

}
