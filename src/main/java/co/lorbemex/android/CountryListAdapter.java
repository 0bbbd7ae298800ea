/*
 * Adapts a list of phone-number entries for a country picker. A null entry becomes a divider row,
 * and any other entry becomes a country row showing a flag emoji, the name and the dialing code in
 * the style's primary text color. getViewTypeCount and getItemViewType split the rows into these
 * two kinds so the list only recycles a view for a row of the same kind. getView relies on that
 * when it reuses convertView without checking which layout it holds.
 */
package co.lorbemex.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class CountryListAdapter extends ArrayAdapter<PhoneNumberParts> {

    public final UjetStyle ujetStyle;

    public CountryListAdapter(final Context context, final UjetStyle ujetStyle, final List<PhoneNumberParts> countries) {
        // Copies the list, so later changes to the caller's list don't reach the adapter.
        super(context, 0, new ArrayList<>(countries));

        this.ujetStyle = ujetStyle;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is a divider placeholder: type 0 is the divider layout, and type 1 is the
        // country row.
        PhoneNumberParts phoneNumber = getItem(position);
        if (phoneNumber == null) {
            return 0;
        }

        return 1;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final PhoneNumberParts phoneNumber = getItem(position);
        View view = null;
        if (phoneNumber != null) {
            view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.ujet_view_country_list_item, parent, false);
            }

            TextView countryNameTextView = view.findViewById(R.id.country_name);
            countryNameTextView.setTextColor(ujetStyle.getPrimaryTextColor());

            // Build the flag emoji from the regional indicator symbols of the two-letter code
            int firstLetter = Character.codePointAt(phoneNumber.regionCode, 0) - 'A' + 0x1F1E6;
            // 'U' gives 0x1F1E6 + 20 = 0x1F1FA. regionCode needs at least two uppercase ASCII
            // letters: a shorter string throws, and lowercase falls outside the indicator range.
            int secondLetter = Character.codePointAt(phoneNumber.regionCode, 1) - 'A' + 0x1F1E6;
            // Character.toChars returns a surrogate pair for each indicator code point, so the
            // flag is four UTF-16 chars long.
            String flag = new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
            countryNameTextView.setText(flag + " " + phoneNumber.name);

            TextView countryCodeTextView = view.findViewById(R.id.country_code);
            countryCodeTextView.setTextColor(ujetStyle.getPrimaryTextColor());
            countryCodeTextView.setText(phoneNumber.dialingCode);
        } else {
            // A recycled view here is always a divider, because getItemViewType keeps the two row
            // kinds apart.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.ujet_view_country_list_divider, parent, false);
            } else {
                view = convertView;
            }
        }

        return view;
    }

}
