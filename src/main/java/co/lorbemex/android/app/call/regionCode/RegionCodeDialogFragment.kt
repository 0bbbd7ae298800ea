/*
 * Shows a full-screen, centered dialog that lists country entries above a search box. onCreate
 * reads the request key and code from the arguments and builds a CountryPickerPresenter, passing
 * this fragment as its ItemListView. onCreateDialog sends list clicks to presenter.showDetails and
 * every edit of the search text to presenter.showError. The presenter is started on each resume.
 * The view callbacks then refill the list (showItems), post a fragment result under requestKey
 * (showError), or close the dialog (showEmpty).
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.BaseDialogFragment
import co.lorbemex.android.CountryListAdapter
import co.lorbemex.android.CountryPickerPresenter
import co.lorbemex.android.ItemListView
import co.lorbemex.android.MenuView2
import co.lorbemex.android.PhoneNumberParts
import co.lorbemex.android.R
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.data.LocalRepository

class RegionCodeDialogFragment @Keep constructor() : BaseDialogFragment(), ItemListView {

    companion object

    @JvmField
    var presenter: MenuView2? = null
    @JvmField
    var listView: ListView? = null
    @JvmField
    var requestKey: String? = null
    /**
     * Int.MIN_VALUE stands for "no args_request_code supplied", and it is copied unchanged into
     * every result bundle.
     */
    @JvmField
    var requestCode: Int = Int.MIN_VALUE

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Arguments are optional; without them requestKey stays null and showError builds a bundle
        // but posts nothing.
        arguments?.let { args ->
            requestKey = args.getString("args_request_key", null)
            requestCode = args.getInt("args_request_code", Int.MIN_VALUE)
        }

        // If there is no context at this point, presenter stays null and every presenter?. call
        // below does nothing.
        context?.let {
            val localRepository = LocalRepository.getInstance(it, UjetConfiguration.instance)
            presenter = CountryPickerPresenter(localRepository, this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = dialogBuilder()
        builder.gravity = Gravity.CENTER
        builder.layoutId = R.layout.ujet_dialog_region_code
        val titledBuilder = builder.setTitle(R.string.ujet_country_code_selection_title)
        // -1 is the same value as ViewGroup.LayoutParams.MATCH_PARENT, used here for both width
        // and height.
        titledBuilder.width = -1
        titledBuilder.height = -1
        val dialog = titledBuilder.build()


        // Without an activity, the dialog is returned with no adapter and no listeners installed.
        activity?.let {

            listView = dialog.findViewById<ListView>(R.id.country_list_view)?.apply {
                // The adapter starts with an empty list, and showItems fills it later.
                val adapter = CountryListAdapter(it, ujetStyle(), ArrayList())
                this.adapter = adapter
                onItemClickListener = object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // The cast assumes that every adapter item is a PhoneNumberParts; any
                        // other item type throws here.
                        presenter?.showDetails(parent?.adapter?.getItem(position) as PhoneNumberParts)
                    }
                }
            }


            // The !! makes the country_search view mandatory in the layout; if it is missing, this
            // line throws.
            val searchEditText = dialog.findViewById<EditText>(R.id.country_search)!!
            AndroidUtils.applyEditTextStyle(ujetStyle(), searchEditText)
            searchEditText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Runs after every edit and passes the whole current text, not just the
                    // changed characters.
                    presenter?.showError(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }
            })


        }


        return dialog

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not hold on to the destroyed ListView.
        listView = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so the presenter's start logic repeats after
        // each pause.
        presenter?.start()
    }

    override fun isFragmentAdded(): Boolean {
        return isAdded
    }

    override fun showItems(countries: List<PhoneNumberParts>) {
        // The adapter is detached while it is cleared and refilled, then set again so the list
        // rebinds to the new contents.
        val adapter = listView?.adapter as CountryListAdapter
        listView?.adapter = null
        adapter.clear()
        adapter.addAll(countries)

        listView?.adapter = adapter
    }

    override fun showError(s: String) {
        // parentFragmentManager is only usable while the fragment is attached, so nothing is
        // posted once it is detached.
        if (!isAdded) return

        // Example: with no request code argument, the bundle holds the given string as
        // region_code, request_code Int.MIN_VALUE and result_code RESULT_OK.
        val bundle = bundleOf(
            "region_code" to s,
            "request_code" to requestCode,
            "result_code" to Activity.RESULT_OK
        )

        requestKey?.let { uKey ->
            parentFragmentManager.setFragmentResult(uKey, bundle)
        }
    }

    override fun showEmpty() {
        // The dialog closes itself instead of showing an empty list.
        dismiss()
    }
}
