/*
 * Fetches version information, account info and the share URL. Each method calls
 * ApiServiceManager.instance().create directly, which is the same call createService makes. All
 * three GET paths are fixed in annotations and start with "/", so Retrofit resolves them from the
 * root of the base URL. Every call sends the common params as headers and the default query map,
 * and ResponseTransformer turns BaseResponse<T> into T before the scheduler helper.
 */
package app.api

import app.base.CommonParams
import io.reactivex.Observable
import com.android.base.net.BaseResponse
import com.hainansy.youyoutianyuan.game.model.VmAccountInfo
import com.hainansy.youyoutianyuan.remote.model.VmCheckVersion
import com.hainansy.youyoutianyuan.remote.model.VmShareUrl
import net.ApiServiceManager
import net.Params
import net.ResponseTransformer
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import util.RxUtil

/**
 * 说明：用户相关服务接口
 */
object UserService : ApiFactory() {

    /**
     * Without this annotation, Kotlin would declare the map parameters with wildcards, which
     * Retrofit rejects.
     */
    @JvmSuppressWildcards
    interface UserApi {

        @GET("/shua-youyouty/version/check")
        fun getVersionCheck(@HeaderMap commonParams: Map<String, Any>, @QueryMap params: Map<String, Any>): Observable<BaseResponse<VmCheckVersion>>

        @GET("/shua-youyouty/user/message")
        fun getUserMessage(
            @HeaderMap commonParams: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<VmAccountInfo>>

        /**
         * 说明：获取分享地址
         */
        @GET("/shua-youyouty/invite/shareUrl")
        fun getShareUrl(
            @HeaderMap commonParams: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<VmShareUrl>>

    }

    /**
     * 说明：检查新版本
     */
    fun checkVersion(): Observable<VmCheckVersion> {
        // Params.instance().params() supplies the query map; no version number or other argument
        // is added here.
        return ApiServiceManager.instance()
            .create(UserApi::class.java)
            .getVersionCheck(
                CommonParams.instance.commonParams(),
                Params.instance().params()
            )
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }


    /**
     * 说明：获取账户信息
     */
    fun fetchAccountInfo(): Observable<VmAccountInfo> {
        return ApiServiceManager.instance()
            .create(UserApi::class.java)
            .getUserMessage(
                CommonParams.instance.commonParams(),
                Params.instance().params()
            )
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }


    /**
     * 说明：分享地址
     */
    fun fetchShareUrl(): Observable<VmShareUrl> {
        return ApiServiceManager.instance()
            .create(UserApi::class.java)
            .getShareUrl(
                CommonParams.instance.commonParams(),
                Params.instance().params()
            )
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }
}
