/*
 * Displays videos as list rows with a title, a short description and a thumbnail loaded by Glide,
 * using the lay_vid_list layout. fullData keeps the constructor's list, and filterList replaces
 * only what is shown. A tap reports the item's index in fullData through onItem. A listener must
 * be registered before rows are tapped.
 */
package ke.co.hlctv.hlctv.rvadapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import ke.co.hlctv.hlctv.R;
import ke.co.hlctv.hlctv.pojo.Video;

public class VideosListAdapter extends RecyclerView.Adapter<VideosListAdapter.MyViewHolder> {

    private OnListItemClickListener listener;
    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }
    public interface OnListItemClickListener{
        void onItem(int position);
    }

    private Context mCtx;
    private List<Video> data;
    /**
     * Keeps the reference passed to the constructor. filterList never touches it, so it holds the
     * unfiltered order used to translate taps.
     */
    private List<Video> fullData;

    public VideosListAdapter(Context mCtx, List<Video> data) {
        this.mCtx = mCtx;
        this.data = data;
        fullData = data;
    }

    @NonNull
    @Override
    public VideosListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.lay_vid_list, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideosListAdapter.MyViewHolder holder, int position) {
        Video v = data.get(position);
        holder.tvTitle.setText(v.getTitle());
        holder.tvSDesc.setText(v.getShortDesc());
        holder.rlRt.setOnClickListener(vi->{
            // Example: with the full list [A, B, C] filtered to [C, A], tapping the second row
            // reports 0, which is A's original index.
            listener.onItem(fullData.indexOf(v));
        });
        // Loaded as a bitmap. The 0.1f thumbnail request shows a tenth-size version first, and the
        // full image then replaces it.
        Glide.with(mCtx)
                .asBitmap()
                .load(v.getVideoUrl())
                .thumbnail(0.1f)
                .into(holder.ivThumb);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public void filterList(List<Video> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvSDesc;
        private ImageView ivThumb;
        private RelativeLayout rlRt;
        public MyViewHolder(  View item) {
            super(item);
            // The row root is looked up by the id cvRoot but typed as a RelativeLayout. That id
            // must name a RelativeLayout in this layout, or the assignment fails with a cast error
            // at runtime.
            rlRt = item.findViewById(R.id.cvRoot);
            ivThumb = item.findViewById(R.id.ivThumb);
            tvTitle = item.findViewById(R.id.tv1);
            tvSDesc = item.findViewById(R.id.tv2);
        }

    }
}
