/*
 * Owns the SQLite database file and keeps the ORMLite tables for EquipmentInfo, Recorders and
 * FetalRecord. onCreate builds all three tables. onUpgrade drops all three and then calls
 * onCreate, so a schema version change discards every stored row instead of migrating it.
 * SQLExceptions are printed and not rethrown, so a failed create or drop leaves the helper running
 * with whatever tables exist.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.daltalix.angelsounds.android_jumper_feat.bean.EquipmentInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.FetalRecord;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.Recorders;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	public DBHelper(Context context) {
		// The final argument is the schema version. Raising it makes the helper call onUpgrade on
		// existing installs, which wipes these tables.
		super(context, "angelsounds.db", null, 1);
	}

	/**
	 * A new persisted bean class must be added here and in onUpgrade, or it gets no table on
	 * install or is left behind on upgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, EquipmentInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, Recorders.class);
			TableUtils.createTableIfNotExists(connectionSource, FetalRecord.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

		try {
			// The true flag tells ORMLite to ignore errors, so dropping a table that does not
			// exist does not abort the remaining drops.
			TableUtils.dropTable(connectionSource, EquipmentInfo.class, true);
			TableUtils.dropTable(connectionSource, Recorders.class, true);
			TableUtils.dropTable(connectionSource, FetalRecord.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
}
