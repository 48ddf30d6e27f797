package app.api2

import app.api.ApiFactory
import app.base.CommonParams
import app.net.Params
import app.net.ResponseTransformer
import app.security.RequestSigner
import app.util.RxUtil
import bb.h_2
import com.android.base.net.BaseResponse
import com.hainansy.youyoutianyuan.game.model.SignData
import od.f_2
import od.j_2
import od.t_2
import od.w_2

object SignApi : ApiFactory() {

    /**
     * Both sign endpoints build their URLs with buildSignUrl, not build.
     */
    fun fetchSignPage(): h_2<SignData> {
        val server = createService(SignService::class.java)
        val httpUrl = urlBuilder.buildSignUrl("shua-youyouty/active/page")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server.getSignPage(httpUrl, headers, query).q(ResponseTransformer())
            .j(RxUtil.schedulerHelper())
    }

    fun submitSignCash(productId: Int?): h_2<Any> {
        // Only the cash submission carries the "sign" header; the page fetch sends the base
        // headers alone. The headers are built before the service, as in the withdraw call.
        val headers = CommonParams.baseParams()
        headers["sign"] = RequestSigner.sign()
        val server = createService(SignService::class.java)
        val httpUrl = urlBuilder.buildSignUrl("shua-youyouty/active/cash")
        val query = Params.instance().apply {
            put("productId", productId)
        }.params()
        return server.postSignCash(httpUrl, headers, query).q(ResponseTransformer())
            .j(RxUtil.schedulerHelper())
    }

    interface SignService {
        @f_2
        fun getSignPage(
            @w_2 httpUrl: String, @j_2 headers: Map<String, Any>, @t_2 query: Map<String, Any>
        ): h_2<BaseResponse<SignData>>

        @f_2
        fun postSignCash(
            @w_2 httpUrl: String, @j_2 headers: Map<String, Any>, @t_2 query: Map<String, Any>
        ): h_2<BaseResponse<Any>>
    }
}
