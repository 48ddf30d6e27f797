/*
 * Response models for remote calls. VmConf.remembered holds the last config that AppActivity
 * received, and rememberedNN substitutes a default VmConf (insert ads shown, zero skips, not in
 * review) until one arrives. ShareInfo has mutable fields that are filled after construction.
 */
package com.hainansy.youyoutianyuan.remote.model

/**
 * 应用通用配置
 */
class VmConf(val showInsertAd: Boolean = true, val insertSkipTimes: Int = 0, val review: Boolean = false) {
    companion object {
        /** ConfigService 最近取到的配置 */
        @Volatile
        var remembered: VmConf? = null

        fun rememberedNN(): VmConf = remembered ?: VmConf()
    }
}

/** 任务与绑定接口自带的信封 */
class VmResultString(val code: Int = 0, val message: String? = null)

class VmApprentice

class VmCooperRecord

class VmDiscipleBean(val userId: String? = null, val nickName: String? = null)

class VmProfitModel

class VmCheckVersion(val update: Boolean = false, val version: String? = null)

class VmShareUrl(val url: String? = null, val content: String? = null)

class ShareInfo {
    var userHeadImg: String? = null
    var userId: String? = null
    var shareH5: String? = null
    var nickName: String? = null
    var content: String? = null
    var bgimage: String? = null
}
