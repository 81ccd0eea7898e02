// Stand-in for ActiveAndroid's query builder: new Select().from(X.class).where("Col = ?", v)
// .execute() / .executeSingle().
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.List;

public final class Select {

	public From from(Class<? extends Model> type) {
		return new From(type);
	}

	public static final class From {
		private final Class<? extends Model> mType;
		private String mWhere;
		private Object[] mArgs = new Object[0];

		From(Class<? extends Model> type) {
			mType = type;
		}

		/** clause with a ? for each value in args */
		public From where(String clause, Object... args) {
			mWhere = clause;
			mArgs = args;
			return this;
		}

		@SuppressWarnings("unchecked")
		public <T extends Model> List<T> execute() {
			return (List<T>) Model.query(mType, mWhere, mArgs);
		}

		/** The first matching row, or null */
		public <T extends Model> T executeSingle() {
			// Reads every matching row; ActiveAndroid's executeSingle limits the query to one.
			List<T> rows = execute();
			return rows.isEmpty() ? null : rows.get(0);
		}
	}
}
