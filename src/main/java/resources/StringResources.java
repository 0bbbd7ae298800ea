/*
 * Maps named text entries to int identifiers that are declared as public static final fields and
 * are read by name from elsewhere. Fields with an initializer on the declaration are compile-time
 * constants, so the compiler copies their values into the classes that use them, and changing a
 * value means recompiling those classes. The seven shortcut fields are blank finals instead,
 * assigned once by the static block when the class is initialized, so every read of them goes
 * through this class at runtime. Values rise by exactly one in field-name order from 0x7f110134 to
 * 0x7f1101f6, and the static block fills its slice of that run, 0x7f1101c9 to 0x7f1101cf. The
 * class has no methods and no mutable state.
 */
package resources;

/**
 * Final blocks subclassing, and every member is static, so the fields are only ever read through
 * the class name.
 */
public final class StringResources {

    /**
     * First of 24 address entries, running from 0x7f110134 to 0x7f11014b (0x134 + 23 = 0x14b).
     * Each following field is one greater than the one before it, in the same order as the names.
     */
    public final static int mirobex_android_addresses_add_new_address_button_select_on_map = 0x7f110134;

    public final static int mirobex_android_addresses_add_new_address_dialog_change_address_button_negative = 0x7f110135;

    public final static int mirobex_android_addresses_add_new_address_dialog_change_address_message = 0x7f110136;

    public final static int mirobex_android_addresses_add_new_address_dialog_change_address_title = 0x7f110137;

    public final static int mirobex_android_addresses_add_new_address_error_invalid_address_title = 0x7f110138;

    public final static int mirobex_android_addresses_add_new_address_hint_apt = 0x7f110139;

    public final static int mirobex_android_addresses_add_new_address_hint_enter_address = 0x7f11013a;

    public final static int mirobex_android_addresses_add_new_address_hint_map_tip = 0x7f11013b;

    public final static int mirobex_android_addresses_add_new_address_title = 0x7f11013c;

    public final static int mirobex_android_addresses_button_add_new_address = 0x7f11013d;

    /**
     * The cannot-remove pair (0x7f11013e, 0x7f11013f) and the remove-address dialog entries
     * further down are separate identifiers, so code that shows one of these dialogs has to name
     * the set it wants.
     */
    public final static int mirobex_android_addresses_dialog_cannot_remove_address_message = 0x7f11013e;

    public final static int mirobex_android_addresses_dialog_cannot_remove_address_title = 0x7f11013f;

    public final static int mirobex_android_addresses_dialog_change_address_warning_message = 0x7f110140;

    public final static int mirobex_android_addresses_dialog_change_address_warning_title = 0x7f110141;

    public final static int mirobex_android_addresses_dialog_delete_address_warning_message = 0x7f110142;

    public final static int mirobex_android_addresses_dialog_delete_address_warning_title = 0x7f110143;

    /**
     * The out-of-zone message and title are adjacent values, 0x7f110144 and 0x7f110145, with the
     * message first because the fields follow name order.
     */
    public final static int mirobex_android_addresses_dialog_out_of_zone_message = 0x7f110144;

    public final static int mirobex_android_addresses_dialog_out_of_zone_title = 0x7f110145;

    public final static int mirobex_android_addresses_dialog_remove_address_button_negative = 0x7f110146;

    public final static int mirobex_android_addresses_dialog_remove_address_button_positive = 0x7f110147;

    public final static int mirobex_android_addresses_dialog_remove_address_message = 0x7f110148;

    public final static int mirobex_android_addresses_dialog_remove_address_title = 0x7f110149;

    /**
     * The address group ends at the title entry, 0x7f11014b. The cart group starts at the very
     * next value.
     */
    public final static int mirobex_android_addresses_error_fetch_data = 0x7f11014a;

    public final static int mirobex_android_addresses_title = 0x7f11014b;

    /**
     * Five cart entries, 0x7f11014c through 0x7f110150, follow straight on from the address group
     * with no gap.
     */
    public final static int mirobex_android_cart_message_copied = 0x7f11014c;

