/*
 * Opens the app's SQLite database through ORMLite and gives typed access to its two tables.
 * Callers reach it through getInstance, which builds the helper on ActivityUtil's current context.
 * Record rows are keyed by addTime; an id of 0 marks a record the server does not have. Checked
 * SQLExceptions are rethrown as IllegalStateException, so callers handle no checked exceptions.
 */
package com.daltalix.angelsounds.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daltalix.angelsounds.modle.FhrMonitorInfo;
import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * The app's database: the recordings (FhrMonitorInfo, keyed by addTime) and the saved user.
 */
public class RecordDb extends OrmLiteSqliteOpenHelper {
    private static RecordDb instance;

    private RecordDb(Context context) {
        // Schema version 1; onUpgrade is called only when this number goes up.
        super(context, "angelsounds.db", null, 1);
        this.context = context;
    }

    private final Context context;

    public static synchronized RecordDb getInstance() {
        // A new helper is built whenever ActivityUtil's context is no longer the one the current
        // instance holds; synchronized keeps two threads from each building one.
        if (instance == null || instance.context != ActivityUtil.getContext()) {
            instance = new RecordDb(ActivityUtil.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Both tables are made together when the database file is first created.
            TableUtils.createTable(connectionSource, FhrMonitorInfo.class);
            TableUtils.createTable(connectionSource, UserInfo.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    private RuntimeExceptionDao<FhrMonitorInfo, Long> records() {
        return getRuntimeExceptionDao(FhrMonitorInfo.class);
    }

    private RuntimeExceptionDao<UserInfo, Long> users() {
        return getRuntimeExceptionDao(UserInfo.class);
    }

    public void save(FhrMonitorInfo info) {
        // Inserts, or overwrites the row that has the same addTime.
        records().createOrUpdate(info);
    }

    /**
     * Saves records from the server. A record already here keeps the paths of its local files.
     */
    public void saveRecords(List<FhrMonitorInfo> infos) {
        for (FhrMonitorInfo info : infos) {
            // Matched by addTime, the key, not by the server id.
            FhrMonitorInfo local = records().queryForId(info.getAddTime());
            if (local != null) {
                // For example, a server copy with a null voice path takes the local row's voice
                // path, so the file stays linked and DataCleaner does not delete it.
                if (info.getVoicePath() == null) info.setVoicePath(local.getVoicePath());
                if (info.getFhrFilePath() == null) info.setFhrFilePath(local.getFhrFilePath());
                if (info.getTocoFilePath() == null) info.setTocoFilePath(local.getTocoFilePath());
            }
            records().createOrUpdate(info);
        }
    }

    /**
     * @return all records, the newest first
     */
    public List<FhrMonitorInfo> getAllRecords() {
        try {
            return records().queryBuilder().orderBy("addTime", false).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param unUploaded true for the records not on the server yet (id 0), false for the others
     */
    public List<FhrMonitorInfo> queryRecords(boolean unUploaded) {
        try {
            if (unUploaded) {
                // The comparison with 0 works because a record gets a nonzero id only when the
                // upload gives it one.
                return records().queryBuilder().orderBy("addTime", false).where().eq("id", 0).query();
            }
            return records().queryBuilder().orderBy("addTime", false).where().ne("id", 0).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Finds a record by its addTime, which stays when the upload gives it an id; by the id only
     * when no record has that addTime.
     */
    public FhrMonitorInfo findRecord(long addTime, long id) {
        FhrMonitorInfo info = records().queryForId(addTime);
        // An id of 0 is never searched, because every record not yet uploaded has that id.
        if (info == null && id != 0) {
            try {
                // SelectArg passes the id as a bound value, not as text written into the SQL.
                info = records().queryBuilder().where().eq("id", new SelectArg(id)).queryForFirst();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return info;
    }

    public void updateRecord(FhrMonitorInfo info) {
        // Only updates an existing row, matched by addTime; a record with no row is not inserted.
        records().update(info);
    }

    /**
     * Deletes the record and its local files.
     */
    public void deleteRecord(FhrMonitorInfo info) {
        // The row goes first; the files are then deleted one by one and the results are not
        // checked.
        records().deleteById(info.getAddTime());
        for (String path : new String[]{info.getVoicePath(), info.getFhrFilePath(), info.getTocoFilePath()}) {
            if (path != null) {
                new File(path).delete();
            }
        }
    }

    /**
     * @return the saved user, null when none
     */
    public UserInfo findUser() {
        List<UserInfo> list = users().queryForAll();
        // Only the first row is returned, and saveUser keeps at most one.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Keeps this user as the only saved one.
     */
    public void saveUser(UserInfo user) {
        // All earlier users are deleted first, so findUser returns this one.
        users().delete(users().queryForAll());
        users().create(user);
    }
}
