/*
 * Contract for a DAO that can list every row of its table.
 */
package db;

import java.util.List;

public interface QueryDao<T> {

	List<T> queryAll();
}
