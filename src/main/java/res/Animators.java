package res;

import com.main.mirobex.R;

/** Animator resource ids of the scan overlay. */
public final class Animators {
    public static final int mb_card_flip_blinkid_1 = R.animator.mb_card_flip_blinkid_1;
    public static final int mb_card_flip_blinkid_2 = R.animator.mb_card_flip_blinkid_2;
}
