package co.lorbemex.android;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders countries by their display name, as the picker lists them.
 */
public final class CountryComparator implements Comparator<PhoneNumberParts> {

    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(PhoneNumberParts first, PhoneNumberParts second) {
        return collator.compare(first.name, second.name);
    }
}