    public final static int mirobex_android_cart_share_error_image_downloading = 0x7f11014d;

    public final static int mirobex_android_cart_share_image_title = 0x7f11014e;

    public final static int mirobex_android_cart_share_message_image_saved = 0x7f11014f;

    public final static int mirobex_android_cart_share_text_title = 0x7f110150;

    /**
     * The common group holds 23 entries, 0x7f110151 through 0x7f110167 (0x151 + 22 = 0x167), for
     * buttons, errors and form messages whose names carry no screen.
     */
    public final static int mirobex_android_common_button_add = 0x7f110151;

    public final static int mirobex_android_common_button_cancel = 0x7f110152;

    public final static int mirobex_android_common_button_change = 0x7f110153;

    public final static int mirobex_android_common_button_confirm = 0x7f110154;

    public final static int mirobex_android_common_button_delete = 0x7f110155;

    public final static int mirobex_android_common_button_next = 0x7f110156;

    public final static int mirobex_android_common_button_ok = 0x7f110157;

    /**
     * Retry and try-again are distinct identifiers, 0x7f110158 and 0x7f110159, so choosing one
     * over the other picks a different entry.
     */
    public final static int mirobex_android_common_button_retry = 0x7f110158;

    public final static int mirobex_android_common_button_try_again = 0x7f110159;

    /**
     * The status numbers appear only in the names. The identifier 0x7f11015a is tied to 401 and
     * 0x7f11015b to 404 by these declarations alone, so mapping a status code to an entry needs
     * explicit code rather than arithmetic on the values.
     */
    public final static int mirobex_android_common_error_401_message = 0x7f11015a;

    public final static int mirobex_android_common_error_404_message = 0x7f11015b;

    public final static int mirobex_android_common_error_base_message = 0x7f11015c;

    public final static int mirobex_android_common_error_base_title = 0x7f11015d;

    public final static int mirobex_android_common_error_network_message = 0x7f11015e;

    public final static int mirobex_android_common_error_no_connection_message = 0x7f11015f;

    public final static int mirobex_android_common_error_no_connection_title = 0x7f110160;

    public final static int mirobex_android_common_error_server_message = 0x7f110161;

    /**
     * Empty, empty-field, incorrect and incorrect-field are four separate values, 0x7f110162 to
     * 0x7f110165. The plain and field forms cannot be swapped for one another.
     */
    public final static int mirobex_android_common_form_error_empty = 0x7f110162;

    public final static int mirobex_android_common_form_error_empty_field = 0x7f110163;

    public final static int mirobex_android_common_form_error_incorrect = 0x7f110164;

    public final static int mirobex_android_common_form_error_incorrect_field = 0x7f110165;

    public final static int mirobex_android_common_message_press_again_to_exit = 0x7f110166;

    public final static int mirobex_android_common_share_title = 0x7f110167;

    /**
     * The credit-card group holds 28 entries, 0x7f110168 through 0x7f110183 (0x168 + 27 = 0x183),
     * split by name into buttons, errors, display names, hints, texts and a title.
     */
    public final static int mirobex_android_credit_cards_add_credit_card_button_add_card = 0x7f110168;

    public final static int mirobex_android_credit_cards_add_credit_card_button_scan_card = 0x7f110169;

    public final static int mirobex_android_credit_cards_add_credit_card_error_add_card_message = 0x7f11016a;

    public final static int mirobex_android_credit_cards_add_credit_card_error_check_permissions_message = 0x7f11016b;

    public final static int mirobex_android_credit_cards_add_credit_card_error_processing_credit_card_message = 0x7f11016c;

    public final static int mirobex_android_credit_cards_add_credit_card_error_scan_canceled_message = 0x7f11016d;

    /**
     * There are eight display-name entries, 0x7f11016e to 0x7f110175. The hint entries that follow
     * run from 0x7f110177 to 0x7f11017f, which is nine values, because they include a second
     * street-address hint.
     */
    public final static int mirobex_android_credit_cards_add_credit_card_form_display_name_address = 0x7f11016e;

    public final static int mirobex_android_credit_cards_add_credit_card_form_display_name_card_number = 0x7f11016f;

