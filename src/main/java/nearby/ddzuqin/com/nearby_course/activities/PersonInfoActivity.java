/*
 * Lets a teacher submit the personal certification for review once the basic-info, course-info and
 * image-upload sections are done. initValues sets the submit button's text, colour and
 * clickability from the cached review status, and it runs again after a teacher-info request
 * refreshes that status. Sub-screens report a finished section through onNotifyListener, which
 * sets a completion flag and reopens the button. commitVerty checks those flags before sending the
 * review request. On success it caches the new status and locks the button; on the first
 * certification it also records that in SharedPreferences and moves to the home screen.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.Gl;
import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.app.util.GetPersonInfoRequestUtil;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VNotificationTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.delegate.IVNotificationDelegate;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

/**
 * 个人认证
 *
 * 实现了通知接口
 */
@VLayoutTag(R.layout.home_personalinfo)
@VNotificationTag("0x101")
public class PersonInfoActivity extends BaseActivity implements IVClickDelegate, IVNotificationDelegate, RequestManager.ResponseHandler, GetPersonInfoRequestUtil.ICallback {

    //基本信息
    @VViewTag(R.id.base_info_tv)
    private RelativeLayout baseInfo;
    //课程信息
    @VViewTag(R.id.course_info_tv)
    private RelativeLayout courseInfo;
    /**
     * This row opens IntelligenceActivity for the image section tracked by isUploadImgComplete.
     */
    @VViewTag(R.id.img_info_tv)
    private RelativeLayout imgInfo;
    //完成
    @VViewTag(R.id.complete_btn)
    private Button completeBtn;

    //各项信息是否已完成
    private boolean isBaseComplete = false;
    private boolean isCourseComplete = false;
    private boolean isUploadImgComplete = false;

    /**
     * Intent extra: the value login skips the status lookup and treats all sections as complete.
     */
    private String from;

    /**
     * Stays null on the login path because initValues is never called there, so commitVerty then
     * takes its non-first branch.
     */
    private User.STATUS status;  //用户审核状态
    /**
     * Read from the fujinxue preferences with true as the default. It is written as false only
     * after a successful submission.
     */
    private boolean isFirst;   //是否是第一次认证
    @Override
    public void onLoadView() {
        setmTitleView(getResources().getString(R.string.title_personinfo));
        from=getIntent().getStringExtra("from");
        SharedPreferences share = getSharedPreferences("fujinxue", MODE_PRIVATE);
        isFirst = share.getBoolean("isFirst", true);
        // TextUtils.isEmpty guards the equals call against a missing extra.
        if (!TextUtils.isEmpty(from)&&from.equals("login")){
            // Hides the title bar's back icon on this path. Setting all three flags lets the first
            // tap on the button submit at once.
            iv_back.setVisibility(View.GONE);
            //从登录过来的项目
            isBaseComplete = true;
            isUploadImgComplete = true;
            isCourseComplete = true;
            completeBtn.setEnabled(true);
            completeBtn.setTextColor(getResources().getColor(R.color.white));
            completeBtn.setText("提交审核");
        } else {
            // Renders from the cached status first. The request's reply runs initValues again with
            // fresh data in onSuccess.
            initValues();
            RequestFactory.findTeacherPersonInfo(this,this);
            System.out.print("之前");
        }

    }

    /**初始化按钮*/
    private void initValues() {
        //判断用户的审核状态
        status = User.STATUS.getStatus(User.shareInstance().getStatus());
        // The three review states all lock the button with setClickable(false) and a solid green
        // background. They differ only in the text shown.
        if(status == User.STATUS.UNCHECK){//审核中
            Resources resources = getResources();
            Drawable drawable = resources.getDrawable(R.color.click_green);
            completeBtn.setBackgroundDrawable(drawable);
            completeBtn.setTextColor(getResources().getColor(R.color.white));
            completeBtn.setText("审核中");
            completeBtn.setClickable(false);
        }else if (status==User.STATUS.UNCHECKED){ //审核未通过
            Resources resources = getResources();
            Drawable drawable = resources.getDrawable(R.color.click_green);
            completeBtn.setBackgroundDrawable(drawable);
            completeBtn.setTextColor(getResources().getColor(R.color.white));
            completeBtn.setText("审核未通过");
            completeBtn.setClickable(false);
        }else if (status==User.STATUS.CHECKED){ //审核通过
            Resources resources = getResources();
            Drawable drawable = resources.getDrawable(R.color.click_green);
            completeBtn.setBackgroundDrawable(drawable);
            completeBtn.setTextColor(getResources().getColor(R.color.white));
            completeBtn.setText("审核通过");
            completeBtn.setClickable(false);
        }else {  //第一次进来的时候
            // Restores the selector background that the review states replace with solid green.
            completeBtn.setClickable(true);
            Drawable drawable = getResources().getDrawable(R.drawable.btn_selector);
            completeBtn.setBackgroundDrawable(drawable);
            completeBtn.setTextColor(getResources().getColor(R.color.white));
            completeBtn.setText("提交审核");
        }
        System.out.print("一次");
    }

