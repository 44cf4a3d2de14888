/*
 * Shows a list of videos loaded from the server, narrows it by title as the user types in the
 * toolbar search, and opens one video after a second server call. onCreateView builds the toolbar,
 * the list and its adapter, then starts getVideos, whose reply adds parsed Video objects to that
 * list and refreshes the adapter. A row click hands its position to getVideo, which posts the user
 * id and that video's id. Depending on the reply's flags, it then leads to the plans screen, the
 * payment screen or the player. Both requests carry this fragment as their tag, so onDestroy can
 * cancel them.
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

/**
 * The host must be an AppCompatActivity, because onCreateView casts getActivity() to it to install
 * the toolbar.
 */
public class HomeFrag extends Fragment {

    //properties
    private VideosAdapter adapt;
    /**
     * Holds every video from getVideos and is handed to the adapter. filter reads it without
     * changing it, and getVideo takes the clicked video's uid from it.
     */
    private List<Video> list;
    /**
     * Set in onCreateView before any request is built; both getParams overrides read the client
     * uid from it.
     */
    private PrefManager pm;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //call setHasOptionsMenu(true) so that our fragment can add its items to the ActionBar/Toolbar
        this.setHasOptionsMenu(true);
    }

    /**
     * Order matters here: list must exist before the adapter is built with it, and getVideos runs
     * last so its reply finds pm, list and adapt already set.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //object
        pm = PrefManager.getInstance(getActivity());

        //return inflated layout
        View root = inflater.inflate(R.layout.frag_home,container,false);

        //manage toolbar
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle("Home");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        //manage list view
        list = new ArrayList<>();
        RecyclerView rvVideos = root.findViewById(R.id.rvVideos);
        // Tells RecyclerView that changes in the adapter do not change its own size, so rows can
        // change without a full re-layout.
        rvVideos.setHasFixedSize(true);
        rvVideos.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapt = new VideosAdapter(getActivity(), list);
        rvVideos.setAdapter(adapt);
        // The adapter reports only the row position; getVideo turns it into a server call for that
        // video.
        adapt.setOnListItemClickListener((position) -> getVideo(position));

        //get data from api
        getVideos();

        return root;
    }

    /**
     * Runs because setHasOptionsMenu(true) was called; it adds the dashboard items and wires the
     * search field to filter.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.dashboard, menu);
        MenuItem item = menu.findItem(R.id.miSearch);
        SearchView searchView = (SearchView) item.getActionView();
        // Gives the soft keyboard a Done key instead of a search key.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling; the list is
                // already filtered on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Runs on every keystroke. Clearing the field passes an empty string, which every
                // title contains, so the full list comes back.
                filter(s);
                return false;
            }
        });
    }

    /**
     * Logout clears the stored preferences, opens sign-in and finishes the host activity, so
     * pressing back cannot return to this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.miProfile){
            startActivity(new Intent(getActivity(), ProfileAct.class));
        }else if(item.getItemId() == R.id.miContact){
            startActivity(new Intent(getActivity(), ContactsAct.class));
        }else if(item.getItemId() == R.id.miLogout){
            //remove preferences
            PrefManager.getInstance(getActivity()).logout();
            //go to sign in page
            startActivity(new Intent(getActivity(), SignInAct.class));
            //finish()
            getActivity().finish(); //end of block remove this item from the stack
        }
        // Reached for every item, handled or not.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new list of videos whose title contains s, ignoring case, and hands it to the
     * adapter. list itself stays whole, so a shorter query can widen the results again. For
     * example, "news" keeps "Evening News" and drops "Sports".
     */
    private void filter(String s){
        List<Video> filteredList = new ArrayList<>();
        for(Video v: list){
            if(v.getTitle().toLowerCase().contains(s.toLowerCase())){
                filteredList.add(v);
            }
        }
        // An empty match still reaches the adapter below, so the screen shows no rows along with
        // the toast.
        if(filteredList.isEmpty()){
            Toast.makeText(getActivity(), "No Data Found..", Toast.LENGTH_SHORT).show();
        }
        adapt.filterList(filteredList);
    }

    //get videos
    private void getVideos() {
        //alert dialog
        AlertDialog pdialog = new AlertDialog.Builder(getActivity()).setView(R.layout.progress).setCancelable(false).create();
        // The user cannot dismiss the progress dialog; the success and error callbacks both close
        // it.
        pdialog.show();

        //string request
        StringRequest req = new StringRequest(StringRequest.Method.POST, URLs.GET_VIDEOS_OM, (response) -> {
            //dismiss dialog
            pdialog.dismiss();
            Log.i(Const.TAG, response); //test fetch data

            // -- code to run
            try {
                // Expected reply: a boolean err, then a data array on success or a msg string on
                // failure. A missing key or a wrong type throws and lands in the catch below.
                JSONObject jobj = new JSONObject(response);
                if (!jobj.getBoolean("err")) {
                    //data received, work on it
                    JSONArray jarr = jobj.getJSONArray("data");
                    int len = jarr.length();
                    // An empty data array is reported as no videos, not as an error.
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            //parse video object
                            JSONObject vobj = jarr.getJSONObject(i);
                            // Each item must carry all eight string keys, and the boolean argument
                            // is false for every item. If one item fails to parse, the items
                            // before it stay in list, but the adapter is not notified.
                            Video video = new Video(
                                    vobj.getString("videoUid"), vobj.getString("newsCatId"),
                                    vobj.getString("videoUrl"), vobj.getString("displayName"),
                                    vobj.getString("title"), vobj.getString("shortDesc"),
                                    vobj.getString("longDesc"),false, vobj.getString("dateAdded")
                            );
                            //add to list
                            list.add(video);
                        }
                        //notify adapter of new changes
                        adapt.notifyDataSetChanged();
                    }else{
                        Toast.makeText(getActivity(), "Sorry! No videos available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException error) {
                Toast.makeText(getActivity(), "Oops! Invalid data format", Toast.LENGTH_SHORT).show();
                Log.e(Const.TAG, error.getMessage(), error);
            }

        }, (error) -> {
            //dismiss dialog
            pdialog.dismiss();
            // Volley transport and HTTP errors go to Fxns.checkErr, with the current activity
            // passed in.
            Fxns.checkErr(getActivity(), error);
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this to build the POST form body.
                Map<String, String> data = new HashMap<>();
                // Concatenating with an empty string turns the client uid into its string form,
                // whatever its type.
                data.put("identity", pm.getClientUid()+"");
                return data;
            }
        };

        //set retry policy
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // onDestroy's cancelAll finds requests by this tag. The retry policy above allows 30
        // seconds for the first attempt and up to two retries, each timeout grown by Volley's
        // default backoff multiplier.
        req.setTag(this);

        //add to queue
        MySingleton.getInstance(getActivity()).addToRequestQueue(req);
    }

    //get full the video
    private void getVideo(final int position) {
        //alert dialog
        AlertDialog pdialog = new AlertDialog.Builder(getActivity()).setView(R.layout.progress).setCancelable(false).create();
        // This modal dialog covers the list until the reply or the error callback dismisses it.
        pdialog.show();

        //string request
        StringRequest req = new StringRequest(StringRequest.Method.POST, URLs.GET_VIDEO, (response) -> {
            //dismiss dialog
            pdialog.dismiss();
            Log.i(Const.TAG, response); //test fetch data

            // -- code to run
            try {
                // The reply is checked in a fixed order: err, then err_sub, then err_pay, and only
                // then is data read as one video. getBoolean throws on a missing key, so a reply
                // that reaches the video branch must include both err_sub and err_pay, or it ends
                // in the invalid-format toast.
                JSONObject jobj = new JSONObject(response);
                if (!jobj.getBoolean("err")) {
                    if (jobj.getBoolean("err_sub")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // The dialog is not cancelable, so the user must pick Ok or No; Ok opens
                        // the subscription plans screen.
                        builder.setTitle("Result Information").setMessage(jobj.getString("msg")).setCancelable(false);
                        builder.setPositiveButton("Ok", (dialog, which) -> {
                            startActivity(new Intent(getActivity(), SubPlansAct.class));
                            dialog.dismiss();
                        }).setNegativeButton("No", (dialog, which) -> {
                           dialog.dismiss();
                        });
                        builder.create().show();
                    } else if (jobj.getBoolean("err_pay")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Result Information").setMessage(jobj.getString("msg")).setCancelable(false);
                        builder.setPositiveButton("Ok", (dialog, which) -> {
                            Intent intent = new Intent(getActivity(), PaySubscriptionAct.class);
                            try {
                                // jobj is read again when Ok is tapped, not when the reply
                                // arrives; data.amount goes out as the subamount extra.
                                intent.putExtra("subamount", jobj.getJSONObject("data").getString("amount"));
                                startActivity(intent);
                            } catch (JSONException err) {
                                err.printStackTrace();
                                // If data or amount is missing, the payment screen is not opened;
                                // the dialog still closes below.
                                Toast.makeText(getActivity(), "Oops! check data format", Toast.LENGTH_SHORT).show();
                                Log.e(Const.TAG, err.getMessage(), err);
                            }
                            dialog.dismiss();
                        }).setNegativeButton("No", (dialog, which) -> {
                           dialog.dismiss();
                        });
                        builder.create().show();
                    } else {
                        //data received, work on it
                        JSONObject vobj = jobj.getJSONObject("data");
                        // Uses the same fields as a list item in getVideos, read here from the
                        // single data object.
                        Video video = new Video(
                                vobj.getString("videoUid"), vobj.getString("newsCatId"),
                                vobj.getString("videoUrl"), vobj.getString("displayName"),
                                vobj.getString("title"), vobj.getString("shortDesc"),
                                vobj.getString("longDesc"),false, vobj.getString("dateAdded")
                        );

                        //start new activity (video act)
                        Intent intent = new Intent(getActivity(), VideoAct.class);
                        // Putting the Video in an extra requires Video to be Parcelable or
                        // Serializable.
                        intent.putExtra("videoObject", video);
                        startActivity(intent);
                    }
                } else {
                    // When err is true, only the server's msg is shown and no screen opens.
                    Toast.makeText(getActivity(), jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException error) {
                Toast.makeText(getActivity(), "Oops! Invalid data format", Toast.LENGTH_SHORT).show();
                Log.e(Const.TAG, error.getMessage(), error);
            }

        }, (error) -> {
            //dismiss dialog
            pdialog.dismiss();
            Fxns.checkErr(getActivity(), error);
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("identity", pm.getClientUid()+"");
                // The uid is taken from list at the clicked position when Volley builds the body.
                data.put("videoid", list.get(position).getVideoUid());
                return data;
            }
        };

        //set retry policy
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setTag(this);

        //add to queue
        MySingleton.getInstance(getActivity()).addToRequestQueue(req);
    }

    @Override
    public void onDestroy() {
        // Both requests were tagged with this same instance, so one cancelAll call covers them.
        super.onDestroy();
        //drop answers that would reach this screen after it is gone
        MySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(this);
    }
}
