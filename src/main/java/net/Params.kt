/*
 * Collects request parameters and drops null values without error; put returns this, so calls can
 * be chained. instance and initPure both return a new, empty Params.
 */
package net

/**
 * 请求参数，null 值不放入
 */
class Params private constructor() {

    private val params = mutableMapOf<String, Any>()

    fun put(key: String, value: Any?): Params {
        value?.let { params[key] = it }
        return this
    }

    fun params(): Map<String, Any> = params

    companion object {
        fun instance() = Params()

        fun initPure() = Params()
    }
}
