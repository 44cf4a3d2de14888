/*
 * Stores the signed-in client and their subscription plan in one private SharedPreferences file
 * and reads them back. getInstance creates a single instance lazily, and that instance keeps the
 * Context it was first given in a static field. Every method opens the same file by name, using
 * keys from Const. saveClient and logout both clear the whole file, so a stored plan is lost in
 * either case, and saveSubPlan must run after saveClient for the plan to remain.
 */
package ke.co.hlctv.hlctv.util;

import android.content.Context;
import android.content.SharedPreferences;

import ke.co.hlctv.hlctv.pojo.Client;
import ke.co.hlctv.hlctv.pojo.SubCat;

public class PrefManager {
    private static final String PREF_FILE_KEY = "ke.co.hlctv.hlctvstationakr";
    private static Context mCtx;
    /**
     * Created on the first getInstance call; later calls return it and ignore their Context
     * argument.
     */
    private static PrefManager mInstance;

    private PrefManager(Context context) {
        mCtx = context;

    }
    /**
     * Synchronized so that two threads calling at the same time cannot build two instances.
     */
    public static synchronized PrefManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PrefManager(context);
        return mInstance;
    }



    public void saveClient(Client u) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(PREF_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This clear is applied on its own and wipes every key in the file, including any stored
        // plan, before the client fields are written.
        editor.clear();
        editor.apply();

        // Only five client fields are stored here; the other client keys in Const are not written.
        editor.putString(Const.SESS_CLIENTUID, u.getClientUid());
        editor.putString(Const.SESS_FIRSTNAME, u.getFirstName());
        editor.putString(Const.SESS_LASTNAME, u.getLastName());
        editor.putString(Const.SESS_PHONENUMBER, u.getPhoneNumber());
        editor.putString(Const.SESS_DATEJOINED, u.getDateJoined());
        // apply writes to disk asynchronously, but the in-memory values are visible to getClient
        // at once.
        editor.apply();
    }
    public Client getClient() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(PREF_FILE_KEY,
                Context.MODE_PRIVATE);
        // Keys that were never saved come back null. After logout a Client is still returned,
        // built with null for each value.
        return new Client(
                sharedPreferences.getString(Const.SESS_CLIENTUID, null),
                sharedPreferences.getString(Const.SESS_FIRSTNAME, null),
                sharedPreferences.getString(Const.SESS_LASTNAME, null),
                sharedPreferences.getString(Const.SESS_PHONENUMBER, null),
                sharedPreferences.getString(Const.SESS_DATEJOINED, null)
        );
    }

    public void saveSubPlan(SubCat s) {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(PREF_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Unlike saveClient, this does not clear first; it overwrites only the plan keys.
        editor.putString(Const.SESS_SUBCATUID, s.getSubCatUid());
        editor.putString(Const.SESS_CATNAME, s.getCatName());
        editor.putString(Const.SESS_CATDESC, s.getCatDesc());
        editor.putString(Const.SESS_SUBAMOUNT, s.getSubAmount());
        editor.putString(Const.SESS_DURATION, s.getDuration());
        editor.putString(Const.SESS_NUMBER, s.getNumber());
        editor.putString(Const.SESS_RATING, s.getRating());
        editor.putString(Const.SESS_DATEADDED, s.getDateAdded());
        editor.apply();
    }
    public SubCat getSubPlan() {
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(PREF_FILE_KEY,
                Context.MODE_PRIVATE);
        return new SubCat(
                sharedPreferences.getString(Const.SESS_SUBCATUID, null),
                sharedPreferences.getString(Const.SESS_CATNAME, null),
                sharedPreferences.getString(Const.SESS_CATDESC, null),
                sharedPreferences.getString(Const.SESS_SUBAMOUNT, null),
                sharedPreferences.getString(Const.SESS_DURATION, null),
                sharedPreferences.getString(Const.SESS_NUMBER, null),
                sharedPreferences.getString(Const.SESS_RATING, null),
                sharedPreferences.getString(Const.SESS_DATEADDED, null)
        );
    }

    public String getClientUid(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(PREF_FILE_KEY,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(Const.SESS_CLIENTUID, null);
    }
    public String getPhone(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(PREF_FILE_KEY,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(Const.SESS_PHONENUMBER, null);
    }

    /**
     * Removes every key in the file, both client and plan data.
     */
    public void logout(){
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(PREF_FILE_KEY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
