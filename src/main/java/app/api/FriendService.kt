/*
 * Friend and cooperation endpoints. Each public method gets a FriendApi implementation and targets
 * a full URL from buildApiUrl. It sends the shared common params as headers and its own arguments
 * as query params, then composes the scheduler helper. All methods except bindMaster also pass
 * through ResponseTransformer, which turns BaseResponse<T> into T; bindMaster's endpoint is
 * declared to return VmResultString itself.
 */
package app.api

import app.base.CommonParams
import io.reactivex.Observable
import com.android.base.net.BaseResponse
import com.hainansy.youyoutianyuan.remote.model.VmApprentice
import com.hainansy.youyoutianyuan.remote.model.VmCooperRecord
import com.hainansy.youyoutianyuan.remote.model.VmDiscipleBean
import com.hainansy.youyoutianyuan.remote.model.VmProfitModel
import com.hainansy.youyoutianyuan.remote.model.VmResultString
import net.Params
import net.ResponseTransformer
import retrofit2.http.GET
import retrofit2.http.Url
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import sign.RequestSigner
import util.RxUtil

/**
 * 说明：好友相关服务接口
 */

object FriendService : ApiFactory() {

    @JvmSuppressWildcards
    interface FriendApi {

        /**
         * 说明：收益记录
         */
        @GET
        fun getProfitData(@Url path: String, @HeaderMap commonParams: Map<String, Any>, @QueryMap params: Map<String, Any>): Observable<BaseResponse<VmProfitModel>>

        /**
         * 说明：我的徒弟列表
         */
        @GET
        fun getApprentices(
            @Url url: String,
            @HeaderMap common: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<VmApprentice>>

        /**
         * 说明：绑定师傅
         */
        @GET
        fun getBound(
            @Url url: String,
            @HeaderMap commonParams: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<VmResultString>

        /**
         * 说明：我的徒弟列表
         */
        @GET
        fun getDisciples(
            @Url path: String,
            @HeaderMap commonParams: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<ArrayList<VmDiscipleBean>>>

        /**
         * 说明：合作记录
         */
        @GET
        fun getCooperRecords(
            @Url path: String,
            @HeaderMap commonParams: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<BaseResponse<ArrayList<VmCooperRecord>>>

    }

    /**
     * 说明：我的徒弟列表
     * @param pageIndex 分页用
     * @param pageSize 分页用
     * @param status 状态
     */
    fun fetchApprentices(pageIndex: Int, pageSize: Int, status: Int): Observable<VmApprentice> {
        // The three arguments become the query params under the same names; for example pageIndex
        // 2, pageSize 20 and status 0 give pageIndex=2, pageSize=20 and status=0.
        return createService(FriendApi::class.java)
            .getApprentices(
                UrlBuilder.buildApiUrl("shua-youyouty/friend/myPrenticeList"),
                CommonParams.instance.commonParams(),
                Params.instance().apply {
                    put("pageIndex", pageIndex)
                    put("pageSize", pageSize)
                    put("status", status)
                }.params()
            )
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

    /**
     * 说明：绑定师傅
     */
    fun bindMaster(masterId: String?): Observable<VmResultString> {
        // The sign is added to this request's header map and is computed by RequestSigner with no
        // arguments, unlike the ad request, which signs the ad type.
        val commonParams = CommonParams.instance.commonParams()
        commonParams.put("sign", RequestSigner.sign())
        return createService(FriendApi::class.java)
            .getBound(
                UrlBuilder.buildApiUrl("shua-youyouty/friend/bound"),
                commonParams,
                Params.instance().apply {
                    // masterId may be null and is handed to Params unchanged.
                    put("masterId", masterId)
                }.params()
            )
            .compose(RxUtil.schedulerHelper())
    }

    /**
     * 说明：获取徒弟列表
     * @param pageIndex 分页用
     * @param pageSize 分页用
     */
    fun fetchDisciples(pageIndex: Int, pageSize: Int): Observable<ArrayList<VmDiscipleBean>> {
        // Uses the same paging params as fetchApprentices but without a status filter; the list is
        // taken out of BaseResponse by ResponseTransformer.
        return createService(FriendApi::class.java)
            .getDisciples(
                UrlBuilder.buildApiUrl("shua-youyouty/friend/myDiscipleList"),
                CommonParams.instance.commonParams(),
                Params.instance().apply {
                    put("pageIndex", pageIndex)
                    put("pageSize", pageSize)
                }.params()
            )
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }


    /**
     * 说明：合作记录
     * @param index 分页用
     * @param pageSize 分页用
     */
    fun fetchCooperRecords(index: Int, pageSize: Int): Observable<ArrayList<VmCooperRecord>> {
        return createService(FriendApi::class.java)
            .getCooperRecords(
                UrlBuilder.buildApiUrl("shua-youyouty/cooperation/record"),
                CommonParams.instance.commonParams(),
                Params.instance().apply {
                    // This endpoint takes the page position under the key "index", not
                    // "pageIndex".
                    put("index", index)
                    put("pageSize", pageSize)
                }.params()
            )
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }


    /**
     * 说明：收益记录
     */
    fun fetchProfitData(): Observable<VmProfitModel> {
        // Takes no arguments: only the common headers and the default param map are sent.
        return createService(FriendApi::class.java)
            .getProfitData(
                UrlBuilder.buildApiUrl("shua-youyouty/cooperation/data"),
                CommonParams.instance.commonParams(),
                Params.instance().params()
            )
            .compose(ResponseTransformer())
            .compose(RxUtil.schedulerHelper())
    }

}
