package cn.raltedex.yi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jiuxdai.www";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jiuxdai";
  public static final int VERSION_CODE = 2017103001;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from product flavor
  public static final String SERVER_URL_DOMAIN = "www.loan-portal.example";
  public static final String SERVER_URL_INIT_URL = "http://www.loan-portal.example/wap/index.php?ctl=init";
  public static final String SERVER_URL_MAPI_URL = "http://www.loan-portal.example/wap/index.php?";
  public static final String SERVER_URL_PATH = "/weixin/index.php";
}
