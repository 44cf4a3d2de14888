/*
 * Opens VideoAct with one Video passed as the videoObject extra and checks what it shows and what
 * it reports to TvServer, whose watched, votes and favorites collections the tests read by client
 * uid. Playback is driven by calling the listeners held by VideoView's shadow, and each button's
 * result is read from the toast it raises.
 */
package ke.co.hlctv.hlctv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import ke.co.hlctv.hlctv.pojo.Video;
import ke.co.hlctv.hlctv.util.URLs;
import stub.TvServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private TvServer server;
    private String uid;
    private VideoAct act;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
        uid = Stub.client("254755" + System.nanoTime() % 1000000, true, true);
        // The screen must show the fifth argument as the title and the seventh as the long
        // description.
        Video v = new Video("V2", "NC1", "media/v2.mp4", "v2.mp4", "County Elections", "Results from the counties",
                "Counting ends in the county elections.", false, "2026-12-03 18:00:00");
        act = Robolectric.buildActivity(VideoAct.class, new Intent().putExtra("videoObject", v)).setup().get();
    }

    /**
     * Clears the last toast first, so the wait ends on this click's toast rather than an earlier
     * one.
     */
    private String tap(int id) throws InterruptedException {
        ShadowToast.reset();
        act.findViewById(id).performClick();
        Stub.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsDetailsRecordsWatchedBeforePlaying() throws Exception {
        assertEquals("County Elections", ((TextView) act.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Counting ends in the county elections.", ((TextView) act.findViewById(R.id.tvLongDesc)).getText().toString());
        ShadowVideoView vv = shadowOf((VideoView) act.findViewById(R.id.videoView));
        // Playback must not have started before the prepared callback; calling it by hand stands
        // for the media becoming ready.
        assertNotEquals(ShadowVideoView.START, vv.getCurrentVideoState());
        vv.getOnPreparedListener().onPrepared(null);
        Stub.await(() -> vv.getCurrentVideoState() == ShadowVideoView.START);
        // By the time playback starts, the server's watched set for this client must hold V2.
        assertTrue(server.watched.get(uid).contains("V2"));
    }

    @Test
    public void likeDislikeFavouriteAreRecordedAndShareOffersLink() throws Exception {
        assertEquals("You liked County Elections", tap(R.id.tvivLike));
        // Votes are keyed by uid, a colon and the video id; like stores 1 and the later dislike
        // overwrites it with -1 under the same key.
        assertEquals(1, (int) server.votes.get(uid + ":V2"));
        assertEquals("You disliked County Elections", tap(R.id.tvivDislike));
        assertEquals(-1, (int) server.votes.get(uid + ":V2"));
        assertEquals("County Elections added to your favourites", tap(R.id.tvivFavorite));
        assertTrue(server.favorites.get(uid).contains("V2"));

        act.findViewById(R.id.tvivShare).performClick();
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text travels inside a chooser intent and must end with URLs.SHARE_VID followed
        // by the video id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(URLs.SHARE_VID + "V2"));
    }

    @Test
    public void playbackErrorIsHandledWithoutThankYou() {
        ShadowVideoView vv = shadowOf((VideoView) act.findViewById(R.id.videoView));
        // onError must return true, marking the error handled, and the buffering label must then
        // show the error text.
        assertTrue(vv.getOnErrorListener().onError(null, 1, 0));
        assertEquals("Oops! An Error Occur While Playing Video...!!!", ((TextView) act.findViewById(R.id.tvBuffering)).getText().toString());
    }
}
