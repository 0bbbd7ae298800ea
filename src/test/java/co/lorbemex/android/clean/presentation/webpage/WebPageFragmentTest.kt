/*
 * Robolectric tests of WebPageFragment opened as the FAQ page inside a bare host activity, with
 * the SDK pointed at its test server. openFaq sets up the SDK and clears the cached company, so
 * each test's faqUrl is read from the server. It then commits the fragment in FAQ mode. One test
 * gives a padded URL with no scheme and waits for the WebView to load it; the other gives no URL
 * and waits for the fragment's result. After each test, restore puts back the exception handler
 * and clears faqUrl.
 */
package co.lorbemex.android.clean.presentation.webpage

import android.app.Activity
import co.lorbemex.android.BaseActivity
import co.lorbemex.android.CompanyStore
import co.lorbemex.android.R
import co.lorbemex.android.SdkTestServer
import co.lorbemex.android.SigningHostApplication
import co.lorbemex.android.Ujet
import android.os.Bundle
import android.webkit.WebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An SDK screen host for the FAQ page. */
class FaqHostActivity : BaseActivity() {
    /**
     * Left empty so the activity draws nothing of its own; the fragment fills android.R.id.content
     * instead.
     */
    override fun setupViews() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningHostApplication::class)
class WebPageFragmentTest {
    /**
     * Read each time JUnit builds the instance for a test, so it holds the handler from before
     * that test's SDK setup.
     */
    private val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        // Cleared so a test that sets no FAQ sees none, whichever test ran before it.
        SdkTestServer.server.faqUrl = null
    }

    private fun openFaq(): WebPageFragment {
        val application = RuntimeEnvironment.getApplication()
        SdkTestServer.pointAt(application)
        Ujet.init(application)
        CompanyStore.instance = null // the company as the server has it now, not an earlier test's copy
        val activity = Robolectric.buildActivity(FaqHostActivity::class.java).setup().get()
        val fragment = WebPageFragment().apply { arguments = Bundle().apply { putBoolean("faq_type", true) } }
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment, WebPageFragment.fragmentTag(0)).commitNow()
        return fragment
    }

    @Test
    fun theCompanysFaqOpensInTheWebViewWithASchemeAdded() {
        SdkTestServer.server.faqUrl = " help.example.test/faq "
        val fragment = openFaq()
        val webView = fragment.requireView().findViewById<WebView>(R.id.web_view)

        SdkTestServer.runUntil { shadowOf(webView).lastLoadedUrl != null }

        assertEquals("http://help.example.test/faq", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun withoutAnFaqTheScreenReportsCancelled() {
        val fragment = openFaq()
        var resultCode: Int? = null
        fragment.parentFragmentManager.setFragmentResultListener("WebPageFragment", fragment.requireActivity()) { _, result ->
            resultCode = result.getInt("result_code")
        }

        SdkTestServer.runUntil { resultCode != null }

        assertEquals(Activity.RESULT_CANCELED, resultCode)
    }
}
