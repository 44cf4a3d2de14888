/*
 * Shows the stored subscription plan and an amount passed in by the caller, then posts a payment
 * request for the signed-in client. onCreate fills the screen from PrefManager and from the
 * launching Intent's "subamount" and "extramsg" extras, keeping the amount in samt. paySub later
 * sends samt with the client id. The server's JSON reply leads to a dialog offering other plans, a
 * success dialog that moves to the dashboard, or a toast.
 */
package ke.co.hlctv.hlctv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import ke.co.hlctv.hlctv.pojo.SubCat;
import ke.co.hlctv.hlctv.util.Const;
import ke.co.hlctv.hlctv.util.Fxns;
import ke.co.hlctv.hlctv.util.MySingleton;
import ke.co.hlctv.hlctv.util.PrefManager;
import ke.co.hlctv.hlctv.util.URLs;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySubscriptionAct extends AppCompatActivity {

    private PrefManager pMgr;
    /**
     * samt is read again by paySub when the request body is built, while xtra is only displayed
     * once.
     */
    private String samt, xtra;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pay_subscription);

        pMgr = PrefManager.getInstance(this);
        SubCat subCat = pMgr.getSubPlan();

        TextView tvName = findViewById(R.id.tvName);
        TextView tvDesc = findViewById(R.id.tvDesc);
        TextView tvMessage = findViewById(R.id.tvMessage);
        TextView tvBalance = findViewById(R.id.tvBalance);

        // Listeners are attached before the intent check below, so both buttons work even when no
        // extras arrive.
        findViewById(R.id.btnPaySub).setOnClickListener((v) -> {
            paySub();
        });

        tvName.setText(subCat.getCatName());
        tvDesc.setText(subCat.getCatDesc());

        // Choosing another plan opens the plans screen and finishes this one, so it is not left on
        // the back stack.
        findViewById(R.id.tvChPlan).setOnClickListener((v) -> {
            startActivity(new Intent(this, SubPlansAct.class));
            finish();
        });


        Intent intent = getIntent();

        if (intent == null) return;


        // Each extra is read only if present; a missing one leaves its field null, and its
        // TextView keeps the layout text.
        if (intent.hasExtra("subamount")) this.samt = intent.getStringExtra("subamount");
        if (intent.hasExtra("extramsg")) this.xtra = intent.getStringExtra("extramsg");


        if (xtra != null) {
            Log.i("BUG_FIX_FRM_XTRA", xtra);
            tvMessage.setText(xtra);
        }


        if (samt != null) {
            Log.i("BUG_FIX_FRM_SAMT", samt);
            // The amount is shown as received, e.g. an extra of "500" displays "Kshs 500".
            tvBalance.setText("Kshs " + samt);
        }


    }

    private void paySub() {
        //alert to show progress
        AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.progress).setCancelable(false).create();
        dialog.show();
        // Both callbacks dismiss the non-cancelable progress dialog first, since the user has no
        // other way to close it.
        StringRequest nwkRq = new StringRequest(Request.Method.POST, URLs.PAY_SUB, (response) -> {
            dialog.dismiss();

            Log.i(Const.TAG, response);

            try {
                JSONObject jo = new JSONObject(response);

                // getBoolean throws JSONException when "err" or "err_sub" is missing or not a
                // boolean, which lands in the catch below.
                if (!jo.getBoolean("err")) {

                    // err_sub true sends the user toward another plan: Ok opens the plans screen
                    // without finishing this one, so Back returns here, while No only closes the
                    // dialog.
                    if (jo.getBoolean("err_sub"))
                    {
                        AlertDialog.Builder bld = new AlertDialog.Builder(this);
                        bld.setTitle("Result Information").setMessage(jo.getString("msg")).setCancelable(false);

                        bld.setPositiveButton("Ok", (localdi, i) -> {
                            startActivity(new Intent(this, SubPlansAct.class));
                            localdi.dismiss();
                        }).setNegativeButton("No", (localdi, i) -> {
                            localdi.dismiss();
                        });

                        bld.create().show();
                    }
                    else
                    {
                        AlertDialog.Builder bld = new AlertDialog.Builder(this);
                        bld.setTitle("Result Information").setMessage(jo.getString("msg")).setCancelable(false);

                        bld.setPositiveButton("Ok", (localdi, i) -> {
                            startActivity(new Intent(this, DashboardAct.class));
                            finish();
                            localdi.dismiss();
                        });

                        bld.create().show();
                    }

                } else {
                    Toast.makeText(this, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException jse) {
                Toast.makeText(this, "Oops! Invalid data format", Toast.LENGTH_SHORT).show();
                Log.e(Const.TAG, jse.getMessage(), jse);
            }

        }, (errRes) -> {
            dialog.dismiss();
            Fxns.checkErr(this, errRes);
        }) {
            //pass params
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                // Volley calls getParams when it builds the form-encoded POST body, so the client
                // id and samt are read at send time, not when paySub starts.
                params.put("identity", pMgr.getClientUid() + "");

                params.put("amount", samt + "");

                return params;
            }
        };

        // 30-second timeout, up to 2 retries with the default backoff multiplier.
        nwkRq.setRetryPolicy(new DefaultRetryPolicy(30000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addToRequestQueue(nwkRq);

    }


    private void getAccBal() {

    }
}
