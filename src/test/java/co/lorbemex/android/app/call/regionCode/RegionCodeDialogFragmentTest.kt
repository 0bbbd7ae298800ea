/*
 * Checks the country picker dialog end to end. The dialog is shown with a request key and code,
 * search text narrows its list, and clicking a row sends the chosen region code back through the
 * fragment-result API under the caller's key, after which the dialog removes itself. The main
 * looper is idled after each step because showing the dialog, filtering and delivering the result
 * are all queued on it.
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import co.lorbemex.android.PhoneNumberParts
import co.lorbemex.android.R
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetConfiguration
import co.lorbemex.android.data.LocalRepository
import com.mirobex.features.ujet.domain.HostApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = HostApplication::class)
class RegionCodeDialogFragmentTest {

    @Test
    fun aCountryFoundBySearchIsAnsweredUnderTheCallersKey() {
        val app = RuntimeEnvironment.getApplication()
        Ujet.init(app)
        // English is set so that the search text "Japa" matches the English country name.
        LocalRepository.getInstance(app, UjetConfiguration.instance).userPreferredLanguage = "en"
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var result: Triple<String?, Int, Int>? = null
        // Registered under the same key the dialog receives as args_request_key below. A result
        // sent under any other key would leave result null.
        activity.supportFragmentManager.setFragmentResultListener("PhoneNumberInputDialogFragment", activity) { _, bundle ->
            result = Triple(bundle.getString("region_code"), bundle.getInt("request_code"), bundle.getInt("result_code"))
        }

        // args_request_code 9 must come back unchanged as request_code, next to RESULT_OK.
        val fragment = RegionCodeDialogFragment().apply {
            arguments = bundleOf("args_request_key" to "PhoneNumberInputDialogFragment", "args_request_code" to 9)
        }
        fragment.show(activity.supportFragmentManager, "RegionCodeDialogFragment")
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = fragment.requireDialog()
        val list = dialog.findViewById<ListView>(R.id.country_list_view)!!
        dialog.findViewById<EditText>(R.id.country_search)!!.setText("Japa")
        shadowOf(Looper.getMainLooper()).idle()
        // Worked example: the filter "Japa" puts Japan first in the adapter, so row 0 carries
        // region code JP and is the row clicked.
        assertEquals("JP", (list.adapter.getItem(0) as PhoneNumberParts).regionCode)
        shadowOf(list).performItemClick(0)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Triple("JP", 9, Activity.RESULT_OK), result)
        // A null lookup by tag shows that the dialog dismissed itself after answering.
        assertNull(activity.supportFragmentManager.findFragmentByTag("RegionCodeDialogFragment"))
    }
}
