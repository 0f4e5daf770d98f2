/*
 * Lays every view the adapter gives side by side in one LinearLayout inside the horizontal
 * scroller. Each item's click and long click are forwarded to the listeners that TwoWayAdapterView
 * holds, along with the item's position and the adapter's id for that position.
 */
package in.ralsarel.virtualhairstyle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The editor's style strip: every view that the adapter gives, side by side in one row.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
    private final LinearLayout strip;

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        // A HorizontalScrollView takes a single child, so the items go into this strip rather than
        // onto the view itself.
        addView(strip);
    }

    /** Replaces the strip with the adapter's views. */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Views from an earlier adapter are dropped, so a second call swaps the whole strip;
        // getView gets no view to reuse, so every item is built fresh.
        strip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(position, null, strip);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(TwoWayGridView.this, view, position, adapter.getItemId(position));
                }
            });
            item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onItemLongClickListener.onItemLongClick(TwoWayGridView.this, view, position, adapter.getItemId(position));
                }
            });
            strip.addView(item);
        }
    }
}
