/*
 * Shows a teacher's base profile (portrait, name, gender, teaching years, ID number, school, unit,
 * introduction) and lets it be edited and submitted. Fields are filled from the User singleton on
 * load and again when GetPersonInfoRequestUtil calls back onSuccessCallback. The user's status
 * decides whether fields are editable and which button submits. A new portrait from the camera or
 * the chooser goes into the shared Bimp.tempHeadPortalBitmap list and is uploaded at once; the
 * upload reply's URLs are handed to Bimp, and commit later reads the first item's server path. A
 * successful commit updates User, then either continues onboarding or notifies "0x101" and
 * finishes.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.dialog.IknowDialog;
import nearby.ddzuqin.com.nearby_course.app.util.GetPersonInfoRequestUtil;
import nearby.ddzuqin.com.nearby_course.app.util.ImageChooserUtil;
import nearby.ddzuqin.com.nearby_course.app.util.ImageLoaderOptionUtil;
import nearby.ddzuqin.com.nearby_course.app.views.CircleImageView;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VNotificationTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;
import nearby.ddzuqin.com.nearby_course.core.request.RequestConstant;
import nearby.ddzuqin.com.nearby_course.core.request.RequestFactory;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.delegate.IVClickDelegate;
import nearby.ddzuqin.com.nearby_course.delegate.IVNotificationDelegate;
import nearby.ddzuqin.com.nearby_course.model.Teacher;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.photoselector.Bimp;
import nearby.ddzuqin.com.nearby_course.photoselector.FileUtils;
import nearby.ddzuqin.com.nearby_course.photoselector.ImageItem;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲师基础信息
 *
 */
