/*
 * Gson type token that captures BaseIssue through an anonymous subclass.
 */
package inspection

import com.google.gson.reflect.TypeToken

object IssueType {
    val type: TypeToken<BaseIssue> = object : TypeToken<BaseIssue>() {}
}
