package app.http;

import java.util.ArrayList;

/** A JSON array read into a list. */
public class JsonList extends ArrayList<Object> {
}
