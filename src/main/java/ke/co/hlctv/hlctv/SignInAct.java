/*
 * Signs a client in by phone number and password. validateInp checks that both fields are filled
 * and builds the POST parameters. signIn sends them and, on a successful JSON reply, stores the
 * returned client through PrefManager and moves to the dashboard. Server-side failures appear as a
 * toast of the reply's "msg", and network errors go to Fxns.checkErr.
 */
package ke.co.hlctv.hlctv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;
import java.util.Map;

import ke.co.hlctv.hlctv.pojo.Client;
import ke.co.hlctv.hlctv.util.Const;
import ke.co.hlctv.hlctv.util.Fxns;
import ke.co.hlctv.hlctv.util.MySingleton;
import ke.co.hlctv.hlctv.util.PrefManager;
import ke.co.hlctv.hlctv.util.URLs;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInAct extends AppCompatActivity {

    private TextInputEditText tietPhone, tietPwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_in);

        tietPhone = findViewById(R.id.tietPhone);
        tietPwd = findViewById(R.id.tietPassword);

        findViewById(R.id.btnSignIn).setOnClickListener(v -> {
            validateInp();
        });

        // The sign-up screen opens on top without finishing this one, so Back returns here.
        findViewById(R.id.tvSignUp).setOnClickListener((v) -> {
            startActivity(new Intent(SignInAct.this, SignUpAct.class));
        });
    }

    private void validateInp() {

        // Concatenating with "" turns the Editable into a String; values are not trimmed, so a
        // field holding only spaces passes the empty check.
        String phone = "" + tietPhone.getText();
        String pwd = "" + tietPwd.getText();

        // Fields are checked in order, and only the first empty one gets focus and an error, after
        // which nothing is sent.
        if (phone.isEmpty()) {
            tietPhone.requestFocus();
            tietPhone.setError("Enter your phone number");
            return;
        } else if (pwd.isEmpty()) {
            tietPwd.requestFocus();
            tietPwd.setError("Enter your password");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("phonenumber", phone);
        params.put("password", pwd);


        signIn(params);

    }

    private void signIn(Map<String, String> pms) {

        //alert to show progress
        AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.progress).setCancelable(false).create();
        dialog.show();
        // Both callbacks dismiss the non-cancelable progress dialog first, since the user cannot
        // close it.
        StringRequest nwkRq = new StringRequest(Request.Method.POST, URLs.SIGN_IN, (response) -> {
            dialog.dismiss();

            Log.i(Const.TAG, response);

            try {
                JSONObject jo = new JSONObject(response);

                if (!jo.getBoolean("err")) {

                    //move to main activity...

                    JSONObject dt = jo.getJSONObject("data");

                    // A missing key in "data" throws JSONException, so nothing is saved and the
                    // catch shows the format toast.
                    Client client = new Client(dt.getString("clientUid"), dt.getString("firstName"), dt.getString("lastName"),
                            dt.getString("phoneNumber"), dt.getString("dateJoined"));

                    PrefManager pmgr = PrefManager.getInstance(this);
                    pmgr.saveClient(client);

                    startActivity(new Intent(this, DashboardAct.class));
                    // Finishing removes the sign-in screen, so Back from the dashboard does not
                    // return to it.
                    finish();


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
                return pms;
            }
        };

        // 30-second timeout, at most 2 retries, default backoff multiplier; getParams hands back
        // the same map on every attempt.
        nwkRq.setRetryPolicy(new DefaultRetryPolicy(30000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addToRequestQueue(nwkRq);

    }
}
