/*
 * Covers sharing: without WeChat installed the user is told so. With WeChat installed, the poster
 * is saved in external cache, offered through a FileProvider content URI and sent to the WeChat
 * share screens. A poster drawn with a callback is handed back and no activity is started. The
 * share link gets the user and environment parameters, and the link helpers add the web host and
 * the common parameters in a fixed order.
 */
package share

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import callback.Callback
import com.android.base.helper.Pref
import com.hainansy.youyoutianyuan.application.App
import com.hainansy.youyoutianyuan.remote.model.ShareInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import support.AppTest
import java.io.File

class ShareTest : AppTest() {

    /**
     * The share URL already has a query, a=1, so the test can show parameters appended after it.
     */
    private fun shareUrl() = reply("/shua-youyouty/invite/shareUrl", """{"code":0,"data":{"url":"http://h/i.html?a=1","content":"一起种田"}}""")

    /**
     * Registers the package in Robolectric's package manager, so the app sees WeChat as installed.
     */
    private fun installWechat() = shadowOf(App.context().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

    @Test
    fun shareWithoutWechatTellsTheUser() {
        shareUrl()
        launch()
        bridge("callNativeShare")
        // The share path reads user/message before it gives up with a toast.
        request("/shua-youyouty/user/message")
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sharePosterGoesToWechatThroughFileProvider() {
        // userId 42 is appended after a=1 together with env, os and pkgId.
        Pref.edit().putString("userId", "42").commit()
        shareUrl()
        installWechat()
        val activity = launch()
        bridge("callNativeShare")
        assertEquals("http://h/i.html?a=1&env=production&os=android&pkgId=1&userId=42", ShareUrlBuilder.current!!.getUrl())
        var started: Intent? = null
        // Each read takes the intent off Robolectric's queue, so it is kept in started as soon as
        // it appears.
        settle { shadowOf(activity).nextStartedActivityForResult?.intent?.also { started = it } != null }
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", started!!.component!!.className)
        @Suppress("DEPRECATION") val uri = started!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.hainansy.youyoutianyuan.wxapi.AppFileProvider/sharePic/share_0.png", uri.toString())
        // The poster file behind the content URI has been written and is not empty.
        assertTrue(File(activity.externalCacheDir, "sharePic/share_0.png").length() > 0)
        bridge("callNativeShareMoments")
        settle { shadowOf(activity).nextStartedActivityForResult?.intent?.also { started = it } != null }
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", started!!.component!!.className)
    }

    /**
     * Native graphics mode makes the poster's pixels real, so the QR area can be checked for both
     * black and white.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun posterWithCallbackIsHandedBack() {
        val activity = launch()
        var poster: Bitmap? = null
        val info = ShareInfo().apply { nickName = "小田"; userId = "42"; shareH5 = "http://h/i.html"; content = "一起种田".repeat(3) + "i".repeat(30) }
        ShareHelper.shareWithAvatar(activity, info, "wechat", Callback { poster = it })
        settle { poster != null }
        assertEquals(750, poster!!.width)
        assertEquals(1334, poster!!.height)
        val qr = (510 until 680).flatMap { x -> (1046 until 1216).map { y -> poster!!.getPixel(x, y) } }
        assertTrue(Color.BLACK in qr && Color.WHITE in qr)
        // Each slogan line fits in 240 px from x = 230, so the card right of it stays plain.
        val card = (472 until 508).flatMap { x -> (1115 until 1300).map { y -> poster!!.getPixel(x, y) } }
        assertEquals(setOf(poster!!.getPixel(490, 1300)), card.toSet())
        // With a callback, the poster is handed back and no share activity is started.
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun linksGetHostAndCommonParamsInOrder() {
        launch()
        val url = ShareLinkHelper.resolveShortUrl("mall.html")
        assertTrue(url.startsWith(server.url("/h5/mall.html?mac=").toString()))
        val keys = Uri.parse(url).queryParameterNames.toList()
        assertEquals(listOf("mac", "targetApi", "oaid", "brand", "appVersion", "os", "channel", "rom", "osVersion", "env", "pkg", "immersion", "appId", "pkgId", "isPass"), keys)
        // resolveUrl keeps an absolute URL's own query, k=v, and appends the common parameters
        // after it.
        assertEquals("http://x/?k=v&mac=", ShareLinkHelper.resolveUrl("http://x/?k=v").substringBefore("02"))
        // addParam adds v=0 to a link built by fromShortUrl.
        assertEquals("0", Uri.parse(ShareLinkHelper.fromShortUrl("p").addParam("v", "0").getUrl()).getQueryParameter("v"))
    }
}
