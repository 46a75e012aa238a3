/*
 * DAO for Content rows in tb_download; it supplies the schema that init creates when the table is
 * absent.
 */
package db;

import com.dramelor.sdk.entry.Content;

import java.util.List;

public class DownloadDao extends BaseDao<Content> {

	@Override
	public List<Content> queryAll() {
		// The new Content only serves parseCursor as the class to instantiate for each row.
		return rawQuery("select * from tb_download", new Content());
	}

	@Override
	public String createTableSql() {
		return "create table if not exists tb_download(" + "title varchar(20)," + "subject_id varchar(20)," + "site_id varchar(10),"
				+ "art_start_page varchar(10)," + "art_end_page varchar(10)," + "year varchar(10)," + "vol varchar(10)," + "issue varchar(10),"
				+ "content_id varchar(10)," + "doc_type varchar(10)," + "art_pdf_path varchar(50)," + "journal_cn varchar(20)," + "is_inguide int ,"
				+ "isZan int not null," +
				"type Integer" + ")";
	}
}
