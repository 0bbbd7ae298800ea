package res;

import com.main.mirobex.R;

/** Style resource ids of the scan overlay. */
public final class Styles {
    public static final int MB_default_reticle_overlay_style = R.style.MB_default_reticle_overlay_style;
}
