/*
 * Sends each tagged network request through one shared HTTP client, after checking network and
 * login, and reports to the caller's ResponseHandler. requestByTag fills the parameters, adding
 * the saved token when logged in. canRequest then either refuses, reporting through onStart and
 * showing a toast or the login screen, or shows the loading view. When it allows the request,
 * sendRequest posts to the tag's URL. Status 200 reaches onSuccess, other statuses get
 * tag-specific toasts and onFailure, and transport failures may log the user out on 401. One
 * static loading view, shown and closed through a posted Handler, is shared by every screen.
 */
package nearby.ddzuqin.com.nearby_course.core.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.LoginActivity;
import nearby.ddzuqin.com.nearby_course.app.views.DynamicLoadingView;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.util.AppUtil;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

/**
 * 异步网络请求管理类
 *
 */
public class RequestManager implements Serializable {
    private static final String TAG = RequestManager.class.getSimpleName();

    /**
     * Created on first use by getHttpClient and kept for the process, so every request sent here
     * is tracked by the same client and can be cancelled by context.
     */
    private static XHttpClient httpUtils = null;
    /**
     * Non-null exactly while a loading view is up; showLoading creates one only when this is null
     * and closeLoading clears it, so a second showLoading while one is shown does nothing.
     */
    public static DynamicLoadingView dynamicLoadingView = null;
    /**
     * Guards only the check-and-create step in showLoading.
     */
    private static Object loadingLock = new Object();
    /**
     * A Handler built without a Looper binds to the Looper of the thread that loads this class,
     * and the loading view's show and close runnables run there.
     */
    private static Handler handler = new Handler();

    private static XHttpClient getHttpClient() {
        if (httpUtils == null) {
            httpUtils = new XHttpClient();
        }
        return httpUtils;
    }

    private static boolean isMainThread() {
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }


    /**
     * 请求入口，各种网络请求都调用该方法
     *
     * @param context         当前上下文，用于调用会话&生命周期。
     * @param requestTag      请求的唯一标识
     * @param params          请求参数
     * @param responseHandler 请求响应回调
     * @return
     */
    public static boolean requestByTag(Context context, RequestConstant.RequestTag requestTag, RequestParams params,
                                       final ResponseHandler responseHandler) {

        // A null argument is replaced so the token can still be added below.
        if (params == null) {
            params = new RequestParams();
        }
        RequestConstant.RequestIdentify identify = new RequestConstant.RequestIdentify(requestTag);

        //已登录时附带token
        if (User.shareInstance().hasLogin()) {
            // The token is added as a body parameter whatever the tag's method is.
            params.addBodyParameter("token", User.shareInstance().getToken());
        }
        // Stored on the identify so callbacks and the debug hook can see what was sent.
        identify.setParams(params);


        // When canRequest returns true it has already started showing the loading view, and
        // sendRequest's callbacks close it.
        if (canRequest(context, identify, params, responseHandler)) {
            // The return value means the checks passed; it is true even if the method string
            // matches neither GET nor POST and nothing is sent.
            if (requestTag.getMethod().equals(RequestConstant.GET)) {
                sendRequest(context, HttpRequest.HttpMethod.GET, identify, params, responseHandler);
            } else if (requestTag.getMethod().equals(RequestConstant.POST)) {
                sendRequest(context, HttpRequest.HttpMethod.POST, identify, params, responseHandler);
            }
            return true;
        }

        return false;
    }