    public final static int mirobex_android_credit_cards_add_credit_card_form_display_name_city = 0x7f110170;

    public final static int mirobex_android_credit_cards_add_credit_card_form_display_name_cvv = 0x7f110171;

    public final static int mirobex_android_credit_cards_add_credit_card_form_display_name_expiration_date = 0x7f110172;

    public final static int mirobex_android_credit_cards_add_credit_card_form_display_name_name = 0x7f110173;

    public final static int mirobex_android_credit_cards_add_credit_card_form_display_name_state = 0x7f110174;

    public final static int mirobex_android_credit_cards_add_credit_card_form_display_name_zip = 0x7f110175;

    public final static int mirobex_android_credit_cards_add_credit_card_form_error_not_valid = 0x7f110176;

    public final static int mirobex_android_credit_cards_add_credit_card_hint_card_number = 0x7f110177;

    public final static int mirobex_android_credit_cards_add_credit_card_hint_cardholder_name = 0x7f110178;

    public final static int mirobex_android_credit_cards_add_credit_card_hint_city_hint = 0x7f110179;

    public final static int mirobex_android_credit_cards_add_credit_card_hint_cvv_code = 0x7f11017a;

    public final static int mirobex_android_credit_cards_add_credit_card_hint_expiration_date = 0x7f11017b;

    public final static int mirobex_android_credit_cards_add_credit_card_hint_state_hint = 0x7f11017c;

    public final static int mirobex_android_credit_cards_add_credit_card_hint_street_address = 0x7f11017d;

    public final static int mirobex_android_credit_cards_add_credit_card_hint_street_address_2 = 0x7f11017e;

    public final static int mirobex_android_credit_cards_add_credit_card_hint_zip_code = 0x7f11017f;

    public final static int mirobex_android_credit_cards_add_credit_card_text_card_details = 0x7f110180;

    public final static int mirobex_android_credit_cards_add_credit_card_text_expiration_date = 0x7f110181;

    public final static int mirobex_android_credit_cards_add_credit_card_text_expires = 0x7f110182;

    public final static int mirobex_android_credit_cards_add_credit_card_title = 0x7f110183;

    /**
     * Three feedback entries, 0x7f110184 to 0x7f110186, sit before the single help-center title at
     * 0x7f110187.
     */
    public final static int mirobex_android_feedback_button_no = 0x7f110184;

    public final static int mirobex_android_feedback_button_yes = 0x7f110185;

    public final static int mirobex_android_feedback_dialog_question = 0x7f110186;

    public final static int mirobex_android_help_center_title = 0x7f110187;

    /**
     * Five log-in entries, 0x7f110188 to 0x7f11018c, with separate identifiers for the canceled
     * and failed outcomes.
     */
    public final static int mirobex_android_log_in_phone_number_title = 0x7f110188;

    public final static int mirobex_android_log_in_third_party_error_network_not_supported_message = 0x7f110189;

    public final static int mirobex_android_log_in_third_party_facebook_error_canceled = 0x7f11018a;

    public final static int mirobex_android_log_in_third_party_facebook_error_failed = 0x7f11018b;

    public final static int mirobex_android_log_in_third_party_google_error_failed = 0x7f11018c;

    /**
     * Nine version-related entries run from 0x7f11018d to 0x7f110195.
     */
    public final static int mirobex_android_not_supported_version_button_go_to_play_store = 0x7f11018d;

    public final static int mirobex_android_not_supported_version_button_install = 0x7f11018e;

    public final static int mirobex_android_not_supported_version_button_update = 0x7f11018f;

    /**
     * Cancelled and failed are adjacent but distinct values, 0x7f110190 and 0x7f110191.
     */
    public final static int mirobex_android_not_supported_version_error_update_cancelled = 0x7f110190;

    public final static int mirobex_android_not_supported_version_error_update_failed = 0x7f110191;

    public final static int mirobex_android_not_supported_version_message_update_complete = 0x7f110192;

    public final static int mirobex_android_not_supported_version_message_update_ready = 0x7f110193;

