/*
 * Shows the signed-in client's name and phone number from the Client that PrefManager holds; the
 * refresh button only shows a toast.
 */
package ke.co.hlctv.hlctv;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ke.co.hlctv.hlctv.pojo.Client;
import ke.co.hlctv.hlctv.util.PrefManager;

public class ProfileAct extends AppCompatActivity {

    private PrefManager pMgr;

    private TextView tvName, tvPhone, tvBal;
    private ProgressBar pbLoad;
    private Button btnRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);
        setTitle("Profile");

        pMgr = PrefManager.getInstance(this);

        tvName = findViewById(R.id.tvName);
        tvPhone = findViewById(R.id.tvPhone);
        tvBal = findViewById(R.id.tvBalance);
        pbLoad = findViewById(R.id.pbLoading);
        btnRef = findViewById(R.id.btnRefresh);

        // Filled once in onCreate, so changes to the stored client appear only after the activity
        // is recreated.
        putData();

        btnRef.setOnClickListener((v) -> {
            getBalance();
        });
    }

    private void getBalance() {
        Toast.makeText(this, "(: Coming soon...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the client from PrefManager; a first name "Jane" and last name "Doe" become "Jane
     * Doe", and the phone number gets a leading "+".
     */
    private void putData() {

        Client cl = pMgr.getClient();
        tvName.setText(String.format("%s %s", cl.getFirstName(), cl.getLastName()));
        tvPhone.setText(String.format("+%s", cl.getPhoneNumber()));

    }
}
