/*
 * Presents a non-cancelable dialog of contact channels as an alternative to a delayed call.
 * onCreate reads a menu id and a CallDeflection from the arguments and builds a
 * ChannelMenuPresenter with this fragment as its view. onCreateDialog prepares four hidden channel
 * rows and a stay-on-hold button, and onResume starts the presenter. showDialog reveals and fills
 * rows, and showMessage posts the chosen channel to the parent fragment manager under the request
 * key from the arguments. channelViews, keyed by row layout id, is filled by setupChannel, read by
 * showDialog and cleared in onDestroyView.
 */
package co.lorbemex.android.app.call.deflection

import android.app.Activity
import android.app.Dialog
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.os.bundleOf

import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.ColorResolver
import co.lorbemex.android.ContactMethod
import co.lorbemex.android.DeflectionClickListener
import co.lorbemex.android.DialogView
import co.lorbemex.android.Logger
import co.lorbemex.android.R
import co.lorbemex.android.ScreenView
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.ChannelMenuPresenter
import co.lorbemex.android.data.model.CallDeflection

/**
 * Shows a screen popup for each of channels.
 *
 * When an user has a call, this fragment is shown. An user will decide how to handle a call
 * delay by themselves between actual call, email, voicemail, and scheduled call.
 */
internal class CallDeflectionDialogFragment @Keep constructor() : BaseDialogFragment(),
    DialogView {

    /**
     * Set in onCreate. It stays null when there is no activity or no arguments, so each use goes
     * through a null-safe call.
     */
    @JvmField
    var presenter: ScreenView? = null
    /**
     * Keyed by the row layout id given to setupChannel. showDialog looks rows up by menuId, so an
     * id outside the four set up finds nothing and is ignored.
     */
    @JvmField
    val channelViews = SparseArray<ChannelViews>()

    class ChannelViews {
        @JvmField
        var layout: RelativeLayout? = null
        @JvmField
        var nameView: TextView? = null
        @JvmField
        var descriptionView: TextView? = null
    }

    /**
     * Returns without registering the row when detached or without a context. Otherwise the row
     * starts GONE and stays hidden until showDialog reveals it. If the icon cannot be loaded, the
     * row gets no icon.
     */
    fun setupChannel(dialog: Dialog, @IdRes id: Int, @DrawableRes icon: Int) {
        val activity = activity ?: return
        if (!isAdded) return
        val target = dialog.requireViewById<RelativeLayout>(id)
        target.visibility = View.GONE
        target.background = createButtonBackground()

        // Prepare channel icon
        val normalDrawable: Drawable?
        val disableDrawable: Drawable?
        val sourceDrawable: Drawable? = AppCompatResources.getDrawable(context ?: return, icon)
        var iconDrawable: Drawable? = null

        if (sourceDrawable != null) {
            val iconActivity = this.activity
            if (iconActivity != null && isAdded) {
                // Creates new instance to change colors of each state
                normalDrawable = sourceDrawable.constantState?.newDrawable()
                disableDrawable = sourceDrawable.constantState?.newDrawable()
                disableDrawable?.colorFilter = PorterDuffColorFilter(
                    ColorResolver.getColor(iconActivity, R.color.ujet_white),
                    PorterDuff.Mode.SRC_ATOP
                )

                // Creates state list drawable for icon
                iconDrawable = StateListDrawable().apply {
                    // StateListDrawable takes the first matching entry, so pressed and focused
                    // come before enabled. An enabled row that is pressed therefore shows the
                    // white-tinted copy.
                    addState(intArrayOf(android.R.attr.state_pressed), disableDrawable)
                    addState(intArrayOf(android.R.attr.state_focused), disableDrawable)
                    addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
                }
            }
        }

        target.requireViewById<ImageView>(R.id.channel_icon)
            .setImageDrawable(iconDrawable)

        val views = ChannelViews()
        views.layout = target
        views.nameView = target.findViewById(R.id.channel_name)
        views.nameView?.run {
            val blendColor = ColorResolver.blendColor(
                ujetStyle().primaryColor,
                ColorResolver.getColor(activity.applicationContext, R.color.ujet_white)
            )
            setTextColor(blendColor)
        }
        views.descriptionView = target.findViewById(R.id.channel_description)
        // Registered only after the views are wired, under the same id showDialog uses.
        channelViews.put(id, views)
    }

    /**
     * The normal state is a white fill with a primary-coloured outline, and the other state is
     * filled and outlined in the primary color. The radius is truncated to a whole number, e.g.
     * 12.7 becomes 12.0.
     */
    fun createButtonBackground(): StateListDrawable {
        val normalFillColor =
            ColorResolver.getColor(activity, R.color.ujet_white)
        val normalOutlineColor = ujetStyle().primaryColor
        val disableFillColor = normalOutlineColor
        val disableOutlineColor = normalOutlineColor
        val defaultStrokeWidth = resources.getDimensionPixelSize(R.dimen.ujet_channel_button_stroke)

        val activity = activity
        val radius = ujetStyle().buttonRadius.toInt().toFloat()
        val normal = ColorResolver.createRoundedDrawable(
            normalFillColor, normalOutlineColor, defaultStrokeWidth, radius
        )

        val disable = ColorResolver.createRoundedDrawable(
            disableFillColor, disableOutlineColor, defaultStrokeWidth, radius
        )

        return ColorResolver.createStateListDrawable(normal, disable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = activity?.applicationContext ?: return
        val arguments = arguments
        if (arguments != null) {
            // A missing menu id becomes Int.MIN_VALUE, and missing deflections are passed to the
            // presenter as null.
            val menuId = arguments.getInt("args_menu_id", Int.MIN_VALUE)
            val deflections = arguments.getParcelable<CallDeflection>(
                "args_deflections"
            )
            presenter = ChannelMenuPresenter(context, menuId, deflections, this)
        } else {
            // Should not happen, but just in case.
            Logger.warning("CallDeflectionDialogFragment must have an argument")
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = dialogBuilder()
            .setLayout(R.layout.ujet_dialog_call_deflection)
            .setTitle(R.string.ujet_call_delay_deflection_title)
            .setGravity(Gravity.CENTER)
            .setCancelable(false)
            .setCancelableOnTouchOutside(false)
            .build()

        val message = dialog.requireViewById<TextView>(R.id.description)
        AndroidUtils.applyStyle(ujetStyle(), message)

        message.setTextColor(ujetStyle().secondaryTextColorForMode)

        // Each row is hidden until the matching showDialog call makes it visible.
        setupChannel(dialog, R.id.channel_email, R.drawable.ujet_ic_email)
        setupChannel(dialog, R.id.channel_scheduled_call, R.drawable.ujet_ic_scheduled)
        setupChannel(dialog, R.id.channel_phone, R.drawable.ujet_ic_call_now)
        setupChannel(dialog, R.id.channel_voicemail, R.drawable.ujet_ic_voicemail)

        val activity = activity
        if (activity != null && isAdded) {
            val stayOnHold: FrameLayout = dialog.requireViewById(R.id.stay_on_hold)
            stayOnHold.background = createButtonBackground()
            stayOnHold.setOnClickListener(DeflectionClickListener(this))
            val stayOnHoldTextView = stayOnHold.requireViewById<TextView>(R.id.channel_name)
            // Uses the same primary-and-white blend as the channel names, so the button matches
            // the rows.
            stayOnHoldTextView.setTextColor(
                ColorResolver.blendColor(
                    ujetStyle().primaryColor,
                    ColorResolver.getColor(activity.applicationContext, R.color.ujet_white)
                )
            )
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed dialog's views; the next onCreateDialog fills the map
        // again.
        channelViews.clear()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is started on every resume, not just the first.
        presenter?.start()
    }

    override fun showDialog(
        @IdRes menuId: Int,
        name: String?,
        description: String?,
        type: ContactMethod
    ) {
        // If no row is registered under menuId, views is null and every following line does
        // nothing.
        val views = channelViews[menuId]
        // Set on click listener
        views?.layout?.setOnClickListener { presenter?.setCategory(type) }
        views?.layout?.visibility = View.VISIBLE
        // A null or empty name or description hides that text view, so a row can show just its
        // icon.
        if (name.isNullOrEmpty())
            views?.nameView?.visibility = View.GONE
        else
        {
            views?.nameView?.text = name
            views?.nameView?.visibility = View.VISIBLE
        }
        if (description.isNullOrEmpty())
            views?.descriptionView?.visibility = View.GONE
        else
        {
            views?.descriptionView?.text = description
            views?.descriptionView?.visibility = View.VISIBLE
        }
    }

    override fun showMessage(@IdRes menuId: Int, type: ContactMethod, data: String?) {
        // The bundle carries the menu id, the enum name of the type, the data, the request code
        // (Int.MIN_VALUE when absent) and RESULT_OK. Without a request key nothing is sent, and
        // the dialog is not dismissed here in either case.
        val requestKey = arguments?.getString("args_request_key", null)
        val requestCode = arguments?.getInt(
            "args_request_code",
            Int.MIN_VALUE
        ) ?: Int.MIN_VALUE

        // Return selected menu
        val result = bundleOf(
            "deflection_menu" to menuId,
            "deflection_type" to type.name,
            "deflection_data" to data,
            "request_code" to requestCode,
            "result_code" to Activity.RESULT_OK
        )
        if (requestKey != null) {
            parentFragmentManager.setFragmentResult(requestKey, result)
        }
    }

    override fun close() {
        dismiss()
    }

    fun onStayOnHoldClicked() {
        // Does nothing if the presenter was never created.
        presenter?.showProgress()
    }

    override fun isActive(): Boolean {
        // Reports whether the fragment is currently added.
        return isAdded
    }

    companion object
}
