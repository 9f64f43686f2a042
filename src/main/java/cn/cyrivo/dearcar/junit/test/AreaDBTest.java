/*
 * Creates an xUtils DbUtils database from the test context with transactions and debug logging
 * enabled, then empties the CityTable table when it exists.
 */
package cn.cyrivo.dearcar.junit.test;

import android.test.AndroidTestCase;

import cn.cyrivo.dearcar.table.CityTable;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class AreaDBTest extends AndroidTestCase {
	private DbUtils db;

	public void saveCity() {
		db = DbUtils.create(getContext());
		db.configAllowTransaction(true);
		db.configDebug(true);

		try {
			// The existence check keeps deleteAll from running against a missing table; a
			// DbException is printed rather than rethrown, so the method does not fail on it.
			if (db.tableIsExist(CityTable.class)) {
				db.deleteAll(CityTable.class);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

	}
}
