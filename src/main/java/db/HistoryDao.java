/*
 * DAO for DbHistory rows stored in tb_history.
 */
package db;

import com.dramelor.sdk.entry.DbHistory;

import java.util.List;

public class HistoryDao extends  BaseDao<DbHistory> {

	@Override
	public List<DbHistory> queryAll() {
		// Rows come back with the highest creat value first.
		return rawQuery("select * from tb_history order by creat desc", new DbHistory());
	}

	@Override
	public String createTableSql(){
		return "create table if not exists tb_history("+
				"history varchar(20),"+
				"dbform varchar(10),"+
				"creat long,"+
				"type int" +
				")";
	}
}
