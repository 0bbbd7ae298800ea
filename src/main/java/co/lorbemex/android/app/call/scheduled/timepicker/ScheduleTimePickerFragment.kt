/*
 * Lets the user pick a time slot for a scheduled call and then moves on to phone number entry. A
 * presenter created in onCreate gets this fragment as its listener and is started on each resume.
 * It drives the screen through the listener callbacks, which switch between picker, status text
 * and progress bar, enable the next button, and either open the phone number screen or relaunch
 * the activity. Picker taps and the next button go back to the presenter. View fields are cleared
 * in onDestroyView, and every callback tolerates them being null. The deflection type arrives in
 * the arguments set by newInstance and is passed on unchanged.
 */
package co.lorbemex.android.app.call.scheduled.timepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.CallEventListener
import co.lorbemex.android.CallType
import co.lorbemex.android.ContactView
import co.lorbemex.android.Injection
import co.lorbemex.android.R
import co.lorbemex.android.SchedulePresenter
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.FancyButtons.FancyButton
import co.lorbemex.android.libs.picker.Picker
import co.lorbemex.android.libs.picker.PickerSettings
import java.util.Date

class ScheduleTimePickerFragment @Keep constructor(

) : BaseFragment(), CallEventListener {

    private var presenter: ContactView? = null
    private var picker: Picker? = null
    private var nextButton: FancyButton? = null
    private var stateView: TextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Null when the fragment was created without newInstance or was given a null type.
     */
    private var deflectionType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key must match the one newInstance writes.
        deflectionType = arguments?.getString("schedule_call_deflection_type")

        // With no context the presenter stays null, so picker taps, the next button and onResume
        // do nothing.
        val context = context ?: return
        val ujetContext = ujetContext()
        val apiManager = apiManager()

        val useCaseHandler = Injection.provideUseCaseHandler()
        val getSelectedMenuUseCase = Injection.provideGetSelectedMenuId(context)
        val chooseLanguage = Injection.provideChooseLanguage(context)

        presenter = SchedulePresenter(
                context, ujetContext, apiManager, this,
                useCaseHandler, getSelectedMenuUseCase, chooseLanguage)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items added by other fragments, leaving only the exit item.
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false)
        AndroidUtils.applyStyle(ujetStyle(), view)

        // Both click overloads pass only a position to the presenter; the second one ignores its
        // type id and label.
        picker = view.findViewById<Picker?>(R.id.picker)?.apply {
            setOnClickItemPickerListener(object : Picker.OnClickItemListener {
                override fun onItemClicked(index: Int) {
                    presenter?.showErrorMessage(index)
                }

                override fun onItemClicked(typeId: Int, position: Int, label: String) {
                    presenter?.showErrorMessage(position)
                }
            })
        }

        view.findViewById<TextView>(R.id.title_view)?.apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
            setTextColor(ujetStyle().primaryTextColor)
            text = getString(R.string.ujet_schedule_time_title)
        }

        view.findViewById<TextView>(R.id.description)?.apply {
            AndroidUtils.applyTextStyle(ujetStyle(), this)
            setTextColor(ujetStyle().secondaryTextColorForMode)
            setText(R.string.ujet_schedule_time_description)
        }

        nextButton = view.findViewById<FancyButton?>(R.id.next_button)?.apply {
            // Stays disabled until onConnected enables it, so the user cannot go on before the
            // presenter allows it.
            isEnabled = false
            setText(getString(R.string.ujet_common_next))
            AndroidUtils.applyButtonStyle(ujetStyle(), this)
            setOnClickListener { presenter?.showProgress() }
        }

        stateView = view.findViewById<TextView>(R.id.state)?.apply {
            setTextColor(ujetStyle().secondaryTextColorForMode)
        }

        progressBar = view.findViewById(R.id.progressBar)

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        picker = null
        nextButton = null
        stateView = null
        progressBar = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.ujet_menu_item_exit) {
            // Exit closes the whole activity, while Up only pops this fragment.
            activity?.finish()
            return true
        } else if (item.itemId == android.R.id.home) {
            // Up navigation goes back through the parent fragment manager
            parentFragmentManager.popBackStack()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        presenter?.start()
    }

    // MARK: - CallEventListener

    override fun onConnected() {
        // The only place the next button is enabled.
        nextButton?.isEnabled = true
    }

    override fun onEventReceived(callCreateType: CallType, date: Date?) {
        // The scheduled date may be null and is handed to the phone number screen as is, with the
        // call type and the stored deflection type.
        AndroidUtils.showFragment(
                this,
                PhoneNumberInputFragment.createWithScheduledDate(callCreateType, deflectionType, date),
                "PhoneNumberInputFragment")
    }

    override fun onVideoReady() {
        // Error state: the common error text is shown, and both the spinner and the picker are
        // hidden.
        stateView?.apply {
            visibility = View.VISIBLE
            setText(R.string.ujet_common_error)
        }
        progressBar?.visibility = View.INVISIBLE
        picker?.visibility = View.INVISIBLE
    }

    override fun onWaiting() {
        // Loading state: the loading text and spinner are shown, and the picker stays hidden until
        // onChoicesShown.
        stateView?.apply {
            visibility = View.VISIBLE
            setText(R.string.ujet_common_loading)
        }
        progressBar?.visibility = View.VISIBLE
        picker?.visibility = View.INVISIBLE
    }

    override fun onChoicesShown(items: Array<String>, selectedIndex: Int) {
        // The settings are rebuilt from the given items and selected index on every call; after
        // that the picker is the only visible element of the three.
        val builder = PickerSettings.PickerSettingsBuilder()
        builder.backgroundColor = ujetStyle().pickerBackgroundColor
        builder.items = items.asList()
        builder.selectedIndex = selectedIndex
        val settings = PickerSettings(builder)
        picker?.setSettings(settings)
        AndroidUtils.applyPickerStyle(ujetStyle(), picker)

        picker?.visibility = View.VISIBLE
        stateView?.visibility = View.INVISIBLE
        progressBar?.visibility = View.INVISIBLE

    }

    override fun onLeave() {
        val activity = activity ?: return
        // Shows a long toast with the menu-updated alert, but skips it once the fragment is
        // detached.
        Toast.makeText(activity, R.string.ujet_menu_updated_alert, Toast.LENGTH_LONG).show()
    }

    override fun onFinished() {
        val activity = activity ?: return
        // The intent is read before finish so the same activity can be relaunched with it.
        val intent = activity.intent
        activity.finish()

        // A UjetActivity host is restarted with its own intent; any other host falls back to
        // UjetInternal.startUjetActivity.
        if (activity is UjetActivity) {
            startActivity(intent)
        } else {
            UjetInternal.startUjetActivity()
        }
    }

    override fun isActive() = isAdded

    companion object {
        fun newInstance(deflectionType: String?): ScheduleTimePickerFragment {
            // Stores the deflection type under the key onCreate reads; a null value is stored as
            // null.
            val args = Bundle()
            args.putString("schedule_call_deflection_type", deflectionType)
            return ScheduleTimePickerFragment().apply {
                arguments = args
            }
        }
    }
}
