/*
 * Lists the user's favorite videos fetched from the server, filters them by title from the toolbar
 * search box, and on a tap asks the server about that video before opening it. getVideos fills
 * list when the view is created; a tap calls getVideo with the row position, whose request sends
 * that item's id along with the client id. The reply to getVideo either points the user to
 * subscription plans, offers payment of an amount, or opens VideoAct with the video and its
 * favorite flag. Requests are tagged with this fragment so onDestroy can cancel those still
 * pending.
 */
package ke.co.hlctv.hlctv.frag;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ke.co.hlctv.hlctv.ContactsAct;
import ke.co.hlctv.hlctv.PaySubscriptionAct;
import ke.co.hlctv.hlctv.ProfileAct;
import ke.co.hlctv.hlctv.R;
import ke.co.hlctv.hlctv.SignInAct;
import ke.co.hlctv.hlctv.SubPlansAct;
import ke.co.hlctv.hlctv.VideoAct;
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

public class FavVideosFrag extends Fragment {

    private PrefManager pm;
    private List<Video> list;
    private VideosAdapter adapt;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called at all.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because both requests read the client id from it in getParams, which
        // runs when Volley sends them.
        pm = PrefManager.getInstance(getActivity());
        View v = inflater.inflate(R.layout.frag_favorite_videos, container,false);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle("Favorite Videos");
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // Must exist before the adapter is built on it: getVideos appends to this instance and
        // getVideo later reads items from it by position.
        list = new ArrayList<>();
        RecyclerView rvVideos = v.findViewById(R.id.rvVideos);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip a
        // full layout of itself when items change.
        rvVideos.setHasFixedSize(true);
        rvVideos.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvVideos.setAdapter(adapt = new VideosAdapter(getActivity(),list));
        // Only the position is passed on; getVideo resolves it against list when its request
        // builds the parameters.
        adapt.setOnListItemClickListener((position)->{
            getVideo(position);
        });

