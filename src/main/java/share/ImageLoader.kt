/*
 * A shared image helper. It loads bitmaps with Glide, either into a caller's target or through a
 * sized callback, and renders text as a QR code PNG in the cache directory. It holds no state, so
 * the single instance can be used from anywhere.
 */
package share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.hainansy.youyoutianyuan.application.App
import java.io.File
import java.io.FileOutputStream

/**
 * 图片加载（Glide）与二维码（ZXing）
 */
class ImageLoader private constructor() {

    interface BitmapCallback {
        fun onBitmapLoaded(value: Bitmap?)
    }

    @Suppress("DEPRECATION")
    fun loadImage(context: Context, url: String?, target: SimpleTarget<Bitmap>) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).asBitmap().load(url).into(target)
    }

    /** 失败时回调 null */
    fun loadBitmap(url: String?, width: Int, height: Int, callback: BitmapCallback) {
        // The application context ties the request to the app's lifecycle, so closing a screen
        // does not cancel it and the callback can run after that screen is gone.
        Glide.with(App.context()).asBitmap().load(url).into(object : CustomTarget<Bitmap>(width, height) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = callback.onBitmapLoaded(resource)

            override fun onLoadFailed(errorDrawable: Drawable?) = callback.onBitmapLoaded(null)

            // Nothing is held here to release, because the bitmap is handed straight to the
            // callback.
            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** 生成二维码 PNG，返回文件路径 */
    fun createQrCode(text: String, width: Int, height: Int): String {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
        // Pixels fill row by row: index i maps to column i % width and row i / width, e.g. with
        // width 200, i = 401 is column 1, row 2.
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        // The file name is fixed, so each call overwrites the previous QR image.
        val file = File(App.context().cacheDir, "qrcode.png")
        // PNG is lossless, so the quality value of 100 has no effect.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    companion object {
        val instance = ImageLoader()
    }
}