    public final static int mirobex_android_not_supported_version_text_description = 0x7f110194;

    public final static int mirobex_android_not_supported_version_title = 0x7f110195;

    /**
     * The two order entries (0x7f110196, 0x7f110197) and the single referral title (0x7f110198)
     * lie between the version group and the scan-result group.
     */
    public final static int mirobex_android_orders_order_status_title = 0x7f110196;

    public final static int mirobex_android_orders_title = 0x7f110197;

    public final static int mirobex_android_referral_title = 0x7f110198;

    /**
     * Nine scan-result entries run from 0x7f110199 to 0x7f1101a1.
     */
    public final static int mirobex_android_scan_result_button_scan_again = 0x7f110199;

    public final static int mirobex_android_scan_result_error_scan_message = 0x7f11019a;

    public final static int mirobex_android_scan_result_text_identity_address = 0x7f11019b;

    public final static int mirobex_android_scan_result_text_identity_birthday = 0x7f11019c;

    /**
     * The doc_type and document_type fields are different identifiers, 0x7f11019d and 0x7f11019e,
     * so each name resolves only to its own entry.
     */
    public final static int mirobex_android_scan_result_text_identity_doc_type = 0x7f11019d;

    public final static int mirobex_android_scan_result_text_identity_document_type = 0x7f11019e;

    public final static int mirobex_android_scan_result_text_identity_expiration = 0x7f11019f;

    public final static int mirobex_android_scan_result_text_identity_gender = 0x7f1101a0;

    public final static int mirobex_android_scan_result_text_identity_name = 0x7f1101a1;

    /**
     * The settings group is the largest, with 39 entries from 0x7f1101a2 to 0x7f1101c8 (0x1a2 + 38
     * = 0x1c8), covering email, phone-number, language and log-out screens.
     */
    public final static int mirobex_android_settings_button_change_email = 0x7f1101a2;

    public final static int mirobex_android_settings_button_change_phone_number = 0x7f1101a3;

    public final static int mirobex_android_settings_button_language = 0x7f1101a4;

    public final static int mirobex_android_settings_button_log_out = 0x7f1101a5;

    public final static int mirobex_android_settings_button_manage_subscription = 0x7f1101a6;

    public final static int mirobex_android_settings_dialog_log_out_button_negative = 0x7f1101a7;

    public final static int mirobex_android_settings_dialog_log_out_button_positive = 0x7f1101a8;

    public final static int mirobex_android_settings_dialog_log_out_message = 0x7f1101a9;

    public final static int mirobex_android_settings_email_button_sign_up = 0x7f1101aa;

    public final static int mirobex_android_settings_email_change_hint_email = 0x7f1101ab;

    public final static int mirobex_android_settings_email_change_hint_new_email = 0x7f1101ac;

    public final static int mirobex_android_settings_email_change_message_success_new_email = 0x7f1101ad;

    public final static int mirobex_android_settings_email_change_text_enter_email = 0x7f1101ae;

    public final static int mirobex_android_settings_email_change_title = 0x7f1101af;

    /**
     * The email already-taken error (0x7f1101b0) and the phone-number already-taken error
     * (0x7f1101c5) are separate entries.
     */
    public final static int mirobex_android_settings_email_confirm_error_already_taken = 0x7f1101b0;

    public final static int mirobex_android_settings_email_confirm_hint_confirm_code = 0x7f1101b1;

    public final static int mirobex_android_settings_email_confirm_text_code = 0x7f1101b2;

    public final static int mirobex_android_settings_email_confirm_text_enter_code_for_email = 0x7f1101b3;

    public final static int mirobex_android_settings_email_confirm_text_sent_code_for_email = 0x7f1101b4;

    public final static int mirobex_android_settings_email_confirm_title = 0x7f1101b5;

    public final static int mirobex_android_settings_email_message_email_with_confirmation_code = 0x7f1101b6;

    public final static int mirobex_android_settings_email_text_enter_email = 0x7f1101b7;

    public final static int mirobex_android_settings_language_title = 0x7f1101b8;

