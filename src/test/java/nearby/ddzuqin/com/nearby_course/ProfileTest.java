/*
 * Exercises the teacher profile screens end to end with Robolectric: base info, course info,
 * qualification images, submitting for review and the first-login chain, then the album, folder
 * and chooser pickers. Before each test, freshPicks clears the static photo lists and the album
 * helper and registers MediaRows under the MediaStore authority, seeded with three small PNG
 * files. The camera is simulated by returning a bitmap as an activity result. Most tests open a
 * screen with open, which waits for its data fetch, and then drive it with tap or walk, which
 * reset and read toasts. They then assert on the server's record of the user and on the User
 * singleton.
 */
package nearby.ddzuqin.com.nearby_course;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import nearby.ddzuqin.com.nearby_course.activities.ImageScaleActivity;
import nearby.ddzuqin.com.nearby_course.activities.IntelligenceActivity;
import nearby.ddzuqin.com.nearby_course.activities.PersonBaseInfoActivity;
import nearby.ddzuqin.com.nearby_course.activities.PersonInfoActivity;
import nearby.ddzuqin.com.nearby_course.activities.PersonalCourseInfoActivity;
import nearby.ddzuqin.com.nearby_course.activities.RegisterActivity;
import nearby.ddzuqin.com.nearby_course.activities.choosephoto.ImgChooserActivity;
import nearby.ddzuqin.com.nearby_course.activities.completion.fragments.HomeFragmentActivity;
import nearby.ddzuqin.com.nearby_course.app.dialog.IknowDialog;
import nearby.ddzuqin.com.nearby_course.app.dialog.ImageChooserDialog;
import nearby.ddzuqin.com.nearby_course.app.util.ImageChooserUtil.IMG_TYPE;
import nearby.ddzuqin.com.nearby_course.base.BaseActivity;
import nearby.ddzuqin.com.nearby_course.core.request.RequestManager;
import nearby.ddzuqin.com.nearby_course.model.User;
import nearby.ddzuqin.com.nearby_course.photoselector.AlbumActivity;
import nearby.ddzuqin.com.nearby_course.photoselector.AlbumHelper;
import nearby.ddzuqin.com.nearby_course.photoselector.Bimp;
import nearby.ddzuqin.com.nearby_course.photoselector.ImageFile;
import nearby.ddzuqin.com.nearby_course.photoselector.PublicWay;
import nearby.ddzuqin.com.nearby_course.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The teacher profile against the server stand-in: base info, course info, qualification images,
 * the review submit and the first-login chain; and the image pickers. The camera and the media
 * store are the host's: a test hands the photo back as the camera app would, and gives the media
 * rows (with small image files) as the device would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {
    /**
     * Holds the PNG files behind the media rows; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The device's media store: image rows in SQLite, answered in the asked order. */
    public static class MediaRows extends ContentProvider {
        /**
         * In-memory database, so each registration of the provider starts with an empty table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query("images", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the media URI with the new row id appended, as a real media store insert
            // does.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) { return "image/png"; }

        @Override
        public int delete(Uri uri, String where, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void freshPicks() throws Exception {
        // AlbumHelper keeps a static field named instance; clearing it by reflection makes the
        // next use create a new helper over this test's provider.
        Field helper = AlbumHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        // The Bimp lists are static and outlive each test, so picks from one test would otherwise
        // show up in the next.
        Bimp.tempHeadPortalBitmap.clear();
        Bimp.tempSelectBitmap.clear();
        Bimp.tempEnvironmentBitmap.clear();
        Bimp.tempOtherBitmap.clear();
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        // newest first: the camera's two photos, then an older screenshot
        photo("Camera", "c1.png", 300);
        photo("Camera", "c2.png", 200);
        photo("Screenshots", "s1.png", 100);
    }

    /** A small image file in an album, and its media row. */
    private void photo(String bucket, String name, long modified) throws Exception {
        // A real 8 by 8 red PNG is written so the album screens have an image file to decode
        // behind each row.
        File file = new File(dir.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // The bucket id is the name's hash as text, so both Camera photos share one id and form
        // one folder of two.
        row.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode() + "");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        // Goes through the content resolver so the row lands in the MediaRows provider registered
        // just before.
        Gl.ct().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Opens the screen and waits for its teacher-info fetch, which refills the fields. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup runs create, start and resume; the loading view is cleared only once the screen's
        // request has answered.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        waitFor(() -> RequestManager.dynamicLoadingView == null);
        return activity;
    }

    /** Taps the view and returns the toast it brings. */
    static String tap(Activity activity, int id) throws Exception {
        // Idling first lets pending toasts from earlier work appear before the reset, so a late
        // one is not taken as this tap's.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        return waitForToast();
    }

    /**
     * Sets the text directly, without key events, so only what the screen reads on submit is
     * exercised.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Walks a form: per step types the text (taps the view when null; id 0 does nothing), taps the button, expects the toast. */
    static void walk(Activity form, int button, Object... steps) throws Exception {
        // Steps come in threes: view id, text and expected toast. Each step fixes one field so the
        // next check fires; for example typing 101 into teaching years gives the wrong-value
        // toast, and then 100 moves on to the school check.
        for (int i = 0; i < steps.length; i += 3) {
            int id = (Integer) steps[i];
            // A null text means the view is clicked, as for the check boxes.
            if (id != 0 && steps[i + 1] == null) form.findViewById(id).performClick();
            else if (id != 0) type(form, id, (String) steps[i + 1]);
            assertEquals(steps[i + 2], tap(form, button));
        }
    }

    static String repeat(char c, int n) {
        // A fresh char array is all NUL, and replacing NUL gives n copies of c; repeat('校', 21) is
        // one past the 20-character limit.
        return new String(new char[n]).replace('\0', c);
    }

    /** Takes a photo with the camera for the screen whose chooser sheet is open (request 1). */
    static void takePhoto(Activity activity) {
        // The latest dialog must be the chooser sheet opened by the caller's tap.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        // Request code 1 is the one the screens use for the camera, so the result below is routed
        // to their camera handling.
        assertEquals(1, asked.requestCode);
        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // The photo comes back as a 16 by 12 blue bitmap in the data extra, the form a camera app
        // uses for a thumbnail result.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /** Taps the add tile of the grid and takes a photo for it. */
    static void photoInto(IntelligenceActivity images, int grid) {
        GridView view = (GridView) images.findViewById(grid);
        // The add tile is the last cell, so the count includes it: two photos give a count of 3.
        view.performItemClick(null, view.getAdapter().getCount() - 1, 0);
        takePhoto(images);
    }

    /** Picks the teach scope: the province wheel dragged up by some items, the city below the middle tapped. */
    static void chooseScope(Activity course, float provinceDrag, int cityBelowMiddle) {
        course.findViewById(R.id.tv_shouKe_fanWeiInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView province = (WheelView) dialog.findViewById(R.id.province_wheel);
        // The first child's height is taken as one item's height; y starts at the wheel's vertical
        // middle.
        float h = province.getChildAt(0).getHeight(), y = province.getHeight() / 2f;
        province.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Ten moves upward by provinceDrag items in total turn the wheel forward; a drag of 0
        // leaves the province unchanged.
        for (int i = 1; i <= 10; i++) {
            province.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, y - h * provinceDrag * i / 10, 0));
        }
        province.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, 10, y - h * provinceDrag, 0));
        // Idling lets the wheel's posted scrolling run before the city wheel is read.
        shadowOf(Looper.getMainLooper()).idle();
        WheelView city = (WheelView) dialog.findViewById(R.id.city_wheel);
        // Tapping cityBelowMiddle item heights below the middle selects that city; 0 taps the
        // middle item.
        y = city.getHeight() / 2f + h * cityBelowMiddle;
        city.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        city.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 10, y, 0));
        dialog.findViewById(R.id.province_confirm).performClick();
        // Confirming must close the dialog and write the chosen scope into the row.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void baseInfoChecksInOrderThenSavesWithTheUploadedPortrait() throws Exception {
        String mobile = login();
        PersonBaseInfoActivity base = open(PersonBaseInfoActivity.class, null);
        assertEquals("提交", base.navRightBtn.getText().toString());
        // With the form empty, the missing portrait is the first check, before any text field.
        assertEquals("请上传头像", tap(base, R.id.btn_next));
        base.findViewById(R.id.imageView).performClick();
        takePhoto(base);
        // The portrait uploads right after it is taken; waiting for it keeps the save from racing
        // the upload.
        waitFor(() -> !Bimp.isHasUnloadImg(Bimp.tempHeadPortalBitmap));
        // the portrait shows round in a white ring
        View head = base.findViewById(R.id.imageView);
        Bitmap shot = Bitmap.createBitmap(head.getWidth(), head.getHeight(), Bitmap.Config.ARGB_8888);
        head.draw(new Canvas(shot));
        assertEquals(Color.BLUE, shot.getPixel(head.getWidth() / 2, head.getHeight() / 2));
        assertEquals(Color.WHITE, shot.getPixel(head.getWidth() / 2, 1));
        // Pixel (1, 1) lies outside the circle, so it must stay fully transparent, while the
        // centre shows the blue photo.
        assertEquals(0, Color.alpha(shot.getPixel(1, 1)));

        // The name is given with spaces and saved trimmed; a 16-digit id is refused and a 15-digit
        // one accepted; school, unit and introduction are refused one character past 20, 50 and
        // 500.
        walk(base, R.id.btn_next, 0, "", "请输入姓名", R.id.tv_jiChu_name, " 王老师 ", "请输入身份证号",
                R.id.tv_jiChu_idNumber, "1234567890123456", "请输入正确的身份证号",
                R.id.tv_jiChu_idNumber, "123456789012345", "请输入教龄",
                R.id.tv_jiChu_jiaoLin, "101", "请输入正确的教龄", R.id.tv_jiChu_jiaoLin, "100", "请输入毕业院校",
                R.id.tv_jiChu_school, repeat('校', 21), "毕业院校不能超过20个字", R.id.tv_jiChu_school, "师范大学", "请输入工作单位",
                R.id.tv_jiChu_unit, repeat('单', 51), "工作单位不能超过50个字", R.id.tv_jiChu_unit, "第一中学", "请输入个人简介",
                R.id.edittext_input, repeat('介', 501), "个人简介不能超过500字", R.id.edittext_input, "教钢琴", "保存成功");
        JSONObject saved = server.user(mobile);
        assertEquals("王老师", saved.getString("name"));
        assertEquals("123456789012345", saved.getString("idNumber"));
        // The portrait is saved as the server's upload path, and the same path is mirrored into
        // the User singleton.
        assertTrue(saved.getString("headPortrait").startsWith("upload/"));
        assertEquals(saved.getString("headPortrait"), User.shareInstance().getHeadPortrait());
        assertTrue(base.isFinishing());
    }

    @Test
    public void courseInfoChecksInOrderAndSavesTheScopeFromTheWheels() throws Exception {
        String mobile = login();
        PersonalCourseInfoActivity course = open(PersonalCourseInfoActivity.class, null);
        // The empty form asks for the category first; ticking the interest box moves the check on
        // to the scope.
        walk(course, R.id.btn_next, 0, "", "请选择授课类别", R.id.interest_cb, null, "请选择授课范围");
        chooseScope(course, 2.2f, 1);
        assertEquals("广东省深圳市", ((TextView) course.findViewById(R.id.tv_shouKe_fanWeiInfo)).getText().toString());
        // The trial price is checked before the ordinary price's format. With 0150 still in place,
        // 05 gives the trial-price message, and clearing the trial price brings back the
        // ordinary-price message, so an empty trial price passes.
        walk(course, R.id.btn_next, 0, "", "请填写授课地址",
                R.id.tv_shouKe_addressInfo, repeat('路', 51), "请输入正确的授课地址",
                R.id.tv_shouKe_addressInfo, "天河路1号", "请选择授课方式",
                R.id.student_cb, null, "请输入学生上门普通价格", R.id.et_stu_price, "0150", "请输入正确的学生上门普通价格",
                R.id.et_stu_tryprice, "05", "请输入正确的学生上门试听价格", R.id.et_stu_tryprice, "", "请输入正确的学生上门普通价格",
                R.id.et_stu_price, "150", "保存成功");
        JSONObject saved = server.user(mobile);
        assertEquals("1", saved.getString("teachMode"));
        assertEquals("1", saved.getString("teachType"));
        assertEquals("广东省深圳市", saved.getString("teachScope"));
        assertEquals("天河路1号", saved.getString("teachAddress"));
        assertEquals("150", saved.getString("sGoPrice"));
        // Only the student-visit mode was ticked, so the teacher-visit price is saved empty.
        assertEquals("", saved.getString("tGoPrice"));
        assertEquals("广东省深圳市", User.shareInstance().getTeachScope());
        assertTrue(course.isFinishing());
    }

    @Test
    public void imagesUploadChainSkipsEmptyListsThenEditsAfterReview() throws Exception {
        String mobile = login();
        IntelligenceActivity images = open(IntelligenceActivity.class, null);
        // With no images in any grid, the certificate list is the one that is required.
        assertEquals("请上传资质证书图片", tap(images, R.id.btn_next));
        photoInto(images, R.id.tv_moreShiPin_gZhengShu);
        photoInto(images, R.id.tv_moreShiPin_gZhengShu);
        photoInto(images, R.id.tv_moreShiPin_gOthers);
        assertEquals(3, ((GridView) images.findViewById(R.id.tv_moreShiPin_gZhengShu)).getAdapter().getCount());
        assertEquals("保存成功", tap(images, R.id.btn_next));
        JSONObject saved = server.user(mobile);
        // The two certificates are joined with a comma; the empty environment list is skipped and
        // saved as an empty string.
        assertTrue(saved.getString("credentialImg").matches("upload/\\d+\\.jpg,upload/\\d+\\.jpg"));
        assertEquals("", saved.getString("teachEnv"));
        assertTrue(saved.getString("otherImg").matches("upload/\\d+\\.jpg"));
        assertEquals(saved.getString("otherImg"), User.shareInstance().getOtherImgs()[0]);
        assertTrue(images.isFinishing());

        // after a refused review the parts are read-only until edit; the preview opens at the tapped image
        server.reviewTeacher(mobile, false);
        PersonInfoActivity info = open(PersonInfoActivity.class, null);
        assertEquals("审核未通过", ((Button) info.findViewById(R.id.complete_btn)).getText().toString());
        BaseActivity base = open(PersonBaseInfoActivity.class, null), course = open(PersonalCourseInfoActivity.class, null);
        assertFalse(base.findViewById(R.id.tv_jiChu_name).isFocusable());
        assertFalse(course.findViewById(R.id.tv_shouKe_addressInfo).isFocusable());
        // The right button switches each editor from edit to submit and makes its fields focusable
        // again.
        for (BaseActivity editor : new BaseActivity[]{base, course}) {
            assertEquals("编辑", editor.navRightBtn.getText().toString());
            editor.navRightBtn.performClick();
            assertEquals("提交", editor.navRightBtn.getText().toString());
        }
        assertTrue(base.findViewById(R.id.tv_jiChu_name).isFocusable());
        assertTrue(course.findViewById(R.id.tv_shouKe_addressInfo).isFocusable());
        String[] certificates = saved.getString("credentialImg").split(",");
        images = open(IntelligenceActivity.class, null);
        assertEquals("编辑", images.navRightBtn.getText().toString());
        GridView grid = (GridView) images.findViewById(R.id.tv_moreShiPin_gZhengShu);
        // Idling lays out the grid's cells so getChildAt can find the second certificate.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(1).findViewById(R.id.photo).performClick();
        Intent preview = shadowOf(images).getNextStartedActivity();
        ViewPager pager = (ViewPager) Robolectric.buildActivity(ImageScaleActivity.class, preview).setup().get()
                .findViewById(R.id.vp_image_scale);
        // The preview gets both certificates and opens at index 1, the tapped one.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        images.navRightBtn.performClick();
        assertEquals("提交", images.navRightBtn.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the first certificate leaves one photo plus the add tile; saving then keeps
        // only the second server path.
        grid.getChildAt(0).findViewById(R.id.delete_icon).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("保存成功", tap(images, R.id.btn_next));
        assertEquals(certificates[1], server.user(mobile).getString("credentialImg"));
    }

    @Test
    public void gridTapWhileTheUploadChainRunsLeavesEachListItsOwnUrls() throws Exception {
        String mobile = login();
        IntelligenceActivity images = open(IntelligenceActivity.class, null);
        int[] grids = {R.id.tv_moreShiPin_gZhengShu, R.id.tv_moreShiPin_gHuanJing, R.id.tv_moreShiPin_gOthers};
        // Each of the three grids gets one photo, so each list needs its own upload.
        for (int grid : grids) photoInto(images, grid);
        ShadowToast.reset();
        images.navRightBtn.performClick();
        // the certificates' answer sends the environment images; before their answer the other grid's add tile is tapped
        for (long end = System.currentTimeMillis() + 20000; Bimp.isHasUnloadImg(Bimp.tempSelectBitmap); Thread.sleep(5)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ((GridView) images.findViewById(grids[2])).performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("保存成功", waitForToast());
        JSONObject saved = server.user(mobile);
        // Each list must hold exactly one upload path, so the tap did not mix another list's URLs
        // into it.
        for (String key : new String[]{"credentialImg", "teachEnv", "otherImg"}) {
            assertTrue(key, saved.getString(key).matches("upload/\\d+\\.jpg"));
        }
    }

    @Test
    public void cameraPhotoLandsInAScreenRecreatedWhileTheCameraWasOpen() throws Exception {
        login();
        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        Intent data = new Intent().putExtra("data", photo);
        ActivityController<PersonBaseInfoActivity> base = Robolectric.buildActivity(PersonBaseInfoActivity.class).setup();
        base.get().findViewById(R.id.imageView).performClick();
        // The result reaches a recreated instance that never saw the tap, yet the photo must still
        // land in the portrait list.
        shadowOf(base.recreate().get()).callOnActivityResult(1, Activity.RESULT_OK, data);
        assertEquals(photo, Bimp.tempHeadPortalBitmap.get(0).getBitmap());
        ActivityController<IntelligenceActivity> images = Robolectric.buildActivity(IntelligenceActivity.class).setup();
        ((GridView) images.get().findViewById(R.id.tv_moreShiPin_gHuanJing)).performItemClick(null, 0, 0);
        shadowOf(images.recreate().get()).callOnActivityResult(1, Activity.RESULT_OK, data);
        assertEquals(photo, Bimp.tempEnvironmentBitmap.get(0).getBitmap());
    }

    @Test
    public void submitForReviewFollowsTheStatusAndOpensHomeTheFirstTime() throws Exception {
        login();
        PersonInfoActivity info = open(PersonInfoActivity.class, null);
        Button submit = (Button) info.findViewById(R.id.complete_btn);
        assertEquals("提交审核", submit.getText().toString());
        int[] rows = {R.id.base_info_tv, R.id.course_info_tv, R.id.img_info_tv};
        Class<?>[] editors = {PersonBaseInfoActivity.class, PersonalCourseInfoActivity.class, IntelligenceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            // Each row opens its own editor, in the order base, course, images.
            assertEquals(editors[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }
        // the first submission needs all three parts saved
        assertEquals("请先完善认证信息", tap(info, R.id.complete_btn));
        // After two of the three notifications the submit is still refused; only after the third
        // does it go through.
        info.notifyListener("0x101", 100);
        info.notifyListener("0x101", 101);
        assertEquals("请先完善认证信息", tap(info, R.id.complete_btn));
        info.notifyListener("0x101", 102);
        assertEquals("提交审核成功", tap(info, R.id.complete_btn));
        // The first successful submit sets status 1, shows the under-review text and opens
        // HomeFragmentActivity.
        assertEquals("审核中", submit.getText().toString());
        assertEquals(1, User.shareInstance().getStatus());
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // under review it is locked until a part is saved again; then one part is enough, and no home
        PersonInfoActivity again = open(PersonInfoActivity.class, null);
        submit = (Button) again.findViewById(R.id.complete_btn);
        assertEquals("审核中", submit.getText().toString());
        // Under review the button is not clickable until a notification arrives; idling lets the
        // screen apply it.
        assertFalse(submit.isClickable());
        again.notifyListener("0x101", 101);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提交审核", submit.getText().toString());
        // Earlier starts are cleared so the null check sees only what the second submit starts:
        // nothing, and the screen finishes.
        shadowOf(again).clearNextStartedActivities();
        assertEquals("提交审核成功", tap(again, R.id.complete_btn));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void firstLoginRunsRegisterBaseCourseImagesAndSubmitToHome() throws Exception {
        String mobile = newMobile();
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.et_phones, mobile);
        register.findViewById(R.id.tv_send).performClick();
        // The SMS code is read from the server once the send request has reached it.
        waitFor(() -> server.lastSmsCode(mobile) != null);
        type(register, R.id.et_code, server.lastSmsCode(mobile));
        type(register, R.id.et_password, "abc123");
        register.findViewById(R.id.cb_read).performClick();
        register.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> register.isFinishing());
        // Each screen's next intent is passed on, so the following screen runs in first-login mode
        // as the chain starts it.
        Intent next = shadowOf(register).getNextStartedActivity();

        PersonBaseInfoActivity base = open(PersonBaseInfoActivity.class, next);
        Dialog notice = ShadowDialog.getLatestDialog();
        // First login shows an IknowDialog notice; back and the right button stay hidden for the
        // whole chain.
        assertTrue(notice instanceof IknowDialog);
        notice.findViewById(R.id.bt_iknow).performClick();
        assertFalse(notice.isShowing());
        assertEquals(View.GONE, base.iv_back.getVisibility());
        assertEquals(View.GONE, base.navRightBtn.getVisibility());
        base.findViewById(R.id.imageView).performClick();
        takePhoto(base);
        waitFor(() -> !Bimp.isHasUnloadImg(Bimp.tempHeadPortalBitmap));
        int[] ids = {R.id.tv_jiChu_name, R.id.tv_jiChu_idNumber, R.id.tv_jiChu_jiaoLin, R.id.tv_jiChu_school,
                R.id.tv_jiChu_unit, R.id.edittext_input};
        // An 18-digit id is accepted here, unlike the 16-digit one refused in the base-info test.
        String[] values = {"王老师", "123456789012345678", "5", "师范大学", "第一中学", "教钢琴"};
        for (int i = 0; i < ids.length; i++) type(base, ids[i], values[i]);
        // In this mode the base screen saves through btn_ok, and the course and image screens
        // through their own buttons.
        assertEquals("保存成功", tap(base, R.id.btn_ok));
        next = shadowOf(base).getNextStartedActivity();

        PersonalCourseInfoActivity course = open(PersonalCourseInfoActivity.class, next);
        assertEquals(View.GONE, course.navRightBtn.getVisibility());
        course.findViewById(R.id.exam_cb).performClick();
        // With no drag and a tap on the middle item, the wheels keep their first entries, which
        // the saved scope shows as 北京市东城区.
        chooseScope(course, 0, 0);
        type(course, R.id.tv_shouKe_addressInfo, "长安街1号");
        course.findViewById(R.id.teacher_cb).performClick();
        type(course, R.id.et_tea_price, "200");
        assertEquals("保存成功", tap(course, R.id.next_btn));
        next = shadowOf(course).getNextStartedActivity();

        IntelligenceActivity images = open(IntelligenceActivity.class, next);
        assertEquals(View.GONE, images.navRightBtn.getVisibility());
        photoInto(images, R.id.tv_moreShiPin_gZhengShu);
        assertEquals("保存成功", tap(images, R.id.complete_btn));
        next = shadowOf(images).getNextStartedActivity();

        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, next).setup().get();
        assertEquals(View.GONE, info.iv_back.getVisibility());
        assertEquals("提交审核成功", tap(info, R.id.complete_btn));
        assertEquals(HomeFragmentActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        JSONObject saved = server.user(mobile);
        assertEquals(1, saved.getIntValue("status"));
        assertEquals("王老师", saved.getString("name"));
        assertEquals("北京市东城区", saved.getString("teachScope"));
        assertTrue(saved.getString("credentialImg").startsWith("upload/"));
    }

    /** Taps "album" on the open sheet and opens the album screen it asks for. */
    private static AlbumActivity openAlbum(Activity caller, IMG_TYPE type) {
        // The album button must start AlbumActivity with the caller's image type; idling lets the
        // album load its rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture).performClick();
        Intent asked = shadowOf(caller).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(type, asked.getSerializableExtra("type"));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, asked).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    /** Toggles the album cell; returns whether it stays picked. */
    private static boolean toggle(AlbumActivity album, int position) {
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        ToggleButton cell = (ToggleButton) grid.getChildAt(position).findViewById(R.id.toggle_button);
        // Toasts are reset so a limit toast from this click can be read afterwards.
        ShadowToast.reset();
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return cell.isChecked();
    }

    @Test
    public void portraitFromTheAlbumIsUploadedAtOnce() throws Exception {
        login();
        PersonBaseInfoActivity base = open(PersonBaseInfoActivity.class, null);
        base.findViewById(R.id.imageView).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ImageChooserDialog);
        // The chooser sheet sits at the bottom of the window; cancel closes it and starts nothing.
        assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        shadowOf(base).clearNextStartedActivities();
        sheet.findViewById(R.id.tv_cancel).performClick();
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(base).getNextStartedActivity());

        base.findViewById(R.id.imageView).performClick();
        AlbumActivity album = openAlbum(base, IMG_TYPE.HEADPORTAL);
        // All three media rows are listed, with a limit of one for the portrait.
        assertEquals(3, ((GridView) album.findViewById(R.id.myGrid)).getAdapter().getCount());
        assertEquals("完成(0/1)", ((Button) album.findViewById(R.id.ok_button)).getText().toString());
        // Rows are newest first, so position 2 is the older screenshot s1.png; a second pick is
        // refused with the limit toast.
        assertTrue(toggle(album, 2));
        assertFalse(toggle(album, 0));
        assertEquals("已达到可选图片数量上限", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", ((Button) album.findViewById(R.id.ok_button)).getText().toString());
        album.findViewById(R.id.ok_button).performClick();
        assertTrue(album.isFinishing());
        assertTrue(Bimp.tempHeadPortalBitmap.get(0).getImagePath().endsWith("s1.png"));

        waitFor(() -> !Bimp.isHasUnloadImg(Bimp.tempHeadPortalBitmap));
        // A portrait picked from the album uploads right away, and the not-uploaded notice is
        // hidden.
        assertTrue(Bimp.tempHeadPortalBitmap.get(0).getServerimagePath().startsWith("upload/"));
        assertEquals(View.GONE, base.findViewById(R.id.unupload_container).getVisibility());
    }

    @Test
    public void albumLimitCountsTheImagesAlreadyInTheGrid() throws Exception {
        login();
        IntelligenceActivity images = open(IntelligenceActivity.class, null);
        GridView certificates = (GridView) images.findViewById(R.id.tv_moreShiPin_gZhengShu);
        // Filling PublicWay.num - 2 slots leaves room for two; the add tile then sits at position
        // num - 2.
        for (int i = 0; i < PublicWay.num - 2; i++) photoInto(images, R.id.tv_moreShiPin_gZhengShu);
        certificates.performItemClick(null, PublicWay.num - 2, 0);
        AlbumActivity album = openAlbum(images, IMG_TYPE.CERTIFICATE);
        // The album limit counts the photos already in the grid, so a third pick is refused until
        // one is unpicked.
        assertTrue(toggle(album, 0));
        assertTrue(toggle(album, 1));
        assertFalse(toggle(album, 2));
        assertEquals("完成(2/2)", ((Button) album.findViewById(R.id.ok_button)).getText().toString());
        assertFalse(toggle(album, 1));
        assertTrue(toggle(album, 2));
        assertEquals("完成(2/2)", ((Button) album.findViewById(R.id.ok_button)).getText().toString());
        album.findViewById(R.id.ok_button).performClick();

        assertEquals(PublicWay.num, Bimp.tempSelectBitmap.size());
        waitFor(() -> certificates.getAdapter().getCount() == PublicWay.num);
        // the picked files are copied for upload
        String copies = new File(Gl.ct().getCacheDir(), "photo").getPath();
        // The picked album files are copied under the cache's photo folder, and the list entries
        // then point at the copies.
        waitFor(() -> Bimp.tempSelectBitmap.get(PublicWay.num - 1).getImagePath().startsWith(copies));
    }

    @Test
    public void imageFileListsTheFoldersAndCancelClosesThem() throws Exception {
        Intent intent = new Intent(Gl.ct(), ImageFile.class).putExtra("type", IMG_TYPE.OTHER);
        ImageFile folders = Robolectric.buildActivity(ImageFile.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) folders.findViewById(R.id.fileGridView);
        // Three rows in two buckets give two folders; Camera is first and counts its two photos.
        assertEquals(2, grid.getAdapter().getCount());
        View camera = grid.getChildAt(0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.file_name)).getText().toString());
        assertEquals("2", ((TextView) camera.findViewById(R.id.file_num)).getText().toString());
        camera.performClick();
        // Opening a folder starts AlbumActivity and passes the image type along.
        Intent album = shadowOf(folders).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(IMG_TYPE.OTHER, album.getSerializableExtra("type"));
        folders.findViewById(R.id.cancel).performClick();
        assertTrue(folders.isFinishing());
        // Cancel finishes the folder screen and empties PublicWay.activityList.
        assertTrue(PublicWay.activityList.isEmpty());
    }

    @Test
    public void imgChooserTogglesThePathsOfItsGrid() throws Exception {
        // The paths are never opened as files here; only the toggling of their cells is checked.
        ArrayList<String> paths = new ArrayList<String>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png"));
        Intent intent = new Intent(Gl.ct(), ImgChooserActivity.class).putStringArrayListExtra("data", paths);
        ImgChooserActivity chooser = Robolectric.buildActivity(ImgChooserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) chooser.findViewById(R.id.chooser_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // a toggled path stays picked when the cell is bound again, and is dropped when toggled off
        for (boolean picked : new boolean[]{true, false}) {
            grid.getChildAt(1).findViewById(R.id.tb_album_check).performClick();
            // Binding with a null convertView builds a fresh cell, so its checked state can only
            // come from what the adapter kept.
            View bound = grid.getAdapter().getView(1, null, grid);
            assertEquals(picked, ((ToggleButton) bound.findViewById(R.id.tb_album_check)).isChecked());
        }
    }
}
