/*
 * Fetches a rewarded video ad. The shared header map gets a "sign" entry computed from the ad
 * type, and a GET goes to the built ad URL with an empty query map. ResponseTransformer turns
 * BaseResponse<Any> into the bare value, and then the scheduler helper is applied.
 */
package app.api

import app.base.CommonParams
import io.reactivex.Observable
import com.android.base.net.BaseResponse
import net.Params
import net.ResponseTransformer
import retrofit2.http.GET
import retrofit2.http.Url
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import sign.RequestSigner
import util.RxUtil

/**
 * 广告相关服务接口
 */

object AdService : ApiFactory() {

    /**
     * 说明：获取广告激励视频
     */
    fun fetchAdVideo(adType: Int): Observable<Any> {
        val commonParams = CommonParams.instance.commonParams()
        commonParams.put("sign", RequestSigner.sign(adType))
        return createService(AdApi::class.java)
            .getAdVideo(
                UrlBuilder.buildApiUrl("shua-youyouty/look/ad/video"),
                commonParams,
                Params.instance().params()
            )
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    /**
     * Kotlin would otherwise declare Map<String, Any> parameters with wildcards, and Retrofit
     * rejects wildcard types in header and query maps.
     */
    @JvmSuppressWildcards
    interface AdApi {

        @GET
        fun getAdVideo(
            @Url url: String,
            @HeaderMap commonParams: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<Any>>

    }


}
