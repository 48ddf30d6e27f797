/*
 * Reports review mode from the remembered config; it is false until a config arrives.
 */
package share

import com.hainansy.youyoutianyuan.remote.model.VmConf

/**
 * 审核状态，取自应用配置
 */
object ReviewState {
    fun isReview() = VmConf.rememberedNN().review
}
