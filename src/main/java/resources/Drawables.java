package resources;

import com.main.mirobex.R;

/**
 * The plus and minus icons of the challenge screen's collapsible info sections.
 */
public final class Drawables {
    public static final int plus = R.drawable.threeds_plus;
    public static final int minus = R.drawable.threeds_minus;
}
