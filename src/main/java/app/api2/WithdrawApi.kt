package app.api2

import app.api.ApiFactory
import app.base.CommonParams
import app.device.BlackBox
import app.net.Params
import app.net.ResponseTransformer
import app.security.RequestSigner
import app.util.RxUtil
import bb.h_2
import com.android.base.net.BaseResponse
import com.hainansy.youyoutianyuan.application.App
import com.hainansy.youyoutianyuan.game.model.WithdrawData
import com.hainansy.youyoutianyuan.game.model.WithdrawRecord
import od.f_2
import od.j_2
import od.t_2
import od.w_2

object WithdrawApi : ApiFactory() {

    /**
     * Records and the page use the base headers alone. Only the cash submission adds signing and
     * device data.
     */
    fun fetchWithdrawRecords(): h_2<List<WithdrawRecord>> {
        val server = createService(WithdrawService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/cooperation/cash/record")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server.getWithdrawRecords(httpUrl, headers, query).q(ResponseTransformer())
            .j(RxUtil.schedulerHelper())
    }

    fun fetchWithdrawPage(): h_2<WithdrawData> {
        val server = createService(WithdrawService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/cooperation/cash/page")
        val headers = CommonParams.baseParams()
        val query = Params.instance().params()
        return server
            .getWithdrawPage(httpUrl, headers, query)
            .q(ResponseTransformer())
            .j(RxUtil.schedulerHelper())
    }

    fun submitWithdraw(productId: Int?): h_2<Any> {
        // The "sign" and "blackBox" values are computed on every submission and added to the base
        // headers before the request is built. The device data is collected from the application
        // context, so this does not depend on an Activity being alive.
        val headers = CommonParams.baseParams().apply {
            put("sign", RequestSigner.sign())
            put("blackBox", BlackBox.collect(App.context()))
        }
        val server = createService(WithdrawService::class.java)
        val httpUrl = urlBuilder.build("shua-youyouty/cooperation/cash")
        val query = Params.instance().apply {
            put("productId", productId)
        }.params()
        // Unlike the sign flow, this submission uses build rather than buildSignUrl.
        return server.postWithdraw(httpUrl, headers, query)
            .q(ResponseTransformer())
            .j(RxUtil.schedulerHelper())
    }

    interface WithdrawService {
        @f_2
        fun getWithdrawRecords(
            @w_2 httpUrl: String, @j_2 headers: Map<String, Any>, @t_2 query: Map<String, Any>
        ): h_2<BaseResponse<List<WithdrawRecord>>>

        @f_2
        fun getWithdrawPage(
            @w_2 httpUrl: String, @j_2 headers: Map<String, Any>, @t_2 query: Map<String, Any>
        ): h_2<BaseResponse<WithdrawData>>

        @f_2
        fun postWithdraw(
            @w_2 httpUrl: String, @j_2 headers: Map<String, Any>, @t_2 query: Map<String, Any>
        ): h_2<BaseResponse<Any>>
    }
}
