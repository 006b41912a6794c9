/*
 * Walks the compiled class files under target/classes/nearby and loads each class. For each class
 * with a VLayoutTag it inflates that layout and checks every VViewTag field against it. Faults are
 * gathered, not thrown, so one run lists every broken binding.
 */
package nearby.ddzuqin.com.nearby_course;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nearby.ddzuqin.com.nearby_course.core.VLayoutTag;
import nearby.ddzuqin.com.nearby_course.core.VViewTag;

import static org.junit.Assert.assertEquals;

/** Every view a screen binds with @VViewTag stands in its @VLayoutTag layout, of the bound type. */
public class LayoutBindingTest extends AppTest {

    @Test
    public void everyBoundViewIsInItsLayoutWithItsType() throws Exception {
        List<String> faults = new ArrayList<String>();
        File root = new File("target/classes");
        for (String name : classNames(root, new File(root, "nearby"))) {
            Class<?> clz = Class.forName(name);
            VLayoutTag layout = clz.getAnnotation(VLayoutTag.class);
            // A layout value of -1 marks a class with no layout to check.
            if (layout == null || layout.value() == -1) {
                continue;
            }
            // The layout is inflated with no parent, so the layout's own root view is returned.
            View view = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout.value(), null);
            for (Field field : clz.getDeclaredFields()) {
                VViewTag tag = field.getAnnotation(VViewTag.class);
                if (tag == null) {
                    continue;
                }
                View bound = view.findViewById(tag.value());
                // A fault is either an id that is absent from the layout or a view that cannot be
                // assigned to the field's declared type; the entry prints null or the mismatched
                // view.
                if (bound == null || !field.getType().isInstance(bound)) {
                    faults.add(clz.getSimpleName() + "." + field.getName() + ": " + bound);
                }
            }
        }
        // Comparing with an empty list makes the failure message print every collected fault.
        assertEquals(new ArrayList<String>(), faults);
    }

    /**
     * Each class name is the .class path relative to root, with the six-character suffix cut and
     * slashes turned into dots. So target/classes/nearby/a/B.class becomes nearby.a.B, and nested
     * classes keep their $ names.
     */
    private static List<String> classNames(File root, File dir) {
        List<String> names = new ArrayList<String>();
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                names.addAll(classNames(root, file));
            } else if (file.getName().endsWith(".class")) {
                String path = root.toURI().relativize(file.toURI()).getPath();
                names.add(path.substring(0, path.length() - 6).replace('/', '.'));
            }
        }
        return names;
    }
}
