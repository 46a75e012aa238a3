/*
 * DAO for Site rows kept in tb_like, a table whose ten columns are all text.
 */
package db;

import com.dramelor.sdk.entry.Site;

import java.util.List;

public class LikeDao extends BaseDao<Site> {

	@Override
	public List<Site> queryAll() {
		// Reads every row in no set order; the new Site is only the row template.
		return rawQuery("select * from tb_like", new Site());
	}

	@Override
	public String createTableSql() {
		return "create table if not exists tb_like("+
		"site_id varchar(10),"+
		"creat varchar(10),"+
		"image_url varchar(100),"+
		"journal_cn varchar(10),"+
		"journal_series varchar(10),"+
		"xueke_name varchar(10),"+
		"xilie_name varchar(10) ,"+
		"update_mode varchar(10),"+
		"update_style varchar(10),"+
		"domain varchar(30) "+
		")";
	}

}