    @Override
    public void onClick(View v) {
        if (v == baseInfo) {
            startActivity(new Intent(Gl.ct(), PersonBaseInfoActivity.class));
        } else if (v == courseInfo) {
            startActivity(new Intent(Gl.ct(), PersonalCourseInfoActivity.class));
        } else if (v == imgInfo) {
            startActivity(new Intent(Gl.ct(),IntelligenceActivity.class));

        } else if (v == completeBtn) {
            commitVerty();
        }
    }

    /**
     * 判断各项目是否满足提交进行认证
     * 首次提交时需所有项目完成
     */
    private void commitVerty() {
        // When the status is FIRST, every section must be done. For example, base and course done
        // but images not gives the error toast.
        if (status == User.STATUS.FIRST ) {
            if (isBaseComplete && isCourseComplete && isUploadImgComplete) {
                RequestFactory.commitVerty(this,this);
            } else {
                ToastUtil.showMessage(this, R.string.error_info);
            }
        }else {
            //非首次提交时，任一项目完成即可提交
            if (isBaseComplete || isCourseComplete || isUploadImgComplete) {
                RequestFactory.commitVerty(this,this);
            } else {
                ToastUtil.showMessage(this, R.string.error_info);
            }
        }
    }
    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        switch (identify.getTag()) {
            case FIND_TEACHER_INFO:
                // Refreshes the cached user from the JSON body before initValues re-reads its
                // status.
                User.shareInstance().loginSuccess(JSON.parseObject((String) result.result,User.class));
                initValues();
                //获取个人信息成功
                break;
            case COMMITVERTY:
                // Writes status 1 to the cached user before the button is locked in the
                // under-review look.
                User.shareInstance().updateStatus(1);
               completeBtn.setText("审核中");
                completeBtn.setBackgroundColor(getResources().getColor(R.color.click_green));
                completeBtn.setTextColor(getResources().getColor(R.color.white));
                completeBtn.setClickable(false);
                ToastUtil.showMessage(this,"提交审核成功");
                if (isFirst){   //第一次认证时跳转到首页
                    SharedPreferences share = getSharedPreferences("fujinxue", MODE_PRIVATE);
                    SharedPreferences.Editor edit = share.edit();
                    edit.putBoolean("isFirst",false);
                    // commit writes synchronously, so the flag is stored before the activity
                    // finishes.
                    edit.commit();
                    startActivity(new Intent(this,HomeFragmentActivity.class));
                    finish();
                }else {
                    finish();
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

    @Override
    public void onSuccessCallback() {
        // Called by GetPersonInfoRequestUtil when its request succeeds; it re-renders the button
        // from the cached status.
        initValues();
        System.out.print("callbak");
    }

    /**type 参数的含义：
     * 100 为基本信息
     * 101 为课程信息
     * 102 为上传图片信息*/
    @Override
    public void onNotifyListener(String tag, Object value) {
        // The value must be an Integer; null or any other type throws here. A number other than
        // 100, 101 or 102 sets no flag but still reaches the button reset below.
        int type = (Integer) value;
        switch (type) {
            case 100:
                isBaseComplete = true;
                break;
            case 101:
                isCourseComplete = true;
                break;
            case 102:
                isUploadImgComplete = true;
                break;
        }
        // Reopens the button whatever the review status. After any notification, commitVerty can
        // run even when initValues had locked the button for a review state.
        completeBtn.setClickable(true);
        Drawable drawable = getResources().getDrawable(R.drawable.btn_selector);
        completeBtn.setBackgroundDrawable(drawable);
        completeBtn.setTextColor(getResources().getColor(R.color.white));
        completeBtn.setText("提交审核");
    }
}
