/*
 * Builds a share poster for the current user and hands it either to a caller or to a chat app. A
 * share usually starts at fetchShareUrl: its observer appends query parameters to the returned URL
 * and calls shareLink, whose account observer fills a ShareInfo and, if the matching app is
 * installed, calls shareWithAvatar. The avatar is loaded at 56×56, then shareWithBackground loads
 * the remote background or falls back to the bundled share_bg.png asset, and composePoster draws
 * card, texts, avatar, mask, badge and QR code onto a copy. The result goes to the callback if one
 * is given; otherwise it is saved as a PNG in the external cache and sent by ACTION_SEND to a
 * fixed component chosen by the target string.
 */
package share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.core.content.FileProvider
import app.api.UserService
import app.base.BaseObserver
import com.android.base.application.BaseApp
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.hainansy.youyoutianyuan.game.model.VmAccountInfo
import com.hainansy.youyoutianyuan.remote.model.ShareInfo
import com.hainansy.youyoutianyuan.remote.model.VmShareUrl
import com.hainansy.youyoutianyuan.wxapi.AppFileProvider
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import callback.Callback
import util.IoUtils
import io.reactivex.disposables.CompositeDisposable
import error.ApiError
import wechat.WechatApi
import common.AssetAndAppCheck
import common.Storage
import util.ToastUtils
import org.cocos2dx.lib.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * Holds no state of its own; each share carries its activity, info, target and callback through
 * the helper objects below.
 */
object ShareHelper {

    /**
     * Timestamp append
     * @param text String?
     * @return String
     */
    private fun appendTimestamp(text: String?): String = if (text == null) System.currentTimeMillis().toString()
        else "$text${System.currentTimeMillis()}"

    /**
     * build qq share scene
     * @return ComponentName
     */
    private fun qqShareComponent(): ComponentName = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")

    /**
     * build wechat share scene
     * @return ComponentName
     */
    private fun wechatShareComponent(): ComponentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")

    /**
     * build wechat timeline scene
     * @return ComponentName
     */
    private fun wechatTimelineComponent(): ComponentName = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")


    /**
     * load bitmap
     * @param activity activity whose resources are used
     * @param resId res identify
     * @param targetDensity target density
     * @return Bitmap
     */
    private fun loadScaledBitmap(activity: Activity, @DrawableRes resId: Int, targetDensity: Int): Bitmap {
        val options = BitmapFactory.Options()
        // With inScaled set, decodeResource scales the pixels by targetDensity divided by the
        // resource's density, e.g. a 320 dpi resource decoded at 698 grows by 698/320; callers
        // then fit the result into a destination rectangle anyway.
        options.inTargetDensity = targetDensity
        options.inScaled = true
        return BitmapFactory.decodeResource(activity.resources, resId, options)
    }


    /**
     * Share with background
     */
    fun shareWithBackground(activity: Activity?, info: ShareInfo?, avatarBitmap: Bitmap?, target: String?, callback: Callback<Bitmap>?) {
        // A null info or an empty or null bgimage picks the bundled asset; otherwise the image
        // loads asynchronously and ShareImageTarget resumes the flow when the load ends.
        if (!TextUtils.isEmpty(info?.bgimage)) {
            ImageLoader.instance.loadImage(BaseApp.instance(), info?.bgimage, ShareImageTarget(activity, info, avatarBitmap, target, callback))
        } else {
            composePoster(activity, info, AssetAndAppCheck.loadAssetBitmap("share_bg.png"), avatarBitmap, target, callback)
        }
    }

    /**
     * Glide target that keeps every argument of shareWithBackground across the asynchronous
     * background load and passes them to composePoster.
     */
    private class ShareImageTarget(private val activity: Activity?, private val info: ShareInfo?, private val avatarBitmap: Bitmap?, private val target: String?, private val callback: Callback<Bitmap>?) : SimpleTarget<Bitmap>() {

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)

