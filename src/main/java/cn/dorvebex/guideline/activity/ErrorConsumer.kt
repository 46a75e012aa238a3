package cn.dorvebex.guideline.activity

import app.network.gson.ErrorHandler

/** # 错误处理 */
class ErrorConsumer internal constructor() : ErrorHandler<Throwable>()
