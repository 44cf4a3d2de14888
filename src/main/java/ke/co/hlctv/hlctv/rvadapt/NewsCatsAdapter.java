/*
 * Shows news categories in a RecyclerView, one card per NewsCat with its name, and reports taps to
 * a registered listener. The adapter keeps the list it was built with as fullData, while
 * filterList replaces only the displayed list. A tap on a filtered row is therefore reported as
 * that item's index in the original list. setOnListItemClickListener must be called before any row
 * is tapped.
 */
package ke.co.hlctv.hlctv.rvadapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ke.co.hlctv.hlctv.R;
import ke.co.hlctv.hlctv.pojo.NewsCat;

public class NewsCatsAdapter extends RecyclerView.Adapter<NewsCatsAdapter.MyViewHolder> {

    private NewsCatsAdapter.OnListItemClickListener listener;
    public void setOnListItemClickListener(NewsCatsAdapter.OnListItemClickListener listener) {
        this.listener = listener;
    }
    public interface OnListItemClickListener{
        void onCat(int position);
    }

    private Context mCtx;
    private List<NewsCat> data;
    /**
     * Never changed after construction; it is the reference list used to map taps back to their
     * original positions.
     */
    private List<NewsCat> fullData;

    public NewsCatsAdapter(Context mCtx, List<NewsCat> data) {
        this.mCtx = mCtx;
        this.data = data;
        fullData = data;
    }

    @NonNull
    @Override
    public NewsCatsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.lay_newscat, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsCatsAdapter.MyViewHolder holder, int position) {
        holder.tvName.setText(data.get(position).getCatName());
        holder.cvRoot.setOnClickListener(v->{
            // Example: the full list A, B, C is filtered to C alone, and tapping row 0 looks up C
            // in fullData and reports 2. indexOf uses equals, so when entries are equal the first
            // match wins.
            listener.onCat(fullData.indexOf(data.get(position)));
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void filterList(List<NewsCat> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private CardView cvRoot;
        public MyViewHolder(  View item) {
            super(item);
            tvName = item.findViewById(R.id.tvName);
            cvRoot = item.findViewById(R.id.cvRoot);
        }

    }
}
