/*
 * Builds a share URL by appending URL-encoded key=value query parameters to a starting address.
 * Each add method returns the same builder for chaining and goes through addParam, which skips
 * null values and pairs already present. addCommonParams adds a fixed set of device, app and user
 * fields in one call. Instances are made only by create, which also records the newest one in
 * current.
 */
package share

import android.os.Build
import com.android.base.helper.Pref
import com.hainansy.youyoutianyuan.application.App
import appinfo.PackageInfo
import device.DeviceInfo
import java.net.URLEncoder

/**
 * url is changed in place by each add call, and getUrl returns its value at that moment.
 */
class ShareUrlBuilder private constructor(private var url: String) {

    fun addParam(key: String, value: String?): ShareUrlBuilder {
        value ?: return this
        // Encoded, so a space, "+", "&" or "=" in the value stays part of it.
        @Suppress("NAME_SHADOWING") val value = URLEncoder.encode(value, "UTF-8")

        if (!url.contains("$key=$value")) {
            url = if (url.contains("?")) "$url&$key=$value" else "$url?$key=$value"
        }

        return this
    }

    fun addIntParam(key: String, value: Int): ShareUrlBuilder {
        addParam(key, value.toString())
        return this
    }

    fun addAccessKey(): ShareUrlBuilder {
        addParam("accessKey", App.currentUser()?.accessKey())
        return this
    }

    fun addBrand(): ShareUrlBuilder {
        addParam("brand", Build.MANUFACTURER)
        return this
    }

    fun addChannel(): ShareUrlBuilder {
        addParam("channel", DeviceInfo.channel)
        return this
    }

    /**
     * The order of the parameters in the query follows the order of the calls here; any parameter
     * whose value is null is left out.
     */
    fun addCommonParams(): ShareUrlBuilder {
        addMac()
        addTargetApi()
        addOaid()
        addDeviceId()
        addBrand()
        addAppVersion()
        addOs()
        addChannel()
        addRom()
        addOsVersion()
        addAccessKey()
        addUserId()
        addEnv()
        addPkg()
        addParam("androidId", DeviceInfo.androidId)
        addIntParam("immersion", 1)
        addIntParam("appId", PackageInfo.getInstance().getAppId())
        addIntParam("pkgId", PackageInfo.getInstance().getPkgId())
        // isPass is 0 while ReviewState.isReview() is true, otherwise 1.
        addIntParam("isPass", if (ReviewState.isReview()) 0 else 1)
        return this
    }

    fun addDeviceId(): ShareUrlBuilder {
        addParam("deviceId", DeviceInfo.deviceId)
        return this
    }

    fun addEnv(): ShareUrlBuilder {
        addParam("env", "production")
        return this
    }

    fun addMac(): ShareUrlBuilder {
        addParam("mac", DeviceInfo.mac)
        return this
    }

    fun addOaid(): ShareUrlBuilder {
        addParam("oaid", Pref.getString("oaid", ""))
        return this
    }

    fun addOs(): ShareUrlBuilder {
        addParam("os", "android")
        return this
    }

    fun addOsVersion(): ShareUrlBuilder {
        addParam("osVersion", Build.VERSION.RELEASE)
        return this
    }

    fun addPkg(): ShareUrlBuilder {
        addParam("pkg", "com.hainansy.youyoutianyuan")
        return this
    }

    fun addPkgId(): ShareUrlBuilder {
        addIntParam("pkgId", PackageInfo.getInstance().getPkgId())
        return this
    }

    fun addRom(): ShareUrlBuilder {
        addParam("rom", "default")
        return this
    }

    fun addTargetApi(): ShareUrlBuilder {
        addIntParam("targetApi", Build.VERSION.SDK_INT)
        return this
    }

    fun addUserId(): ShareUrlBuilder {
        addParam("userId", App.userId())
        return this
    }

    fun addAppVersion(): ShareUrlBuilder {
        addParam("appVersion", DeviceInfo.appVersion)
        return this
    }

    fun getUrl(): String {
        return url
    }

    companion object {

        /**
         * Replaced on every create, so it points to the most recent builder; only create can set
         * it.
         */
        var current: ShareUrlBuilder? = null
            private set

        /**
         * @param url String
         * @return ShareUrlBuilder
         */
        fun create(url: String): ShareUrlBuilder {
            current = ShareUrlBuilder(url)
            return current!!
        }
    }
}
