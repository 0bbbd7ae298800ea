package app.http;

import java.util.ArrayList;
import java.util.List;

/** The outcome of a message check: whether it passed and which fields were missing, in order. */
public final class MessageFields {
    public boolean valid = true;
    public final List<String> missingFields = new ArrayList<>();

    public void addMissingField(String name) {
        missingFields.add(name);
    }

    public boolean isValid() {
        return valid;
    }
}