    /**
     * 自定义加载提示动画
     *
     * @param context
     */
    public static void showLoading(final Context context) {

        // The context must be an Activity, as it is cast here; a finishing activity gets no
        // loading view.
        if (!((Activity) context).isFinishing()) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The check and the creation happen together under the lock, so only one view
                    // is created and shown even if two runnables race.
                    synchronized (loadingLock) {
                        if (dynamicLoadingView == null) {
                            dynamicLoadingView = DynamicLoadingView.newInstance();
                            dynamicLoadingView.showLoading((Activity) context);
                        }
                    }
                }

            });
        }
    }

    /**
     * 关闭自定义加载菊花
     *
     * @param context
     */
    public static void closeLoading(final Context context) {

        // Closed for a finishing activity too, so a response that arrives after the user left
        // does not leave the view set and block every later showLoading.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The view is shared, so the first request to finish closes it even while others
                // are still running; the null check makes repeated closes do nothing.
                if (dynamicLoadingView != null) {
                    dynamicLoadingView.removeLoading();
                    dynamicLoadingView = null;
                }
            }
        });
    }

    /**
     * 发起网络请求
     *
     * @param context
     * @param httpMethod
     * @param identify
     * @param params
     * @param responseHandler
     */
    private static void sendRequest(final Context context, HttpRequest.HttpMethod httpMethod, final RequestConstant.RequestIdentify identify, final RequestParams params,
                                    final ResponseHandler responseHandler) {


        // The context is passed so the client files the request handle under it for cancelRequest.
        getHttpClient().send(context, httpMethod, RequestConstant.getUrl(identify.getTag()), params, new RequestCallBack<Object>() {
            // Set in onStart and handed to showRequestDebugInfo so the call's duration can be
            // measured from it.
            long startTime = 0;

            @Override
            public void onStart() {
                super.onStart();
                startTime = System.currentTimeMillis();
                // Records the final request URL on the identify before the handler's onStart sees
                // it.
                identify.setURL(getRequestUrl());
                // The handler's onStart gets ok here, but gets an error code from canRequest when
                // a request is refused, so it must look at the code.
                responseHandler.onStart(identify, ResponseHandler.Code.ok);
            }

            @Override
            public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
                // Stored before branching so handlers can read the status from the identify in
                // both outcomes.
                identify.setHttpCode(objectResponseInfo.statusCode);

                // Only status 200 reaches responseHandler.onSuccess. Any other status delivered
                // here shows a tag-specific toast and reaches responseHandler.onFailure.
                if (objectResponseInfo.statusCode == 200) {
                    showRequestDebugInfo(identify, params, objectResponseInfo.result, startTime, null);
                    responseHandler.onSuccess(identify, objectResponseInfo);
                } else {
                    int code = identify.getHttpCode();

                    // For example, RECEIVEORDER with status 208 shows the already-taken toast; a
                    // status not listed for a tag shows no toast but still reaches onFailure.
                    switch (identify.getTag()) {
                        case WITHDRAW:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "提现金额少于2000");
                            } else if (code == 207) {
                                ToastUtil.showMessage(context, "今天提现次数多于一次");
                            } else if (code == 208) {
                                ToastUtil.showMessage(context, "余额不足");
                            }
                            break;
                        case UPDATEACCOUNT:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "提交申请失败");
                            }
                            break;
                        case ADDACCOUNT:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "绑定申请失败");
                            }
                            break;
                        case STARTCLASS:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "开始上课失败");
                            }
                            break;
                        case ENDCLASS:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "结束课程失败");
                            }
                            break;
                        case UNRECEIVEORDER:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "取消抢单失败");
                            }
                            break;
                        case RECEIVEORDER:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "抢单请求失败");
                            } else if (code == 208) {
                                ToastUtil.showMessage(context, "抢单失败，订单已被其他老师抢走");
                            }
                            break;
                        case USER_LOGIN:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "手机号或密码错误");
                            }
                            break;
                        case USER_REGISTER:
                            if (code == 203) {
                                ToastUtil.showMessage(context, "此手机号已注册");
                            } else if (code == 207) {
                                ToastUtil.showMessage(context, "验证码错误");
                            } else if (code == 206) {
                                ToastUtil.showMessage(context, "邀请码错误");
                            } else if (code == 204) {
                                ToastUtil.showMessage(context, "请输入正确的验证码");
                            }
                            break;
                        case GETPHONEVERIFICATIONCODE:
                            if (code == 204) {
                                ToastUtil.showMessage(context, "此手机号已注册");
                            } else if (code == 205) {
                                ToastUtil.showMessage(context, "请输入正确的验证码");
                            }
                            break;
                        case GETPHONEVERIFICATIONCODE_FORGET:
                            if (code == 204) {
                                ToastUtil.showMessage(context, "请输入已注册过的手机号");
                            } else if (code == 205) {
                                ToastUtil.showMessage(context, "请输入正确的验证码");
                            }
                            break;
                        case FORGET_PASSWD:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "验证码不一致");
                            }
                            break;
                        case UPDATE_PASSWD:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "新密码重置失败");
                            }
                            break;
                        case MODIFY_PASSWD:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "旧密码错误，请重新输入");
                            }
                            break;
                        // For this tag the toast shows for every non-200 status, without checking
                        // the code.
                        case UPLOAD_IMG:
                            ToastUtil.showMessage(context, "上传图片失败");
                            break;
                        case COMMIT_TEACHERINFO:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "授课地址输入错误");
                            }
                            break;
                        case COMMIT_TEACHERINFO_MSG:
                            if (code == 202) {
                                ToastUtil.showMessage(context, "授课地址输入错误");
                            }
                            break;
                        default:
                            break;
                    }
                    // The result is cast to String here, so a non-200 response body is expected to
                    // arrive as text.
                    responseHandler.onFailure(identify, new HttpException(code, (String) objectResponseInfo.result));
                }
                // Runs after the handler's callback in both branches.
                closeLoading(context);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // The exception code takes the place of an HTTP status on the identify.
                identify.setHttpCode(e.getExceptionCode());
                showRequestDebugInfo(identify, params, msg, startTime, e);
                responseHandler.onFailure(identify, e);
                // The loading view is closed before any toast or redirect below.
                closeLoading(context);
                // For example, 401 shows the expiry toast, logs out, clears the activities and
                // opens login; 404 or 500 shows the no-network message unless the tag is
                // CHECKVERSION; 0 shows the timeout toast; 1 to 400 show nothing more.
                if (e.getExceptionCode() > 400) {
                    if (e.getExceptionCode() == 401) {
                        ToastUtil.showMessage(context, Gl.ct().getResources().getString(R.string.error_token_expired1));
                        User.shareInstance().logout();
                        Gl.getInstance().clearAllActivity();
                        context.startActivity(new Intent(Gl.ct(), LoginActivity.class));
                    } else if (identify.getTag() != RequestConstant.RequestTag.CHECKVERSION) {
                        ToastUtil.showMessage(context, ResponseHandler.Code.NETWORKERROR.getMsg());
                    }
                } else if (e.getExceptionCode() == 0) {
                    ToastUtil.showMessage(context, "请求服务器超时");
                }

            }

        });
    }


    /**
     * Called with the response and a null throwable on success, and with the message and exception
     * on transport failure; the body is empty, so these calls have no effect.
     */
    public static void showRequestDebugInfo(RequestConstant.RequestIdentify identify, Object requestBody, Object response, long startTime, Throwable throwable) {
    }

    /**
     * 取消该activity中的所有请求。
     *
     * @param context 该上下文中的所有请求
     */
    public static void cancelRequest(Context context) {
        // Only requests sent with this same context are cancelled; true allows running requests to
        // be interrupted.
        getHttpClient().cancelRequests(context, true);
    }

    /**
     * 取消所有的网络请求
     */
    public static void cancelAllRequests() {
        // Cancels the requests filed under every context and forgets them all.
        getHttpClient().cancelAllRequests(true);
    }

    /**
     * 服务器回调信息
     *
     */
    public interface ResponseHandler {

        /**
         * The code given to onStart: ok when sending begins, NETWORKERROR or
         * errorNotLoginOrExpired when canRequest refuses the request. NETWORKERROR's message is
         * also the toast for failures above 400.
         */
        public enum Code {
            ok(0, "OK"),
            errorUnkown(999, "未知错误"),
            errorNotLoginOrExpired(-1, "未登录或账号过期"),
            NETWORKERROR(-2, "当前没有网络");

            private int code;
            private String msg;

            Code(int code, String msg) {
                this.code = code;
                this.msg = msg;
            }

            public String getMsg() {
                return msg;
            }

            public int getCode() {
                return code;
            }
        }

        /**
         * 请求开始之前回调。
         */
        public void onStart(RequestConstant.RequestIdentify identify, Code code);

        /**
         * 请求成功回调
         *
         * @param response
         */
        public void onSuccess(final RequestConstant.RequestIdentify identify, ResponseInfo<Object> response);


        /**
         * 请求失败回调
         *
         * @param identify
         * @param error
         */
        public void onFailure(final RequestConstant.RequestIdentify identify, Throwable error);

        /**
         * 请求结束回调
         */
        public void onFinish(final RequestConstant.RequestIdentify identify);
    }

    /**
     * 基本验证,验证当前网络状态，验证请求类型，是否已经登录
     *
     * @param currentActivity
     * @param identify
     * @param params
     * @param responseHandler
     * @return
     */
    public static boolean canRequest(final Context currentActivity, final RequestConstant.RequestIdentify identify,
                                     final RequestParams params, final ResponseHandler responseHandler) {

        // Whether this tag may be sent only by a logged-in user.
        boolean needLogin = identify.getTag().isNeedLogin();

        boolean isRequest = true;

        // Without network, the handler's onStart gets NETWORKERROR and the toast shows its message.
        if (!AppUtil.hasNetwork(Gl.ct())) {
            // A refused request is reported only through onStart; onSuccess and onFailure are
            // never called for it.
            responseHandler.onStart(identify, ResponseHandler.Code.NETWORKERROR);
            ToastUtil.showMessage(currentActivity, ResponseHandler.Code.NETWORKERROR.getMsg());
            isRequest = false;
        } else if (needLogin && !User.shareInstance().hasLogin()) {
            responseHandler.onStart(identify, ResponseHandler.Code.errorNotLoginOrExpired);
            // CLEAR_TOP brings an existing login screen forward instead of stacking another; the
            // current activity, which must be an Activity for the cast, is then finished.
            Intent intent = new Intent(currentActivity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            currentActivity.startActivity(intent);
            isRequest = false;
            ((Activity) currentActivity).finish();
        } else {
            // The loading view is shown only on the path that goes on to send the request.
            showLoading(currentActivity);
        }
        return isRequest;
    }

}
