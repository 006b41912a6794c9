package nearby.ddzuqin.com.nearby_course.app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import nearby.ddzuqin.com.nearby_course.Gl;

/**
 * Objects kept as serialized files in the app's private files folder, by name.
 */
public class FileUtil {

    private static File getFile(String name) {
        return new File(Gl.ct().getFilesDir(), name);
    }

    public static void saveObject2File(String name, Object object) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(name)));
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
    }

    /**
     * Returns null when nothing was saved under the name yet.
     */
    public static Object readObjectFromFile(String name) throws IOException, ClassNotFoundException {
        File file = getFile(name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * The bitmap as JPEG bytes; available() gives the whole size.
     */
    public static InputStream BitmapInputStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
