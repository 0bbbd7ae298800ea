/*
 * Converts NV21 bytes to an ARGB_8888 bitmap: the bytes go into a RenderScript allocation, the
 * YUV-to-RGB intrinsic writes an RGBA allocation of width by height, and that is copied into a new
 * bitmap.
 */
package app.image

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import android.util.Size

class Nv21Image(val width: Int, val height: Int, val nv21Data: ByteArray) {
    val size = Size(width, height)

    fun toBitmap(renderScript: RenderScript): Bitmap {

        // The input is a flat one-dimensional allocation of unsigned bytes sized to the whole
        // array, not to width and height.
        val yuvType = Type.Builder(renderScript, Element.U8(renderScript)).setX(nv21Data.size).create()
        val inAllocation = Allocation.createTyped(renderScript, yuvType, Allocation.USAGE_SCRIPT)
        inAllocation.copyFrom(nv21Data)

        val rgbaType = Type.Builder(renderScript, Element.RGBA_8888(renderScript))
                .setX(width)
                .setY(height)
        val outAllocation = Allocation.createTyped(renderScript,
                rgbaType.create())
        val scriptYuvToRgb = ScriptIntrinsicYuvToRGB.create(renderScript, Element.RGBA_8888(renderScript)).apply {
            setInput(inAllocation)
            forEach(outAllocation)
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            outAllocation.copyTo(it)
        }
    }
}
