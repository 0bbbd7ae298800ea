/*
 * Exposes RenderScript creation as a plain function of a Context.
 */
package app.image

import android.content.Context
import android.renderscript.RenderScript

internal object RenderScriptFactory : (Context) -> RenderScript {
    override fun invoke(context: Context): RenderScript = RenderScript.create(context)
}