    public final static int mirobex_android_settings_phone_number_change_dialog_success_message = 0x7f1101b9;

    public final static int mirobex_android_settings_phone_number_change_dialog_success_title = 0x7f1101ba;

    public final static int mirobex_android_settings_phone_number_change_hint_enter_mobile_number = 0x7f1101bb;

    public final static int mirobex_android_settings_phone_number_change_other = 0x7f1101bc;

    public final static int mirobex_android_settings_phone_number_change_text_enter_mobile_number = 0x7f1101bd;

    public final static int mirobex_android_settings_phone_number_change_title = 0x7f1101be;

    /**
     * The six confirm-with-SMS entries occupy 0x7f1101bf through 0x7f1101c4.
     */
    public final static int mirobex_android_settings_phone_number_confirm_with_sms_button_resend_code = 0x7f1101bf;

    public final static int mirobex_android_settings_phone_number_confirm_with_sms_hint_confirm_code = 0x7f1101c0;

    public final static int mirobex_android_settings_phone_number_confirm_with_sms_message_sms_with_confirmation_code = 0x7f1101c1;

    public final static int mirobex_android_settings_phone_number_confirm_with_sms_sub_title = 0x7f1101c2;

    public final static int mirobex_android_settings_phone_number_confirm_with_sms_text_check_sms = 0x7f1101c3;

    public final static int mirobex_android_settings_phone_number_confirm_with_sms_title = 0x7f1101c4;

    public final static int mirobex_android_settings_phone_number_error_already_taken = 0x7f1101c5;

    public final static int mirobex_android_settings_phone_number_error_verification_code_is_invalid = 0x7f1101c6;

    public final static int mirobex_android_settings_phone_number_form_error_incorrect_phone_number = 0x7f1101c7;

    /**
     * Settings ends at 0x7f1101c8. The next seven values, 0x7f1101c9 to 0x7f1101cf, belong to the
     * blank finals below and are assigned only in the static block.
     */
    public final static int mirobex_android_settings_title = 0x7f1101c8;

    // Not compile-time constants: assigned during class initialization.
    public final static int mirobex_android_shortcut_message_disabled;

    /**
     * The long and short forms of each shortcut get adjacent values, for example 0x7f1101ca and
     * 0x7f1101cb for order status. Because these fields are not constants, they cannot appear in a
     * switch case label.
     */
    public final static int mirobex_android_shortcut_order_status_long;

    public final static int mirobex_android_shortcut_order_status_short;

    public final static int mirobex_android_shortcut_profile_long;

    public final static int mirobex_android_shortcut_profile_short;

    public final static int mirobex_android_shortcut_search_long;

    public final static int mirobex_android_shortcut_search_short;

    /**
     * The text-friends group holds 18 entries, 0x7f1101d0 to 0x7f1101e1. It picks up right after
     * the static block's last value, 0x7f1101cf, so the blank finals and the constants together
     * form one unbroken run.
     */
    public final static int mirobex_android_text_friends_button_grant_permission = 0x7f1101d0;

    public final static int mirobex_android_text_friends_button_send_hookups = 0x7f1101d1;

    public final static int mirobex_android_text_friends_button_use_this_phone_number = 0x7f1101d2;

    /**
     * The dialog new-contact entries (0x7f1101d3 to 0x7f1101d5) are separate from the new-contact
     * entries further down (0x7f1101db to 0x7f1101e0), even where the name endings match.
     */
    public final static int mirobex_android_text_friends_dialog_new_contact_text_name = 0x7f1101d3;

    public final static int mirobex_android_text_friends_dialog_new_contact_text_phone_number = 0x7f1101d4;

    public final static int mirobex_android_text_friends_dialog_new_contact_title = 0x7f1101d5;

    public final static int mirobex_android_text_friends_error_input_phone_number = 0x7f1101d6;

    public final static int mirobex_android_text_friends_hint_search_contact = 0x7f1101d7;

    public final static int mirobex_android_text_friends_message_contacts_permission = 0x7f1101d8;

    public final static int mirobex_android_text_friends_message_no_contacts = 0x7f1101d9;

