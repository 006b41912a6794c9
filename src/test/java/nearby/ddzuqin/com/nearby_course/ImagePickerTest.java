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
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import nearby.ddzuqin.com.nearby_course.activities.IntelligenceActivity;
import nearby.ddzuqin.com.nearby_course.activities.PersonBaseInfoActivity;
import nearby.ddzuqin.com.nearby_course.activities.choosephoto.ImgChooserActivity;
import nearby.ddzuqin.com.nearby_course.app.dialog.ImageChooserDialog;
import nearby.ddzuqin.com.nearby_course.app.util.ImageChooserUtil.IMG_TYPE;
import nearby.ddzuqin.com.nearby_course.photoselector.AlbumActivity;
import nearby.ddzuqin.com.nearby_course.photoselector.AlbumHelper;
import nearby.ddzuqin.com.nearby_course.photoselector.Bimp;
import nearby.ddzuqin.com.nearby_course.photoselector.ImageFile;
import nearby.ddzuqin.com.nearby_course.photoselector.PublicWay;

import static nearby.ddzuqin.com.nearby_course.ProfileTest.open;
import static nearby.ddzuqin.com.nearby_course.ProfileTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking images: the camera-or-album sheet, the album over the device's media store (rows and
 * small image files given as the device would), its folders and the path chooser.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest extends AppTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** The device's media store: image rows in SQLite, answered in the asked order. */
    public static class MediaRows extends ContentProvider {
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
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Before
    public void freshPicker() throws Exception {
        Field helper = AlbumHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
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

    private String photo(String bucket, String name, long modified) throws Exception {
        File file = new File(dir.getRoot(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        row.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode() + "");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        Gl.ct().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getPath();
    }

    /** Taps "album" on the open sheet and opens the album screen it asks for. */
    private static AlbumActivity openAlbum(Activity caller, IMG_TYPE type) {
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
        ShadowToast.reset();
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return cell.isChecked();
    }

    private static String okText(AlbumActivity album) {
        return ((Button) album.findViewById(R.id.ok_button)).getText().toString();
    }

    @Test
    public void portraitFromTheAlbumIsUploadedAtOnce() throws Exception {
        login();
        PersonBaseInfoActivity base = open(PersonBaseInfoActivity.class, null);
        base.findViewById(R.id.imageView).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ImageChooserDialog);
        assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        shadowOf(base).clearNextStartedActivities();
        sheet.findViewById(R.id.tv_cancel).performClick();
        assertFalse(sheet.isShowing());
        assertNull(shadowOf(base).getNextStartedActivity());

        base.findViewById(R.id.imageView).performClick();
        AlbumActivity album = openAlbum(base, IMG_TYPE.HEADPORTAL);
        assertEquals(3, ((GridView) album.findViewById(R.id.myGrid)).getAdapter().getCount());
        assertEquals("完成(0/1)", okText(album));
        assertTrue(toggle(album, 2));
        assertFalse(toggle(album, 0));
        assertEquals("已达到可选图片数量上限", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", okText(album));
        album.findViewById(R.id.ok_button).performClick();
        assertTrue(album.isFinishing());
        assertTrue(Bimp.tempHeadPortalBitmap.get(0).getImagePath() != null);

        waitFor(() -> !Bimp.isHasUnloadImg(Bimp.tempHeadPortalBitmap));
        assertTrue(Bimp.tempHeadPortalBitmap.get(0).getServerimagePath().startsWith("upload/"));
        assertEquals(View.GONE, base.findViewById(R.id.unupload_container).getVisibility());
    }

    @Test
    public void albumLimitCountsTheImagesAlreadyInTheGrid() throws Exception {
        login();
        IntelligenceActivity images = open(IntelligenceActivity.class, null);
        GridView certificates = (GridView) images.findViewById(R.id.tv_moreShiPin_gZhengShu);
        for (int i = 0; i < PublicWay.num - 2; i++) ProfileTest.photoInto(images, R.id.tv_moreShiPin_gZhengShu);
        certificates.performItemClick(null, PublicWay.num - 2, 0);
        AlbumActivity album = openAlbum(images, IMG_TYPE.CERTIFICATE);
        assertTrue(toggle(album, 0));
        assertTrue(toggle(album, 1));
        assertFalse(toggle(album, 2));
        assertEquals("完成(2/2)", okText(album));
        assertFalse(toggle(album, 1));
        assertTrue(toggle(album, 2));
        assertEquals("完成(2/2)", okText(album));
        album.findViewById(R.id.ok_button).performClick();

        assertEquals(PublicWay.num, Bimp.tempSelectBitmap.size());
        waitFor(() -> certificates.getAdapter().getCount() == PublicWay.num);
        // the picked files are copied for upload
        String copies = new File(Gl.ct().getCacheDir(), "photo").getPath();
        waitFor(() -> Bimp.tempSelectBitmap.get(PublicWay.num - 1).getImagePath().startsWith(copies));
    }

    @Test
    public void imageFileListsTheFoldersAndCancelClosesThem() throws Exception {
        Intent intent = new Intent(Gl.ct(), ImageFile.class).putExtra("type", IMG_TYPE.OTHER);
        ImageFile folders = Robolectric.buildActivity(ImageFile.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) folders.findViewById(R.id.fileGridView);
        assertEquals(2, grid.getAdapter().getCount());
        View camera = grid.getChildAt(0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.file_name)).getText().toString());
        assertEquals("2", ((TextView) camera.findViewById(R.id.file_num)).getText().toString());
        camera.performClick();
        Intent album = shadowOf(folders).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(IMG_TYPE.OTHER, album.getSerializableExtra("type"));
        folders.findViewById(R.id.cancel).performClick();
        assertTrue(folders.isFinishing());
        assertTrue(PublicWay.activityList.isEmpty());
    }

    @Test
    public void imgChooserTogglesThePathsOfItsGrid() throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(photo("Camera", "a.png", 1));
        paths.add(photo("Camera", "b.png", 2));
        Intent intent = new Intent(Gl.ct(), ImgChooserActivity.class).putStringArrayListExtra("data", paths);
        ImgChooserActivity chooser = Robolectric.buildActivity(ImgChooserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) chooser.findViewById(R.id.chooser_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // a toggled path stays picked when the cell is bound again, and is dropped when toggled off
        for (boolean picked : new boolean[]{true, false}) {
            grid.getChildAt(1).findViewById(R.id.tb_album_check).performClick();
            View bound = grid.getAdapter().getView(1, null, grid);
            assertEquals(picked, ((ToggleButton) bound.findViewById(R.id.tb_album_check)).isChecked());
        }
    }
}
