/*
 * Reports task completion. Each method puts taskId, and type where given, into the query params
 * and sends the common params as headers. Each composes only the scheduler helper, so subscribers
 * get the VmResultString body as parsed. Common and business tasks use GET with paths fixed in the
 * annotations; these begin with "/" and so replace any path on the base URL. Share and ad video
 * tasks POST to a full URL from buildApiUrl, with parameters in the query and no body.
 */
package app.api

import app.base.CommonParams
import io.reactivex.Observable
import com.hainansy.youyoutianyuan.remote.model.VmResultString
import net.Params
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import util.RxUtil

/**
 * 说明：任务相关服务接口
 */
object TaskService : ApiFactory() {

    /**
     * Suppressing wildcards keeps the map parameters as Map<String, Object>, a type Retrofit
     * accepts for header and query maps.
     */
    @JvmSuppressWildcards
    interface TaskApi {
        /**
         * 说明：完成通用任务
         */
        @GET("/shua-youyouty/task/common/finish")
        fun getFinishCommon(@HeaderMap commonParams: Map<String, Any>, @QueryMap params: Map<String, Any>): Observable<VmResultString>

        @POST
        fun postTask(
            @Url url: String,
            @HeaderMap commonParams: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<VmResultString>

        /**
         * 说明：完成商务任务
         */
        @GET("/shua-youyouty/task/business/finish")
        fun getFinishBusiness(@HeaderMap commonParams: Map<String, Any>, @QueryMap params: Map<String, Any>): Observable<VmResultString>

    }

    /**
     * 说明：完成通用任务
     * @param taskId 任务id
     * @param type 类型
     */
    fun finishCommonTask(taskId: Int, type: String?): Observable<VmResultString> {
        return createService(TaskApi::class.java)
            .getFinishCommon(
                CommonParams.instance.commonParams(),
                Params.instance().apply {
                    // type may be null and is handed to Params as is.
                    put("taskId", taskId)
                    put("type", type)
                }.params()
            )
            .compose(RxUtil.schedulerHelper())
    }

    /**
     * 说明：分享任务完成
     * @param taskId 任务id
     */
    fun shareTask(taskId: Int): Observable<VmResultString> {
        return createService(TaskApi::class.java)
            .postTask(
                UrlBuilder.buildApiUrl("shua-youyouty/task/common/share"),
                CommonParams.instance.commonParams(),
                Params.instance().apply { put("taskId", taskId) }.params()
            )
            .compose(RxUtil.schedulerHelper())
    }

    /**
     * 说明：广告视频任务完成
     * @param taskId 任务id
     * @param type 类型
     */
    fun finishAdVideoTask(taskId: Int, type: String?): Observable<VmResultString> {
        // Uses the same postTask method as shareTask; the URL alone chooses the endpoint.
        return createService(TaskApi::class.java)
            .postTask(
                UrlBuilder.buildApiUrl("shua-youyouty/task/common/adVideo"),
                CommonParams.instance.commonParams(),
                Params.instance().apply {
                    put("taskId", taskId)
                    put("type", type)
                }.params()
            )
            .compose(RxUtil.schedulerHelper())
    }


    /**
     * 说明：完成商务任务
     * @param taskId 任务id
     * @param type 类型
     */
    fun finishBusinessTask(taskId: Int, type: String?): Observable<VmResultString> {
        // Sends the same parameters as finishCommonTask; only the annotated path differs.
        return createService(TaskApi::class.java)
            .getFinishBusiness(
                CommonParams.instance.commonParams(),
                Params.instance().apply {
                    put("taskId", taskId)
                    put("type", type)
                }.params()
            )
            .compose(RxUtil.schedulerHelper())
    }
}
