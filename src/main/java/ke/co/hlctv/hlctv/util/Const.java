/*
 * Holds string constants: one tag and the preference keys that PrefManager reads and writes. Each
 * key is the prefix sess_ joined to a field name; for example, SESS_CLIENTUID is "sess_clientuid".
 */
package ke.co.hlctv.hlctv.util;

public class Const {
    //TAGS
    public static final String TAG = "BUG_FIX";

    //PREF CONSTS
    public static final String SESS_ = "sess_";

    /**
     * Changing a key string makes values saved under the old key unreadable, because lookups use
     * the exact text.
     */
    public static final String SESS_CLIENTUID = SESS_+"clientuid";
    public static final String SESS_FIRSTNAME = SESS_+"firstname";
    public static final String SESS_LASTNAME = SESS_+"lastname";
    public static final String SESS_EMAILADDRESS = SESS_+"emailaddress";
    public static final String SESS_PHONENUMBER = SESS_+"phonenumber";
    public static final String SESS_DATEOFBIRTH = SESS_+"dateofbirth";
    public static final String SESS_GENDER = SESS_+"gender";
    public static final String SESS_IDNUMBER = SESS_+"idnumber";
    public static final String SESS_DATEJOINED = SESS_+"datejoined";

    /**
     * Subscription-plan keys, written by saveSubPlan and read back by getSubPlan.
     */
    public static final String SESS_SUBCATUID = SESS_+"subcatuid";
    public static final String SESS_CATNAME = SESS_+"catname";
    public static final String SESS_CATDESC = SESS_+"catdesc";
    public static final String SESS_SUBAMOUNT = SESS_+"subamount";
    public static final String SESS_DURATION = SESS_+"duration";
    public static final String SESS_NUMBER = SESS_+"number";
    public static final String SESS_RATING = SESS_+"rating";
    public static final String SESS_DATEADDED = SESS_+"dateadded";
}
