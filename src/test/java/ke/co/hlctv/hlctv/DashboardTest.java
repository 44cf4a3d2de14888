/*
 * Checks the dashboard's bottom bar and options menu under Robolectric; each test starts Stub,
 * registers a client with a new phone and opens DashboardAct. Bar items swap the fragment in
 * flDashboard, while menu items start other screens, which the tests read from the next started
 * intent and, for contacts and profile, build from it.
 */
package ke.co.hlctv.hlctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ke.co.hlctv.hlctv.frag.CatsFrag;
import ke.co.hlctv.hlctv.frag.FavVideosFrag;
import ke.co.hlctv.hlctv.frag.HomeFrag;
import ke.co.hlctv.hlctv.frag.LiveTVFrag;
import ke.co.hlctv.hlctv.frag.VideosFrag;
import ke.co.hlctv.hlctv.util.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private DashboardAct act;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        // The phone is the prefix plus nanoTime mod 1000000 with no padding, so a remainder of 42
        // gives 25472200042; repeated runs thereby rarely reuse a number.
        Stub.client("254722000" + System.nanoTime() % 1000000, false, false);
        act = Robolectric.setupActivity(DashboardAct.class);
    }

    private Fragment shown() {
        return act.getSupportFragmentManager().findFragmentById(R.id.flDashboard);
    }

    /**
     * Clicks an options menu item through the shadow and returns the intent it started, or null if
     * it started none.
     */
    private Intent menu(int id) throws Exception {
        Stub.await(() -> true);
        shadowOf(act).clickMenuItem(id);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void bottomBarSwitchesFragments() throws Exception {
        assertTrue(shown() instanceof HomeFrag);
        // items and frags pair by index: clicking items[i] must leave an instance of exactly
        // frags[i], since the check compares classes rather than using instanceof.
        int[] items = {R.id.miVideos, R.id.miNewsCats, R.id.miFavVideos, R.id.miHome, R.id.miLiveTV};
        Class<?>[] frags = {VideosFrag.class, CatsFrag.class, FavVideosFrag.class, HomeFrag.class, LiveTVFrag.class};
        for (int i = 0; i < items.length; i++) {
            act.findViewById(items[i]).performClick();
            Stub.await(() -> true);
            assertEquals(frags[i], shown().getClass());
        }
        // The last pair leaves LiveTVFrag shown, and its root view is itself a TextView.
        assertEquals("Live TV", ((TextView) shown().getView()).getText().toString());
    }

    @Test
    public void contactsOpenFromMenuAndShowDetails() throws Exception {
        Intent next = menu(R.id.miContact);
        assertEquals(ContactsAct.class.getName(), next.getComponent().getClassName());
        ContactsAct contacts = Robolectric.buildActivity(ContactsAct.class, next).setup().get();
        assertEquals("Contacts", contacts.getTitle().toString());
        // The content frame's first child is the contacts layout's root; its second child, index
        // 1, must show the contact_email string resource.
        ViewGroup details = (ViewGroup) ((ViewGroup) contacts.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(contacts.getString(R.string.contact_email), ((TextView) details.getChildAt(1)).getText().toString());
    }

    @Test
    public void profileShowsStoredClient() throws Exception {
        Intent next = menu(R.id.miProfile);
        ProfileAct profile = Robolectric.buildActivity(ProfileAct.class, next).setup().get();
        assertEquals("Ann Mwangi", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        // The phone is stored without a plus sign and shown with one, so 254722000042 must appear
        // as +254722000042.
        assertEquals("+" + PrefManager.getInstance(act).getPhone(), ((TextView) profile.findViewById(R.id.tvPhone)).getText().toString());
    }

    @Test
    public void logoutClearsClientAndOpensSignIn() throws Exception {
        Intent next = menu(R.id.miLogout);
        assertEquals(SignInAct.class.getName(), next.getComponent().getClassName());
        assertNull(PrefManager.getInstance(act).getClientUid());
        // Logging out must both clear the stored uid and finish the dashboard.
        assertTrue(act.isFinishing());
    }
}
