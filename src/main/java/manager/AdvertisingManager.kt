package manager

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import io.reactivex.Single

/**
 * The device's advertising id from Google Play services.
 */
class AdvertisingManager(private val context: Context) {

    fun getAdvertisingId(): Single<String> =
        Single.fromCallable { AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: "" }
}
