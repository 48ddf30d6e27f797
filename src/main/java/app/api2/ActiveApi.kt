/*
 * Wraps the active and welfare endpoints: the page, yesterday's cash detail, adding a schedule
 * entry and claiming a reward. Each call follows the same steps. It creates an ActiveService
 * through createService and builds the URL from a path with urlBuilder.build. It sends
 * CommonParams.baseParams() as headers and the Params map as the query. ResponseTransformer then
 * turns the BaseResponse into its payload type, and RxUtil.schedulerHelper() sets the threads. The
 * Retrofit interface takes each full URL through @Url.
 */
package app.api2

import app.api.ApiFactory
import app.base.CommonParams
import net.Params
import net.ResponseTransformer
import util.RxUtil
import io.reactivex.Observable
import com.android.base.net.BaseResponse
import com.hainansy.youyoutianyuan.game.model.ActivePageData
import com.hainansy.youyoutianyuan.game.model.YesterdayData
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import retrofit2.http.Url

object ActiveApi : ApiFactory() {
    fun fetchActivePage(): Observable<ActivePageData> {
        val server = createService(ActiveService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/active/weal/page")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server.getActivePage(httpUrl, headers, query)
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    fun fetchYesterdayData(): Observable<YesterdayData> {
        val server = createService(ActiveService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/last/cash/detail")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server.getYesterday(httpUrl, headers, query)
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    fun addActiveSchedule(): Observable<Any> {
        val server = createService(ActiveService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/add/active/schel")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server.addSchedule(httpUrl, headers, query)
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    /**
     * The id is the only query entry added beyond the common Params. The call goes through
     * addSchedule because that method is a plain GET returning BaseResponse<Any>, and the URL
     * passed in decides which endpoint is hit.
     */
    fun claimReward(id: Int?): Observable<Any> {
        val server = createService(ActiveService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/active/weal/cash")
        val headers = CommonParams.baseParams()
        val query = Params.instance().apply {
            put("id", id)
        }.params()
        return server.addSchedule(httpUrl, headers, query).compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    @JvmSuppressWildcards
    interface ActiveService {
        @GET
        fun getActivePage(
            @Url httpUrl: String, @HeaderMap headers: Map<String, Any>, @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<ActivePageData>>

        @GET
        fun getYesterday(
            @Url httpUrl: String, @HeaderMap headers: Map<String, Any>, @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<YesterdayData>>

        /**
         * Shared by addActiveSchedule and claimReward; only the URL differs between them.
         */
        @GET
        fun addSchedule(
            @Url httpUrl: String, @HeaderMap headers: Map<String, Any>, @QueryMap query: Map<String, Any>
        ): Observable<BaseResponse<Any>>
    }
}
