package app.api

import app.base.CommonParams
import bb.Observable
import com.android.base.net.BaseResponse
import net.Params
import net.ResponseTransformer
import od.GET
import od.Url
import od.j_2
import od.t_2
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
        // adType is used only to compute the sign and is not sent as its own parameter.
        commonParams.put("sign", RequestSigner.instance.sign(adType))
        // The API declares BaseResponse<Any>. ResponseTransformer sits between it and the
        // Observable<Any> returned.
        return createService(AdApi::class.java)
            .getAdVideo(
                UrlBuilder.buildApiUrl("shua-youyouty/look/ad/video"),
                commonParams,
                Params.instance().params()
            )
            .q(ResponseTransformer())
            .j(RxUtil.schedulerHelper())
    }

    interface AdApi {

        @GET
        fun getAdVideo(
            @Url url: String,
            @j_2 params: Map<String, Any>,
            @t_2 headr: Map<String, Any>
        ): Observable<BaseResponse<Any>>

    }


}
