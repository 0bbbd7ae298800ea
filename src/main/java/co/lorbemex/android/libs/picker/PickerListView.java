package co.lorbemex.android.libs.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import co.lorbemex.android.PickerAdapter;
import co.lorbemex.android.PickerItemClickRunnable;

/**
 * The wheel list of a Picker: the adapter pads two blank rows at each end so that every item can
 * stand in the middle slot. A scroll that comes to rest selects the middle item; a tap on an item
 * scrolls it to the middle and reports it as clicked.
 */
public class PickerListView extends ListView {

    /** Rows visible at once: the middle one plus two blank/neighbour rows each side. */
    public static final int VISIBLE_ROWS = 5;
    private static final int PADDING_ROWS = 2;

    public interface PickerUIItemClickListener {
        Picker getPicker();
    }

    public PickerUIItemClickListener uiItemClickListener;
    public List<String> items = new ArrayList<>();
    public int pickerId;
    public PickerAdapter adapter;
    /** Index in items of the middle row. */
    public int selectedIndex;
    public int itemColor;
    public int centerColor;

    public PickerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && !items.isEmpty()) {
                    int middle = getFirstVisiblePosition() + PADDING_ROWS;
                    select(Math.max(0, Math.min(items.size() - 1, middle - PADDING_ROWS)), true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int row = pointToPosition((int) e.getX(), (int) e.getY());
                int index = row - PADDING_ROWS;
                if (row != INVALID_POSITION && index >= 0 && index < items.size()) {
                    select(index, false);
                    post(new PickerItemClickRunnable(PickerListView.this, index));
                    return true;
                }
                return false;
            }
        });
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    public void setItems(List<String> items, int selectedIndex) {
        this.items = new ArrayList<>(items);
        adapter = new PickerAdapter(getContext(), 0, this.items, selectedIndex);
        adapter.itemColor = itemColor;
        adapter.centerColor = centerColor;
        setAdapter(adapter);
        this.selectedIndex = adapter.centerIndex - PADDING_ROWS;
        setSelection(this.selectedIndex);
    }

    /** Puts items[index] in the middle row; a scroll selection is reported to the picker. */
    public void select(int index, boolean fromScroll) {
        selectedIndex = index;
        if (adapter != null) {
            adapter.centerIndex = index + PADDING_ROWS;
            adapter.notifyDataSetChanged();
        }
        setSelection(index);
        if (fromScroll && uiItemClickListener != null) {
            Picker picker = uiItemClickListener.getPicker();
            if (picker.itemClickListener != null) {
                picker.itemClickListener.onItemClicked(index);
            }
        }
    }
}
