/*
 * Declares the app-level injection interface: two factory methods build child components from a
 * ReactModulesProvider or an ActivityScope. The inject methods fill dependencies into the
 * application, the Firebase messaging service and three background workers.
 */
package app.di2

import app.di3.ActivityScope
import app.di3.ReactModulesProvider
import com.main.mirobex.MainApplication
import com.main.mirobex.data.source.manager.MiroBexFirebaseMessagingService
import com.main.mirobex.data.source.schedule.BrazeRegisterGaidWorker
import com.main.mirobex.data.source.schedule.BrazeRegisterUserWorker
import com.main.mirobex.data.source.schedule.RefreshDeliveryZoneWorker

interface AppComponent2 {
    fun createNativeModulesComponent(nativeModulesModule: ReactModulesProvider): TabsComponent
    fun createActivityComponent(activityModule: ActivityScope): TabsActivityInjector

    fun inject(application: MainApplication)
    fun inject(service: MiroBexFirebaseMessagingService)
    fun inject(worker: BrazeRegisterUserWorker)
    fun inject(worker: BrazeRegisterGaidWorker)
    fun inject(worker: RefreshDeliveryZoneWorker)
}
