// Stand-in for ActiveAndroid's Model: a row of the table that the subclass's @Table names, its
// @Column fields as columns and "Id" as the key.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long mId;

	public final Long getId() {
		return mId;
	}

	/** Inserts the row, or updates it once it has an id; returns the id */
	public final Long save() {
		ContentValues values = new ContentValues();
		for (Field f : columns(getClass())) {
			String name = f.getAnnotation(Column.class).name();
			Object v = get(f, this);
			if (v instanceof Model) {
				v = ((Model) v).getId();
			}
			if (v == null) {
				values.putNull(name);
			} else if (v instanceof Boolean) {
				values.put(name, (Boolean) v ? 1 : 0);
			} else if (v instanceof Float || v instanceof Double) {
				values.put(name, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				values.put(name, ((Number) v).longValue());
			} else {
				values.put(name, v.toString());
			}
		}
		SQLiteDatabase db = database(getClass());
		if (mId == null) {
			mId = db.insert(tableName(getClass()), null, values);
		} else {
			db.update(tableName(getClass()), values, "Id = ?", new String[] {mId.toString()});
		}
		return mId;
	}

	public final void delete() {
		database(getClass()).delete(tableName(getClass()), "Id = ?", new String[] {String.valueOf(mId)});
	}

	public static <T extends Model> T load(Class<T> type, long id) {
		return new Select().from(type).where("Id = ?", id).executeSingle();
	}

	/** The rows of type whose column foreignKey holds this row's id */
	protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
		return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
	}

	/** For the query classes: the rows of type that match where (values as ? parameters) */
	public static <T extends Model> List<T> query(Class<T> type, String where, Object[] args) {
		String[] params = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			Object a = args[i] instanceof Model ? ((Model) args[i]).getId() : args[i];
			params[i] = a instanceof Boolean ? ((Boolean) a ? "1" : "0") : String.valueOf(a);
		}
		List<T> rows = new ArrayList<T>();
		Cursor c = database(type).query(tableName(type), null, where, params, null, null, null);
		try {
			while (c.moveToNext()) {
				rows.add(fromCursor(type, c));
			}
		} finally {
			c.close();
		}
		return rows;
	}

	private static <T extends Model> T fromCursor(Class<T> type, Cursor c) {
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T row = constructor.newInstance();
			((Model) row).mId = c.getLong(c.getColumnIndex("Id"));
			for (Field f : columns(type)) {
				int i = c.getColumnIndex(f.getAnnotation(Column.class).name());
				Class<?> t = f.getType();
				if (c.isNull(i)) {
					continue;
				} else if (t == int.class || t == Integer.class) {
					f.set(row, c.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(row, c.getLong(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(row, c.getInt(i) != 0);
				} else if (t == float.class || t == Float.class) {
					f.set(row, c.getFloat(i));
				} else if (t == double.class || t == Double.class) {
					f.set(row, c.getDouble(i));
				} else if (Model.class.isAssignableFrom(t)) {
					f.set(row, load(t.asSubclass(Model.class), c.getLong(i)));
				} else {
					f.set(row, c.getString(i));
				}
			}
			return row;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String tableName(Class<?> type) {
		return type.getAnnotation(Table.class).name();
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	private static Object get(Field f, Object row) {
		try {
			return f.get(row);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The database, with the table of type made if it is not there yet */
	private static SQLiteDatabase database(Class<?> type) {
		// Tables are made here one class at a time, the first time each class is used after
		// initialize. ActiveAndroid itself creates the tables of all its Model classes when it
		// first creates the database.
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		synchronized (ActiveAndroid.sMadeTables) {
			if (ActiveAndroid.sMadeTables.add(type)) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
						.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field f : columns(type)) {
					Class<?> t = f.getType();
					String sqlType = t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL"
							: t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class
							|| Model.class.isAssignableFrom(t) ? "INTEGER" : "TEXT";
					sql.append(", ").append(f.getAnnotation(Column.class).name()).append(' ').append(sqlType);
				}
				db.execSQL(sql.append(')').toString());
			}
		}
		return db;
	}
}
