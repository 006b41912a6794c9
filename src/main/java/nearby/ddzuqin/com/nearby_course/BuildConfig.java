package nearby.ddzuqin.com.nearby_course;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "nearby.ddzuqin.com.nearby_course";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fujinxue";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.3";
  public static final boolean OpenStrictMode = false;
  public static final boolean IS_DEBUG = false;
}