@VLayoutTag(value = R.layout.home_jishuinfo)
@VNotificationTag(value = "0x100")
public class PersonBaseInfoActivity extends BaseActivity implements
        IVClickDelegate, RequestManager.ResponseHandler, GetPersonInfoRequestUtil.ICallback, ImageChooserUtil.IsuccessCallback,IVNotificationDelegate,IknowDialog.IChooseIknow{

    /**
     * Next-step button, shown only for a FIRST-status user arriving with from "login"; onClick
     * sends its clicks straight to commit.
     */
    @VViewTag(value = R.id.btn_ok)
    private Button netStepBtn;
    @VViewTag(value = R.id.unupload_container)
    private FrameLayout unUpload;

    @VViewTag(value = R.id.imageView)
    private CircleImageView headPortal;

    @VViewTag(value = R.id.tv_jiChu_name)
    private EditText teacherName;
    @VViewTag(value = R.id.man_cb)
    private RadioButton manCb;
    @VViewTag(value = R.id.woman_cb)
    private RadioButton womanCb;
    @VViewTag(value = R.id.tv_jiChu_jiaoLin)
    private EditText teacherAge;
    @VViewTag(value = R.id.tv_jiChu_idNumber)
    private EditText idaNumber;
    @VViewTag(value = R.id.tv_jiChu_school)
    private EditText teacherSchool;
    @VViewTag(value = R.id.tv_jiChu_unit)
    private EditText teacherUnit;
    @VViewTag(value = R.id.edittext_input)
    private EditText teacherIntroduce;

    /**
     * Set by changeStatu from User's status code; picks the editability and the nav button label.
     */
    private User.STATUS status;
    private int genders = 2;

    // The portrait is the only image this screen takes, so the type also holds for a screen
    // recreated while the camera was open.
    private ImageChooserUtil.IMG_TYPE type = ImageChooserUtil.IMG_TYPE.HEADPORTAL;
    /**
     * The "from" intent extra; when it equals "login" the back arrow is hidden, the next-step flow
     * is used and a successful save opens the course info screen instead of finishing.
     */
    private String from;

    /**
     * Order matters here: from must be read before changeStatu, which branches on it, and
     * initValues runs before changeStatu so the fields hold values before their focus state is
     * set.
     */
    @Override
    public void onLoadView() {
        setmTitleView(getResources().getString(R.string.title_baseinfo));
        setNavRightBtnText(getResources().getString(R.string.nav_right_complete));
        from = getIntent().getStringExtra("from");
        if(!TextUtils.isEmpty(from)&&from.equals("login")){
            iv_back.setVisibility(View.GONE);
        }else{
            iv_back.setVisibility(View.VISIBLE);
        }

        // Passing this means the activity itself handles the keyboard action key for every text
        // field.
        teacherName.setOnEditorActionListener(this);
        idaNumber.setOnEditorActionListener(this);
        teacherAge.setOnEditorActionListener(this);
        teacherIntroduce.setOnEditorActionListener(this);
        teacherSchool.setOnEditorActionListener(this);
        teacherUnit.setOnEditorActionListener(this);

        // Returning false after blocking the parent keeps the event flowing to the EditText, so
        // the long introduction can still scroll its own text and place the cursor.
        teacherIntroduce.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // The nav button's meaning depends on its current label; commitBaseInfo reads that label
        // to decide between enabling editing and submitting.
        navRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitBaseInfo();
            }
        });

        //圆形头像
        headPortal.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.border));
        headPortal.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clickability of the portrait is switched by isCanEdit. The type is set before the
        // chooser opens so onActivityResult knows which image slot the result belongs to.
        headPortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = ImageChooserUtil.IMG_TYPE.HEADPORTAL;
                ImageChooserUtil.showChooserDialog(PersonBaseInfoActivity.this, type);
            }
        });
        initValues();
        changeStatu();
        editDigits();
        // When this util calls back onSuccessCallback, initValues runs again, which resets the
        // text fields and replaces the shared portrait list with the stored server path.
        GetPersonInfoRequestUtil.getInstance(this,this).findTeacherPersonInfo();//重新请求教师信息回来
    }
    //    教师姓名不能超过20个字符，
    private void editDigits() {
        // LengthFilter cuts typed or pasted input at 20 characters rather than rejecting it.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        teacherName.setFilters(filters);
        teacherName.length();
    }

    /**
     * An empty or null URL shows the "not uploaded" overlay over the portrait; any non-empty URL
     * hides it.
     */
    private void showUnUpload(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            unUpload.setVisibility(View.GONE);
        }else{
            unUpload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the shared portrait list to exactly one item that carries only the stored server
     * path, so commit can send the existing portrait when no new photo is taken.
     */
    private void initValues() {
        User u =  User.shareInstance();
        //head portrait
        showUnUpload(User.shareInstance().getHeadPortrait());
        Bimp.tempHeadPortalBitmap.clear();
        ImageItem imageItem = new ImageItem();
        imageItem.setServerimagePath(User.shareInstance().getHeadPortrait());
        Bimp.tempHeadPortalBitmap.add(imageItem);
        ImageLoader.getInstance().displayImage(RequestConstant.getImgUrl(User.shareInstance().getHeadPortrait()),headPortal, ImageLoaderOptionUtil.getDefaultOption());
        //true 女  false 男
        teacherName.setText(u.getName());
        teacherAge.setText(u.getSchoolAge());
        idaNumber.setText(u.getIdNumber());
        teacherSchool.setText(u.getGraduateSchool());
        teacherUnit.setText(u.getEnterpriseUnit());
        teacherIntroduce.setText(u.getSelfIntroduction());
        // Exactly one radio button ends up checked in either branch, so the gender check in
        // invalidValues only fails if both are later cleared.
        boolean gender = User.shareInstance().isGender();
        if(gender){
            womanCb.setChecked(true);
            manCb.setChecked(false);
        }else{
            womanCb.setChecked(false);
            manCb.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the next-step button is handled here; the nav button has its own listener set in
        // onLoadView.
        if (v == netStepBtn) {
            commit();
        }
    }

    /**
     * This activity is the response handler, so the reply arrives in the UPLOAD_IMG branch of
     * onSuccess.
     */
    private void uploadImage(List<ImageItem> list) {
        RequestFactory.uploadImg(this,list,this);
    }

    /**
     * Returns true when every check passes, despite its name. Checks run in order and the first
     * failure shows its toast and stops. Portrait first: the list must be non-empty and Bimp must
     * report no un-uploaded image. Then ID length must be 15 or 18, so "12345" fails; age must be
     * 0 to 100 inclusive, so 101 fails; school at most 20, unit at most 50 and introduction at
     * most 500 characters. Lengths are measured on the untrimmed text.
     */
    private boolean invalidValues() {
        boolean ret = false;
        if ((Bimp.isHasUnloadImg(Bimp.tempHeadPortalBitmap)==false) && Bimp.tempHeadPortalBitmap.size()!=0) {
            String name = teacherName.getText().toString();
            String age = teacherAge.getText().toString();
            String id = idaNumber.getText().toString();
            String school = teacherSchool.getText().toString();
            String unit = teacherUnit.getText().toString();
            String introduce = teacherIntroduce.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_name);
            }else if(TextUtils.isEmpty(id)) {
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_idNumber1);
            }else if(id.length()!=15 && id.length()!=18) {
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_idNumber);
            }else if (womanCb.isChecked() == false && manCb.isChecked() == false){
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_gender);
            }else if (TextUtils.isEmpty(age)) {
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_age);
            }else if(Integer.parseInt(age)<0 || Integer.parseInt(age)>100){
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_age_right);
            } else if (TextUtils.isEmpty(school)) {
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_school);
            }else if(school.length()>20) {
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_school_right);
            }else if(TextUtils.isEmpty(unit)) {
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_unit);
            }else if(unit.length()>50) {
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_unit_right);
            }else if (TextUtils.isEmpty(introduce)) {
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_introduce);
            }else if(introduce.length()>500){
                ToastUtil.showMessage(PersonBaseInfoActivity.this,R.string.teacher_introduce_right);
            }else {
                ret = true;
            }
        }else{
            ToastUtil.showMessage(PersonBaseInfoActivity.this,"请上传头像");
        }
        return ret;
    }

    /**
     * The label works as a two-step state: an "edit" label switches to "commit" and unlocks the
     * fields; a "commit" label submits. Any other label, such as the unchecked status text, does
     * nothing. For a CHECKED user the first tap unlocks and the second submits.
     */
    private void commitBaseInfo() {
        if(navRightBtn.getText().equals(getResources().getString(R.string.title_status_edit))){
            setNavRightBtnText(getResources().getString(R.string.title_status_commit));
            isCanEdit(true);
        }else  if(navRightBtn.getText().equals(getResources().getString(R.string.title_status_commit))){
            commit();
        }
    }

    /**
     * Runs only after validation passes. The reply comes back in the COMMIT_TEACHERINFO branch of
     * onSuccess.
     */
    private void commit() {
        if (invalidValues() != false) {
            Teacher ts = new Teacher();
            String serverPath = "";
            // Uses the first list item's server path; if upload has not yet filled it in, falls
            // back to the portrait already stored on User.
            if(Bimp.tempHeadPortalBitmap.size()!=0){
                serverPath = Bimp.tempHeadPortalBitmap.get(0).getServerimagePath();
            }
            if(TextUtils.isEmpty(serverPath)){
                ts.setHeadPortrait(User.shareInstance().getHeadPortrait());
            }else{
                ts.setHeadPortrait(serverPath);
            }
            ts.setInfo_type(Teacher.INFO_TYPE.BASEINFO);
            // Name, age, unit and introduction are trimmed; ID number and school are sent exactly
            // as typed.
            ts.setName(teacherName.getText().toString().trim());
            ts.setSchoolAge("" + teacherAge.getText().toString().trim());
            ts.setIdNumber(idaNumber.getText().toString());
            ts.setEnterpriseUnit(teacherUnit.getText().toString().trim());
            ts.setSelfIntroduction(teacherIntroduce.getText().toString().trim());
            ts.setGraduateSchool(teacherSchool.getText().toString());
            // Woman checked gives true, anything else gives false, matching the gender mapping
            // used by initValues.
            boolean isGender = false;
            if (womanCb.isChecked()) {
                isGender = true;
            } else if (manCb.isChecked()) {
                isGender = false;
            }
            ts.setGender(isGender);

            RequestFactory.commitTeacherInfo(this, ts, this);
        }
    }

    /**
     * FIRST without a login origin submits via the nav button; FIRST from login uses the next-step
     * button and shows the IknowDialog. UNCHECK gets a label commitBaseInfo ignores, so the screen
     * stays read-only; CHECKED and UNCHECKED get the edit label, which unlocks fields on tap.
     */
    private void changeStatu() {
        status = User.STATUS.getStatus(User.shareInstance().getStatus());
        switch (status){
            case FIRST://新建
                if(TextUtils.isEmpty(from) || !from.equals("login")){
                    netStepBtn.setVisibility(View.GONE);
                    navRightBtn.setVisibility(View.VISIBLE);
                    navRightBtn.setText(R.string.title_status_commit);
                    isCanEdit(true);
                }else{
                    netStepBtn.setVisibility(View.VISIBLE);
                    navRightBtn.setVisibility(View.GONE);
                    new IknowDialog(PersonBaseInfoActivity.this,R.style.jichudialog,this).show();
                    isCanEdit(true);
                }
                break;
            case UNCHECK://未认证
                navRightBtn.setText(R.string.title_status_uncheck);
                netStepBtn.setVisibility(View.GONE);
                isCanEdit(false);
                break;
            case CHECKED://通过
                navRightBtn.setText(R.string.title_status_edit);
                netStepBtn.setVisibility(View.GONE);
                isCanEdit(false);
                break;
            case UNCHECKED://未通过
                navRightBtn.setText(R.string.title_status_edit);
                netStepBtn.setVisibility(View.GONE);
                isCanEdit(false);
                break;
        }
    }

    /**
     * Request code 1 is the camera result for the portrait. The Bitmap comes from the intent's
     * "data" extra, is saved to a file named by the current time in milliseconds, shown at once
     * and uploaded immediately. A cancelled result leaves the list and preview as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (type){
                    case HEADPORTAL:
                        if (resultCode == RESULT_OK) {
                            // Clearing first keeps the list at a single item, since commit and the
                            // portrait check only look at the portrait slot.
                            Bimp.tempHeadPortalBitmap.clear();
                            String path = String.valueOf(System.currentTimeMillis());
                            Bitmap b = (Bitmap) data.getExtras().get("data");
                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setBitmap(b);
                            takePhoto.setImagePath(FileUtils.saveBitmap(takePhoto.getBitmap(), path));
                            Bimp.tempHeadPortalBitmap.add(takePhoto);
                            headPortal.setImageBitmap(b);
                            unUpload.setVisibility(View.GONE);
                            uploadImage(Bimp.tempHeadPortalBitmap);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * When enabling, both focusable flags must be set because setFocusable(false) also clears
     * focus in touch mode. Each field requests focus in turn, so teacherName, the last one, ends
     * up holding focus. Disabling only turns focus off; text already shown stays.
     */
    private void isCanEdit(boolean isCanEdit) {
        if(isCanEdit){ //可以编辑的<状态>
            headPortal.setClickable(true);
            teacherIntroduce.setFocusable(true);
            teacherIntroduce.setFocusableInTouchMode(true);
            teacherIntroduce.requestFocus();
            teacherIntroduce.findFocus();
            womanCb.setClickable(true);
            manCb.setClickable(true);
            teacherSchool.setFocusable(true);
            teacherSchool.setFocusableInTouchMode(true);
            teacherSchool.requestFocus();
            teacherSchool.findFocus();
            teacherUnit.setFocusable(true);
            teacherUnit.setFocusableInTouchMode(true);
            teacherUnit.requestFocus();
            teacherUnit.findFocus();
            teacherAge.setFocusable(true);
            teacherAge.setFocusableInTouchMode(true);
            teacherAge.requestFocus();
            teacherAge.findFocus();
            idaNumber.setFocusable(true);
            idaNumber.setFocusableInTouchMode(true);
            idaNumber.requestFocus();
            idaNumber.findFocus();
            teacherName.setFocusable(true);
            teacherName.setFocusableInTouchMode(true);
            teacherName.requestFocus();
            teacherName.findFocus();
        }else{//不可以编辑的<状态>
            headPortal.setClickable(false);
            teacherName.setFocusable(false);
            womanCb.setClickable(false);
            manCb.setClickable(false);
            teacherAge.setFocusable(false);
            idaNumber.setFocusable(false);
            teacherSchool.setFocusable(false);
            teacherUnit.setFocusable(false);
            teacherIntroduce.setFocusable(false);
        }
    }



    /**
     * Required by ResponseHandler; nothing happens when a request starts.
     */
    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    /**
     * Both branches expect ret.result to be the JSON reply as a String.
     */
    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> ret) {
        switch (identify.getTag()) {
            case UPLOAD_IMG:
                try {
                    JSONObject jOb = new JSONObject((String) ret.result);
                    //上传图片成功  返回图片路径
                    if (jOb != null) {
                        // "urls" is a comma-separated list, possibly with a trailing comma.
                        // "a.jpg," contains a comma, loses it and splits to ["a.jpg"];
                        // "a.jpg,b.jpg" splits to two entries; a value with no comma becomes a
                        // one-element array.
                        String res = jOb.optString("urls");//路径名
                        if(TextUtils.isEmpty(res) == false) {
                            String[] array;
                            if (res.contains(",") == true) {
                                if (res.endsWith(",")) {
                                    res = res.substring(0, res.length() - 1);
                                }
                                array = res.split(",");
                            } else {
                                array = new String[1];
                                array[0] = res;
                            }
                            Bimp.assignmentImageItem(array, ImageChooserUtil.IMG_TYPE.HEADPORTAL);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case COMMIT_TEACHERINFO:
                try {
                    JSONObject jOb = new JSONObject((String) ret.result);
                    if (jOb != null) {
                        // Each isNull check maps a JSON null to "" or false, because org.json's
                        // optString returns the text "null" for a null value, which would
                        // otherwise be stored as a real name or path.
                        User.shareInstance().updateBaseInfo(
                                jOb.isNull("headPortrait") ? "" : jOb.optString("headPortrait"),
                                jOb.isNull("name") ? "" : jOb.optString("name"),
                                jOb.isNull("gender") ? false : jOb.optBoolean("gender"),
                                jOb.isNull("schoolAge") ? "" : jOb.optString("schoolAge"),
                                jOb.isNull("idNumber") ? "" : jOb.optString("idNumber"),
                                jOb.isNull("graduateSchool") ? "" : jOb.optString("graduateSchool"),
                                jOb.isNull("enterpriseUnit") ? "" : jOb.optString("enterpriseUnit"),
                                jOb.isNull("selfIntroduction") ? "" : jOb.optString("selfIntroduction")
                                );
                    }
                    ToastUtil.showMessage(this, "保存成功");
                    // In the login flow this screen stays on the back stack under the course info
                    // screen. Otherwise listeners of "0x101" are notified with 100, the screen
                    // finishes and the shared portrait list is emptied so the next screen starts
                    // without this portrait.
                    if(!TextUtils.isEmpty(from) && from.equals("login")){
                        Intent intent = new Intent(PersonBaseInfoActivity.this,PersonalCourseInfoActivity.class);
                        intent.putExtra("from","login");
                        startActivity(intent);
                    }else{
                        notifyListener("0x101",100);
                        finish();
                        Bimp.tempHeadPortalBitmap.clear();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMessage(this, "保存失败");
                }
                break;
        }
    }

    /**
     * Required by ResponseHandler; failed requests produce no action on this screen.
     */
    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    @Override
    public void getDegree(String degree) {

    }

    /**
     * Called once the profile request has refreshed User; re-runs initValues so the fields show
     * the server data.
     */
    @Override
    public void onSuccessCallback() {
        initValues();
    }

    @Override
    public void chooseImgCallback(List<String> imgList) {

    }

    /**
     * 此通知是在图片选择框 点击确定时调用的方法
     *
     * */
    @Override
    public void onNotifyListener(String key, Object value) {
        if(value!= null){
            ImageChooserUtil.IMG_TYPE type = ( ImageChooserUtil.IMG_TYPE)value;
            switch (type){
                case HEADPORTAL:
                    if( Bimp.tempHeadPortalBitmap.size()>0){
                        headPortal.setImageBitmap(Bimp.tempHeadPortalBitmap.get(0).getBitmap());
                        unUpload.setVisibility(View.GONE);
                        if(!TextUtils.isEmpty(Bimp.tempHeadPortalBitmap.get(0).getImagePath())) {
                            String path = String.valueOf(System.currentTimeMillis());
                            Bimp.tempHeadPortalBitmap.get(0).setImagePath(FileUtils.saveBitmap(Bimp.tempHeadPortalBitmap.get(0).getBitmap(), path));
                        }
                        uploadImage( Bimp.tempHeadPortalBitmap);
                    }else{
                        unUpload.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * On a finger-down outside the focused EditText the keyboard is hidden; the event is still
     * dispatched normally in every case, so taps on other views keep working.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();//获得焦点EditText
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());//收起键盘
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's bounds in window coordinates, the same
     * space getX and getY use for an event reaching the activity. For a field at left 40, top 300,
     * 600 wide and 100 high, a touch at (50, 350) is inside and returns false, while y 450 is past
     * bottom 400 and returns true. Touches exactly on an edge count as outside. Non-EditText or
     * null focus returns false.
     */
    private boolean isShouldHideKeyboard(View view, MotionEvent event) {
        boolean result = false;
        if ((view != null) && ((view instanceof EditText))) {
            int[] location = new int[2];
            location[0] = 0;
            location[1] = 0;
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if ((event.getX() <= left) || (event.getX() >= right) || (event.getY() <= top) || (event.getY() >= bottom)) {
                result = true;
            }
            return result;
        }
        return false;
    }

    /**
     * A null token, such as from a view no longer attached to a window, is skipped.
     * HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly forced it open.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
