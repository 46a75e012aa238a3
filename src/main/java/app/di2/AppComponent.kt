package app.di2

import cn.dorvebex.guideline.AppApplication

/**
 * Injects dependencies into the app's screens, dialogs and helpers.
 */
interface AppComponent {
    /**
     * Creates the component from a base URL and a converter factory.
     */
    interface Builder {
        /**
         * Each setter returns the same Builder, so the calls can be chained before build().
         */
        fun baseUrl(baseUrl: String): Builder

        fun converterFactory(converterFactory: retrofit2.Converter.Factory): Builder

        /**
         * build() is the only member that yields an AppComponent.
         */
        fun build(): AppComponent
    }

    /**
     * Every member here is an overload of inject with one argument. Kotlin picks the overload at
     * compile time from the argument's declared type, not its runtime class, so the caller's
     * reference decides which member runs.
     */

    /**
     * Injection is not limited to screens: VipManager, AdRepository, AppApplication and
     * TranslateView are passed in the same way as activities and fragments.
     */
    /**
     * DetailPageFragment and ListPageFragment each need their own member; neither is reached
     * through the other's overload.
     */

    /*Drug*/
    /**
     * Parameter names vary freely between members (act, frag, repo, pp) and play no part in
     * choosing an overload; only the parameter type separates them.
     */
    /**
     * DrugHomeFragment and DrugHomeFragment2 are separate overloads, so a reference typed as one
     * never selects the member for the other.
     */

    /*author*/

    /*Cloud*/

    /*Search*/

    /*Guideline*/

    /*User*/

    /*VIP*/

    /*knowledge_base*/

    /*guideline task*/

    /*用户认证*/

    /*订阅相关专题的界面*/

    fun inject(app: AppApplication)
    /**
     * Members can be added anywhere in this list, since declaration order has no effect on
     * overload resolution. Adding a member for a subclass of a type already listed moves existing
     * calls on that subclass to the new member, because Kotlin prefers the most specific overload.
     */
}