        getVideos();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.dashboard,menu);
        MenuItem miSearch = menu.findItem(R.id.miSearch);
        SearchView searchView = (SearchView) miSearch.getActionView();
        // The keyboard's action key shows Done; filtering runs per keystroke, so submit has
        // nothing extra to do.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every change, including clearing the box, where the empty query matches
                // every video.
                filter(newText);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId()==R.id.miProfile){
            Intent i = new Intent(getActivity(), ProfileAct.class);
            startActivity(i);
        }
        else if(item.getItemId()==R.id.miContact){
            Intent i = new Intent(getActivity(), ContactsAct.class);
            startActivity(i);
        }
        else if(item.getItemId()==R.id.miLogout){
            // The session is cleared before SignInAct starts, and finish removes this screen so
            // Back cannot return to it.
            PrefManager.getInstance(getActivity()).logout();
            Intent i = new Intent(getActivity(), SignInAct.class);
            startActivity(i);
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always scans the full list, not the rows currently shown, so news matches Morning News and
     * removing letters brings hidden rows back.
     */
    private void filter(String newText) {
        List<Video> videoList = new ArrayList<>();
        for (Video video : list){
            if((video.getTitle().toLowerCase().contains(newText.toLowerCase()))){
                videoList.add(video);
            }
        }

        // An empty result is still handed to the adapter, so the list is emptied as well as the
        // toast shown.
        if(videoList.isEmpty()){
            Toast.makeText(getActivity(), "No Data Found..", Toast.LENGTH_SHORT).show();
        }

        adapt.filterList(videoList);
    }

    private void getVideos() {
        // Not cancelable, so the screen stays blocked until the success or error listener
        // dismisses it.
        AlertDialog progressDialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.progress)
                .setCancelable(false)
                .create();
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,URLs.GET_FAV_VIDEOS,(response)->{
            progressDialog.dismiss();
            Log.i(Const.TAG,response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Expects an object with a boolean err, a data array when err is false and a msg
                // string otherwise; any missing key throws JSONException into the catch below.
                if(!jsonObject.getBoolean("err")){
                    JSONArray data = jsonObject.getJSONArray("data");
                    int length = data.length();
                    if(length>0){
                        // Items are appended without clearing list first; it is empty here because
                        // onCreateView creates a fresh one before this fetch.
                        for(int i=0;i<length;i++){
                            JSONObject obj = data.getJSONObject(i);
                            // Each field is read by name from the item; the eighth constructor
                            // argument is the fixed value false for every entry.
                            list.add(new Video(obj.getString("videoUid"),
                                    obj.getString("newsCatId"),
                                    obj.getString("videoUrl"),
                                    obj.getString("displayName"),
                                    obj.getString("title"),
                                    obj.getString("shortDesc"),
                                    obj.getString("longDesc"),
                                    false,
                                    obj.getString("dateAdded")));
                        }
                        // The adapter is only notified when at least one item was added.
                        adapt.notifyDataSetChanged();
                    }
                    else{
                        Toast.makeText(getActivity(), "Sorry! No favorite videos available", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getActivity(), "Oops! Invalid data format", Toast.LENGTH_SHORT).show();
                Log.e(Const.TAG, e.getMessage(), e);
            }
        },(error)->{
            progressDialog.dismiss();
            Fxns.checkErr(getActivity(),error);
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map = new HashMap<>();
                // Volley form-encodes this map as the POST body; the empty-string concatenation
                // turns the client id into text.
                map.put("identity",""+pm.getClientUid());
                return map;
            }
        };

        // 30 second initial timeout with up to 2 retries; with the default multiplier of 1 the
        // attempts wait 30, 60 and 120 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,2,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(this);
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    /**
     * Asks the server about the video at pos and acts on the reply; the progress dialog blocks the
     * screen until either listener runs.
     */
    private void getVideo(int pos) {

        AlertDialog progressDialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.progress)
                .setCancelable(false)
                .create();
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,URLs.GET_VIDEO,(response)->{
            progressDialog.dismiss();
            Log.i(Const.TAG,response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(!jsonObject.getBoolean("err")){
                    // err_sub is checked before err_pay, so when both are true only the
                    // subscription-plans dialog appears; when err_sub is false, err_pay must be
                    // present or getBoolean throws into the catch below.
                    if(jsonObject.getBoolean("err_sub")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Result Information")
                                .setMessage(jsonObject.getString("msg"))
                                .setCancelable(false);

                        // Ok opens SubPlansAct; No only closes the dialog, and in neither case is
                        // the video opened.
                        builder.setPositiveButton("Ok", (dial,w)->{
                            Intent intent = new Intent(getActivity(),SubPlansAct.class);
                            startActivity(intent);
                            dial.dismiss();

                        }).setNegativeButton("No",
                                (dial,w)->{
                                    dial.dismiss();
                                });
                        builder.create().show();
                    }
                    else if(jsonObject.getBoolean("err_pay")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Result Information")
                                .setMessage(jsonObject.getString("msg"))
                                .setCancelable(false);

                        // The amount is read from the captured response only when Ok is tapped;
                        // the try sits here because a click listener cannot throw JSONException.
                        builder.setPositiveButton("Ok", (dial,w)->{

                            Intent intent = new Intent(getActivity(),PaySubscriptionAct.class);
                            try {
                                intent.putExtra("subamount",jsonObject.getJSONObject("data").getString("amount"));
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // With a bad or missing amount the payment screen is not started,
                                // but the dialog is still dismissed below.
                                Toast.makeText(getActivity(), "Oops! check data format", Toast.LENGTH_SHORT).show();
                                Log.e(Const.TAG, e.getMessage(), e);
                            }

                            dial.dismiss();

                        }).setNegativeButton("No",
                                (dial,w)->{
                                    dial.dismiss();
                                });
                        builder.create().show();
                    }
                    else{
                        // The server message is shown before data is parsed, so a parse failure
                        // shows it followed by the invalid-format toast.
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        JSONObject obj = jsonObject.getJSONObject("data");
                        Video video = new Video(obj.getString("videoUid"),
                                obj.getString("newsCatId"),
                                obj.getString("videoUrl"),
                                obj.getString("displayName"),
                                obj.getString("title"),
                                obj.getString("shortDesc"),
                                obj.getString("longDesc"),
                                false,
                                obj.getString("dateAdded"));
                        Intent intent = new Intent(getActivity(),VideoAct.class);
                        // putExtra with an object compiles only if Video is Parcelable or
                        // Serializable.
                        intent.putExtra("videoObject",video);
                        // The favorite flag comes from the server's favorite field and travels as
                        // its own extra next to the Video object.
                        intent.putExtra("isfavorite", obj.getBoolean("favorite"));
                        startActivity(intent);
                    }
                }
                else{
                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Catches a missing or mistyped key in any branch of this handler, apart from the
                // amount read later when Ok is tapped.
                Toast.makeText(getActivity(), "Oops! Invalid data format", Toast.LENGTH_SHORT).show();
                Log.e(Const.TAG, e.getMessage(), e);
            }
        },(error)->{
            progressDialog.dismiss();
            Fxns.checkErr(getActivity(),error);
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> map = new HashMap<>();
                map.put("identity",""+pm.getClientUid());
                // Read when Volley builds the body, not when getVideo is called, so pos indexes
                // list as it stands at send time.
                map.put("videoid",list.get(pos).getVideoUid());
                return map;
            }
        };

        // Same timing as the list request: attempts wait 30, 60 and 120 seconds before the error
        // listener is called.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,2,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets cancelAll(this) in onDestroy drop this request if the fragment goes away
        // first.
        request.setTag(this);
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //drop answers that would reach this screen after it is gone
        MySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(this);
    }
}
