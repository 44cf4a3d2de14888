/*
 * Shows the subscription plans the server offers and subscribes the signed-in client to the plan
 * the user taps. onCreate binds the shared list to a SubCatsAdapter and fills it with getSubCats.
 * A row tap hands that row's subCatUid to subscribePlan. Both requests are Volley form POSTs that
 * carry the client uid from PrefManager, and each runs behind a non-cancelable progress dialog
 * that both the success and error callbacks dismiss. A successful subscription is stored through
 * PrefManager.saveSubPlan and ends in a dialog that leads either to PaySubscriptionAct or back to
 * DashboardAct.
 */
package ke.co.hlctv.hlctv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ke.co.hlctv.hlctv.adapt.SubCatsAdapter;
import ke.co.hlctv.hlctv.pojo.SubCat;
import ke.co.hlctv.hlctv.util.Const;
import ke.co.hlctv.hlctv.util.Fxns;
import ke.co.hlctv.hlctv.util.MySingleton;
import ke.co.hlctv.hlctv.util.PrefManager;
import ke.co.hlctv.hlctv.util.URLs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubPlansAct extends AppCompatActivity {
    private PrefManager pMgr;
    /**
     * Backing list shared with the adapter; getSubCats appends to it, so the adapter must be told
     * through notifyDataSetChanged after it changes.
     */
    private List<SubCat> list;
    private SubCatsAdapter adapt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sub_plans);

        pMgr = PrefManager.getInstance(this);
        list = new ArrayList<>();
        ListView lvSubCats = findViewById(R.id.lvSubCats);
        lvSubCats.setAdapter(adapt = new SubCatsAdapter(this, R.layout.lay_subplan, list));
        
        // The callback receives a row position that indexes the same list the adapter draws from,
        // so position p maps to list.get(p).
        adapt.setSubCatListener(p -> {
            Log.i(Const.TAG, list.get(p).getSubCatUid());
            subscribePlan(list.get(p).getSubCatUid());
        });

        getSubCats();
    }

    /**
     * An empty uid stops here with a toast and no request. Otherwise the plan id is posted with
     * the client id, and only a response whose err is false saves the plan and opens the pay
     * dialog.
     */
    private void subscribePlan(String scuid) {
        if (scuid.isEmpty()) {
            Toast.makeText(this, "Some required data not set. Please Try Again", Toast.LENGTH_SHORT).show();
        }else{
            AlertDialog dialog;
            // setCancelable(false) keeps the user from closing the spinner, so both the response
            // and the VolleyError callbacks must call dismiss or the screen stays blocked.
            dialog =  new AlertDialog.Builder(this)
                    .setView(R.layout.progress)
                    .setCancelable(false)
                    .create();
            dialog.show();

            StringRequest sr =  new StringRequest(
                    com.android.volley.Request.Method.POST,
                    URLs.SUBSCRIBE_PLAN,
                    (String res) -> {
                        // Dismissed before parsing, so a JSONException in the body cannot leave
                        // the spinner up.
                        dialog.dismiss();

                        Log.i(Const.TAG, res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);

                            if(!jsonObject.getBoolean("err")){
                                JSONObject data = jsonObject.getJSONObject("data");

                                // Each getString throws JSONException if its key is missing, which
                                // skips the save and the dialog and lands in the catch below.
                                SubCat subCat = new SubCat(
                                        data.getString("subCatUid"),
                                        data.getString("catName"),
                                        data.getString("catDesc"),
                                        data.getString("subAmount"),
                                        data.getString("duration"),
                                        data.getString("number"),
                                        data.getString("rating"),
                                        data.getString("dateAdded")
                                );

                                pMgr.saveSubPlan(subCat);

                                String msg = jsonObject.getString("msg");
                                String extraMsg = null;

                                // With an extra field the dialog shows msg plus extra. Without it,
                                // the plan description and a pay question are appended: msg "Done"
                                // and catDesc "30 days" give "Done\n\n30 days\n\nDo you want to
                                // pay now?".
                                if (jsonObject.has("extra")) {
                                    extraMsg = jsonObject.getString("extra");
                                    msg = msg + "\n\n" + extraMsg;
                                }else {
                                    msg = msg + "\n\n" + data.getString("catDesc");
                                    msg = msg + "\n\nDo you want to pay now?";
                                }

                                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                                adb.setTitle("Result Information")
                                        .setMessage(msg)
                                        .setCancelable(false);

                                // extraMsg is reassigned above, so it is not effectively final.
                                // The lambda needs this final copy, which stays null when the
                                // response had no extra.
                                String finalExtraMsg = extraMsg;
                                // Ok opens the payment screen with the plan amount and the extra
                                // text, and this screen stays on the back stack beneath it.
                                adb.setPositiveButton("Ok", (di, i) -> {
                                            Intent intent = new Intent(this, PaySubscriptionAct.class);
                                            intent.putExtra("subamount", subCat.getSubAmount());
                                            intent.putExtra("extramsg", finalExtraMsg);

                                            startActivity(intent);
                                            di.dismiss();
                                        })
                                        .setNegativeButton("No, Maybe Later", (di, i) -> {
                                            // Declining goes to the dashboard and finishes this
                                            // screen, so Back does not return to the plan list.
                                            startActivity(new Intent(this, DashboardAct.class));
                                            finish();

                                            di.dismiss();
                                        });

                                adb.create().show();

                            }else {
                                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(this, "Oops! Invalid data format", Toast.LENGTH_SHORT).show();
                            Log.e(Const.TAG, e.getMessage(), e);
                        }

                    },
                    (VolleyError ve) -> {
                        dialog.dismiss();
                        Fxns.checkErr(this, ve);
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Concatenating with "" turns the uid into a string; a null uid is sent as the
                    // text "null".
                    params.put("clientid", pMgr.getClientUid() + "");
                    params.put("subcatid", scuid);

                    return params;
                }
            };
            // First timeout is 30 s with at most two retries. With the default backoff multiplier
            // of 1, each retry doubles the timeout, so the attempts wait 30, 60 and 120 s.
            sr.setRetryPolicy(new DefaultRetryPolicy(30000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MySingleton.getInstance(this).addToRequestQueue(sr);
        }
    }

    /**
     * Posts the client id and appends every plan in the data array to list, in server order. An
     * empty array gives a "no plans" toast and leaves the list untouched.
     */
    private void getSubCats() {
        AlertDialog dialog;
        dialog =  new AlertDialog.Builder(this)
                .setView(R.layout.progress)
                .setCancelable(false)
                .create();
        dialog.show();

        StringRequest sr =  new StringRequest(
                com.android.volley.Request.Method.POST,
                URLs.GET_SUBCATS,
                (String res) -> {
                    dialog.dismiss();

                    Log.i(Const.TAG, res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);

                        if(!jsonObject.getBoolean("err")){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            int count = jsonArray.length();
                            if (count > 0) {
                                for(int x = 0; x < count; x++) {
                                    JSONObject data = jsonArray.getJSONObject(x);

                                    list.add(new SubCat(
                                            data.getString("subCatUid"),
                                            data.getString("catName"),
                                            data.getString("catDesc"),
                                            data.getString("subAmount"),
                                            data.getString("duration"),
                                            data.getString("number"),
                                            data.getString("rating"),
                                            data.getString("dateAdded")
                                    ));
                                }
                                // Called once after the loop. A JSONException inside the loop
                                // jumps to the catch without reaching this line.
                                adapt.notifyDataSetChanged();
                            }else {
                                Toast.makeText(this, "Sorry! No subscription plans available", Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            // When err is true, the server's msg is shown as it is.
                            Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(this, "Oops! Invalid data format", Toast.LENGTH_SHORT).show();
                        Log.e(Const.TAG, e.getMessage(), e);
                    }

                },
                (VolleyError ve) -> {
                    dialog.dismiss();
                    Fxns.checkErr(this, ve);
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("identity", pMgr.getClientUid() + "");

                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addToRequestQueue(sr);
    }
}
