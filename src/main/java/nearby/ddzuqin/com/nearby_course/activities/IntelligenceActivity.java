/*
 * Lets a teacher view and edit three image groups (certificates, teaching environment and other),
 * each shown in a GridView whose adapter reads one of the static lists in Bimp. initValues refills
 * those lists from the User singleton, and changeStatus uses the user's status and the "from"
 * extra to decide whether the grids accept taps. A tap on a cell past the last photo opens the
 * image chooser. Camera results arrive in onActivityResult; other picks arrive through
 * onNotifyListener, which also starts an UpdateTask to rewrite the image files. Saving uploads the
 * non-empty lists one at a time through onSuccess, then commits the returned URLs, updates the
 * User's image strings and closes the screen.
 */
package nearby.ddzuqin.com.nearby_course.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.adapter.PhotoSelectorAdapter;
import nearby.ddzuqin.com.nearby_course.app.util.GetPersonInfoRequestUtil;
import nearby.ddzuqin.com.nearby_course.app.util.ImageChooserUtil;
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
import nearby.ddzuqin.com.nearby_course.photoselector.PublicWay;
import nearby.ddzuqin.com.nearby_course.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

@VLayoutTag(R.layout.home_moreshipin)
@VNotificationTag("0x100")
public class IntelligenceActivity extends BaseActivity implements IVClickDelegate, ImageChooserUtil.IsuccessCallback,IVNotificationDelegate,
        GetPersonInfoRequestUtil.ICallback,RequestManager.ResponseHandler{

    @VViewTag(R.id.tv_moreShiPin_gZhengShu)
    private GridView certificateGv;
    @VViewTag(R.id.tv_moreShiPin_gHuanJing)
    private GridView environmentGv;
    @VViewTag(R.id.tv_moreShiPin_gOthers)
    private GridView otherGv;

    @VViewTag(R.id.complete_btn)
    private Button completeBtn;

    /**
     * Set before the chooser opens, so camera results land in the matching list. A single field
     * serves all three grids, so each new tap overwrites it. It is kept in the saved state, as the
     * screen may be recreated while the camera is open.
     */
    private ImageChooserUtil.IMG_TYPE type; // 上传哪张图片
    /**
     * Set before each upload of the chain, so its response lands in the list that was sent. Taps on
     * the grids while the chain runs do not change it.
     */
    private ImageChooserUtil.IMG_TYPE uploadType;
    /**
     * One adapter per grid, each recreated in initValues and bound to the matching Bimp list. Any
     * change to that list needs a notifyDataSetChanged on its adapter before the grid shows it.
     */
    private PhotoSelectorAdapter certificateAdapter,envirnomentAdapter,otherAdapter;
    /**
     * Parsed from the User's status in changeStatus. Only FIRST makes the grids editable when the
     * screen loads.
     */
    private User.STATUS status;
    /**
     * The "from" intent extra. The value "login" shows the complete button at load, and after a
     * successful save it leads on to PersonInfoActivity instead of just finishing.
     */
    private String from;

    /**
     * The number of UpdateTasks rewriting image files. commitData refuses to upload until it is
     * zero again.
     */
    private int updating = 0;

    @Override
    public void onLoadView() {
        setmTitleView(getResources().getString(R.string.title_intelligenceinfo));
        setNavRightBtnText(getResources().getString(R.string.nav_right_edit));
        from = getIntent().getStringExtra("from");
        initValues();
        // The right nav button acts by its current text. The edit text turns it into the commit
        // text and enables all three grids and adapters. The commit text saves. Any other text,
        // such as the uncheck text set for UNCHECK, does nothing.
        navRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(navRightBtn.getText().equals(getResources().getString(R.string.title_status_edit))){// 点击编辑按钮，可以上传图片
                    setNavRightBtnText(getResources().getString(R.string.title_status_commit));
                    certificateAdapter.setCanEdit(true);
                    envirnomentAdapter.setCanEdit(true);
                    otherAdapter.setCanEdit(true);
                    isCanEdit(true);
                    certificateAdapter.notifyDataSetChanged();
                    envirnomentAdapter.notifyDataSetChanged();
                    otherAdapter.notifyDataSetChanged();
                }else if(navRightBtn.getText().equals(getResources().getString(R.string.title_status_commit))){
                    commitData();
                }
            }
        });
        // The result comes back through onSuccessCallback, which runs initValues again so the
        // grids show the refreshed User image strings.
        GetPersonInfoRequestUtil.getInstance(this,this).findTeacherPersonInfo();// 网络请求老师信息
    }

    /**
     * Needs the grid views to exist, since it binds adapters to them. It discards any unsaved
     * picks: the three Bimp lists are cleared and rebuilt from the User singleton before new
     * adapters are attached.
     */
    private void initValues(){
        Bimp.tempSelectBitmap.clear();
        Bimp.tempEnvironmentBitmap.clear();
        Bimp.tempOtherBitmap.clear();
        Bimp.tempSelectBitmap.addAll(Bimp.getImagesList(User.shareInstance().getCrendentImgs())); // 加载图片
        Bimp.tempEnvironmentBitmap.addAll(Bimp.getImagesList(User.shareInstance().getTeacheEnvImgs())); // 加载图片
        Bimp.tempOtherBitmap.addAll(Bimp.getImagesList(User.shareInstance().getOtherImgs())); // 加载图片
        certificateAdapter = new PhotoSelectorAdapter(this, this);
        envirnomentAdapter = new PhotoSelectorAdapter(this, this);
        otherAdapter = new PhotoSelectorAdapter(this, this);
        certificateAdapter.setList(Bimp.tempSelectBitmap); // 设置本地的图片ArrayList<ImageItem>
        envirnomentAdapter.setList(Bimp.tempEnvironmentBitmap);
        otherAdapter.setList(Bimp.tempOtherBitmap);
        certificateGv.setAdapter(certificateAdapter);
        environmentGv.setAdapter(envirnomentAdapter);
        otherGv.setAdapter(otherAdapter);
        // Status handling comes last because it calls setCanEdit on the adapters created just
        // above.
        changeStatus();
    }

    /**
     * Saving needs no UpdateTask still running and at least one certificate. Environment and other
     * images are optional and are skipped when empty. For example, two certificates with no
     * environment or other images give one upload followed by the commit.
     */
    private void commitData(){
        // updating counts running UpdateTasks. Two picks in quick succession give 2, and saving
        // stays blocked until both tasks have finished.
        if(updating > 0){
            ToastUtil.showMessage(getContext(),"图片压缩未完成");
        }else {
            if(Bimp.tempSelectBitmap.size() == 0){// 没有选择图片
                ToastUtil.showMessage(this,"请上传资质证书图片");
            }else if(Bimp.tempSelectBitmap.size() > 0){
                uploadType = ImageChooserUtil.IMG_TYPE.CERTIFICATE;
                uploadImage(Bimp.tempSelectBitmap);
            }
        }

    }

    /**
     * Any status without a case below leaves the views as they are.
     */
    private void changeStatus(){
        status = User.STATUS.getStatus(User.shareInstance().getStatus());
        switch (status){

            case FIRST: // 第一次登录 走这里
                // Arriving from login puts saving on the complete button. Otherwise the nav button
                // is set to the commit text, so one tap saves without the edit step.
                if(!TextUtils.isEmpty(from) && from.equals("login")){
                    completeBtn.setVisibility(View.VISIBLE);
                    navRightBtn.setVisibility(View.GONE);
                    isCanEdit(true);
                    certificateAdapter.setCanEdit(true);
                    envirnomentAdapter.setCanEdit(true);
                    otherAdapter.setCanEdit(true);
                }else{
                    completeBtn.setVisibility(View.GONE);
                    navRightBtn.setVisibility(View.VISIBLE);
                    navRightBtn.setText(R.string.title_status_commit);
                    certificateAdapter.setCanEdit(true);
                    envirnomentAdapter.setCanEdit(true);
                    otherAdapter.setCanEdit(true);
                    isCanEdit(true);
                }
                break;
            // The statuses below detach the grid click listeners, so nothing can be added until
            // the edit text on the nav button is tapped. UNCHECK gets a text that the nav listener
            // does not act on, which leaves that screen read-only.
            case UNCHECK:
                completeBtn.setVisibility(View.VISIBLE);
                completeBtn.setVisibility(View.GONE);
                navRightBtn.setText(R.string.title_status_uncheck);
                isCanEdit(false);
                break;
            case CHECKED:
                completeBtn.setVisibility(View.VISIBLE);
                completeBtn.setVisibility(View.GONE);
                navRightBtn.setText(R.string.title_status_edit);
                isCanEdit(false);
                break;
            case UNCHECKED:
                completeBtn.setVisibility(View.VISIBLE);
                completeBtn.setVisibility(View.GONE);
                navRightBtn.setText(R.string.title_status_edit);
                isCanEdit(false);
                break;
        }
    }

    /**
     * Only the grid click listeners change here. Callers set the adapters' edit flag separately
     * with setCanEdit.
     */
    private void isCanEdit(boolean isCanEdit){
        if(isCanEdit){
            certificateGv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    type = ImageChooserUtil.IMG_TYPE.CERTIFICATE;
                    // Only a cell at or past the list size opens the chooser; tapping an existing
                    // photo just records the type. With three certificates, position 3 opens it
                    // and positions 0 to 2 do not.
                    if (position >= Bimp.tempSelectBitmap.size()) {
                        ImageChooserUtil.showChooserDialog(IntelligenceActivity.this, type);
                    }
                }
            });
            environmentGv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    type = ImageChooserUtil.IMG_TYPE.ENVIRONMENT;
                    if (position >= Bimp.tempEnvironmentBitmap.size()) {
                        ImageChooserUtil.showChooserDialog(IntelligenceActivity.this, type);
                    }
                }
            });
            otherGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    type = ImageChooserUtil.IMG_TYPE.OTHER;
                    if (position >= Bimp.tempOtherBitmap.size()) {
                        ImageChooserUtil.showChooserDialog(IntelligenceActivity.this, type);
                    }
                }
            });
        }else{
            // With no listener, taps on the grids do nothing.
            certificateGv.setOnItemClickListener(null);
            environmentGv.setOnItemClickListener(null);
            otherGv.setOnItemClickListener(null);
        }
    }

    /**
     * Only the complete button is handled here, and changeStatus shows it only for a FIRST user
     * arriving from login.
     */
    @Override
    public void onClick(View view) {
        if(view == completeBtn){ // 提交按钮
            commitData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the camera result. type, set by the last grid tap or restored from
            // saved state, picks the list the photo goes into.
            case 1: // 拍照
                switch (type){
                    case CERTIFICATE:
                        // A photo is kept only when the list is below PublicWay.num and the result
                        // is OK, so data is read only after a successful capture.
                        if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == Activity.RESULT_OK) {
                            String fileName = String.valueOf(System.currentTimeMillis());
                            Bitmap bm = (Bitmap) data.getExtras().get("data");
                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setBitmap(bm);
                            // The bitmap is written to a file named by the current time in
                            // milliseconds, and the returned path is stored on the item.
                            String src = FileUtils.saveBitmap(takePhoto.getBitmap(), fileName);
                            takePhoto.setImagePath(src);
                            Bimp.tempSelectBitmap.add(takePhoto);
                            certificateAdapter.notifyDataSetChanged();
                        }
                        break;
                    case  ENVIRONMENT:
                        if (Bimp.tempEnvironmentBitmap.size() < PublicWay.num && resultCode == Activity.RESULT_OK) {
                            String fileName = String.valueOf(System.currentTimeMillis());
                            Bitmap bm = (Bitmap) data.getExtras().get("data");
                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setBitmap(bm);
                            String src = FileUtils.saveBitmap(takePhoto.getBitmap(), fileName);
                            takePhoto.setImagePath(src);
                            Bimp.tempEnvironmentBitmap.add(takePhoto);
                            envirnomentAdapter.notifyDataSetChanged();
                        }
                        break;
                    case OTHER:
                        if (Bimp.tempOtherBitmap.size() < PublicWay.num && resultCode == Activity.RESULT_OK) {
                            String fileName = String.valueOf(System.currentTimeMillis());
                            Bitmap bm = (Bitmap) data.getExtras().get("data");
                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setBitmap(bm);
                            String src = FileUtils.saveBitmap(takePhoto.getBitmap(), fileName);
                            takePhoto.setImagePath(src);
                            Bimp.tempOtherBitmap.add(takePhoto);
                            otherAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Left empty. This screen refreshes after a chooser pick through onNotifyListener.
     */
    @Override
    public void chooseImgCallback(List<String> imgList) {
    }

    /**
     * The response arrives in onSuccess under UPLOAD_IMG, with uploadType naming the list that was
     * sent.
     */
    private void uploadImage(List<ImageItem> list){ // 上传图片
        RequestFactory.uploadImg(this,list,this);
    }

    /**
     * Sends all three lists in one request once their items have been given the uploaded URLs. It
     * is reached only from the end of the upload chain in onSuccess.
     */
    private void commitUrlToServer(){
        Teacher teacher = new Teacher();
        teacher.setInfo_type(Teacher.INFO_TYPE.UPLOADIMGINFO);
        teacher.setTempSelectBitmap(Bimp.tempSelectBitmap);
        teacher.setTempEnvironmentBitmap(Bimp.tempEnvironmentBitmap);
        teacher.setTempOtherBitmap(Bimp.tempOtherBitmap);
        RequestFactory.commitTeacherInfo(this,teacher,this);
    }

    @Override
    public void onStart(RequestConstant.RequestIdentify identify, Code code) {

    }

    @Override
    public void onSuccess(RequestConstant.RequestIdentify identify, ResponseInfo<Object> result) {
        switch (identify.getTag()){
            case UPLOAD_IMG:
                try {
                    // The response is read as a JSON string with a comma-separated "urls" field.
                    // For example, "a,b," loses its trailing comma and becomes {"a","b"}, and "a"
                    // becomes {"a"}. An empty or missing field assigns nothing, but the chain
                    // still goes on.
                    JSONObject jsonObject = new JSONObject((String) result.result);
                    if(jsonObject !=  null){
                        String urls = jsonObject.optString("urls");
                        if(!TextUtils.isEmpty(urls)){
                            String[] imgs = null;
                            if(urls.contains(",")){
                                if(urls.endsWith(",")){
                                    urls = urls.substring(0,urls.length() -1);
                                }
                                imgs = urls.split(",");
                            }else{
                                imgs = new String[]{urls};
                            }
                            // uploadType still names the list just uploaded, so the URLs are matched
                            // to that list.
                            Bimp.assignmentImageItem(imgs,uploadType);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showMessage(this,"上传图片失败");
                    break;
                }

                // Fixed order: certificates, then environment, then other, then commit. Empty
                // lists are skipped. uploadType is advanced before each next upload so the next
                // response is matched to the right list. A parse failure above stops the chain.
                if(uploadType == ImageChooserUtil.IMG_TYPE.CERTIFICATE){
                    if(Bimp.tempEnvironmentBitmap.size() > 0){
                        uploadType = ImageChooserUtil.IMG_TYPE.ENVIRONMENT;
                        uploadImage(Bimp.tempEnvironmentBitmap);
                    }else{
                        if(Bimp.tempOtherBitmap.size() > 0){
                            uploadType = ImageChooserUtil.IMG_TYPE.OTHER;
                            uploadImage(Bimp.tempOtherBitmap);
                        }else{
                            commitUrlToServer(); // 调用完上传图片 来这里把链接传给服务器
                        }
                    }
                }else if(uploadType == ImageChooserUtil.IMG_TYPE.ENVIRONMENT){
                    if(Bimp.tempOtherBitmap.size() > 0){
                        uploadType = ImageChooserUtil.IMG_TYPE.OTHER;
                        uploadImage(Bimp.tempOtherBitmap);
                    }else{
                        commitUrlToServer();
                    }
                }else if(uploadType == ImageChooserUtil.IMG_TYPE.OTHER){
                    commitUrlToServer();
                }
                break;
            case COMMIT_TEACHERINFO:
                try {
                    JSONObject jsonObject = new JSONObject((String) result.result);
                    if(jsonObject != null){
                        // A JSON null or a missing image field is passed on as an empty string
                        // rather than as null.
                        User.shareInstance().updateImgs(jsonObject.isNull("credentialImg") ? "" : jsonObject.optString("credentialImg"),
                                                        jsonObject.isNull("teachEnv")      ? "" : jsonObject.optString("teachEnv"),
                                                        jsonObject.isNull("otherImg")      ? "" :jsonObject.optString("otherImg"));
                    }
                    ToastUtil.showMessage(this,"保存成功");
                    // A user in the login flow goes on to PersonInfoActivity with the same extra.
                    // Otherwise listeners under the other notification name are told, and the
                    // screen closes.
                    if(!TextUtils.isEmpty(from) && from.equals("login")){
                        Intent intent = new Intent(this,PersonInfoActivity.class);
                        intent.putExtra("from","login");
                        startActivity(intent);
                        finish();
                    }else{
                        notifyListener("0x101", 102);
                        finish();
                    }
                } catch (JSONException e) {
                    // A parse failure shows a message and keeps the screen open, so saving can be
                    // tried again.
                    e.printStackTrace();
                    ToastUtil.showMessage(this,"保存失败");
                }
                break;
        }
    }

    /**
     * No action on failure or finish, so a failed upload or commit leaves the screen as it is.
     */
    @Override
    public void onFailure(RequestConstant.RequestIdentify identify, Throwable error) {

    }

    @Override
    public void onFinish(RequestConstant.RequestIdentify identify) {

    }

    /**
     * A non-null object is taken as the IMG_TYPE whose list the chooser just changed. That grid is
     * refreshed and, if its list is not empty, an UpdateTask rewrites the list's files. Each task
     * raises updating until it ends, which holds back commitData.
     */
    @Override
    public void onNotifyListener(String name, Object object) {
        if(object != null){ // 图片选择回调
            ImageChooserUtil.IMG_TYPE type = (ImageChooserUtil.IMG_TYPE) object;
            switch (type){
                case CERTIFICATE:
                    certificateAdapter.notifyDataSetChanged();
                    if(Bimp.tempSelectBitmap.size() !=0 ){
                        new UpdateTask(getApplicationContext(), Bimp.tempSelectBitmap).execute();
                    }
                    break;
                case ENVIRONMENT:
                    envirnomentAdapter.notifyDataSetChanged();
                    if(Bimp.tempEnvironmentBitmap.size() !=0 ){
                        new UpdateTask(getApplicationContext(), Bimp.tempEnvironmentBitmap).execute();
                    }
                    break;
                case OTHER:
                    otherAdapter.notifyDataSetChanged();
                    if(Bimp.tempOtherBitmap.size() !=0 ){
                        new UpdateTask(getApplicationContext(), Bimp.tempOtherBitmap).execute();
                    }
                    break;
            }
        }
    }


    /**
     * Builds decode options that shrink by inSampleSize. A value of 2 gives half the width and
     * half the height, a quarter of the pixels.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }


    /**
     * Runs on a background thread and writes each listed item's bitmap to a new file, replacing
     * the item's path. The copied list holds the same ImageItem objects, so the new paths also
     * appear in the Bimp lists.
     */
    class UpdateTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        private ArrayList<ImageItem> list;

        UpdateTask(Context context, ArrayList<ImageItem> list) {
            this.context = context;
            // A copy, so photos added or deleted on the main thread meanwhile do not disturb the loop.
            this.list = new ArrayList<ImageItem>(list);
        }

        @Override
        protected void onPreExecute() {
                // Runs on the main thread before the background work, so commitData sees the count
                // raised at once.
                updating++;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            if (list != null) {
                for (ImageItem imageItem : list) {
                    // Items without a path are left alone. Every other item gets a new file named
                    // by the current time in milliseconds.
                    if (!TextUtils.isEmpty(imageItem.getImagePath())) {
                        String fileName = String.valueOf(System.currentTimeMillis());
                        String src = FileUtils.saveBitmap(imageItem.getBitmap(), fileName);
                        imageItem.setImagePath(src);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Back on the main thread, saving is allowed again once no other task is rewriting.
            updating--;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("type", type);
    }

    /**
     * When the screen is recreated, this runs before onActivityResult, so the camera result is put
     * into the grid that was tapped.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        type = (ImageChooserUtil.IMG_TYPE) savedInstanceState.getSerializable("type");
    }

    /**
     * Reloads the grids from the User singleton, dropping any picks not yet saved.
     */
    @Override
    public void onSuccessCallback() {
        initValues();
    }
}
