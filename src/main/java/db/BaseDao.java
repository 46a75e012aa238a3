/*
 * A reflection-driven data access base for one SQLite table per entity class. init must run first:
 * it fixes the table name, creates the table from the subclass's SQL and maps each table column to
 * the public entity field with the same column name. query, update and delete then use toFieldMap
 * to turn an entity's non-null mapped fields into "1=1 and col =?" conditions. parseCursor goes
 * the other way, building one entity per cursor row through that same column map.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import util.StringUtils;
import annotation.Column2;
import annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 管理table的增删改查。
 */
public abstract class BaseDao<T> implements QueryDao<T> {

	/**
	 * Comes from the Table annotation's value when present, otherwise from the entity class's
	 * simple name; set in init.
	 */
	public String tableName;
	public SQLiteDatabase db;

	/** 是否完成初始化 */
	public boolean initialized = false;

	/** 标志表明的java对象类 */
	public Class<T> entityClass;

	/**
	 * Keys are database column names, holding only columns that have a matching public field;
	 * stays null until init reaches the column lookup.
	 */
	public HashMap<String, Field> columnFields;

	/**
	 * entity supplies the new values and where supplies the conditions, both taken from non-null
	 * fields only. So a null field in entity leaves that column unchanged, and a null field in
	 * where adds no condition. Example: where with only title "A" gives " 1=1  and title =?" with
	 * args ["A"].
	 */
	public int update(T entity,T  where) {

		Map<String,String> valueMap  = this.toFieldMap(entity);
		Map<String,String> whereMap  = this.toFieldMap(where);
		List<String> args = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		// The constant true lets every condition start with "and"; with no conditions the clause
		// matches every row.
		sb.append(" 1=1 ");
		for (String key : whereMap.keySet()) {
			String value = whereMap.get(key);
			
			if (value != null) {
				sb.append(" and " + key + " =?");
				args.add(value);
			}
		}

		String whereClause = sb.toString();
		String[] whereArgs = args.toArray(new String[args.size()]);
		ContentValues cContentValues = toContentValues(valueMap);

		int affect = db.update(tableName, cContentValues, whereClause, whereArgs);

		return affect;
	}
	
	
	
	/**
	 * Every value is stored as a string, and null entries are left out.
	 */
	public final ContentValues toContentValues(Map<String,String> map) {
		ContentValues values = new ContentValues();

		for (String key : map.keySet()) {
			String value = map.get(key);
			if (value != null) {
				values.put(key, value);
			}
		}

		return values;
	}


