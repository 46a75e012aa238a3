package app.contract

import android.content.Context
import android.content.Intent

/** 启动 Activity 并获取其结果的契约，将输入 [I] 转换为输出 [O]。 */
abstract class ResultContract<in I, out O> {

    /**
     * 构建用于启动 Activity 的意图。
     * @param context Context.
     * @param input 输入。
     */
    abstract fun createIntent(context: Context, input: I): Intent

    /**
     * 从启动的 Activity 的结果意图中得出有意义的输出。
     * @param resultCode Activity 的结果代码。
     * @param intent 启动 Activity 返回的意图。
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * 一个可选的方法，提供对该契约的 ‘synchronous’ 调用。
     * @param context Context.
     * @param input 输入。
     */
    open fun getSynchronousResult(
        context: Context, input: I,
    ): ValueHolder<O>? = null

    /** 封装一个值的类。 */
    class ValueHolder<out T>(val value: T)
}
