package pl.weldevo.freecompositor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pl.weldevo.freecompositor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "play";
  public static final int VERSION_CODE = 1000410;
  public static final String VERSION_NAME = "4.1";
}
