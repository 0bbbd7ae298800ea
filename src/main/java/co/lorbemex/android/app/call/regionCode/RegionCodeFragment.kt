/*
 * Shows the same country list and search box as the dialog variant, but as a full fragment
 * inflated in onCreateView with a themed background. onCreate reads the request key and code and
 * builds a CountryPickerPresenter that uses this fragment as its ItemListView. List taps go to
 * presenter.showDetails and each search edit goes to presenter.showError, and the presenter is
 * started on every resume. The view callbacks refill the adapter, post a fragment result under
 * requestKey, or pop the back stack. The options menu is replaced with an exit item that finishes
 * the activity, and the home item pops back.
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.BaseFragment
import co.lorbemex.android.CountryListAdapter
import co.lorbemex.android.CountryPickerPresenter
import co.lorbemex.android.ItemListView
import co.lorbemex.android.MenuView2
import co.lorbemex.android.PhoneNumberParts
import co.lorbemex.android.R
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.AndroidUtils
import co.lorbemex.android.data.LocalRepository

class RegionCodeFragment @Keep constructor() : BaseFragment(), ItemListView {

    companion object

    @JvmField
    var presenter: MenuView2? = null
    @JvmField
    var listView: ListView? = null
    @JvmField
    var requestKey: String? = null
    @JvmField
    var requestCode: Int = Int.MIN_VALUE

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Without arguments, requestKey stays null and no result is ever delivered.
        arguments?.let { args ->
            requestKey = args.getString("args_request_key", null)
            requestCode = args.getInt("args_request_code", Int.MIN_VALUE)
        }

        // With no context here, presenter stays null and all presenter?. calls become no-ops.
        context?.let {
            val localRepository = LocalRepository.getInstance(it, UjetConfiguration.instance)
            presenter = CountryPickerPresenter(localRepository, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a host activity no view is created, and the listeners below are never installed.
        val parentActivity = activity ?: return null

        val v = inflater.inflate(R.layout.ujet_fragment_region_code, container, false)
        AndroidUtils.applyBackgroundStyle(ujetStyle(), v)

        listView =  v.findViewById<ListView>(R.id.country_list_view)?.apply {
            // The adapter starts empty; its contents come only from showItems.
            val adapter = CountryListAdapter(
                    parentActivity,
                    ujetStyle(),
                    ArrayList()
            )
            setAdapter(adapter)
            onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    // Assumes that every adapter item is a PhoneNumberParts; the cast throws
                    // otherwise.
                    presenter?.showDetails(parent?.adapter?.getItem(position) as PhoneNumberParts)
                }
            }


        }


        // The !! requires country_search to exist in ujet_fragment_region_code.
        val searchEditText =  v.findViewById<EditText>(R.id.country_search)!!
        AndroidUtils.applyEditTextStyle(ujetStyle(), searchEditText)
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Called after each edit with the full current text of the search box.
                presenter?.showError(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // Tell we want to modify default menu layer
        setHasOptionsMenu(true)
        return v
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed ListView so the fragment does not keep it alive past its view.
        listView = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the presenter restarts after each return to this screen.
        presenter?.start()
    }

    override fun isFragmentAdded(): Boolean {
        return isAdded
    }

    override fun showEmpty() {
        // An empty result leaves this screen through the back stack instead of showing an empty
        // list.
        parentFragmentManager.popBackStack()
    }

    override fun showItems(countries: List<PhoneNumberParts>) {
        // Detaching the adapter during clear and addAll, then setting it again, makes the list
        // rebind to the new contents in one step.
        val adapter = listView?.adapter as CountryListAdapter
        listView?.adapter = null
        adapter.clear()
        adapter.addAll(countries)

        listView?.adapter = adapter
    }

    override fun showError(s: String) {
        // A fragment result needs parentFragmentManager, which is only usable while the fragment
        // is attached.
        if (!isAdded) return

        // result_code is always RESULT_OK, and request_code echoes the argument, for example
        // Int.MIN_VALUE when none was passed.
        val bundle = bundleOf(
            "region_code" to s,
            "request_code" to requestCode,
            "result_code" to Activity.RESULT_OK
        )

        // With a null request key, the bundle is built but discarded.
        requestKey?.let { uKey ->
            parentFragmentManager.setFragmentResult(uKey, bundle)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Hide default menu items
        menu.clear()
        inflater.inflate(R.menu.ujet_menu_exit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle clicks in your fragment menu items
        when (item.itemId) {
            R.id.ujet_menu_item_exit -> {
                // Exit closes the whole host activity, not just this fragment.
                activity?.finish()
                return true
            }
            android.R.id.home -> {
                // The toolbar home button behaves like a back press within the fragment stack.
                parentFragmentManager.popBackStack()
                return true
            }
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item)
    }
}
