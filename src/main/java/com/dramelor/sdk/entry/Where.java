/*
 * Holds the filter state for a document search and renders it in toString as one query expression,
 * with each clause wrapped in parentheses and joined with " and ". Callers fill it through the
 * setters and the search-field helpers. toString then reads series, dbFrom, the search-field list,
 * site subjects, bought subjects, searchData and app in that fixed order, skipping each one that
 * is unset or renders blank. The static defroutOrder array is shared by every instance and is read
 * only when app is set.
 */
package com.dramelor.sdk.entry;

import android.text.TextUtils;

import util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Where implements Serializable {

	/**
	 * Each entry becomes an extra " or content_id eq <entry>" term inside the app clause; being
	 * static, a change affects every instance, and it starts empty.
	 */
	public static String[] defroutOrder = new String[0];
	public String app;
	public String dbFrom;
	/**
	 * -1 means no series filter; any other value produces a journal_series clause.
	 */
	public int series = -1;

	public SearchData searchData;
	public List<SearchFiledItem> listSearchField;
	public List<Buy_Subject_Data> subject_zhList;

	public List<Site_Subject> list_site_subject;

	public void ClearSearchField() {
		if (listSearchField != null)
			listSearchField.clear();
	}

	/**
	 * Replaces rather than appends: afterwards the list holds exactly this one item, and it is
	 * created on first use.
	 */
	public void addOneSearchField(SearchFiledItem item) {
		if (listSearchField == null) {
			listSearchField = new ArrayList<SearchFiledItem>();
		}

		listSearchField.clear();

		listSearchField.add(item);
	}

	/**
	 * Appends; the list is created lazily, so null only means nothing was ever added.
	 */
	public void addSearchField(SearchFiledItem item) {
		if (listSearchField == null) {
			listSearchField = new ArrayList<SearchFiledItem>();
		}

		listSearchField.add(item);
	}

	public String getDbFrom() {
		return dbFrom;
	}

	/**
	 * Maps the two recognised dbFrom labels to 0 and 1 and one further exact match to 2; null or
	 * any other value gives -1.
	 */
	public int getDbFromCode() {
		if ("指南".equals(dbFrom)) {
			return 0;
		} else if ("病例报告".equals(dbFrom)) {
			return 1;
		} else if ("".equals(dbFrom)) {
			return 2;
		}
		return -1;
	}

	public List<SearchFiledItem> getListSearchField() {
		return listSearchField;
	}

	/**
	 * Creates the list on first read so callers can add to it directly; later reads return that
	 * same list.
	 */
	public List<Site_Subject> getList_site_subject() {
		if (list_site_subject == null) {
			list_site_subject = new ArrayList<Site_Subject>();
		}
		return list_site_subject;
	}

	public SearchData getSearchData() {
		return searchData;
	}

	public int getSeries() {
		return series;
	}

	public List<Buy_Subject_Data> getSubject_zhList() {
		return subject_zhList;
	}

	/**
	 * Drops the most recently added field; the list must be non-null and non-empty, otherwise the
	 * call throws.
	 */
	public void removeSearchField() {
		listSearchField.remove(listSearchField.size() - 1);
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setDbFrom(String dbFrom) {
		this.dbFrom = dbFrom;
	}

	public void setListSearchField(List<SearchFiledItem> listSearchField) {
		this.listSearchField = listSearchField;
	}

	public void setList_site_subject(List<Site_Subject> list_site_subject) {
		this.list_site_subject = list_site_subject;
	}

	/**
	 * Only the first non-null value is kept; later calls are ignored once one is set.
	 */
	public void setSearchData(SearchData searchData) {
		if (this.searchData == null)
			this.searchData = searchData;
	}

	/**
	 * Clears earlier fields and adds an item only when both code and value are non-empty, so an
	 * empty value leaves the list empty and removes the field clause from toString.
	 */
	public void setSearchField_And_Value(String searchFiled, String searchValue) {

		if (listSearchField == null) {
			listSearchField = new ArrayList<SearchFiledItem>();

		} else {
			listSearchField.clear();
		}

		if (!TextUtils.isEmpty(searchFiled)
				&& !TextUtils.isEmpty(searchValue)) {
			SearchFiledItem item = new SearchFiledItem();
			item.setFiledcode(searchFiled);
			item.setFiledvalue(searchValue);

			listSearchField.add(item);
		}
	}

	public void setSeries(int series) {
		this.series = series;
	}

	public void setStartAndEndYear(String start, String end) {
		if (searchData != null) {
			searchData.setStartTime(start);
			searchData.setEndTime(end);
		}
	}

	public void setSubject_zhList(List<Buy_Subject_Data> subject_zhList) {
		this.subject_zhList = subject_zhList;
	}

	/**
	 * Example: series 3 and dbFrom X with nothing else set give "( journal_series = 3 ) and (
	 * doc_type eq X )".
	 */
	@Override
	public synchronized String toString() {
		List<String> whereList = new ArrayList<String>();
		whereList.clear();

		if (series != -1) {
			StringBuilder dbfromsb = StringUtils.newBuilder("journal_series = ");
			dbfromsb.append(series);
			whereList.add(dbfromsb.toString());
		}

		if (!TextUtils.isEmpty(dbFrom)) {
			StringBuilder dbfromsb = StringUtils.newBuilder("doc_type eq ");
			dbfromsb.append(dbFrom);
			whereList.add(dbfromsb.toString());

		}

		// 检索字段
		if (listSearchField != null && listSearchField.size() > 0) {

			StringBuffer searchfiledsb = new StringBuffer();

			List<SearchFiledItem> item_or = new ArrayList<SearchFiledItem>();
			// Blank items are filtered out first, so the last-item check below applies to the last
			// non-blank item.
			for (int i = 0; i < listSearchField.size(); i++) {

				SearchFiledItem item = listSearchField.get(i);
				if (!TextUtils.isEmpty(item.toString().trim())) {
					item_or.add(item);
				}

			}

			for (int i = 0; i < item_or.size(); i++) {
				String temp = item_or.get(i).toString();

				// Only the final item loses a trailing connector, so the clause does not end on a
				// dangling operator: text ending in and/not loses three characters and text ending
				// in or loses two. For example, "title eq x and" becomes "title eq x ". Earlier
				// items keep their connectors, which join them to the next item.
				if (i == item_or.size() - 1) {

					if (temp.trim().endsWith("and")
							|| temp.trim().endsWith("not")) {
						searchfiledsb.append(temp.trim().substring(0,
								temp.trim().length() - 3));
					} else if (temp.trim().endsWith("or")) {
						searchfiledsb.append(temp.trim().substring(0,
								temp.trim().length() - 2));
					} else {

						searchfiledsb.append(temp);
					}
				} else {

					searchfiledsb.append(temp);

				}
			}

			if (!TextUtils.isEmpty(searchfiledsb.toString())) {

				whereList.add(searchfiledsb.toString());
			}
		}

		// 站点学科
		if (list_site_subject != null && list_site_subject.size() > 0) {

			StringBuffer site_subjectsb = new StringBuffer();
			if (list_site_subject.size() > 0) {
				// Builds one OR group: the first term opens the parenthesis and the last closes
				// it, and a single entry closes it itself. For A, B, C the result is "( xueke_name
				// eq A or xueke_name eq B or xueke_name eq C )".
				for (int i = 0; i < list_site_subject.size(); i++) {
					String site_sub = null;
					if (i == 0) {
						site_sub = StringUtils
								.newBuilder("( xueke_name eq ")
								.append(list_site_subject.get(i).getYs_name())
								.append(
										list_site_subject.size() == 1 ? " ) "
												: "")
								.toString();
					} else if (i == list_site_subject.size() - 1) {
						site_sub = StringUtils
								.newBuilder(" or xueke_name eq ")
								.append(list_site_subject.get(i).getYs_name())
								.append(" )").toString();

					} else {
						site_sub = StringUtils.newBuilder(" or xueke_name eq ")
								.append(list_site_subject.get(i).getYs_name()).toString();

					}
					site_subjectsb.append(site_sub);
				}
			}

			if (!TextUtils.isEmpty(site_subjectsb.toString())) {
				whereList.add(site_subjectsb.toString());
			}

		}

		// 购买学科
		if (subject_zhList != null && subject_zhList.size() > 0) {

			List<String> zhlsit = new ArrayList<String>();

			// The child subject ids of all bought subjects are flattened into one list; parents
			// with a null or empty child list add nothing.
			for (Buy_Subject_Data subjects : subject_zhList) {

				if (subjects.getChdsubject() != null
						&& subjects.getChdsubject().size() > 0) {
					zhlsit.addAll(subjects.getChdsubject());
				}

			}

			StringBuffer subject_zhsb = new StringBuffer();

			if (zhlsit.size() > 0) {
				// Same OR-group shape as the site subjects, over subject_id.
				for (int i = 0; i < zhlsit.size(); i++) {
					String subject = null;
					if (i == 0) {
						subject = StringUtils
								.newBuilder("( subject_id eq ")
								.append(zhlsit.get(i))
								.append(zhlsit.size() == 1 ? " ) " : "")
								.toString();
					} else if (i == zhlsit.size() - 1) {
						subject = StringUtils
								.newBuilder(" or subject_id eq ")
								.append(zhlsit.get(i))
								.append(" )").toString();

					} else {
						subject = StringUtils.newBuilder(" or subject_id eq ")
								.append(zhlsit.get(i)).toString();

					}
					subject_zhsb.append(subject);
				}

			}else{
				// 没有子学科时，使用不会匹配任何结果的条件
				subject_zhsb.append("( subject_id eq sdsdsdsdsds )");
				
			}

			if (!TextUtils.isEmpty(subject_zhsb.toString())) {
				whereList.add(subject_zhsb.toString());
			}
		}

		// 时间
		if (searchData != null) {
			if (!TextUtils.isEmpty(searchData.toString())) {
				whereList.add(searchData.toString());
			}

		}

		// The app term comes first and each defroutOrder id is OR-ed onto it: app 7 with ids 1 and
		// 2 gives "app eq 7  or content_id eq 1 or content_id eq 2".
		if (!TextUtils.isEmpty(app)) {

			StringBuilder appsb = StringUtils.newBuilder(
					"app eq ");
			appsb.append(app).append(" ");
			
			for (int i = 0; i < defroutOrder.length; i++) {
				StringBuilder temp = StringUtils.newBuilder(" or content_id eq ");
				temp.append(defroutOrder[i]);
				appsb.append(temp);
			}
			whereList.add(appsb.toString());
		}

		StringBuffer where = new StringBuffer("");
		// The first clause gets only parentheses and every later one is prefixed with " and ";
		// blank entries were already kept out when the list was filled.
		for (int i = 0; i < whereList.size(); i++) {
			if (!TextUtils.isEmpty(whereList.get(i))) {

				if (i == 0) {
					where.append(StringUtils.newBuilder("( ").append(whereList.get(i)).append(" )").toString());
				} else {
					where.append(StringUtils.newBuilder(" and ( ").append(
							whereList.get(i)).append(" )").toString());
				}

			}
		}

		return where.toString();
	}

	/**
	 * Same as the two-argument form, but also records the eq_or_like choice on the item.
	 */
	public void setSearchField_And_Value(String searchFiled,
			String searchValue, String eq_or_like) {

		if (listSearchField == null) {
			listSearchField = new ArrayList<SearchFiledItem>();

		} else {
			listSearchField.clear();
		}

		if (!TextUtils.isEmpty(searchFiled)
				&& !TextUtils.isEmpty(searchValue)) {
			SearchFiledItem item = new SearchFiledItem();
			item.setFiledcode(searchFiled);
			item.setEq_or_like(eq_or_like);
			item.setFiledvalue(searchValue);

			listSearchField.add(item);
		}
	}

}
