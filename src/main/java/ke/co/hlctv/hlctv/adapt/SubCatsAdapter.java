/*
 * Binds a list of SubCat items to the rows of a list-style view, showing each item's name,
 * description and amount, and passes taps on a row's button to a listener by position. The caller
 * builds the adapter with a row layout id and the list, registers an OnSubCatClickListener, and
 * then receives each button tap as an index into that same list.
 */
package ke.co.hlctv.hlctv.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import ke.co.hlctv.hlctv.R;
import ke.co.hlctv.hlctv.pojo.SubCat;

public class SubCatsAdapter extends ArrayAdapter<SubCat> {

    /**
     * Receives the position of the row whose button was tapped, as an index into the list given to
     * the constructor.
     */
    public interface OnSubCatClickListener{
        void onSubCat(int pos);
    }
    private OnSubCatClickListener listener;

    public void setSubCatListener(OnSubCatClickListener listener) {
        this.listener = listener;
    }

    private Context ctx;
    private int resource;
    private List<SubCat> data;

    public SubCatsAdapter(Context ctx, int resource, List<SubCat> data) {
        super(ctx, resource, data);

        this.ctx = ctx;
        this.resource = resource;
        this.data = data;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused and only its texts and click handler are replaced; a new row is
        // inflated with attachToRoot false because the parent view adds it itself.
        if(v==null){
            LayoutInflater inflater = LayoutInflater.from(ctx);
            v = inflater.inflate(resource,parent,false);
        }
        TextView tvName = v.findViewById(R.id.tvName);
        TextView tvDesc = v.findViewById(R.id.tvDesc);
        TextView tvPrice = v.findViewById(R.id.tvPrice);
        TextView tvButton = v.findViewById(R.id.tvButton);
        SubCat subCat = data.get(position);
        tvName.setText(subCat.getCatName());
        tvDesc.setText(subCat.getCatDesc());
        // The amount follows a fixed prefix, so an amount of 500 is shown as KES 500.
        tvPrice.setText(String.format("KES %s", subCat.getSubAmount()));
        // The handler reads the listener field at tap time, so setSubCatListener must have been
        // called before any button is pressed.
        tvButton.setOnClickListener((view)-> listener.onSubCat(position));
        return v;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of failing.
        return (data==null)?0:data.size();
    }
}
