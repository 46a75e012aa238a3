package cn.dorvebex.guideline.activity

import consumer.BaseConsumer

/** # 错误处理 */
class ErrorConsumer internal constructor() : BaseConsumer<Throwable>()
