/*
 * Child injector that fills a TabsActivity and exposes its ActivityRouter dependency.
 */
package app.di2

import com.main.mirobex.presentation.common.activities.TabsActivity
import payment.ActivityRouter

interface TabsActivityInjector {
    fun inject(activity: TabsActivity)
    fun getTabsDependencies(): ActivityRouter
}
