package app.api2

import app.api.ApiFactory
import app.base.CommonParams
import app.net.Params
import app.net.ResponseTransformer
import app.util.RxUtil
import bb.h_2
import com.android.base.net.BaseResponse
import com.hainansy.youyoutianyuan.game.model.ActivePageData
import com.hainansy.youyoutianyuan.game.model.YesterdayData
import od.f_2
import od.j_2
import od.t_2
import od.w_2

/**
 * Every call builds a fresh service and a fresh query map, so no request state is shared between
 * calls.
 */
object ActiveApi : ApiFactory() {
    fun fetchActivePage(): h_2<ActivePageData> {
        val server = createService(ActiveService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/active/weal/page")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server.getActivePage(httpUrl, headers, query)
            .q(ResponseTransformer())
            .j(RxUtil.schedulerHelper())
    }

    fun fetchYesterdayData(): h_2<YesterdayData> {
        val server = createService(ActiveService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/last/cash/detail")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server.getYesterday(httpUrl, headers, query)
            .q(ResponseTransformer())
            .j(RxUtil.schedulerHelper())
    }

    fun addActiveSchedule(): h_2<Any> {
        val server = createService(ActiveService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/add/active/schel")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server.addSchedule(httpUrl, headers, query)
            .q(ResponseTransformer())
            .j(RxUtil.schedulerHelper())
    }

    /**
     * This goes through addSchedule because every service method takes the full URL at call time.
     * That method only fixes the BaseResponse<Any> result, which suits any endpoint answering with
     * no typed body.
     */
    fun claimReward(id: Int?): h_2<Any> {
        val server = createService(ActiveService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/active/weal/cash")
        val headers = CommonParams.baseParams()
        val query = Params.instance().apply {
            put("id", id)
        }.params()
        return server.addSchedule(httpUrl, headers, query).q(ResponseTransformer())
            .j(RxUtil.schedulerHelper())
    }

    /**
     * Each method takes its URL, headers and query as arguments, so one signature can serve
     * several paths. The paths come only from the calling functions.
     */
    interface ActiveService {
        @f_2
        fun getActivePage(
            @w_2 httpUrl: String, @j_2 headers: Map<String, Any>, @t_2 query: Map<String, Any>
        ): h_2<BaseResponse<ActivePageData>>

        @f_2
        fun getYesterday(
            @w_2 httpUrl: String, @j_2 headers: Map<String, Any>, @t_2 query: Map<String, Any>
        ): h_2<BaseResponse<YesterdayData>>

        @f_2
        fun addSchedule(
            @w_2 httpUrl: String, @j_2 headers: Map<String, Any>, @t_2 query: Map<String, Any>
        ): h_2<BaseResponse<Any>>
    }
}
