package ke.co.hlctv.hlctv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the station's contact details, which act_contacts reads from string resources.
 */
public class ContactsAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contacts);
        setTitle("Contacts");
    }
}
