/*
 * Loads bitmaps from the app's assets, and checks whether a package is installed by asking
 * PackageManager for its info.
 */
package common

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.hainansy.youyoutianyuan.application.App

object AssetAndAppCheck {

    /**
     * assets.open throws an IOException when the asset is missing, decodeStream returns null for
     * data it cannot decode, and use closes the stream in both cases.
     */
    fun loadAssetBitmap(name: String): Bitmap? = App.context().assets.open(name).use { BitmapFactory.decodeStream(it) }

    fun isQqInstalled() = isInstalled("com.tencent.mobileqq")

    fun isWechatInstalled() = isInstalled("com.tencent.mm")

    /**
     * Only NameNotFoundException counts as not installed; any other exception propagates to the
     * caller.
     */
    private fun isInstalled(pkg: String) = try {
        App.context().packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
