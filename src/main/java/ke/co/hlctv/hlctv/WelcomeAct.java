/*
 * Entry screen that goes straight to the dashboard when PrefManager holds a client uid. Otherwise
 * it shows the welcome layout, with buttons leading to sign-up and sign-in.
 */
package ke.co.hlctv.hlctv;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ke.co.hlctv.hlctv.util.PrefManager;

public class WelcomeAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);

        if (PrefManager.getInstance(this).getClientUid() != null) {
            startActivity(new Intent(this, DashboardAct.class));
            // Finished so that Back from the dashboard does not come back here.
            finish();
        }else {
            findViewById(R.id.btnCreateAcc).setOnClickListener((c) -> {
                startActivity(new Intent(this, SignUpAct.class));
            });
            findViewById(R.id.tvHaveAcc).setOnClickListener((c) -> {
                startActivity(new Intent(this, SignInAct.class));
            });
        }
    }
}
