/*
 * Builds the server endpoint strings. Each one is the root address followed by a query that names
 * an operation; for example, SIGN_IN is the root plus "?q=getclient".
 */
package ke.co.hlctv.hlctv.util;

public class URLs {
    // The system property hlctv.root_url points the app at another server (the stand-in in stubs/).
    private static final String ROOT_URL = System.getProperty("hlctv.root_url", "https://tvstation.example/android/");

    public static final String SIGN_IN = ROOT_URL+"?q=getclient";
    public static final String SIGN_UP = ROOT_URL+"?q=addclient";

    public static final String CHECK_SUBPAY = ROOT_URL+"?q=checksubpay";
    public static final String GET_SUBCATS = ROOT_URL+"?q=getsubscriptioncats";
    public static final String SUBSCRIBE_PLAN = ROOT_URL+"?q=subscribeplan";
    public static final String PAY_SUB = ROOT_URL+"?q=paysub";

    public static final String GET_NEWSCATS = ROOT_URL+"?q=getnewscats";
    public static final String GET_VIDEOS = ROOT_URL+"?q=getvideos";
    public static final String GET_VIDEOS_OM = ROOT_URL+"?q=getvideosom";
    public static final String GET_VIDEO = ROOT_URL+"?q=getvideo";
    public static final String ADD_WATCHED = ROOT_URL+"?q=addwatched";
    public static final String ADD_FAV_VIDEO = ROOT_URL+"?q=addfavvideo";
    public static final String GET_FAV_VIDEOS = ROOT_URL+"?q=getfavvideos";
    public static final String ADD_LIKE_DISLIKE = ROOT_URL+"?q=addlikedislike";

    /**
     * Ends with "qv=", so callers append a value to build the share address.
     */
    public static final String SHARE_VID = ROOT_URL+"vid/?qv=";
}
