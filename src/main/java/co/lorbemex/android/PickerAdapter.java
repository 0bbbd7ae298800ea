/*
 * Adapter for a wheel-style picker list of strings. setItems pads the list with two blank rows at
 * each end, so the first and last real items can reach the centre, and shifts the centre index
 * past those two rows. getView styles each row by its distance from that centre and shrinks its
 * text to fit the row width. Every row reports itself disabled.
 */
package co.lorbemex.android;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickerAdapter extends ArrayAdapter<String> {
    /**
     * Colours for the centre row and for other rows; a value of 0 leaves the style's colour in
     * place.
     */
    public int centerColor = -1;
    public int centerIndex;
    public Context context;
    public List<String> items;
    public int itemColor = -1;
    public SparseIntArray sizeIndexes;
    public Typeface typeface;

    public PickerAdapter(Context context2, int textViewResourceId, List<String> items2, int centerIndex2) {
        super(context2, textViewResourceId, items2);
        this.context = context2;
        this.sizeIndexes = new SparseIntArray(items2.size());
        setItems(items2, centerIndex2);
        initSizeIndexes();
    }

    /**
     * Records the two leading and two trailing padding positions, each keyed to itself: three real
     * items pad to seven rows, giving keys 0, 1, 5 and 6. It reads the padded list, so it must run
     * after setItems.
     */
    public final void initSizeIndexes() {
        this.sizeIndexes.put(0, 0);
        this.sizeIndexes.put(1, 1);
        this.sizeIndexes.put(this.items.size() - 2, this.items.size() - 2);
        this.sizeIndexes.put(this.items.size() - 1, this.items.size() - 1);
    }

    public void setItems(List<String> itemsInput, int centerIndexInput) {
        List<String> emptyItems = Arrays.asList("", "");
        List<String> list = new ArrayList<>();
        list.addAll(emptyItems);
        list.addAll(itemsInput);
        list.addAll(emptyItems);
        this.items = list;
        // -1 means no choice and centres the first real item at 2; otherwise the index is moved
        // past the two blank rows. For example, items [a, b, c] with index 1 become ["", "", a, b,
        // c, "", ""] with centre 3, which is b.
        if (centerIndexInput == -1) {
            this.centerIndex = 2;
        } else {
            this.centerIndex = centerIndexInput + 2;
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.ujet_picker_item, parent, false);
            TextViewCompat.setTextAppearance((TextView) CameraUtils.findView(convertView, R.id.tv_item), R.style.Ujet_PickerUI_Center_Item);
        }
        TextView tv = (TextView) CameraUtils.findView(convertView, R.id.tv_item);
        tv.setText(this.items.get(position));
        // A width of 0 means the row has not been laid out yet. The row is then measured to the
        // parent's exact size, and its inner width without paddings is used instead.
        if (tv.getWidth() == 0) {
            convertView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY));
            applyItemStyle(tv, position, (convertView.getMeasuredWidth() - convertView.getPaddingRight()) - convertView.getPaddingLeft());
        } else {
            applyItemStyle(tv, position, tv.getWidth());
        }
        return convertView;
    }

    public final void applyItemStyle(TextView tv, int position, int listWidth) {
        int style = R.style.Ujet_PickerUI_Small_Item;
        int color = this.itemColor;
        // Rows one step from the centre get the near style and rows two steps away get the far
        // style, both with itemColor; all others get the small style.
        if (position == this.centerIndex) {
            style = R.style.Ujet_PickerUI_Center_Item;
            color = this.centerColor;
        } else if (position - 1 == this.centerIndex || position + 1 == this.centerIndex) {
            style = R.style.Ujet_PickerUI_Near_Center_Item;
        } else if (position - 2 == this.centerIndex || position + 2 == this.centerIndex) {
            style = R.style.Ujet_PickerUI_Far_Center_Item;
        }
        TextViewCompat.setTextAppearance(tv, style);
        if (color != 0) {
            tv.setTextColor(color);
        }
        if (this.typeface != null) {
            tv.setTypeface(this.typeface);
        }
        if (!UjetConfiguration.instance.isTextResizeDisabled) {
            String text = tv.getText().toString();
            float width = tv.getPaint().measureText(text);
            // Resizing starts only when the text is at least as wide as the row. The probe paint
            // is a copy, so the view's own paint is untouched until the final size is set.
            if (width >= ((float) listWidth)) {
                int padding = (listWidth - tv.getPaddingLeft()) - tv.getPaddingRight();
                // The range runs from 2 to the current size. low only rises to sizes whose text
                // fits, so once the range is within 0.5 it ends as a fitting size, or 2 when
                // nothing larger fits.
                float high = tv.getTextSize();
                Paint paint = new Paint();
                paint.set(tv.getPaint());
                float low = 2.0f;
                // Binary search for the largest text size that fits the padded width
                while (high - low > 0.5f) {
                    float size = (low + high) / 2.0f;
                    paint.setTextSize(size);
                    if (paint.measureText(text) >= ((float) padding)) {
                        high = size;
                    } else {
                        low = size;
                    }
                }
                // Pixels, the same unit getTextSize returns.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
            }
        }
    }
}
