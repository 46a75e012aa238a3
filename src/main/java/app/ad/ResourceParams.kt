/*
 * Builds a request map with the placement under "resource" and the token under "token".
 */
package app.ad

class ResourceParams {
    companion object {
        @JvmStatic
        fun buildParams(place: String, token: String): Map<String, String?> {
            return mapOf(
                "resource" to place,
                "token" to token
            )
        }
    }
}
