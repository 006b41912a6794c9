/*
 * Shows and edits a teacher's course details: teaching category, teaching scope, teaching address,
 * who travels to the lesson, and the trial and normal price for each travel mode. onLoadView
 * attaches the checkbox listeners and then runs initValues, which fills the widgets from the
 * shared User object. changeStatus then picks edit or read-only mode from the user's status, and a
 * request asks GetPersonInfoRequestUtil for the teacher info. When that returns, onSuccessCallback
 * runs initValues again. Submitting validates the form, packs it into a Teacher with comma-joined
 * codes, and onSuccess writes the returned JSON back into User before leaving the page.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.dialog.ProvienceChooserDialog;
import nearby.ddzuqin.com.nearby_course.app.util.GetPersonInfoRequestUtil;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.model.Teacher;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：个人课程信息页
 * 
 */
@VLayoutTag(R.layout.home_shoukeinfo)
public class PersonalCourseInfoActivity extends BaseActivity implements
        IVClickDelegate, RequestManager.ResponseHandler, GetPersonInfoRequestUtil.ICallback {

    /**
     * Parsed from User's status in changeStatus; it decides which buttons show and whether the
     * form starts editable.
     */
    private User.STATUS status;

    /** 提示 **/
    @VViewTag(R.id.tv_tisi)
    private TextView tisi;

    /** 授课范围 **/
    @VViewTag(R.id.tv_shouKe_fanWeiInfo)
    private TextView teachScope;

    /** 授课地址 **/
    @VViewTag(R.id.tv_shouKe_addressInfo)
    private EditText teachAddress;

    /** 下一步 **/
    @VViewTag(R.id.next_btn)
    private Button completeBtn;

    /** 兴趣培养 **/
    @VViewTag(R.id.interest_cb)
    private CheckBox interestCb;

    /** 考级培训 **/
    @VViewTag(R.id.exam_cb)
    private CheckBox examCb;

    /** 授课方式 **/
    @VViewTag(R.id.student_cb)
    private CheckBox studentCb;
    /**
     * Second travel-mode box, for the teacher visiting; its listener shows or hides ll_tec the
     * same way studentCb drives ll_stu.
     */
    @VViewTag(R.id.teacher_cb)
    private CheckBox teacherCb;

    /**
     * Price block for students coming to the teacher; visible only while studentCb is checked.
     */
    @VViewTag(R.id.ll_stu)
    private LinearLayout ll_stu;

    /**
     * Price block for teacher visits; visible only while teacherCb is checked.
     */
    @VViewTag(R.id.ll_tec)
    private LinearLayout ll_tec;

    /**
     * Built on the first tap of teachScope and reused afterwards, so the chooser keeps its own
     * state between openings.
     */
    private ProvienceChooserDialog mDialog;

    /**
     * Editable student-visit prices, shown in edit mode; the tv_ fields below are their read-only
     * twins.
     */
    @VViewTag(R.id.et_stu_tryprice)
    private EditText stu_tryprice;

    @VViewTag(R.id.et_stu_price)
    private EditText stu_price;

    /**
     * Read-only price labels shown when editing is off; initValues puts "暂无定价" in them when User
     * has no value.
     */
    @VViewTag(R.id.tv_stu_tryprice)
    private TextView tv_stu_tryprice;

    @VViewTag(R.id.tv_stu_price)
    private TextView tv_stu_price;

    @VViewTag(R.id.tv_tea_tryprice)
    private TextView tv_tea_tryprice;

    @VViewTag(R.id.tv_tea_price)
    private TextView tv_tea_price;

    @VViewTag(R.id.et_tea_price)
    private EditText tea_price;

    @VViewTag(R.id.et_tea_tryprice)
    private EditText tea_tryprice;

    /**
     * Holds the category checkboxes; visible only in edit mode, while tv_tea_type shows the same
     * choice as text otherwise.
     */
    @VViewTag(R.id.ll_tea_type)
    private LinearLayout ll_tea_type;

    @VViewTag(R.id.ll__tea_style)
    private LinearLayout ll_tea_style;

    @VViewTag(R.id.tv_tea_type)
    private TextView tv_tea_type;

    @VViewTag(R.id.tv_tea_style)
    private TextView tv_tea_style;

    /**
     * The "from" intent extra. The value "login" marks the first-setup flow: completeBtn is shown
     * for FIRST status, and a successful save opens IntelligenceActivity instead of finishing.
     */
    private String from;

    /**
     * The order matters: the listeners are attached before initValues, so the setChecked calls
     * there fire them and prefill the price fields. changeStatus comes after, so the edit mode it
     * sets applies to widgets that are already filled.
     */
    @Override
    public void onLoadView() {
        setmTitleView(getResources().getString(R.string.title_courseinfo));
        setNavRightBtnText(getResources().getString(R.string.nav_right_complete));
        from = getIntent().getStringExtra("from");
        // Both price blocks start hidden; only checking a travel-mode box reveals one.
        ll_stu.setVisibility(View.GONE);
        ll_tec.setVisibility(View.GONE);
        teachAddress.setOnEditorActionListener(this);

        stu_tryprice.setOnEditorActionListener(this);
        stu_price.setOnEditorActionListener(this);

        tea_price.setOnEditorActionListener(this);
        tea_tryprice.setOnEditorActionListener(this);

        // Checking prefills both prices from User. Unchecking hides the block and clears the text,
        // so re-checking restores the saved values rather than unsaved edits.
        studentCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ll_stu.setVisibility(View.VISIBLE);
                    stu_tryprice
                            .setText(!TextUtils.isEmpty(User.shareInstance().getsGoTryPrice()) ? User
                                    .shareInstance().getsGoTryPrice() : "");
                    stu_price
                            .setText(!TextUtils.isEmpty(User.shareInstance().getsGoPrice()) ? User
                                    .shareInstance().getsGoPrice() : "");
                } else {
                    ll_stu.setVisibility(View.GONE);
                    stu_price.setText("");
                    stu_tryprice.setText("");
                }
                // The hint is shown while at least one travel box is checked. For example,
                // unchecking student while teacher stays checked keeps it visible.
                if (!isChecked && !teacherCb.isChecked()) {
                    tisi.setVisibility(View.GONE);
                } else {
                    tisi.setVisibility(View.VISIBLE);
                }
            }
        });
        teacherCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ll_tec.setVisibility(View.VISIBLE);
                    tea_tryprice
                            .setText(!TextUtils.isEmpty(User.shareInstance().gettGoTryPrice()) ? User
                                    .shareInstance().gettGoTryPrice() : "");
                    tea_price
                            .setText(!TextUtils.isEmpty(User.shareInstance().gettGoPrice()) ? User
                                    .shareInstance().gettGoPrice() : "");
                } else {
                    ll_tec.setVisibility(View.GONE);
                    tea_price.setText("");
                    tea_tryprice.setText("");
                }
                if (!isChecked && !studentCb.isChecked()) {
                    tisi.setVisibility(View.GONE);
                } else {
                    tisi.setVisibility(View.VISIBLE);
                }
            }
        });
        // initValues also wires navRightBtn, so it must run before the user can tap the nav
        // button.
        initValues();
        // 改变状态
        changeStatus();
        // 请求
        GetPersonInfoRequestUtil.getInstance(this, this).findTeacherPersonInfo();
        System.out.print("重新开始了吗");
    }

    /**
     * Copies User's course fields into the widgets. It runs at load and again in
     * onSuccessCallback, so it must tolerate being called repeatedly on an already-filled form.
     */
    private void initValues() {
        // On the first call both boxes are still unchecked, so the hint starts hidden.
        if (!teacherCb.isChecked() && !studentCb.isChecked()) {
            tisi.setVisibility(View.GONE);
        }
        teachScope
                .setText(!TextUtils.isEmpty(User.shareInstance().getTeachScope()) ? User
                        .shareInstance().getTeachScope() : "");
        teachAddress
                .setText(!TextUtils.isEmpty(User.shareInstance().getTeachAddress()) ? User
                        .shareInstance().getTeachAddress() : "");
        // Category codes are "1" for interest, "2" for exam training and "1,2" for both. Any other
        // non-empty value, such as "2,1", matches no branch and leaves the boxes as they are.
        String teachMode = User.shareInstance().getTeachMode();
        if (!TextUtils.isEmpty(teachMode)) {
            if (teachMode.equals("1,2")) {
                interestCb.setChecked(true);
                examCb.setChecked(true);
                tv_tea_type.setText("兴趣培养、考级培训");
            } else if (teachMode.equals("1")) {
                interestCb.setChecked(true);
                examCb.setChecked(false);
                tv_tea_type.setText("兴趣培养");
            } else if (teachMode.equals("2")) {
                interestCb.setChecked(false);
                examCb.setChecked(true);
                tv_tea_type.setText("考级培训");
            }
        }
        String teachType = User.shareInstance().getTeachType();
        if (!TextUtils.isEmpty(teachType)) {
            // Teach type uses the same encoding: "1" means students come to the teacher, "2" means
            // the teacher visits, and "1,2" means both. Both boxes are cleared first, so checking a
            // box again fires its listener and fills its prices from User.
            studentCb.setChecked(false);
            teacherCb.setChecked(false);
            if (teachType.equals("1,2")) {
                studentCb.setChecked(true);
                teacherCb.setChecked(true);
                tv_tea_style.setText("学生上门、教师上门");
            } else if (teachType.equals("1")) {
                studentCb.setChecked(true);
                teacherCb.setChecked(false);
                tv_tea_style.setText("学生上门");
            } else if (teachType.equals("2")) {
                studentCb.setChecked(false);
                teacherCb.setChecked(true);
                tv_tea_style.setText("教师上门");
            }
        }

        // Read-only price labels fall back to the placeholder text when the User value is empty.
        tv_stu_tryprice
                .setText(!TextUtils.isEmpty(User.shareInstance().getsGoTryPrice()) ? User
                        .shareInstance().getsGoTryPrice() : "暂无定价");
        tv_stu_price
                .setText(!TextUtils.isEmpty(User.shareInstance().getsGoPrice()) ? User.shareInstance()
                        .getsGoPrice() : "暂无定价");
        tv_tea_tryprice
                .setText(!TextUtils.isEmpty(User.shareInstance().gettGoTryPrice()) ? User
                        .shareInstance().gettGoTryPrice() : "暂无定价");
        tv_tea_price
                .setText(!TextUtils.isEmpty(User.shareInstance().gettGoPrice()) ? User
                        .shareInstance().gettGoPrice() : "暂无定价");
        // Setting the listener again on every initValues call replaces the previous one, so the
        // nav button keeps exactly one handler that routes to commit.
        navRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    /**
     * 改变状态
     */
    private void changeStatus() {
        // FIRST entered from login shows the next button and hides the nav button. FIRST from
        // anywhere else keeps the nav button, labelled as commit. The other statuses open
        // read-only.
        status = User.STATUS.getStatus(User.shareInstance().getStatus());
        switch (status) {
            case FIRST:// 第一次login
                if (!TextUtils.isEmpty(from) && from.equals("login")) {
                    completeBtn.setVisibility(View.VISIBLE);
                    navRightBtn.setVisibility(View.GONE);
                    isCanEdit(true);
                } else {
                    completeBtn.setVisibility(View.GONE);
                    navRightBtn.setVisibility(View.VISIBLE);
                    navRightBtn.setText(R.string.title_status_commit);
                    isCanEdit(true);
                }
                break;
            case UNCHECK:// 未审核(不可编辑)
                completeBtn.setVisibility(View.VISIBLE);
                completeBtn.setVisibility(View.GONE);
                // With this label commit() matches neither the edit nor the commit text, so
                // tapping the nav button does nothing while the profile awaits review.
                navRightBtn.setText(R.string.title_status_uncheck);
                isCanEdit(false);
                break;
            case CHECKED:// 已审核
                completeBtn.setVisibility(View.VISIBLE);
                completeBtn.setVisibility(View.GONE);
                // The edit label is what commit() looks for to switch the form into edit mode.
                navRightBtn.setText(R.string.title_status_edit);
                isCanEdit(false);
                break;
            case UNCHECKED:// 失审
                completeBtn.setVisibility(View.VISIBLE);
                completeBtn.setVisibility(View.GONE);
                navRightBtn.setText(R.string.title_status_edit);
                isCanEdit(false);
                break;

            default:
                break;
        }
    }

    /**
     * 控制编辑权限
     * 
     * @param isCanEdit
     */
    private void isCanEdit(boolean isCanEdit) {
        if (isCanEdit) {
            ll_tea_type.setVisibility(View.VISIBLE);
            ll_tea_style.setVisibility(View.VISIBLE);

            tv_tea_type.setVisibility(View.INVISIBLE);
            tv_tea_style.setVisibility(View.INVISIBLE);
            tv_stu_tryprice.setVisibility(View.INVISIBLE);
            tv_stu_price.setVisibility(View.INVISIBLE);
            tv_tea_tryprice.setVisibility(View.INVISIBLE);
            tv_tea_price.setVisibility(View.INVISIBLE);

            stu_price.setVisibility(View.VISIBLE);
            stu_tryprice.setVisibility(View.VISIBLE);
            tea_tryprice.setVisibility(View.VISIBLE);
            tea_price.setVisibility(View.VISIBLE);
            // setClickable(false) in the other branch only blocks taps. setChecked from code, as
            // in initValues, still changes the boxes and fires their listeners.
            interestCb.setClickable(true);
            examCb.setClickable(true);
            studentCb.setClickable(true);
            teacherCb.setClickable(true);
            teachAddress.setFocusable(true);
            teachAddress.setFocusableInTouchMode(true);
            // Each EditText requests focus in turn, so focus ends on the last one in this sequence
            // that can take it.
            teachAddress.requestFocus();
            teachAddress.findFocus();

            stu_tryprice.setFocusable(true);
            stu_tryprice.setFocusableInTouchMode(true);
            stu_tryprice.requestFocus();
            stu_tryprice.findFocus();

            stu_price.setFocusable(true);
            stu_price.setFocusableInTouchMode(true);
            stu_price.requestFocus();
            stu_price.findFocus();

            tea_tryprice.setFocusable(true);
            tea_tryprice.setFocusableInTouchMode(true);
            tea_tryprice.requestFocus();
            tea_tryprice.findFocus();

            tea_price.setFocusable(true);
            tea_price.setFocusableInTouchMode(true);
            tea_price.requestFocus();
            tea_price.findFocus();

            // Lets a tap on the scope text reach onClick, which opens the province chooser.
            teachScope.setClickable(true);

        } else {
            ll_tea_type.setVisibility(View.INVISIBLE);
            ll_tea_style.setVisibility(View.INVISIBLE);

            tv_tea_type.setVisibility(View.VISIBLE);
            tv_tea_style.setVisibility(View.VISIBLE);
            tv_stu_tryprice.setVisibility(View.VISIBLE);
            tv_stu_price.setVisibility(View.VISIBLE);
            tv_tea_tryprice.setVisibility(View.VISIBLE);
            tv_tea_price.setVisibility(View.VISIBLE);

            stu_price.setVisibility(View.INVISIBLE);
            stu_tryprice.setVisibility(View.INVISIBLE);
            tea_tryprice.setVisibility(View.INVISIBLE);
            tea_price.setVisibility(View.INVISIBLE);
            interestCb.setClickable(false);
            examCb.setClickable(false);
            studentCb.setClickable(false);
            teacherCb.setClickable(false);
            teachAddress.setFocusable(false);
            stu_price.setFocusable(false);
            stu_tryprice.setFocusable(false);
            tea_price.setFocusable(false);
            tea_tryprice.setFocusable(false);
            teachScope.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == navRightBtn) {// 保存
            commit();
        } else if (view == completeBtn) {// 下一步
            commitCourseInfo();
        } else if (view == teachScope) {// 授课范围
            if (null == mDialog) {
                // The chooser's callback writes the chosen scope straight into teachScope, where
                // commitCourseInfo later reads it.
                mDialog = new ProvienceChooserDialog(PersonalCourseInfoActivity.this, R.style.Dialog,
                        new ProvienceChooserDialog.IChooseAddress() {
                            @Override
                            public void selectAddress(String teachScopeStr) {
                                teachScope.setText(teachScopeStr);
                            }
                        });
                mDialog.show();
            } else if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    /**
     * A small state machine keyed on the button label. The edit label relabels the button to
     * commit and unlocks the form. The commit label submits. Any other label, such as the
     * unchecked-review one, is ignored.
     */
    private void commit() {
        if (navRightBtn.getText().equals(getResources().getString(R.string.title_status_edit))) {
            setNavRightBtnText(getResources().getString(R.string.title_status_commit));
            isCanEdit(true);
        } else if (navRightBtn.getText().equals(getResources().getString(R.string.title_status_commit))) {
            commitCourseInfo();
        }
    }

    // 提交个人信息
    private void commitCourseInfo() {
        // 授课类别
        if (!interestCb.isChecked() && !examCb.isChecked()) {
            ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请选择授课类别");
            return;
        }
        // 授课范围
        else if (TextUtils.isEmpty(teachScope.getText().toString())) {
            ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请选择授课范围");
            return;
        }
        // 授课地址
        else if (TextUtils.isEmpty(teachAddress.getText().toString())) {
            ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请填写授课地址");
            return;
        } else if (teachAddress.getText().toString().length() > 50) {
            ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请输入正确的授课地址");
            return;
        }
        // 授课方式
        else if (!studentCb.isChecked() && !teacherCb.isChecked()) {
            ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请选择授课方式");
            return;
        }
        // 价格
        else {

            // For each checked travel mode, the normal price is required and the trial price is
            // optional. Any entered price whose first character is "0" is rejected, so "0" and
            // "0.5" fail while "80" passes.
            if (studentCb.isChecked()) {
                if (TextUtils.isEmpty(stu_price.getText())) {
                    ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请输入学生上门普通价格");
                    return;
                }
                if (!TextUtils.isEmpty(stu_tryprice.getText().toString())) {
                    if ("0".equals(stu_tryprice.getText().toString().substring(0, 1))) {
                        ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请输入正确的学生上门试听价格");
                        return;
                    }
                }
                if ("0".equals(stu_price.getText().toString().substring(0, 1))) {
                    ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请输入正确的学生上门普通价格");
                    return;
                }

            }
            if (teacherCb.isChecked()) {
                if (TextUtils.isEmpty(tea_price.getText())) {
                    ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请输入教师上门普通价格");
                    return;
                }
                if (!TextUtils.isEmpty(tea_tryprice.getText().toString())) {
                    if ("0".equals(tea_tryprice.getText().toString().substring(0, 1))) {
                        ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请输入正确的教师上门试听价格");
                        return;
                    }
                }
                if ("0".equals(tea_price.getText().toString().substring(0, 1))) {
                    ToastUtil.showMessage(PersonalCourseInfoActivity.this, "请输入正确的教师上门普通价格");
                    return;
                }

            }
        }

        // Encodes the form with the same codes initValues decodes: for example, interest plus exam
        // gives teachMode "1,2", and only teacherCb gives teachType "2".
        Teacher teacher = new Teacher();
        teacher.setInfo_type(Teacher.INFO_TYPE.COUSEINFO);
        // 授课类别
        String teachMode = "";
        if (interestCb.isChecked() && examCb.isChecked()) {
            teachMode = "1,2";
        } else if (interestCb.isChecked()) {
            teachMode = "1";
        } else if (examCb.isChecked()) {
            teachMode = "2";
        }
        teacher.setTeachMode(teachMode);
        // 授课方式
        String teachType = "";
        if (studentCb.isChecked() && teacherCb.isChecked()) {
            teachType = "1,2";
        } else if (studentCb.isChecked()) {
            teachType = "1";
        } else if (teacherCb.isChecked()) {
            teachType = "2";
        }
        teacher.setTeachType(teachType);
        teacher.setTeachScope(teachScope.getText().toString().trim());
        teacher.setTeachAddress(teachAddress.getText().toString().trim());
        // 老师
        if (teacherCb.isChecked()) {
            teacher.settGoPrice(tea_price.getText().toString().trim());
            teacher.settGoTryPrice(tea_tryprice.getText().toString().trim());
        } else {
            teacher.settGoPrice("");
            teacher.settGoTryPrice("");
            System.out.print("techercb.no");
        }
        // 学生
        if (studentCb.isChecked()) {
            teacher.setsGoPrice(stu_price.getText().toString().trim());
            teacher.setsGoTryPrice(stu_tryprice.getText().toString().trim());
        } else {
            teacher.setsGoPrice("");
            teacher.setsGoTryPrice("");
        }
        System.out.print("getsGoPrice" + teacher.getsGoPrice() + "getsGotryPrice" + teacher.getsGoTryPrice());
        // The reply arrives through this activity's ResponseHandler methods below.
        RequestFactory.commitTeacherInfo(this, teacher, this);
    }

    /**
     * onStart, onFailure and onFinish are empty, so the request's start, failure and finish
     * produce no visible feedback from this page.
     */
    @Override
    public void onStart(RequestConstant.RequestIdentify identify, RequestManager.ResponseHandler.Code code) {
    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> response) {
        // The result is parsed as a JSON string. isNull is true for both missing keys and JSON
        // null, so any such field is stored in User as an empty string.
        try {
            JSONObject mObject = new JSONObject((String) response.result);
            if (null != mObject) {
                User.shareInstance()
                        .updateCourseInfo(
                                mObject.isNull("headPortrait") ? "" : mObject
                                        .optString("headPortrait"),
                                mObject.isNull("name") ? "" : mObject.optString("name"),
                                mObject.isNull("gender") ? "" : mObject.optString("gender"),
                                mObject.isNull("schoolAge") ? "" : mObject.optString("schoolAge"),
                                mObject.isNull("proRank") ? "" : mObject.optString("proRank"),
                                mObject.isNull("teachMode") ? "" : mObject.optString("teachMode"),
                                mObject.isNull("teachScope") ? "" : mObject.optString("teachScope"),
                                mObject.isNull("teachAddress") ? "" : mObject
                                        .optString("teachAddress"),
                                mObject.isNull("teachType") ? "" : mObject.optString("teachType"),
                                mObject.isNull("sGoTryPrice") ? "" : mObject
                                        .optString("sGoTryPrice"),
                                mObject.isNull("sGoPrice") ? "" : mObject.optString("sGoPrice"),
                                mObject.isNull("tGoTryPrice") ? "" : mObject
                                        .optString("tGoTryPrice"),
                                mObject.isNull("tGoPrice") ? "" : mObject.optString("tGoPrice"));

            }
            // The success toast shows before navigating. On the login path this page is not
            // finished, so it stays under IntelligenceActivity on the back stack.
            ToastUtil.showMessage(PersonalCourseInfoActivity.this, "保存成功");
            // 从登录进入时跳转到下一页
            if (!TextUtils.isEmpty(from) && from.equals("login")) {

                Intent intent = new Intent(PersonalCourseInfoActivity.this, IntelligenceActivity.class);
                intent.putExtra("from", from);
                startActivity(intent);
            } else {
                // 通知监听者
                notifyListener("0x101", 101);
                // Other pages are notified with "0x101" and 101 before this one closes.
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON shows the save-failed toast, and User is left
            // unchanged.
            ToastUtil.showMessage(PersonalCourseInfoActivity.this, "保存失败");
        }
    }

    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {
    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {
    }

    /**
     * Called after findTeacherPersonInfo completes. Only initValues reruns, so the edit mode
     * chosen by changeStatus at load stays as it was.
     */
    @Override
    public void onSuccessCallback() {
        initValues();
        System.out.print("开始了");
    }
}
