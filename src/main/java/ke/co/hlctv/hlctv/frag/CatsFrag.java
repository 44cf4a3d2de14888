/*
 * Shows news categories fetched from the server in a three-column grid, lets the user filter them
 * by name from the toolbar search box, and opens VideosAct for a tapped category with its id and
 * name. onCreateView builds the list and adapter first, then starts the fetch, whose response
 * appends to that same list and refreshes the adapter. The toolbar menu also opens the profile and
 * contacts screens or logs the user out. The request carries this fragment as its tag so onDestroy
 * can cancel it if it is still queued.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ke.co.hlctv.hlctv.ContactsAct;
import ke.co.hlctv.hlctv.ProfileAct;
import ke.co.hlctv.hlctv.R;
import ke.co.hlctv.hlctv.SignInAct;
import ke.co.hlctv.hlctv.VideosAct;
import ke.co.hlctv.hlctv.pojo.NewsCat;
import ke.co.hlctv.hlctv.rvadapt.NewsCatsAdapter;
import ke.co.hlctv.hlctv.util.Const;
import ke.co.hlctv.hlctv.util.Fxns;
import ke.co.hlctv.hlctv.util.MySingleton;
import ke.co.hlctv.hlctv.util.PrefManager;
import ke.co.hlctv.hlctv.util.URLs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatsFrag extends Fragment {

    private PrefManager pm;
    private List<NewsCat> list;
    private NewsCatsAdapter adapt;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so neither the search box nor the menu items appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because getParams runs later, when Volley sends the request, and reads
        // the client id from it.
        pm = PrefManager.getInstance(getActivity());
        View v = inflater.inflate(R.layout.frag_news_categories,container,false);
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setTitle("Categories");
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // The list must exist before the adapter is built on it, because the response handler adds
        // items to this same instance and then notifies the adapter.
        list = new ArrayList<>();
        RecyclerView rvNewsCats = v.findViewById(R.id.rvNewsCats);
        rvNewsCats.setLayoutManager(new GridLayoutManager(getActivity(),3));
        rvNewsCats.setAdapter(adapt = new NewsCatsAdapter(getActivity(),list));
        // Looks up the item at the tapped position in list and hands its id and name to VideosAct
        // as extras.
        adapt.setOnListItemClickListener((position)-> {
            Intent intent = new Intent(getActivity(),VideosAct.class);
            intent.putExtra("newsCatId",list.get(position).getNewsCatUid());
            intent.putExtra("newsCatName",list.get(position).getCatName());
            startActivity(intent);
        });

        getNewsCats();

        return v;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.dashboard,menu);
        MenuItem miSearch = menu.findItem(R.id.miSearch);
        SearchView searchView = (SearchView) miSearch.getActionView();
        // The keyboard's action key shows Done; filtering happens on each keystroke, not on
        // submit.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView carry out its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every change, including clearing the box, where the empty query matches
                // every category.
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
            // Back does not return to it.
            PrefManager.getInstance(getActivity()).logout();
            Intent i = new Intent(getActivity(), SignInAct.class);
            startActivity(i);
            getActivity().finish();
        }
        // Returns the superclass result whether or not one of the items above matched.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scans the full list rather than the adapter's current rows, so deleting characters widens
     * the match again; the test is a case-insensitive substring check, so sp matches Sports.
     */
    private void filter(String newText) {
        List<NewsCat> newsCatList = new ArrayList<>();
        for (NewsCat newsCat : list){
            if((newsCat.getCatName().toLowerCase().contains(newText.toLowerCase()))){
                newsCatList.add(newsCat);
            }
        }

        // An empty result is still handed to the adapter, so the grid is emptied as well as the
        // toast shown.
        if(newsCatList.isEmpty()){
            Toast.makeText(getActivity(), "No Data Found..", Toast.LENGTH_SHORT).show();
        }

        adapt.filterList(newsCatList);
    }

    private void getNewsCats() {

        // Not cancelable, so the user cannot close it; both the success and the error listener
        // dismiss it.
        AlertDialog progressDialog = new AlertDialog.Builder(getActivity())
                .setView(R.layout.progress)
                .setCancelable(false)
                .create();
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST,URLs.GET_NEWSCATS,(response)->{
            progressDialog.dismiss();
            Log.i(Const.TAG,response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The body is read as an object with a boolean err, a data array when err is false
                // and a msg string otherwise; a missing key throws JSONException and lands in the
                // catch below.
                if(!jsonObject.getBoolean("err")){
                    JSONArray data = jsonObject.getJSONArray("data");
                    int length = data.length();
                    if(length>0){
                        // Items are appended without clearing list first; it is empty here because
                        // onCreateView creates a fresh one before each fetch.
                        for(int i=0;i<length;i++){
                            JSONObject obj = data.getJSONObject(i);
                            list.add(new NewsCat(obj.getString("newsCatUid"),
                                    obj.getString("catName"),
                                    obj.getString("description"),
                                    obj.getString("dateAdded")));
                        }
                        // The adapter is only notified when at least one item was added.
                        adapt.notifyDataSetChanged();
                    }
                    else{
                        Toast.makeText(getActivity(), "Sorry! No news categories available", Toast.LENGTH_SHORT).show();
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
                // Volley form-encodes this map as the POST body; concatenating with the empty
                // string turns the client id into text.
                map.put("identity",""+pm.getClientUid());
                return map;
            }
        };

        // 30 second initial timeout with up to 2 retries; with the default multiplier of 1 each
        // retry doubles the timeout, so the attempts wait 30, 60 and 120 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,2,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag ties this request to the fragment so cancelAll(this) in onDestroy can find it.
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
