/*
 * One cell of an OData result row: a Name and its Value, both strings.
 */
package com.dramelor.sdk.http.cnki;

public class CellInfo {
    public String Name;
    public String Value;

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
