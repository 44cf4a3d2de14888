/*
 * Hosts the app's main screen: a bottom navigation bar whose selections swap one of five fragments
 * into the flDashboard container, with the home fragment shown first.
 */
package ke.co.hlctv.hlctv;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ke.co.hlctv.hlctv.frag.CatsFrag;
import ke.co.hlctv.hlctv.frag.FavVideosFrag;
import ke.co.hlctv.hlctv.frag.HomeFrag;
import ke.co.hlctv.hlctv.frag.LiveTVFrag;
import ke.co.hlctv.hlctv.frag.VideosFrag;

public class DashboardAct extends AppCompatActivity {


    /**
     * Each selection builds a fresh fragment and replaces whatever is in flDashboard, so no
     * fragment state carries over between tabs; returning true lets the bar mark the tapped item
     * as selected, while an unknown id returns false and leaves the selection unchanged.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navListener = menuItem -> {
        int id = menuItem.getItemId();
        if (id == R.id.miHome) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flDashboard, new HomeFrag()).commit();
            return true;
        } else if (id == R.id.miVideos) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flDashboard, new VideosFrag()).commit();
            return true;
        } else if (id == R.id.miNewsCats) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flDashboard, new CatsFrag()).commit();
            return true;
        } else if (id == R.id.miFavVideos) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flDashboard, new FavVideosFrag()).commit();
            return true;
        } else if (id == R.id.miLiveTV) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flDashboard, new LiveTVFrag()).commit();
            return true;
        }
        return false;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dashboard);
        BottomNavigationView bottomNav = findViewById(R.id.bottomNav);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        // The home fragment is added only on a first launch; after recreation the fragment manager
        // restores the previous fragment itself, and adding again would put a second one in the
        // container.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.flDashboard, new HomeFrag()).commit();
    }
}
