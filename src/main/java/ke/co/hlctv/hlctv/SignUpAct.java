/*
 * Registers a new client. validateInp checks five form fields in order and that the two passwords
 * match. signUp then posts them and handles the JSON reply: on success it saves the returned
 * client through PrefManager and opens the dashboard. A reply with "err" true shows its "msg" as a
 * toast, a reply that fails to parse shows a generic format toast, and network failures are passed
 * to Fxns.checkErr.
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

public class SignUpAct extends AppCompatActivity {

    private TextInputEditText tietFName, tietLName, tietPhone, tietPwd, tietCPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sign_up);

        // The listeners are attached before the fields are looked up; this works because clicks
        // can only arrive after onCreate returns.
        findViewById(R.id.btnSignUp).setOnClickListener(v -> {
            validateInp();
        });

        // Opens sign-in on top without finishing this activity, so Back leads to this form again.
        findViewById(R.id.tvSignIn).setOnClickListener((v) -> {
            startActivity(new Intent(SignUpAct.this, SignInAct.class));
        });

        tietFName = findViewById(R.id.tietFirstName);
        tietLName = findViewById(R.id.tietLastName);
        tietPhone = findViewById(R.id.tietPhone);
        tietPwd = findViewById(R.id.tietPassword);
        tietCPwd = findViewById(R.id.tietCPassword);
    }

    private void validateInp() {
        String fname, lname, phone, pwd, cpwd;

        // Concatenating with "" yields a String; nothing is trimmed, so whitespace-only entries
        // count as filled.
        fname = "" + tietFName.getText();
        lname = "" + tietLName.getText();
        phone = "" + tietPhone.getText();
        pwd = "" + tietPwd.getText();
        cpwd = "" + tietCPwd.getText();

        // Only the first empty field, in form order, gets focus and an error; nothing is sent
        // until all five are filled.
        if (fname.isEmpty()) {
            tietFName.requestFocus();
            tietFName.setError("Enter your firstname");
            return;
        } else if (lname.isEmpty()) {
            tietLName.requestFocus();
            tietLName.setError("Enter your lastname");
            return;
        } else if (phone.isEmpty()) {
            tietPhone.requestFocus();
            tietPhone.setError("Enter your phone number");
            return;
        } else if (pwd.isEmpty()) {
            tietPwd.requestFocus();
            tietPwd.setError("Enter your password");
            return;
        } else if (cpwd.isEmpty()) {
            tietCPwd.requestFocus();
            tietCPwd.setError("Enter confirm password");
            return;
        } else if (!pwd.equals(cpwd)) {
            Toast.makeText(this, "Passwords do not match", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("firstname", fname);
        params.put("lastname", lname);
        params.put("phonenumber", phone);
        params.put("password", pwd);
        // The confirmation is sent along with the password, although the two are already known to
        // be equal here.
        params.put("cpassword", cpwd);


        signUp(params);

    }

    private void signUp(Map<String, String> pms) {

        //alert to show progress
        AlertDialog dialog = new AlertDialog.Builder(this).setView(R.layout.progress).setCancelable(false).create();
        // The user cannot cancel the progress dialog, so both callbacks below dismiss it before
        // anything else.
        dialog.show();
        StringRequest nwkRq = new StringRequest(Request.Method.POST, URLs.SIGN_UP, (response) -> {
            dialog.dismiss();

            Log.i(Const.TAG, response);

            try {
                JSONObject jo = new JSONObject(response);

                if (!jo.getBoolean("err")) {

                    //move to main activity...

                    JSONObject dt = jo.getJSONObject("data");

                    // getString throws for any missing key, so a partial "data" object saves
                    // nothing and falls through to the catch.
                    Client client = new Client(dt.getString("clientUid"), dt.getString("firstName"), dt.getString("lastName"),
                            dt.getString("phoneNumber"), dt.getString("dateJoined"));

                    PrefManager pmgr = PrefManager.getInstance(this);
                    pmgr.saveClient(client);

                    startActivity(new Intent(this, DashboardAct.class));
                    // Finishing keeps Back on the dashboard from reopening the sign-up form.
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

        // 30-second timeout, 2 retries, default backoff multiplier.
        nwkRq.setRetryPolicy(new DefaultRetryPolicy(30000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addToRequestQueue(nwkRq);

    }
}
