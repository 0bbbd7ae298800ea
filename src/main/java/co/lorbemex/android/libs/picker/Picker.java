package co.lorbemex.android.libs.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A wheel picker of strings: set its items with setSettings, and hear the choice through
 * setOnClickItemPickerListener (a scroll coming to rest on an item, or a tap on one).
 */
public class Picker extends FrameLayout {

    public interface OnClickItemListener {
        /** The item at index came to rest in the middle. */
        void onItemClicked(int index);

        /** The item at position, labelled text, was tapped in the picker pickerId. */
        void onItemClicked(int pickerId, int position, String text);
    }

    /** Hands the list's taps to this picker's listener. */
    public class PickerUIItemClickListener implements PickerListView.PickerUIItemClickListener {
        @Override
        public Picker getPicker() {
            return Picker.this;
        }
    }

    public final PickerListView listView;
    public OnClickItemListener itemClickListener;
    public PickerSettings settings;

    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new PickerListView(context, null);
        listView.pickerId = getId();
        listView.uiItemClickListener = new PickerUIItemClickListener();
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnClickItemPickerListener(OnClickItemListener listener) {
        itemClickListener = listener;
    }

    public void setSettings(PickerSettings settings) {
        this.settings = settings;
        if (settings.backgroundColor != 0) {
            setBackgroundColor(settings.backgroundColor);
        }
        listView.centerColor = settings.colorPrimary;
        listView.pickerId = getId();
        listView.setItems(settings.items, settings.selectedIndex);
    }

    public void setTypeface(Typeface typeface) {
        if (listView.adapter != null) {
            listView.adapter.typeface = typeface;
            listView.adapter.notifyDataSetChanged();
        }
    }
}
