package com.selleno.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.selleno.model.WifiRecord;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 *  This class is used to copy an existing database to an existing folder path and open this database
 *  to perform different action for router like get router list etc
 */

public class RouterDatabase extends SQLiteOpenHelper {

	private boolean databaseReady;
	private String databasePath;
	private SQLiteDatabase database = null;
	private Context context;
	private InputStream assetStream;
	private String sqlQuery = "";
	private Cursor cursor;

	public RouterDatabase(Context context) {
		// Schema version 1, and onCreate and onUpgrade are empty. Every table comes from the
		// copied asset file, not from SQL run here.
		super(context, "SSIDDB.sqlite", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/*
	 * this method is used to check wheather database is already copied or not by checking SSIDDB.sqlite file is exists on 
	 * device at "/data/data/com.selleno.wifi/" path.
	 * @param None
	 * 
	 * @output true if the database file can be opened
	 * 
	 */

	private boolean databaseExists() {
		try {
			// This path has to match the app's package and the name passed to super, or the check
			// never finds the copied file.
			databasePath = "/data/data/com.selleno.wifi/databases/SSIDDB.sqlite";
			database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {

		}

		if (database != null) {
			database.close();
		}

		// True only when the file opened read-only. A missing or corrupt file leaves database
		// null, and the method returns false.
		return database != null ? true : false;
	}

	/*
	 * This method is used if database is not exists, method get sqlite file from assets folder and crate blanck sqlite file
	 * in "/data/data/com.selleno.wifi/" folder and read data from assets file and write on blank file.
	 * @input none
	 * 
	 * @output database file copied into database directory 
	 * 
	 */
	
	private void copyDatabaseFromAssets() throws IOException {
		try {
			assetStream = context.getAssets().open("SSIDDB.sqlite");
			// The target file is opened for overwrite, so any existing contents, including the
			// empty file created just before, are replaced.
			OutputStream outputStreem = new FileOutputStream("/data/data/com.selleno.wifi/databases/SSIDDB.sqlite");

			// Transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream. The loop also stops on a 0-byte read.
			while ((length = assetStream.read(buffer)) > 0) {
				outputStreem.write(buffer, 0, length);
			}

			// Close the streams
			outputStreem.flush();
			outputStreem.close();
			assetStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	public Cursor getNearbyRouters(Double latitude, Double longitude) {
		// get record from db which lies in 20 km radius
		String query = "SELECT * FROM ( SELECT id,sname,wifi_address,owner_type,ssid," + " lat," + "" + "" + "long," + "rating,"
				+ " (((lat- " + latitude + ") * (lat - " + latitude + ")) + (long - (" + longitude + ")) * (long - (" + longitude
				+ "))) * (110 * 110) AS dist" + " FROM routers )" + " AS tab WHERE " + " tab.dist <= (20.0 * 20.0) ORDER BY  tab.dist";
		// The caller owns the returned cursor and must close it. It is null if the query threw.
		SQLiteDatabase database = openDatabase();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(query, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public WifiRecord getRouterByBssid(String bssid) {
		SQLiteDatabase database = openDatabase();

		WifiRecord wifiRecord = new WifiRecord();
		try {
			// The bssid is bound as a parameter, so it is never spliced into the SQL.
			sqlQuery = "SELECT  pwd,start_date,end_date,owner_type FROM routers " + "where bssid = ?";
			try {
				cursor = database.rawQuery(sqlQuery, new String[] { bssid });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor.getCount() < 0)
				return wifiRecord;
			// With several matching rows, the last row's values win. With no rows the method
			// returns null, while the other paths return a record that may be empty.
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						wifiRecord.setPassword(cursor.getString(0));
						wifiRecord.setStartDate(cursor.getString(1));
						wifiRecord.setEndDate(cursor.getString(2));
						wifiRecord.setOwnerType(cursor.getString(3));
					} while (cursor.moveToNext());
				}
			} else
				return null;
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return wifiRecord;
	}

	public void ensureDatabase() {
		databaseReady = databaseExists();
		if (databaseReady == false) {
			// Opening through the helper creates the databases directory and an empty file, so the
			// FileOutputStream below has a folder to write into.
			this.getReadableDatabase();
			try {
				// Call the copyDatabaseFromAssets method copy database to databases folder and it can be managed
				copyDatabaseFromAssets();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}

	// method is used to open database from its exact path on device which later used to get data from database
	public SQLiteDatabase openDatabase() {
		SQLiteDatabase sqliteDatabase = null;
		databasePath = "/data/data/com.selleno.wifi/databases/SSIDDB.sqlite";
		try {
			// make sure the database file is created before opening it
			this.getWritableDatabase();
			sqliteDatabase = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return sqliteDatabase;
	}

	public String getPasswordByBssid(String bssid) {

		SQLiteDatabase sqLiteDatabase = openDatabase();

		Cursor cursor = null;
		String pwd = null;
		try {
			sqlQuery = "SELECT  pwd FROM routers " + "where bssid = ?";
			try {
				cursor = sqLiteDatabase.rawQuery(sqlQuery, new String[] { bssid });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor.getCount() < 0)
				return pwd;
			// Duplicate bssid rows yield the last password. No rows yields null.
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						pwd = cursor.getString(0);
					} while (cursor.moveToNext());
				}
				return pwd;

			} else
				return pwd;

		} catch (SQLException ex) {
			ex.printStackTrace();
			return pwd;
		} catch (Exception e) {
			e.printStackTrace();
			return pwd;
		} finally {
			if (cursor != null)
				cursor.close();
			if (sqLiteDatabase != null)
				sqLiteDatabase.close();
		}
	}

	public int getMaxId() {
		SQLiteDatabase database = openDatabase();

		int id = 0;
		try {
			// max(id) over an empty table is NULL, and getInt reads that as 0, so an empty table
			// and no ids both return 0.
			cursor = database.rawQuery("SELECT max(id) FROM routers", null);
			if (cursor.moveToFirst()) {
				do {
					id = cursor.getInt(0);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}

		return id;
	}

	public String getOwnerType(String bssid) {
		android.database.Cursor cursor = null;
		SQLiteDatabase database = openDatabase();
		String type = "";
		try {
			sqlQuery = "SELECT  owner_type FROM routers " + "where bssid = ?";
			try {
				cursor = database.rawQuery(sqlQuery, new String[] { bssid });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor.getCount() < 0)
				return type;
			// No match returns an empty string, not null.
			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						type = cursor.getString(0);
					} while (cursor.moveToNext());
				}
				return type;
			} else {
				type = "";
				return type;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return type;
		} catch (Exception e) {
			e.printStackTrace();
			return type;
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
	}

	/*
	   *
	   * This method is used to get last or max of updated date in routers database.
	   * @param null
	   * 
	   * @output updated date
	   */

	public String getLastUpdatedDate() {
		SQLiteDatabase database = openDatabase();

		Cursor cursor = null;
		String lastUpadedDate = null;
		try {
			// Returns null when the table is empty or the query fails. Dates are compared as text,
			// so the maximum is the latest only if the stored format sorts that way.
			cursor = database.rawQuery("SELECT max(updated_date) FROM routers", null);
			if (cursor.moveToFirst()) {
				do {
					lastUpadedDate = cursor.getString(0);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}

		return lastUpadedDate;
	}

	// used to check whether user router exists in local routers data. return true if exists
	public boolean hasUserRouter(String bssid) {
		SQLiteDatabase database = this.openDatabase();
		boolean hasUserRouter = false;
		try {
			// Only rows with owner_type 'users' count, so a router stored under another owner type
			// returns false.
			sqlQuery = "SELECT  pwd FROM routers " + "where bssid = ? and owner_type='users'";
			try {
				cursor = database.rawQuery(sqlQuery, new String[] { bssid });
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cursor.getCount() > 0) {
				hasUserRouter = true;

			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			return hasUserRouter;

		} catch (Exception e) {
			e.printStackTrace();
			return hasUserRouter;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}

		}
		return hasUserRouter;
	}

	public Cursor getRoutersByOwner(String ownerId) {
		final String query = "SELECT *  FROM routers where ownerid = ?";
		SQLiteDatabase database = openDatabase();
		Cursor cursor = null;
		try {
			// The caller closes the returned cursor. It is null if the query threw.
			cursor = database.rawQuery(query, new String[] { ownerId });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
}
