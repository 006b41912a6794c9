package nearby.ddzuqin.com.nearby_course.app.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import java.util.List;

import nearby.ddzuqin.com.nearby_course.R;
import nearby.ddzuqin.com.nearby_course.app.dialog.ImageChooserDialog;
import nearby.ddzuqin.com.nearby_course.photoselector.AlbumActivity;

/**
 * Opens the camera-or-album sheet. The camera answers the activity with request code 1; the album
 * fills the Bimp list of the given type and notifies "0x100" with it.
 */
public class ImageChooserUtil {

    /**
     * Which image list a pick goes into.
     */
    public enum IMG_TYPE {
        HEADPORTAL, CERTIFICATE, ENVIRONMENT, OTHER
    }

    public interface IsuccessCallback {
        void chooseImgCallback(List<String> imgList);
    }

    public static void showChooserDialog(final Activity activity, final IMG_TYPE type) {
        ImageChooserDialog dialog = new ImageChooserDialog(activity, R.style.Dialog, new ImageChooserDialog.IKeyAction() {
            @Override
            public void keyEvent(View view) {
                if (view.getId() == R.id.tv_camera) {
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
                } else if (view.getId() == R.id.tv_picture) {
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    intent.putExtra("type", type);
                    activity.startActivity(intent);
                }
            }
        });
        dialog.setContentView(R.layout.dialog_image_chooser);
        dialog.show();
    }
}
