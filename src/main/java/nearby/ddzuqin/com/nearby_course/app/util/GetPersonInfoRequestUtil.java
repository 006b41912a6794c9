/*
 * Wraps one fetch of the teacher's own info. findTeacherPersonInfo sends the request with this
 * object as the handler. onSuccess parses the response body as a User, hands it to
 * User.shareInstance().loginSuccess, then runs the callback. Failures reach no callback, so a
 * caller waiting on onSuccessCallback hears nothing when the request fails.
 */
package nearby.ddzuqin.com.nearby_course.app.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.User;

/**
 * Fetches the teacher's info, stores it as the current user, then tells the caller.
 */
public class GetPersonInfoRequestUtil implements RequestManager.ResponseHandler {

    private Context context;
    private ICallback callback;

    private GetPersonInfoRequestUtil(Context context, ICallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each call makes a new object, so each request has its own context and callback.
     */
    public static GetPersonInfoRequestUtil getInstance(Context context, ICallback callback) {
        return new GetPersonInfoRequestUtil(context, callback);
    }

    public void findTeacherPersonInfo() {
        RequestFactory.findTeacherPersonInfo(context, this);
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> response) {
        // response.result is cast to String. The user is stored before the callback runs, so the
        // callback sees the new user.
        User.shareInstance().loginSuccess(JSON.parseObject((String) response.result, User.class));
        if (callback != null) {
            callback.onSuccessCallback();
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    public interface ICallback {
        /**
         * Called after the fetched info has replaced the current user.
         */
        void onSuccessCallback();
    }
}
