package app.api

import app.base.CommonParams
import bb.Observable
import com.android.base.net.BaseResponse
import com.hainansy.youyoutianyuan.remote.model.VmConf
import net.ResponseTransformer
import od.GET
import od.Url
import od.j_2
import util.RxUtil

/**
 * 说明：应用通用配置服务接口
 */

object ConfigService : ApiFactory() {

    fun fetchConfig(): Observable<VmConf> {
        // Only the common params are sent. Unlike the other services, no Params map goes with this
        // request.
        return createService(ConfigApi::class.java)
                .getAppCommon(
                    UrlBuilder.buildApiUrl("shua-youyouty/app/common"), CommonParams.instance.commonParams()
                )
                .q(ResponseTransformer())
                .j(RxUtil.schedulerHelper())
    }

    interface ConfigApi {

        /**
         * 说明：通用配置
         */
        @GET
        fun getAppCommon(@Url url: String, @j_2 common: Map<String, Any>): Observable<BaseResponse<VmConf>>

    }

}
