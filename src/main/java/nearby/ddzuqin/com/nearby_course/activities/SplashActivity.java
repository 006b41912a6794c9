/*
 * Entry screen that checks for a newer app version before routing the user. onLoadView requests
 * the version info, and the response is read as JSON into a ClientInfo. If the response reports a
 * new version, an update dialog is shown; otherwise postDelay schedules the move to the home or
 * login screen. Request failures and unparsable responses also take the postDelay path, so only
 * the new-version case leaves navigation to the dialog.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
import android.os.Handler;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.app.dialog.DiaLogVersionUpdate;
import nearby.ddzuqin.com.nearby_course.app.util.ThreadManager;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.ClientInfo;
import nearby.ddzuqin.com.nearby_course.model.User;

import org.json.JSONException;
import org.json.JSONObject;

@VLayoutTag(R.layout.activity_splash)
public class SplashActivity extends BaseActivity {


    /**
     * Created when the activity is constructed on the main thread, so it is bound to the main
     * looper and the delayed runnable runs there.
     */
    Handler handler = new Handler();

    private ScheduledExecutorService scheduledExecutorService;

    private ScheduledFuture scheduledFuture;

    @Override
    public void onLoadView() {
        scheduledExecutorService = ThreadManager.getScheduledThreadPool();
        checkAppVersion();
    }

    /**
     * After 2000 ms, opens the home screen if a user is logged in, otherwise the login screen, and
     * finishes the splash. A splash destroyed before then (e.g. left with back) opens nothing.
     */
    private void postDelay() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent();
                // 如果没有登录，则进入登录页面
                if (User.shareInstance().hasLogin()) {
                    intent.setClass(SplashActivity.this, HomeFragmentActivity.class);
                } else {
                    intent.setClass(SplashActivity.this, LoginActivity.class);
                }

                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showUpdateDialog(ClientInfo clientInfo){
        // On this path postDelay is never called, so leaving the splash depends on the dialog.
        DiaLogVersionUpdate dialog = new DiaLogVersionUpdate(SplashActivity.this, R.style.Dialog,clientInfo, true);
        dialog.show();
    }


    public void checkAppVersion() {

        RequestFactory.checkVersion(this, new RequestManager.ResponseHandler() {
            @Override
            public void onStart(RequestConstant.RequestIdentify identify, Code code) {

            }

            @Override
            public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> stringResponseInfo) {

                try {
                    // The body must be a JSON object string; anything else throws JSONException
                    // and falls through to postDelay.
                    JSONObject result = new JSONObject((String)stringResponseInfo.result);
                    if (result != null) {
                        ClientInfo clientInfo = new ClientInfo();
                        // Missing or JSON-null fields default to an empty string or false; for
                        // example, {"isNewVersion":null} counts as no update.
                        clientInfo.setAppUrl(result.isNull("appUrl") ? "" : result.optString("appUrl"));
                        clientInfo.setDescription(result.isNull("description") ? "" : result.optString("description"));
                        clientInfo.setNewVersion(result.isNull("isNewVersion") ? false : result.optBoolean("isNewVersion", false));
                        if(clientInfo.isNewVersion()){
                            showUpdateDialog(clientInfo);
                        }else{
                            postDelay();
                        }
                    } else {
                        postDelay();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    postDelay();
                }



            }

            @Override
            public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
                // A failed request must still lead away from the splash, so it schedules
                // navigation the same way as the no-update case.
                postDelay();
            }

            @Override
            public void onFinish(RequestConstant.RequestIdentify identify) {

            }
        });
    }


}
