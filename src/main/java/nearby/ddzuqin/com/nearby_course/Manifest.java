/*
 * Holds the app's custom permission name as a string constant, nested in a permission class.
 */
package nearby.ddzuqin.com.nearby_course;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="nearby.ddzuqin.com.nearby_course.permission.JPUSH_MESSAGE"
;
  }
}