	@SuppressWarnings("unchecked")
	public final List<T> parseCursor(Cursor cursor,T where) {
		List<T> resultList = new ArrayList<T>();
		while (cursor.moveToNext()) {
			try {
				T item = (T) where.getClass().newInstance();
				
				Iterator<Entry<String, Field>> iter = columnFields.entrySet().iterator();
				while(iter.hasNext()){
					Entry<String, Field> entry = iter.next();
					int columnIndex = cursor.getColumnIndex(entry.getKey());
				
					Field field = entry.getValue();
					Class<?> type = field.getType();
					
					// A field whose column is missing from the cursor, or whose type is not one of
					// the six handled here, keeps its default value.
					if(columnIndex != -1){
						if (type == String.class) {
							field.set(item,cursor.getString(columnIndex));
						} else if (type == Double.class) {
							field.set(item,cursor.getDouble(columnIndex));
						} else if (type == Integer.class) {
							field.set(item,cursor.getInt(columnIndex));
						} else if (type == int.class) {
							field.set(item,cursor.getInt(columnIndex));
						} else if (type == Long.class) {
							field.set(item,cursor.getLong(columnIndex));
						} else if (type == byte[].class){
							field.set(item, cursor.getBlob(columnIndex));
						}
					}
					
				}
				resultList.add(item);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return resultList;
	}


	/**
	 * 初始化操作，若完成初始化则返回true
	 */
	public synchronized boolean init(Class<T> entity, SQLiteDatabase db) {
		// Later calls return true without reading the table again.
		if (initialized) { // 如果初始化了，直接返回操作done
			return true;
		}

		this.entityClass = entity;
		this.db = db;

		// 获取 表名
		if (entity.getAnnotation(Table.class) == null) {
			tableName = entity.getSimpleName();
		} else {
			tableName = entity.getAnnotation(Table.class).value();
		}

		// This returns before initialized is set, so a later call can retry. tableName and db are
		// already assigned at this point.
		if (!db.isOpen()) {
			return false;
		}

		// 若需要建表则建表create table if not exist
		if (!TextUtils.isEmpty(createTableSql())) {
			db.execSQL(createTableSql());
		}

		// columnFields 保存列名到字段的映射
		columnFields = new HashMap<>();
		// Offset 1 with a count of 0 returns no rows, but the cursor still carries the column
		// names, even for an empty table.
		String sql = StringUtils.newBuilder("select * from ").append(tableName).append(" limit 1 , 0")
				.toString();
		Cursor cursor = null;
		try {
			// 查询表中的所有的字段。（空表什么的也有表头）
			cursor = db.rawQuery(sql, null);
			// 所有的数据库的字段
			String[] columnNames = cursor.getColumnNames();
			// 获取类class所有的字段
			Field[] columnFields = this.entityClass.getFields();

			for (Field field : columnFields) {
				field.setAccessible(true);// 这里实际是public的
			}

			// 这里实现是遍历becase 可能有别名。
			for (String columnName : columnNames) {

				Field columnFieldTmp = null;
				// The first field whose Column2 value, or name, equals the column wins.
				for (Field field : columnFields) {
					// 这里出现了别名（有则用别名 无别名 ,用原名）
					String fieldColumnTmp = field.getAnnotation(Column2.class) != null ? field
							.getAnnotation(Column2.class).value() : field.getName();

					if (columnName.equals(fieldColumnTmp)) {
						columnFieldTmp = field;
						break;
					}
				}

				if (columnFieldTmp != null) {
					// 将param 与Field存储
					this.columnFields.put(columnName, columnFieldTmp);
				}
			}

		} catch (Exception e) {
			// Any failure while reading the columns returns false and leaves initialized false.
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Reached only when the column lookup completed.
		initialized = true;

		return initialized;
	}

	
	public abstract String createTableSql();

	/**
	 * 插入数据，返回新行的id；已存在相同记录或失败时返回 -1
	 */
	public Long insert(T entity) {

		// A duplicate means a row equal to the entity on all of its non-null mapped fields, found
		// through query. Only when that query returns an empty list is the row inserted.
		if (entity != null) {

			List<T> tmp = query(entity);

			if (tmp != null && tmp.size() == 0) {
				ContentValues values = toContentValues(toFieldMap(entity));
				return db.insert(tableName, null, values);
			}
		}
		return -1L;
	}

	
	public int delete(T entity)
	{
		// Without the column map from init no condition could be built, so nothing is deleted.
		if (!initialized) {
			return 0;
		}
		Map<String,String> whereMap = this.toFieldMap(entity);
		List<String> args = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		sb.append(" 1=1 ");
		
		for (String key : whereMap.keySet()) {
			String value = whereMap.get(key);
			
			if (value != null) {
				sb.append(" and " + key + " =?");
				args.add(value);
			}
		}

		String whereClause = sb.toString();
		String[] whereArgs = args.toArray(new String[args.size()]);
		return db.delete(tableName, whereClause, whereArgs);
	}
	
	
	/**
	 * 将对象的非空字段按列名转换为字符串映射
	 */
	public final Map<String,String> toFieldMap(T entity)
	{
		// Each key is rebuilt from Column2 or the field name, so it equals the column name the
		// field was mapped under in init. Primitive fields are never null, so they always appear
		// here, even when they hold 0.
		HashMap<String,String> where = new HashMap<String,String>(); // 遍历column这边
		for (Field filed : columnFields.values()) {

			String column2 = filed.getAnnotation(Column2.class) != null ? filed.getAnnotation(Column2.class).value()
					: filed.getName();

			String value = null;
			try {
				// Null fields are skipped, so they never become a condition or a value.
				if(filed.get(entity) == null)
				{
					continue;
				}
				value = filed.get(entity).toString();   // 未考虑bytp[]类型
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			where.put(column2, value);
		}
		
		return where;
	}

	@SuppressWarnings("resource")
	public List<T> query(T entity) {

		Map<String,String> whereMap = this.toFieldMap(entity);
		List<String> args = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		sb.append(" 1=1 ");
		for (String key : whereMap.keySet()) {
			String value = whereMap.get(key);
			if (value != null) {
				sb.append(" and " + key + " =?");
				args.add(value);
			}
		}

		String whereClause = sb.toString();
		String[] whereArgs = args.toArray(new String[args.size()]);
		// A null column list selects every column.
		Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null, null );
		List<T> result = parseCursor(cursor,entity);
		cursor.close();
		return result;
	}
	
	/**
	 * rawQuery的sql语句。
	 * @return List<T>
	 */
	public List<T> rawQuery(String sql,T entity){
		// The sql runs with no bind arguments; entity only tells parseCursor which class to build
		// for each row.
		if (entity == null || TextUtils.isEmpty(sql)) {
			return new ArrayList<>();
		}
		Cursor  cursor = db.rawQuery(sql, null);
		if(cursor == null){
			return  new ArrayList<>();
		}
		List<T> result = parseCursor(cursor,entity);
		cursor.close();
		return result;
	}

}
