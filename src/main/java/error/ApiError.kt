package error

/**
 * 接口错误：失败码（HTTP 或服务端）与说明
 */
class ApiError(val code: Int, message: String?, cause: Throwable? = null) : Throwable(message, cause)
