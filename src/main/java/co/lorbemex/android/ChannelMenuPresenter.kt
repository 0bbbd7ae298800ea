/*
 * Presents a menu of contact channels offered when a call is deflected. start adds one dialog
 * entry for each channel the CallDeflection enables, and showProgress reports a keep-waiting
 * choice and closes. setCategory closes the menu and passes the chosen method on to the view.
 * Every view call is guarded by view.isActive, so nothing is shown on or closed through a view
 * that is no longer active.
 */
package co.lorbemex.android

import android.content.Context
import android.text.TextUtils
import co.lorbemex.android.data.model.CallDeflection

class ChannelMenuPresenter(
    val context: Context,
    val deflectionIndex: Int,
    val callDeflection: CallDeflection?,
    val view: DialogView
) : ScreenView {

    override fun start() {
        // With deflectionIndex 0, an active view is closed before any entry is added; the isActive
        // check below then decides whether entries are still shown.
        if (deflectionIndex == 0 && view.isActive) {
            view.close()
        }

        if (view.isActive) {
            if (callDeflection != null && callDeflection.emailEnabled) {
                view.showDialog(
                    R.id.channel_email,
                    context.getString(R.string.ujet_channel_menu_email).uppercase(),
                    null,
                    ContactMethod.EMAIL
                )
            }
            // The phone entry also needs a non-empty phone number, because setCategory passes that
            // number on for PHONE.
            if (callDeflection != null
                && callDeflection.phoneEnabled
                && !TextUtils.isEmpty(callDeflection.phoneNumber)
            ) {
                view.showDialog(
                    R.id.channel_phone,
                    context.getString(R.string.ujet_channel_menu_instant_call).uppercase(),
                    null,
                    ContactMethod.PHONE
                )
            }
            if (callDeflection != null && callDeflection.voicemailEnabled) {
                view.showDialog(
                    R.id.channel_voicemail,
                    context.getString(R.string.ujet_channel_menu_voicemail).uppercase(),
                    null,
                    ContactMethod.VOICEMAIL
                )
            }
            if (callDeflection != null && callDeflection.scheduledCallEnabled) {
                view.showDialog(
                    R.id.channel_scheduled_call,
                    context.getString(R.string.ujet_channel_menu_scheduled_call).uppercase(),
                    context.getString(R.string.ujet_channel_menu_scheduled_call_subtitle),
                    ContactMethod.SCHEDULED_CALL
                )
            }
        }

        // Runs whether or not the view was active and whether or not any entry was shown.
        AndroidUtils.onScreenShown(context)
    }

    override fun showProgress() {
        // The event is sent before the active check, so it is reported even when the view is
        // already inactive.
        Injection.provideDeflectionEventReporter(context)
            .sendEvent("deflected", "over_capacity", "keep_waiting")

        if (view.isActive) {
            view.close()
        }
    }

    override fun setCategory(callDeflectionType: ContactMethod) {
        // PHONE gives the deflection's phone number, or null when callDeflection is null.
        // VOICEMAIL gives the fixed string "over_capacity_deflection", and any other method gives
        // null.
        val phoneNumber: String? = when (callDeflectionType) {
            ContactMethod.PHONE -> callDeflection?.phoneNumber

            ContactMethod.VOICEMAIL -> "over_capacity_deflection"

            else -> null
        }
        if (view.isActive) {
            view.close()
            // close runs before showMessage, so the message follows the dismissed menu.
            view.showMessage(deflectionIndex, callDeflectionType, phoneNumber)
        }
    }
}
