/*
 * Feeds a grid with one image per string in the list, loading each with Picasso and showing the
 * loading drawable while it loads or if it fails. A reused row keeps its ImageView in a Holder
 * tag, so findViewById runs only when a row is first inflated.
 */
package in.ralsarel.virtualhairstyle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageAdapter extends ArrayAdapter<String> {
    ArrayList<String> hairAl;
    Context context;
    int packid;
    public ImageAdapter(Context context, int resource, ArrayList<String> hairAl) {
        super(context, resource, hairAl);
        this.hairAl = hairAl;
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout params of grid_image's root are not
            // applied.
            convertView = inflater.inflate(R.layout.grid_image, null);
            ImageView img = convertView.findViewById(R.id.grid_img);
            convertView.setTag(new Holder(img));
        }
        Holder holder = (Holder) convertView
                .getTag();
        // Picasso cancels any earlier request into the same recycled ImageView, so a scrolled row
        // does not show an old image.
        Picasso.with(context)
                .load(hairAl.get(position))
                .placeholder(R.drawable.loading)
                .error(R.drawable.loading).into(holder.img);

        return convertView;

    }
    class Holder {

        public  final ImageView img;

        private Holder(ImageView img) {
            this.img = img;
        }
    }
}
