/*
 * Public static strings read by the ad classes in this package: miBanner copies bannerId,
 * miChaPing loads chaPingId and miChaPingNative loads chaPingIdNative. Every field is non-final
 * and can be reassigned at runtime.
 */
package miAD;

public class config {
    public static String appId = "YOUR_APP_ID";
    public static String switchKey = "zcyxhj_zcyxhjmi_100_other_apk_20220523";
    public static String switchName = "switch";
    public static String appKey = "YOUR_APP_KEY";
    //全屏视频
    public static String videoId = "YOUR_VIDEO_ID";
    //banner
    public static String bannerId = "YOUR_BANNER_ID";


    //自定义渲染
    public static String chaPingIdNative = "YOUR_NATIVE_INTERSTITIAL_ID";


    //插屏
    public static String chaPingId = "";
    public static String splashId = "";


}
