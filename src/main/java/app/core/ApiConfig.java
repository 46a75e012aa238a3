/*
 * Holds the API base URL and SearchFiled.listSearchWhere's size, read once at class load.
 */
package app.core;

import com.dramelor.sdk.entry.SearchFiled;

public class ApiConfig {

    public static String baseUrl = "http://api.service.example/odata/api";

    public static final int searchWhereCount = SearchFiled.listSearchWhere.size();
}
