/*
 * Holds the tap and long-press listeners for a sideways-scrolling strip, and leaves filling the
 * strip to a subclass through setAdapter. A subclass reads the two listener fields when an item is
 * touched, not when it is built, so a listener set after setAdapter still takes effect.
 */
package in.ralsarel.virtualhairstyle.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

/**
 * A strip of an adapter's views that scrolls sideways, and tells its listeners which item was tapped
 * or long-pressed.
 */
public abstract class TwoWayAdapterView<T extends Adapter> extends HorizontalScrollView {
    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Package-private so that TwoWayGridView can call them from each item's own handlers.
     */
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public abstract void setAdapter(T adapter);
}
