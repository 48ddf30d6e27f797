/*
 * Loads the app's common configuration with one GET to the built config URL, sending only the
 * shared common params as headers. ResponseTransformer turns the BaseResponse<VmConf> into the
 * VmConf the caller receives, and then the scheduler helper is applied.
 */
package app.api

import app.base.CommonParams
import io.reactivex.Observable
import com.android.base.net.BaseResponse
import com.hainansy.youyoutianyuan.remote.model.VmConf
import net.ResponseTransformer
import retrofit2.http.GET
import retrofit2.http.Url
import retrofit2.http.HeaderMap
import util.RxUtil

/**
 * 说明：应用通用配置服务接口
 */

object ConfigService : ApiFactory() {

    fun fetchConfig(): Observable<VmConf> {
        return createService(ConfigApi::class.java)
                .getAppCommon(
                    UrlBuilder.buildApiUrl("shua-youyouty/app/common"), CommonParams.instance.commonParams()
                )
                .compose(ResponseTransformer())
                .compose(RxUtil.schedulerHelper())
    }

    /**
     * Keeps the header map type free of wildcards, which Retrofit refuses for map parameters.
     */
    @JvmSuppressWildcards
    interface ConfigApi {

        /**
         * 说明：通用配置
         */
        @GET
        fun getAppCommon(@Url url: String, @HeaderMap common: Map<String, Any>): Observable<BaseResponse<VmConf>>

    }

}
