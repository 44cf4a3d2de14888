/*
 * Plays one video passed in by the caller and lets the client like, dislike, favorite or share it.
 * onCreate reads the Video from the "videoObject" extra, fills the title and descriptions, wires
 * four tap targets to POST requests and points the VideoView at the video URL. Playback is chained
 * through the server: when the player is prepared, save records the video as watched, and only a
 * response with err false hides the buffering views and calls start. Each request shows a
 * non-cancelable progress dialog that both callbacks dismiss, and reports the server's msg in a
 * toast.
 */
package ke.co.hlctv.hlctv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import ke.co.hlctv.hlctv.pojo.Video;
import ke.co.hlctv.hlctv.util.Const;
import ke.co.hlctv.hlctv.util.Fxns;
import ke.co.hlctv.hlctv.util.MySingleton;
import ke.co.hlctv.hlctv.util.PrefManager;
import ke.co.hlctv.hlctv.util.URLs;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoAct extends AppCompatActivity {
    /**
     * These three views are assigned only when a Video arrives; the callbacks that use them are
     * registered in the same branch.
     */
    private VideoView vv;
    private ProgressBar pbBuff;
    private TextView tvBuff;
    private PrefManager pMgr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video);

        pMgr = PrefManager.getInstance(this);

        Intent intent = getIntent();
        // Without the extra, nothing is bound and no message is shown. An extra that is present
        // but null gives the "No video given" toast.
        if (intent != null && intent.hasExtra("videoObject")) {
            Video video = (Video) intent.getSerializableExtra("videoObject");

            if (video != null) {
                vv = findViewById(R.id.videoView);

                TextView ivLike = findViewById(R.id.tvivLike);
                TextView ivDislike = findViewById(R.id.tvivDislike);
                TextView ivShare = findViewById(R.id.tvivShare);
                TextView ivFavorite = findViewById(R.id.tvivFavorite);

                pbBuff = findViewById(R.id.pbLoading);
                tvBuff = findViewById(R.id.tvBuffering);

                TextView tvTitle = findViewById(R.id.tvTitle);
                TextView tvShortDesc = findViewById(R.id.tvShortDesc);
                TextView tvLongDesc = findViewById(R.id.tvLongDesc);

                // Like and dislike share one endpoint and differ only in the value sent, 1 or -1.
                ivLike.setOnClickListener((View v) -> {
                    likeDislike(video.getVideoUid(), 1);
                });
                ivDislike.setOnClickListener((View v) -> {
                    likeDislike(video.getVideoUid(), -1);
                });
                ivFavorite.setOnClickListener((View v) -> {
                    favorite(video.getVideoUid());
                });
                ivShare.setOnClickListener((View v) -> {
                    // The share link is the SHARE_VID prefix followed directly by the video uid.
                    shareVid(URLs.SHARE_VID + video.getVideoUid());
                });

                tvTitle.setText(video.getTitle());
                tvShortDesc.setText(video.getShortDesc());
                tvLongDesc.setText(video.getLongDesc());

                MediaController mediaController= new MediaController(this);
                // Anchoring to the VideoView places the playback controls over it.
                mediaController.setAnchorView(vv);

                vv.setMediaController(mediaController);

                vv.setVideoPath(video.getVideoUrl());
                // The player only reports readiness here and does not start until save gets an err
                // false reply. On an err reply or a VolleyError, the video stays unstarted with
                // the buffering views still showing.
                vv.setOnPreparedListener( (mp) -> {
                    // add video to watched list
                    save(video.getVideoUid());
                });

                vv.setOnCompletionListener( (mp) -> {
                    Toast.makeText(getApplicationContext(), "Thank You...!!!", Toast.LENGTH_LONG).show();
                });
                // Returning true tells MediaPlayer the error was handled, so no default dialog
                // shows and the completion listener does not run.
                vv.setOnErrorListener((mp, what, extra) -> {
                    // The buffering label is reused to show the error, and the spinner is hidden.
                    tvBuff.setVisibility(View.VISIBLE);
                    tvBuff.setText("Oops! An Error Occur While Playing Video...!!!");
                    pbBuff.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),"Oops! An Error Occur While Playing Video...!!!",Toast.LENGTH_LONG).show();
                    return true;
                });

            } else {
                Toast.makeText(this, "No video given", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Records the video as watched for this client and, on success, begins playback. It is called
     * from the prepared listener, so it runs each time the VideoView prepares the source.
     */
    private void save(String vuid) {
        AlertDialog dialog;
        dialog =  new AlertDialog.Builder(this)
                .setView(R.layout.progress)
                .setCancelable(false)
                .create();
        dialog.show();

        StringRequest sr =  new StringRequest(
                com.android.volley.Request.Method.POST,
                URLs.ADD_WATCHED,
                (String res) -> {
                    dialog.dismiss();

                    Log.i(Const.TAG, res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);

                        if(!jsonObject.getBoolean("err")){

                            // Hiding the buffering views just before start keeps them visible
                            // until the server accepts the watch record.
                            pbBuff.setVisibility(View.GONE);
                            tvBuff.setVisibility(View.GONE);
                            vv.start();
                        }else {
                            Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(this, "Oops! Invalid data format", Toast.LENGTH_SHORT).show();
                        Log.e(Const.TAG, e.getMessage(), e);
                    }

                },
                (VolleyError ve) -> {
                    dialog.dismiss();
                    Fxns.checkErr(this, ve);
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // A null client uid is posted as the text "null"; vuid + "" does the same for the
                // video id.
                params.put("clientid", pMgr.getClientUid() + "");
                params.put("videoid", vuid + "");

                return params;
            }
        };
        // First timeout is 30 s with up to two retries. The default multiplier of 1 doubles the
        // timeout each time, giving 30, 60 and 120 s.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addToRequestQueue(sr);
    }

    /**
     * Sends a vote for the video and toasts whatever msg the server returns, whether err is true
     * or false.
     */
    private void likeDislike(String vuid, int v) {
        AlertDialog dialog;
        dialog =  new AlertDialog.Builder(this)
                .setView(R.layout.progress)
                .setCancelable(false)
                .create();
        dialog.show();

        StringRequest sr =  new StringRequest(
                com.android.volley.Request.Method.POST,
                URLs.ADD_LIKE_DISLIKE,
                (String res) -> {
                    dialog.dismiss();

                    Log.i(Const.TAG, res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // The err flag is not read here. Only msg is shown, and a missing msg
                        // falls to the catch.
                        Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        Toast.makeText(this, "Oops! Invalid data format", Toast.LENGTH_SHORT).show();
                        Log.e(Const.TAG, e.getMessage(), e);
                    }

                },
                (VolleyError ve) -> {
                    dialog.dismiss();
                    Fxns.checkErr(this, ve);
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("clientid", pMgr.getClientUid() + "");
                params.put("videoid", vuid + "");
                // Maps the vote to text: 1 gives "1", -1 gives "-1", and any other int, such as 2,
                // gives "0".
                params.put("value",
                        v == 1 ? "1" :
                        (v == -1 ? "-1" : "0"));

                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addToRequestQueue(sr);
    }

    /**
     * Marks the video as a favorite for this client. Like likeDislike, it only toasts the server's
     * msg and changes nothing on screen.
     */
    private void favorite(String vuid) {
            AlertDialog dialog;
            dialog =  new AlertDialog.Builder(this)
                    .setView(R.layout.progress)
                    .setCancelable(false)
                    .create();
            dialog.show();

            StringRequest sr =  new StringRequest(
                    com.android.volley.Request.Method.POST,
                    URLs.ADD_FAV_VIDEO,
                    (String res) -> {
                        dialog.dismiss();

                        Log.i(Const.TAG, res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            Toast.makeText(this, "Oops! Invalid data format", Toast.LENGTH_SHORT).show();
                            Log.e(Const.TAG, e.getMessage(), e);
                        }

                    },
                    (VolleyError ve) -> {
                        dialog.dismiss();
                        Fxns.checkErr(this, ve);
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("clientid", pMgr.getClientUid() + "");
                    params.put("videoid", vuid + "");

                    return params;
                }
            };
            sr.setRetryPolicy(new DefaultRetryPolicy(30000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MySingleton.getInstance(this).addToRequestQueue(sr);
    }

    /**
     * Opens the system share sheet with a plain-text message that ends in the link. createChooser
     * with a null title uses the platform's default heading.
     */
    private void shareVid(String link) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "Click on the link below to get the video.\n" + link);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, null));
    }
}
