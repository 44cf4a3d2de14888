/*
 * Checks the home, videos, favourites and categories lists against Stub's data: each waits for an
 * exact row count, narrows it with the toolbar's search view, taps the single match and reads the
 * intent it started. Dashboards are built through an ActivityController kept in ctl so the last
 * test can recreate the activity while the shared Volley queue is stopped.
 */
package ke.co.hlctv.hlctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.android.volley.RequestQueue;

import java.util.concurrent.atomic.AtomicInteger;

import ke.co.hlctv.hlctv.pojo.Video;
import ke.co.hlctv.hlctv.util.MySingleton;

/** Each list shows the server's items, filters by the search box, and opens the item tapped. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * The uid Stub.client returns, needed to add favourites for this client.
     */
    private String uid;
    private ActivityController<DashboardAct> ctl;
    private DashboardAct act;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        uid = Stub.client("254733" + System.nanoTime() % 1000000, true, true);
    }

    /**
     * Builds a new dashboard, stores its controller and activity in the fields, clicks the bar
     * item and returns the view of the fragment now in flDashboard.
     */
    private View tab(int item) throws Exception {
        ctl = Robolectric.buildActivity(DashboardAct.class).setup();
        act = ctl.get();
        act.findViewById(item).performClick();
        Stub.await(() -> true);
        return act.getSupportFragmentManager().findFragmentById(R.id.flDashboard).getView();
    }

    /** Waits for total rows, filters by a query that matches nothing and by one that matches one, taps it. */
    private static Intent filterAndTap(Activity act, RecyclerView rv, Menu menu, int total, String query) throws Exception {
        // The wait needs an exact count, so any other number of items from Stub keeps it waiting.
        Stub.await(() -> rv.getAdapter().getItemCount() == total);
        SearchView search = (SearchView) menu.findItem(R.id.miSearch).getActionView();
        // setQuery with submit false must already filter, since the assertions follow with no
        // wait; an empty result must also raise the No Data Found toast.
        search.setQuery("no such title", false);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("No Data Found..", ShadowToast.getTextOfLatestToast());
        search.setQuery(query, false);
        assertEquals(1, rv.getAdapter().getItemCount());
        return tapAndWait(act, rv);
    }

    /** Taps the first row and waits for the screen that it starts. */
    private static Intent tapAndWait(Activity act, RecyclerView rv) throws Exception {
        Stub.tap(rv, 0);
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable; the wait ends on the first non-null intent.
        Intent[] next = new Intent[1];
        Stub.await(() -> (next[0] = shadowOf(act).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String videoTitle(Intent i) {
        assertEquals(VideoAct.class.getName(), i.getComponent().getClassName());
        return ((Video) i.getSerializableExtra("videoObject")).getTitle();
    }

    private Intent fromTab(int item, int total, String query) throws Exception {
        View v = tab(item);
        // The categories tab holds rvNewsCats, every other tab rvVideos.
        RecyclerView rv = v.findViewById(item == R.id.miNewsCats ? R.id.rvNewsCats : R.id.rvVideos);
        return filterAndTap(act, rv, ((Toolbar) v.findViewById(R.id.toolbar)).getMenu(), total, query);
    }

    @Test
    public void homeListsNewestFirstAndOpensFilteredItem() throws Exception {
        View v = tab(R.id.miHome);
        RecyclerView rv = v.findViewById(R.id.rvVideos);
        Stub.await(() -> rv.getAdapter().getItemCount() == 5);
        // Unfiltered, row 0 of home must be Football Highlights among five; then MARKET must match
        // Market Report, so the filter ignores case.
        assertEquals("Football Highlights", videoTitle(tapAndWait(act, rv)));
        assertEquals("Market Report", videoTitle(filterAndTap(act, rv, ((Toolbar) v.findViewById(R.id.toolbar)).getMenu(), 5, "MARKET")));
    }

    @Test
    public void videosOpenFilteredItem() throws Exception {
        assertEquals("Marathon Win", videoTitle(fromTab(R.id.miVideos, 5, "marathon")));
    }

    @Test
    public void favouritesListClientsFavouritesAndOpenFilteredItem() throws Exception {
        // Two favourites are added straight through Stub.call, so the favourites tab must list
        // exactly 2.
        Stub.call("addfavvideo", "clientid", uid, "videoid", "V1");
        Stub.call("addfavvideo", "clientid", uid, "videoid", "V3");
        Intent next = fromTab(R.id.miFavVideos, 2, "marathon");
        assertEquals("Marathon Win", videoTitle(next));
        // A video opened from favourites must carry isfavorite true, since a missing extra reads
        // as the default false.
        assertEquals(true, next.getBooleanExtra("isfavorite", false));
    }

    @Test
    public void categoryTappedListsItsVideosAndOpensFilteredItem() throws Exception {
        // Three categories are listed and sport must match only NC2, whose VideosAct then lists 2
        // videos narrowed by football.
        Intent next = fromTab(R.id.miNewsCats, 3, "sport");
        assertEquals(VideosAct.class.getName(), next.getComponent().getClassName());
        assertEquals("NC2", next.getStringExtra("newsCatId"));
        VideosAct videos = Robolectric.buildActivity(VideosAct.class, next).setup().get();
        Stub.await(() -> true);
        assertEquals("Football Highlights", videoTitle(filterAndTap(videos, videos.findViewById(R.id.rvVideos),
                shadowOf(videos).getOptionsMenu(), 2, "football")));
    }

    /** The phone turns while a tapped video loads: one screen is restored and the left screen's answer is dropped. */
    @Test
    public void turningWhileAVideoLoadsKeepsOneScreenAndDropsItsAnswer() throws Exception {
        Stub.call("addfavvideo", "clientid", uid, "videoid", "V1");
        for (int item : new int[] {R.id.miHome, R.id.miFavVideos}) {
            RecyclerView rv = tab(item).findViewById(R.id.rvVideos);
            Stub.await(() -> rv.getAdapter().getItemCount() > 0);
            RequestQueue queue = MySingleton.getInstance(act).getRequestQueue();
            AtomicInteger finished = new AtomicInteger();
            queue.addRequestFinishedListener(r -> finished.incrementAndGet());
            // Stopping the queue before the tap holds the tapped video's request until after
            // recreate, so its answer arrives once the screen that sent it is gone.
            queue.stop();
            Stub.tap(rv, 0);
            ctl.recreate();
            queue.start();
            // The listener, added before the stop, counts every request the queue finishes; the
            // wait needs at least two after the restart.
            Stub.await(() -> finished.get() >= 2);
            // Recreate must leave exactly one fragment in flDashboard, and the restored activity
            // must start no screen from the held answer.
            assertEquals(1, ctl.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getId() == R.id.flDashboard).count());
            assertNull(shadowOf(ctl.get()).getNextStartedActivity());
        }
    }
}
