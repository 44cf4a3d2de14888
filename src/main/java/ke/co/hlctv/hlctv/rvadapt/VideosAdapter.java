/*
 * Lists videos as cards that show the title and a thumbnail loaded by Glide from the video URL. As
 * in the category adapter, the constructor's list is kept as fullData while filterList swaps only
 * the displayed list. Taps are reported through onItem as positions in the original list. The
 * listener has to be set before a card is tapped.
 */
package ke.co.hlctv.hlctv.rvadapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import ke.co.hlctv.hlctv.R;
import ke.co.hlctv.hlctv.pojo.Video;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.MyViewHolder> {

    private OnListItemClickListener listener;
    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }
    public interface OnListItemClickListener{
        void onItem(int position);
    }

    private Context mCtx;
    private List<Video> data;
    private List<Video> fullData;

    public VideosAdapter(Context mCtx, List<Video> data) {
        this.mCtx = mCtx;
        this.data = data;
        fullData = data;
    }

    @NonNull
    @Override
    public VideosAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.lay_video, viewGroup, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VideosAdapter.MyViewHolder holder, int position) {
        // The Video is captured here, so the click handler set below reports the object that was
        // bound at this time.
        Video v = data.get(position);
        holder.tvName.setText(v.getTitle());
        holder.cvRoot.setOnClickListener(vi->{
            // The position comes from fullData.indexOf. For example, showing [B] out of the full
            // list [A, B] reports 1. Equal entries resolve to the first match.
            listener.onItem(fullData.indexOf(v));
        });
        // Loads the video URL as a bitmap into the card's image. thumbnail(0.1f) first shows a
        // version at a tenth of the target size while the full image loads.
        Glide.with(mCtx)
                .asBitmap()
                .load(v.getVideoUrl())
                .thumbnail(0.1f)
                .into( holder.iv);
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
        private TextView tvName;
        private ImageView iv;
        private CardView cvRoot;
        public MyViewHolder(  View item) {
            super(item);
            cvRoot = item.findViewById(R.id.cvRoot);
            iv = item.findViewById(R.id.ivPlay);
            tvName = item.findViewById(R.id.tvTitle);
        }

    }
}
