// A small stand-in for xUtils 2, written for this project: stores entity objects as rows in the app's SQLite database "xUtils.db".
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * One table per entity class, named like the class with '.' as '_'. Its columns are the
 * non-static fields of the class and its superclasses; the field "id" is the
 * INTEGER PRIMARY KEY AUTOINCREMENT, and 0 there means "not saved yet".
 */
public class DbUtils {
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private final SQLiteDatabase db;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One open DbUtils per database file, as every caller creates one per use. */
	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath("xUtils.db").getPath();
		DbUtils dbUtils = INSTANCES.get(path);
		if (dbUtils == null || !dbUtils.db.isOpen()) {
			dbUtils = new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
			INSTANCES.put(path, dbUtils);
		}
		return dbUtils;
	}

	/** Each call is a single statement, so there is nothing more to wrap in a transaction. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		return this;
	}

	/** Logs each statement. */
	public DbUtils configDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		@SuppressWarnings("unchecked")
		Class<T> entityType = (Class<T>) selector.getEntityType();
		return findFirst(entityType);
	}

	/** The row with the lowest id, or null when there is none or no table yet. */
	public <T> T findFirst(Class<T> entityType) throws DbException {
		try {
			if (!tableIsExist(entityType)) {
				return null;
			}
			String sql = "SELECT * FROM " + tableName(entityType) + " ORDER BY rowid LIMIT 1";
			log(sql);
			try (Cursor cursor = db.rawQuery(sql, null)) {
				if (!cursor.moveToFirst()) {
					return null;
				}
				T entity = entityType.getDeclaredConstructor().newInstance();
				for (Field field : columns(entityType)) {
					int i = cursor.getColumnIndex(field.getName());
					if (i >= 0 && !cursor.isNull(i)) {
						field.set(entity, read(cursor, i, field.getType()));
					}
				}
				return entity;
			}
		} catch (ReflectiveOperationException | SQLiteException e) {
			throw new DbException(e);
		}
	}

	/** Inserts an entity whose id is 0 and sets its new id; otherwise replaces the row with its id. */
	public void saveOrUpdate(Object entity) throws DbException {
		Class<?> entityType = entity.getClass();
		try {
			createTableIfNotExist(entityType);
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field field : columns(entityType)) {
				Object value = field.get(entity);
				if (field.getName().equals("id")) {
					idField = field;
					if (((Number) value).longValue() == 0) {
						continue;
					}
				}
				put(values, field.getName(), value);
			}
			log("REPLACE INTO " + tableName(entityType) + " " + values);
			long rowId = db.replaceOrThrow(tableName(entityType), null, values);
			if (idField != null) {
				boolean isInt = idField.getType() == int.class || idField.getType() == Integer.class;
				idField.set(entity, isInt ? (Object) (int) rowId : (Object) rowId);
			}
		} catch (IllegalAccessException | SQLiteException e) {
			throw new DbException(e);
		}
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] { tableName(entityType) })) {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			if (tableIsExist(entityType)) {
				log("DELETE FROM " + tableName(entityType));
				db.delete(tableName(entityType), null, null);
			}
		} catch (SQLiteException e) {
			throw new DbException(e);
		}
	}

	private void createTableIfNotExist(Class<?> entityType) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType)).append(" (");
		String separator = "";
		for (Field field : columns(entityType)) {
			sql.append(separator).append(field.getName()).append(' ');
			sql.append(field.getName().equals("id") ? "INTEGER PRIMARY KEY AUTOINCREMENT" : columnType(field.getType()));
			separator = ", ";
		}
		sql.append(')');
		log(sql.toString());
		db.execSQL(sql.toString());
	}

	private static String tableName(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}

	/** Instance fields of the class and its superclasses. */
	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers()) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/** The entities hold only int/long and String fields. */
	private static String columnType(Class<?> type) {
		boolean integer = type == int.class || type == Integer.class || type == long.class || type == Long.class;
		return integer ? "INTEGER" : "TEXT";
	}

	private static void put(ContentValues values, String name, Object value) {
		if (value instanceof Integer || value instanceof Long) {
			values.put(name, ((Number) value).longValue());
		} else {
			values.put(name, value == null ? null : value.toString());
		}
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		}
		return type == long.class || type == Long.class ? (Object) cursor.getLong(i) : cursor.getString(i);
	}

	private void log(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}
}
