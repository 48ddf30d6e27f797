/*
 * Calls the sign-in page and the sign reward cash-out endpoints. Their URLs are built with
 * urlBuilder.buildSignUrl rather than build. Both use the same transformer and scheduler chain as
 * the other API objects. The cash-out call adds a "sign" header from RequestSigner to the common
 * headers before the request is made.
 */
package app.api2

import app.api.ApiFactory
import app.base.CommonParams
import net.Params
import net.ResponseTransformer
import sign.RequestSigner
import util.RxUtil
import io.reactivex.Observable
import com.android.base.net.BaseResponse
import com.hainansy.youyoutianyuan.game.model.SignData
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

object SignApi : ApiFactory() {

    fun fetchSignPage(): Observable<SignData> {
        val server = createService(SignService::class.java)
        val httpUrl = urlBuilder.buildSignUrl("shua-youyouty/active/page")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server.getSignPage(httpUrl, headers, query).compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    fun submitSignCash(productId: Int?): Observable<Any> {
        val headers = CommonParams.baseParams()
        // The header is written into the map returned by baseParams, so that map must be mutable.
        headers["sign"] = RequestSigner.sign()
        val server = createService(SignService::class.java)
        val httpUrl = urlBuilder.buildSignUrl("shua-youyouty/active/cash")
        val query = Params.instance().apply {
            put("productId", productId)
        }.params()
        return server.postSignCash(httpUrl, headers, query).compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    @JvmSuppressWildcards
    interface SignService {
        @GET
        fun getSignPage(
            @Url httpUrl: String, @HeaderMap headers: Map<String, Any>, @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<SignData>>

        /**
         * Declared as GET; the product id travels in the query map.
         */
        @GET
        fun postSignCash(
            @Url httpUrl: String, @HeaderMap headers: Map<String, Any>, @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<Any>>
    }
}
