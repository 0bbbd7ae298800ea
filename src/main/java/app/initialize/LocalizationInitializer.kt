/*
 * Starts waiting for translations in a coroutine on the application scope, so initialize returns
 * at once instead of holding up startup.
 */
package app.initialize

import android.content.Context
import app.coroutines.applicationScope
import com.main.mirobex.MiroBexApplication
import i18n.domain.AwaitTranslationsAction
import kotlinx.coroutines.launch

class LocalizationInitializer(
    private val initializeLocalizations: AwaitTranslationsAction,
) : MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        context.applicationScope.launch { initializeLocalizations.awaitTranslations() }
    }
}
