/*
 * One row of an OData answer, holding its cells as name-value CellInfo entries.
 */
package com.dramelor.sdk.http.cnki;

import java.util.List;

public class RowInfo {
    public List<CellInfo> Cells;

    public List<CellInfo> getCells() {
        return Cells;
    }
}
