package app.initialize

import android.content.Context
import com.main.mirobex.MiroBexApplication
import z9.w_2

class ThirdPartySdkInitializer : MiroBexApplication.ApplicationInitializer {
    override fun initialize(context: Context) {
        w_2.j()
    }
}
