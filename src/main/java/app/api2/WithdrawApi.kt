/*
 * Calls the cooperation cash endpoints: the withdrawal records list, the withdrawal page and
 * submitting a withdrawal. Every call creates a WithdrawService, builds the URL with
 * urlBuilder.build and sends the common headers and Params query. It then unwraps the BaseResponse
 * through ResponseTransformer and applies the scheduler helper. Only the submit call adds extra
 * headers, a request signature and a BlackBox value taken with the application context.
 */
package app.api2

import app.api.ApiFactory
import app.base.CommonParams
import risk.BlackBox
import net.Params
import net.ResponseTransformer
import sign.RequestSigner
import util.RxUtil
import io.reactivex.Observable
import com.android.base.net.BaseResponse
import com.hainansy.youyoutianyuan.application.App
import com.hainansy.youyoutianyuan.game.model.WithdrawData
import com.hainansy.youyoutianyuan.game.model.WithdrawRecord
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

object WithdrawApi : ApiFactory() {

    /**
     * ResponseTransformer unwraps BaseResponse<List<WithdrawRecord>> into the list itself.
     */
    fun fetchWithdrawRecords(): Observable<List<WithdrawRecord>> {
        val server = createService(WithdrawService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/cooperation/cash/record")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server.getWithdrawRecords(httpUrl, headers, query).compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    fun fetchWithdrawPage(): Observable<WithdrawData> {
        val server = createService(WithdrawService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/cooperation/cash/page")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server
            .getWithdrawPage(httpUrl, headers, query)
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    fun submitWithdraw(productId: Int?): Observable<Any> {
        // Both extra headers go into the baseParams map before the service is created, so the
        // request carries them along with the common ones.
        val headers = CommonParams.baseParams().apply {
            put("sign", RequestSigner.sign())
            put("blackBox", BlackBox.get(App.context()))
        }
        val server = createService(WithdrawService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/cooperation/cash")
        val query = Params.instance().apply {
            put("productId", productId)
        }.params()
        return server.postWithdraw(httpUrl, headers, query)
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    @JvmSuppressWildcards
    interface WithdrawService {
        @GET
        fun getWithdrawRecords(
            @Url httpUrl: String, @HeaderMap headers: Map<String, Any>, @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<List<WithdrawRecord>>>

        @GET
        fun getWithdrawPage(
            @Url httpUrl: String, @HeaderMap headers: Map<String, Any>, @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<WithdrawData>>

        /**
         * Declared as GET despite the post name; the product id is sent in the query map.
         */
        @GET
        fun postWithdraw(
            @Url httpUrl: String, @HeaderMap headers: Map<String, Any>, @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<Any>>
    }
}
