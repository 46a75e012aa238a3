/*
 * Returns the application instance as a Context on every call.
 */
package app.di3

import android.content.Context
import cn.dorvebex.guideline.AppApplication

class AppContextProvider{
    fun getContext(): Context{
        return AppApplication.instance
    }
}
