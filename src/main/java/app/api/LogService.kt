/*
 * Sends logs and channel click reports. logEvent is fire-and-forget: it posts the JSON contents
 * with logStore, topic and event as query params, subscribes on RxUtil.io() and passes results and
 * errors to EmptyObserver, so the caller gets nothing back. reportChannelClick instead returns its
 * Observable, and it copies device fields from the common headers into the query params.
 */
package app.api

import app.base.CommonParams
import app.base.EmptyObserver
import io.reactivex.Observable
import com.android.base.net.BaseResponse
import com.google.gson.JsonObject
import net.Params
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url
import retrofit2.http.HeaderMap
import retrofit2.http.QueryMap
import util.RxUtil

object LogService : ApiFactory() {

    /**
     * 发送日志
     */
    fun logEvent(topic: String, event: String, contents: JsonObject?) {
        val cp = CommonParams.instance.commonParams()
        val params = Params.initPure()
        params.put("logStore", "dragon")
        params.put("topic", topic)
        params.put("event", event)
        // The POST path is given in the annotation rather than through @Url, so Retrofit resolves
        // "bp/sls/forward/exception" against the service's base URL.
        createService(LogApi::class.java)
            .postException(cp, params.params(),contents)
            .subscribeOn(RxUtil.io())
            .subscribe(EmptyObserver())
    }


    /**
     * 用户点击落地页
     */
    fun reportChannelClick(dsp: String, sourceProduct: String, product: String): Observable<Any> {
        val cp = CommonParams.instance.commonParams()
        // If there is no deviceId entry, the string "null" is sent, because toString on a null
        // Any? returns that text.
        val deviceId = cp["deviceId"].toString()

        return createService(LogApi::class.java)
            .getDynamic(
                url = UrlBuilder.buildApiUrl("shua-youyouty/inner/channel/click"),
                common = cp,
                params = Params.instance()
                    .apply {
                        //落地页设备名称
                        put("dsp", dsp)
                        //落地页原产品名称
                        put("sourceProduct", sourceProduct)
                        //落地页转换产品
                        put("product", product)

                        put("device_id", deviceId)
                        put("os", cp["os"])
                        put("mac", cp["mac"])
                        put("oaid", cp["oaid"])
                        // The timestamp is milliseconds since the epoch, sent as a decimal string.
                        put("ts", System.currentTimeMillis().toString())
                    }
                    .params()
            )
            .compose(RxUtil.schedulerHelper())
    }


    @JvmSuppressWildcards
    interface LogApi {

        @POST("bp/sls/forward/exception")
        fun postException(
            @HeaderMap commonParams: Map<String, Any>,
            @QueryMap params: Map<String, Any>,
            @Body contents: JsonObject?
        ): Observable<BaseResponse<Any>>

        @GET
        fun getDynamic(
            @Url url: String,
            @HeaderMap common: Map<String, Any>,
            @QueryMap params: Map<String, Any>
        ): Observable<Any>
    }

}
