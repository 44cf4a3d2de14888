/*
 * Binds a list of arbitrary objects to rows inflated from the news-category layout in a
 * RecyclerView. The row count follows the list size, and filterList swaps the list and asks
 * RecyclerView to redraw every row.
 */
package ke.co.hlctv.hlctv.rvadapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ke.co.hlctv.hlctv.R;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

    private OnListItemClickListener listener;
    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }
    public interface OnListItemClickListener{
        void onCat(int position);
    }

    private Context mCtx;
    /**
     * May be null; getItemCount then reports zero rows instead of failing.
     */
    private List<Object> data;

    public MyAdapter(Context mCtx, List<Object> data) {
        this.mCtx = mCtx;
        this.data = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.lay_newscat, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        // The text is a fixed literal and is the same for every row, so the list contents only
        // decide how many rows appear.
        holder.tvName.setText("R.string.bingo");
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up after the
     * next redraw.
     */
    public void filterList(List<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        public MyViewHolder(  View item) {
            super(item);
            tvName = item.findViewById(R.id.tvName);
        }

    }
}
