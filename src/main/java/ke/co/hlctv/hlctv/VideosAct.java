/*
 * Lists the videos of one news category and opens one only after the server confirms the client
 * may watch it. onCreate reads the category id and name from the launching intent, binds the
 * shared list to a VideosAdapter and loads it with getVideos. Typing in the toolbar search passes
 * a title-filtered copy to the adapter, while list keeps every loaded video. Tapping a row calls
 * getVideo, whose reply either offers a subscription plan, offers payment, or opens VideoAct with
 * the video. The toolbar menu also reaches the profile and contact screens and logs out.
 */
package ke.co.hlctv.hlctv;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ke.co.hlctv.hlctv.pojo.Video;
import ke.co.hlctv.hlctv.rvadapt.VideosAdapter;
import ke.co.hlctv.hlctv.util.Const;
import ke.co.hlctv.hlctv.util.Fxns;
import ke.co.hlctv.hlctv.util.MySingleton;
import ke.co.hlctv.hlctv.util.PrefManager;
import ke.co.hlctv.hlctv.util.URLs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideosAct extends AppCompatActivity {
    private VideosAdapter adapt;
    /**
     * Holds the full result of getVideos. Filtering never removes from it; it only hands the
     * adapter a new list.
     */
    private List<Video> list;
    private PrefManager pMgr;
    /**
     * Kept in a field because the response callback uses it in the "no videos" message.
     */
    private String catName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_videos);

        pMgr = PrefManager.getInstance(this);

        Intent intent = getIntent();
        String catId = intent.getStringExtra("newsCatId");
        catName = intent.getStringExtra("newsCatName");

        list = new ArrayList<>();
        RecyclerView rvVideos = findViewById(R.id.rvVideos);
        rvVideos.setHasFixedSize(true);
        rvVideos.setLayoutManager(new LinearLayoutManager(this));
        rvVideos.setAdapter(adapt = new VideosAdapter(this, list));

        // The adapter reports the tapped position, which getVideo uses as an index into list.
        adapt.setOnListItemClickListener((pos) -> getVideo(pos));

        // Without a category id, no request is made and the list stays empty.
        if (intent != null && catId != null) {
            getVideos(catId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The dashboard menu is reused here, so the same search, profile, contact and logout items
        // appear.
        getMenuInflater().inflate(R.menu.dashboard, menu);

        // search icon on toolbar as item view
        MenuItem searchIt = menu.findItem(R.id.miSearch);

        SearchView searchView = (SearchView) searchIt.getActionView();
        // Shows a Done key on the soft keyboard for the search field.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering has already happened on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String nv) {
                // Filters on every keystroke. Clearing the field passes "", which every title
                // contains, so the full list comes back.
                filter(nv);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.miProfile) {
            startActivity(new Intent(this, ProfileAct.class));
        }else if (item.getItemId() == R.id.miContact) {
            startActivity(new Intent(this, ContactsAct.class));
        }else if (item.getItemId() == R.id.miLogout) {
            // Clears the stored session, opens sign-in and finishes this screen, so Back cannot
            // return to it.
            PrefManager.getInstance(this).logout();
            startActivity(new Intent(this, SignInAct.class));
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Matches titles by case-insensitive substring: query "NE" keeps "Evening news" because
     * "evening news" contains "ne".
     */
    private void filter(String nv) {
        List<Video> nlist = new ArrayList<>();

        for (Video video : list) {
            if (video.getTitle().toLowerCase().contains(nv.toLowerCase())) {
                nlist.add(video);
            }
        }

        // An empty match still goes to the adapter, so the list empties and the toast explains
        // why.
        if (nlist.isEmpty()) {
            Toast.makeText(this, "No Data Found..", Toast.LENGTH_SHORT).show();
        }
        adapt.filterList(nlist);
    }

    /**
     * Posts the client id and category id and appends each returned video to list in server order.
     * An empty array toasts using catName, and an err reply toasts the server's msg.
     */
    private void getVideos(String ncid) {
        AlertDialog dialog;
        dialog =  new AlertDialog.Builder(this)
                .setView(R.layout.progress)
                .setCancelable(false)
                .create();
        dialog.show();

        StringRequest sr =  new StringRequest(
                com.android.volley.Request.Method.POST,
                URLs.GET_VIDEOS + "&ncid=" + ncid,
                (String res) -> {
                    dialog.dismiss();

                    Log.i(Const.TAG, res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);

                        if(!jsonObject.getBoolean("err")){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            int count = jsonArray.length();
                            if (count > 0) {
                                for(int x = 0; x < count; x++) {
                                    JSONObject data = jsonArray.getJSONObject(x);

                                    list.add(new Video(
                                            data.getString("videoUid"),
                                            data.getString("newsCatId"),
                                            data.getString("videoUrl"),
                                            data.getString("displayName"),
                                            data.getString("title"),
                                            data.getString("shortDesc"),
                                            data.getString("longDesc"),
                                            false,
                                            data.getString("dateAdded")
                                    ));
                                }
                                // A single redraw after the loop. A missing key throws inside the
                                // loop and jumps to the catch before this line runs.
                                adapt.notifyDataSetChanged();
                            }else {
                                Toast.makeText(this, "Sorry! No videos available for " + catName + " News Category", Toast.LENGTH_SHORT).show();
                            }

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
                params.put("identity", pMgr.getClientUid() + "");
                params.put("newscatid", ncid);

                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addToRequestQueue(sr);
    }

    /**
     * Asks the server whether the client may watch the video at pos and branches on its flags:
     * err_sub first, then err_pay, then the open-video case. Both flags are read with getBoolean,
     * so a reply missing one throws and shows the invalid-format toast.
     */
    private void getVideo(int pos) {
        AlertDialog dialog;
        dialog =  new AlertDialog.Builder(this)
                .setView(R.layout.progress)
                .setCancelable(false)
                .create();
        dialog.show();

        StringRequest sr =  new StringRequest(
                com.android.volley.Request.Method.POST,
                URLs.GET_VIDEO,
                (String res) -> {
                    dialog.dismiss();

                    Log.i(Const.TAG, res);
                    try {
                        JSONObject jsonObject = new JSONObject(res);

                        if(!jsonObject.getBoolean("err")){
                            JSONObject data = jsonObject.getJSONObject("data");

                            // Checked before err_pay, so a reply with both flags true shows only
                            // the subscription prompt.
                            if (jsonObject.getBoolean("err_sub")) {
                                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                                adb.setTitle("Result Information")
                                        .setMessage(jsonObject.getString("msg"))
                                        .setCancelable(false);

                                // Ok opens the plan list, and this screen remains beneath it.
                                adb.setPositiveButton("Ok", (di, i) -> {
                                            startActivity(new Intent(this, SubPlansAct.class));
                                            di.dismiss();
                                        })
                                        .setNegativeButton("No", (di, i) -> {
                                            di.dismiss();
                                        });

                                adb.create().show();
                            }else if (jsonObject.getBoolean("err_pay")) {

                                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                                adb.setTitle("Result Information")
                                        .setMessage(jsonObject.getString("msg"))
                                        .setCancelable(false);

                                adb.setPositiveButton("Ok", (di, i) -> {
                                            // The try is needed inside the click handler because
                                            // data.getString and jsonObject.getString throw the
                                            // checked JSONException, which the lambda cannot pass
                                            // on.
                                            try {
                                                Intent intent = new Intent(this, PaySubscriptionAct.class);
                                                // amount is optional. Without it, no
                                                // "subamount" extra is sent.
                                                if (data.has("amount")){
                                                    intent.putExtra("subamount", data.getString("amount"));
                                                }
                                                // Passed under extramsg, the same key SubPlansAct
                                                // uses for its extra text.
                                                intent.putExtra("extramsg", jsonObject.getString("msg"));

                                                startActivity(intent);
                                            } catch (JSONException e) {
                                                Toast.makeText(this, "Oops! Invalid data format--", Toast.LENGTH_SHORT).show();
                                                Log.e(Const.TAG, e.getMessage(), e);
                                            }
                                            di.dismiss();
                                        })
                                        .setNegativeButton("No", (di, i) -> {
                                            di.dismiss();
                                        });

                                adb.create().show();
                            } else {
                                // Access is granted here: the server message is toasted, the video
                                // is rebuilt from data and passed to VideoAct as a Serializable
                                // extra.
                                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                Video video = new Video(
                                        data.getString("videoUid"),
                                        data.getString("newsCatId"),
                                        data.getString("videoUrl"),
                                        data.getString("displayName"),
                                        data.getString("title"),
                                        data.getString("shortDesc"),
                                        data.getString("longDesc"),
                                        false,
                                        data.getString("dateAdded")
                                );
                                Intent intent = new Intent(this, VideoAct.class);
                                intent.putExtra("videoObject", video);
                                // A missing favorite key throws here, after the toast, and
                                // VideoAct is not opened.
                                intent.putExtra("isfavorite", data.getBoolean("favorite"));
                                startActivity(intent);
                            }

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
                params.put("identity", pMgr.getClientUid() + "");
                // Read when Volley builds the body, using pos as an index into the full list.
                params.put("videoid", list.get(pos).getVideoUid());

                return params;
            }
        };
        // First timeout is 30 s with up to two retries, and the timeout doubles on each retry with
        // the default multiplier of 1.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addToRequestQueue(sr);
    }
}