            // A failed remote background still yields a poster, drawn on the bundled asset
            // instead.
            ShareHelper.composePoster(activity, info, AssetAndAppCheck.loadAssetBitmap("share_bg.png"), avatarBitmap, target, callback)
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            ShareHelper.composePoster(activity, info, resource, avatarBitmap, target, callback)
        }
    }

    /**
     * Keeps the share arguments across the asynchronous avatar load and resumes at
     * shareWithBackground.
     */
    private class AvatarCallback(private val activity: Activity, private val info: ShareInfo, private val target: String?, private val callback: Callback<Bitmap>?) : ImageLoader.BitmapCallback {

        /**
         * value may be null if the avatar failed to load. The poster is then drawn without an
         * avatar, because composePoster skips a null avatarBitmap.
         */
        override fun onBitmapLoaded(value: Bitmap?) {
            ShareHelper.shareWithBackground(activity, info, value, target, callback)
        }
    }

    /**
     * Observer for the account request; merges the account's user data with the link and text
     * passed in into a ShareInfo.
     */
    private class ShareAccountCallback(private val shareH5: String?, private val content: String?, private val target: String?, private val activity: Activity, compositeDisposable: CompositeDisposable?) : BaseObserver<VmAccountInfo>(compositeDisposable) {

        override fun onSuccess(t: VmAccountInfo) {
            t.also {
                val info = ShareInfo().apply {
                    userHeadImg = it.userData?.photoUrl
                    userId = it.userData?.userId
                    shareH5 = this@ShareAccountCallback.shareH5
                    nickName = it.userData?.nickName
                    content = this@ShareAccountCallback.content
                }

                // Only the four known targets go on, and qzone is handled like qq; any other
                // string ends the share silently. The callback passed is null, so composePoster
                // ends by saving the image and launching the share intent.
                when (target) {
                    "qq", "qzone" -> {
                        if (AssetAndAppCheck.isQqInstalled()) {
                            ShareHelper.shareWithAvatar(activity, info, target, null)
                        } else {
                            ToastUtils.show("未安装QQ")
                        }
                    }
                    "wechat", "moment" -> {
                        if (AssetAndAppCheck.isWechatInstalled()) {
                            ShareHelper.shareWithAvatar(activity, info, target, null)
                        } else {
                            ToastUtils.show("未安装微信")
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * save share image to local
     */
    private fun saveShareImage(bitmap: Bitmap?, index: Int): File {
        // The PNG goes under externalCacheDir/sharePic; every caller in composePoster passes index
        // 0, so each share overwrites share_0.png.
        val path = Storage.with(BaseApp.instance()).externalCacheDir!!.path + File.separator + "sharePic"
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdir()
        }
        val targetFile = File(path + File.separator + "share_" + index + ".png")
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(targetFile)
            // The quality value has no effect for lossless PNG; with a null bitmap nothing is
            // written to the opened file.
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, fos)
        } catch (ex: FileNotFoundException) {
            ex.printStackTrace()
        } finally {
            IoUtils.close(fos)
        }
        return targetFile
    }

    /**
     * fetch share url from remote
     */
    fun fetchShareUrl(activity: Activity?, target: String?) {
        // A null activity skips the request; the response is handled by ShareUrlCallback without a
        // disposable container.
        activity?.also { UserService.fetchShareUrl().subscribe(ShareUrlCallback(it, null, target)) }
    }

    private class ShareUrlCallback(private val activity: Activity, compositeDisposable: CompositeDisposable?, private val target: String?) : BaseObserver<VmShareUrl>(compositeDisposable) {

        override fun onSuccess(value: VmShareUrl) {
            // Adds env, os, pkgId and userId to the server URL before sharing; the title passed on
            // is null.
            val shareLink = ShareUrlBuilder.create(value.url!!).addEnv().addOs().addPkgId().addUserId().getUrl()
            ShareHelper.shareLink(activity, target, null, shareLink, value.content)
        }

        override fun onFailure(error: ApiError?) {
            super.onFailure(error)
            // Shown after the base observer's own failure handling has run.
            ToastUtils.show("获取分享链接失败，请稍后再试！")
        }
    }

    /**
     * compose poster
     */
    private fun composePoster(activity: Activity?, info: ShareInfo?, backgroundBitmap: Bitmap?, avatarBitmap: Bitmap?, target: String?, callback: Callback<Bitmap>?) {
        // When the background or the activity is null nothing happens, and the callback is not
        // called. A null info leaves bitmap null, which is then what the callback or
        // saveShareImage receives.
        if (backgroundBitmap != null && activity != null) {
            var bitmap: Bitmap? = null
            info?.also {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {color = Color.WHITE }
                // The copy takes the background's size, and all fixed positions below are in its
                // pixels, reaching down to y = 1308 at the bottom of the card.
                bitmap = Bitmap.createBitmap(backgroundBitmap.width, backgroundBitmap.height, Bitmap.Config.ARGB_8888)

                val canvas = Canvas(bitmap!!)
                canvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, paint)

                // The card image is stretched into a 698×316 rectangle at (26, 992); nickname,
                // avatar, badge, invitation code and slogan are laid over it.
                canvas.drawBitmap(loadScaledBitmap(activity, R.mipmap.share_card, 698), null,
                        RectF(26.0f, 992.0f, 26.0f + 698.0f, 992.0f + 316.0f), paint)

                with(paint) {
                    textSize = 32.0f
                    color = Color.parseColor("#FF2F3C8B")
                }

                // Drawn only when a nickname is present, at x = 230, to the right of the avatar,
                // which spans x 70 to 198.
                it.nickName?.also { name -> canvas.drawText("Hi，我是$name", 230.0f, 1108.0f, paint) }

                with(paint) {
                    textAlign = Paint.Align.LEFT
                }

                // A null userId is printed as the text "null" by the string template.
                canvas.drawText("我的邀请码：${it.userId}", 70.0f, 1246.0f, paint)

                // The avatar and then the mask use the same 128×128 rectangle, so the mask drawn
                // second frames the avatar; without an avatar only the mask appears.
                val maskAvatarRect = RectF(70.0f, 1072.0f, 70.0f + 128.0f, 1072.0f + 128.0f)
                avatarBitmap?.also { avatar -> canvas.drawBitmap(avatar, null, maskAvatarRect, paint) }
                canvas.drawBitmap(loadScaledBitmap(activity, R.mipmap.share_avatar_mask, 128), null, maskAvatarRect, paint)

                // The badge (x 42 to 226, y 1046 to 1110) is drawn after the avatar (x 70 to 198,
                // y 1072 to 1200), so it covers the avatar's top strip.
                canvas.drawBitmap(loadScaledBitmap(activity, R.mipmap.share_badge, 184), null,
                        RectF(42.0f, 1046.0f, 42.0f + 184.0f, 1046.0f + 64.0f), paint)

                // Puts the 170×170 QR code 70 px from the right edge and 118 px from the bottom;
                // for a 750×1334 background that is (510, 1046).
                val qrcodeLeftX = backgroundBitmap.width - 170 - 70.0f
                val qrcodeTopY = backgroundBitmap.height - 170 - 118.0f

                val slogan = it.content
                slogan?.also {
                    with(paint) {
                        textAlign = Paint.Align.LEFT
                        color = Color.parseColor("#FF2F3C8B")
                    }

                    // The first slogan line sits one font spacing below the nickname baseline at
                    // 1108, in the same column at x = 230.
                    var baseline = 1108.0f + paint.fontSpacing
                    val lineBreakWidth = 240.0f
                    val end = it.length
                    // draw the slogan line by line, each line as wide as fits into lineBreakWidth
                    var startIndex = 0
                    while (startIndex < end) {
                        // breakText counts how many characters from startIndex fit in 240 px; e.g.
                        // a 25-character slogan that fits 10 per line is drawn as 0–10, 10–20 and
                        // 20–25 on three baselines.
                        val endIndex = startIndex + paint.breakText(slogan, startIndex, end, true, lineBreakWidth, null)
                        canvas.drawText(slogan, startIndex, endIndex, 230.0f, baseline, paint)
                        baseline += paint.fontSpacing
                        startIndex = endIndex
                    }
                }

                val shareUrl = it.shareH5
                shareUrl?.also { url ->
                    paint.color = Color.BLACK
                    // The QR image is generated to a file at 170×170 and decoded back, which
                    // matches the size assumed by qrcodeLeftX and qrcodeTopY.
                    val qrBitmap = BitmapFactory.decodeFile(ImageLoader.instance.createQrCode(url, 170, 170))
                    canvas.drawBitmap(qrBitmap, qrcodeLeftX, qrcodeTopY, paint)
                }
            }

            // A caller's callback takes the bitmap in place of any app share, so target is not
            // used in that case.
            if (callback != null) {
                callback.back(bitmap)
                return
            }

            if (target != null) {
                // moment goes through shareToMoments with an empty description; the other targets
                // use sendImageIntent with their fixed component.
                when (target) {
                    "qq", "qzone" -> shareToQq(activity, saveShareImage(bitmap, 0))
                    "wechat" -> shareToWechat(activity, saveShareImage(bitmap, 0))
                    "moment" -> shareToMoments(activity, "", saveShareImage(bitmap, 0))
                }
            }
        }
    }

    /**
     * share to qq
     */
    private fun shareToQq(activity: Activity?, imgFile: File?) {
        sendImageIntent(activity, imgFile, qqShareComponent())
    }

    /**
     * share to moment
     */
    private fun shareToMoments(activity: Activity?, description: String?, imgFile: File?) {
        // Returns silently when either argument is null.
        if (activity != null && imgFile != null)
            try {
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    putExtra("Kdescription", description)
                }

                val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    FileProvider.getUriForFile(BaseApp.instance().applicationContext, AppFileProvider::class.java.name, imgFile)
                } else {
                    Uri.fromFile(imgFile)
                }

                shareIntent.type = "image/*"
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
                shareIntent.component = wechatTimelineComponent()
                activity.startActivityForResult(shareIntent, 0x65)
            } catch (ex: ActivityNotFoundException) {
                ex.printStackTrace()
                ToastUtils.show("未安装微信")
            }
    }

    /**
     * share to wechat
     */
    private fun shareToWechat(activity: Activity?, imgFile: File?) {
        sendImageIntent(activity, imgFile, wechatShareComponent())
    }

    private fun sendImageIntent(activity: Activity?, imgFile: File?, componentName: ComponentName?) {
        // On N and later a null imgFile gives a null uri, which is still put as EXTRA_STREAM.
        activity ?: return

        val shareIntent = Intent(Intent.ACTION_SEND)
        val uri: Uri? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            imgFile?.let { FileProvider.getUriForFile(BaseApp.instance().applicationContext, AppFileProvider::class.java.name, it) }
        }
        else {
            Uri.fromFile(imgFile)
        }

        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.component = componentName
        // Uses the same request code as shareToMoments, so results from either share come back
        // under one code.
        activity.startActivityForResult(shareIntent, 0x65)
    }

    /**
     * Share with avatar
     */
    fun shareWithAvatar(activity: Activity, info: ShareInfo, target: String?, callback: Callback<Bitmap>?) {
        // Loads the avatar at 56×56 before composing; a null callback makes the finished poster go
        // to the target app.
        ImageLoader.instance.loadBitmap(info.userHeadImg, 56, 56, AvatarCallback(activity, info, target, callback))
    }

    /**
     * share a webpage to wechat
     */
    @Suppress("SameParameterValue")
    private fun shareWebpageToWechat(activity: Activity?, webpageUrl: String?, title: String?, description: String?, scene: Int) {
        // Sends a webpage card through the SDK's shared API instance; scene picks the destination
        // as defined by SendMessageToWX.Req.
        val webPage = WXWebpageObject().apply {
            this.webpageUrl = webpageUrl
        }

        val msg = WXMediaMessage(webPage).apply {
            this.title = title
            this.description = description
            // The app's launcher icon serves as the thumbnail.
            this.setThumbImage(BitmapFactory.decodeResource(activity?.resources, R.mipmap.ic_launcher))
        }

        val req = SendMessageToWX.Req().apply {
            // The transaction id is "webpage" plus the current milliseconds, e.g. "webpage1234",
            // so each request gets a distinct id.
            this.transaction = appendTimestamp("webpage")
            this.message = msg
            this.scene = scene
        }

        WechatApi.getInstance().getApi().sendReq(req)
    }

    /**
     * @param activity Activity
     * @param target String?
     * @param title String?
     * @param shareH5 String?
     * @param content String?
     */
    fun shareLink(activity: Activity, target: String?, title: String?, shareH5: String?, content: String?) {
        // title is not passed on; link and text reach the poster only after the account request
        // succeeds.
        UserService.fetchAccountInfo().subscribe(ShareAccountCallback(shareH5, content, target, activity, null))
    }
}