    public final static int mirobex_android_text_friends_message_select_contact = 0x7f1101da;

    public final static int mirobex_android_text_friends_new_contact_button_add = 0x7f1101db;

    public final static int mirobex_android_text_friends_new_contact_button_cancel = 0x7f1101dc;

    public final static int mirobex_android_text_friends_new_contact_hint_name = 0x7f1101dd;

    public final static int mirobex_android_text_friends_new_contact_text_name = 0x7f1101de;

    public final static int mirobex_android_text_friends_new_contact_text_phone = 0x7f1101df;

    public final static int mirobex_android_text_friends_new_contact_title = 0x7f1101e0;

    public final static int mirobex_android_text_friends_title = 0x7f1101e1;

    /**
     * Five avatar entries run from 0x7f1101e2 to 0x7f1101e6.
     */
    public final static int mirobex_android_user_avatar_button_delete_photo = 0x7f1101e2;

    public final static int mirobex_android_user_avatar_button_select_photo = 0x7f1101e3;

    public final static int mirobex_android_user_avatar_button_take_photo = 0x7f1101e4;

    public final static int mirobex_android_user_avatar_dialog_delete_message = 0x7f1101e5;

    public final static int mirobex_android_user_avatar_dialog_delete_title = 0x7f1101e6;

    /**
     * Fourteen user entries run from 0x7f1101e7 to 0x7f1101f4, covering the menu buttons and the
     * subscription texts.
     */
    public final static int mirobex_android_user_button_addresses = 0x7f1101e7;

    public final static int mirobex_android_user_button_fam = 0x7f1101e8;

    public final static int mirobex_android_user_button_help_center = 0x7f1101e9;

    public final static int mirobex_android_user_button_orders = 0x7f1101ea;

    public final static int mirobex_android_user_button_payments = 0x7f1101eb;

    public final static int mirobex_android_user_button_refer_your_friends = 0x7f1101ec;

    public final static int mirobex_android_user_button_settings = 0x7f1101ed;

    public final static int mirobex_android_user_subscription_text_banner = 0x7f1101ee;

    public final static int mirobex_android_user_subscription_text_fam = 0x7f1101ef;

    public final static int mirobex_android_user_subscription_text_join = 0x7f1101f0;

    public final static int mirobex_android_user_subscription_text_join_fam_get_free_delivery = 0x7f1101f1;

    public final static int mirobex_android_user_subscription_text_join_fam_unlock_free_delivery = 0x7f1101f2;

    public final static int mirobex_android_user_subscription_text_trial = 0x7f1101f3;

    public final static int mirobex_android_user_text_redeem_puff_points = 0x7f1101f4;

    /**
     * The two web-cart entries, 0x7f1101f5 and 0x7f1101f6, end the consecutive run.
     */
    public final static int mirobex_android_web_cart_error_common_message = 0x7f1101f5;

    public final static int mirobex_android_web_cart_error_common_title = 0x7f1101f6;

    /**
     * This is the only field without the shared name prefix, and it sits outside the run. Its
     * value is 0x7f1102d6 - 0x7f1101f6 = 0xe0, that is 224, above the previous field.
     */
    public final static int status_bar_notification_info_overflow = 0x7f1102d6;

    static {
        // Runs once, when the class is first initialized, for example on the first read of a
        // shortcut field. Reading a constant field such as the settings title uses its copied
        // value and does not trigger this block. Each blank final must be assigned exactly once
        // here, or the class does not compile.
        mirobex_android_shortcut_message_disabled = 0x7f1101c9;
        mirobex_android_shortcut_order_status_long = 0x7f1101ca;
        mirobex_android_shortcut_order_status_short = 0x7f1101cb;
        mirobex_android_shortcut_profile_long = 0x7f1101cc;
        mirobex_android_shortcut_profile_short = 0x7f1101cd;
        mirobex_android_shortcut_search_long = 0x7f1101ce;
        // The last value, 0x7f1101cf, sits directly below the first text-friends constant,
        // 0x7f1101d0.
        mirobex_android_shortcut_search_short = 0x7f1101cf;
    }

}
