package com.velbemex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbemex.utility.CommonGlobalData.GlobalMainData;
import com.velbemex.utility.CommonGlobalData.GlobalTableEnum;
import com.velbemex.utility.CommonGlobalData.GlobalTableParameter;

/************************************************************************/
/*				Scan folders and their image files						*/
/************************************************************************/
public class CustomDatabaseHelper extends SQLiteOpenHelper {

	private static final String FOLDER = GlobalTableParameter.scanImageFolderTable;
	private static final String FILE = GlobalTableParameter.scanImageFileTable;

	/**
	 * Folder rows come back as ID, name, create time; file rows as ID, folder ID, name, folder
	 * path (ending in '/'), size, create time. The scan screens read them by these indexes.
	 */
	private static final String[] FOLDER_COLUMNS = { GlobalTableParameter.scanImageFolderColID,
			GlobalTableParameter.scanImageFolderColName, GlobalTableParameter.scanImageFolderColCreateTime };
	private static final String[] FILE_COLUMNS = { GlobalTableParameter.scanImageFileColID,
			GlobalTableParameter.scanImageFileColsifID, GlobalTableParameter.scanImageFileColName,
			GlobalTableParameter.scanImageFileColPath, GlobalTableParameter.scanImageFileColSize,
			GlobalTableParameter.scanImageFileColCreateTime };

	public CustomDatabaseHelper(Context context) {
		super(context, GlobalMainData.customDatabaseName, null, GlobalMainData.dataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + FOLDER + " (" + FOLDER_COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ FOLDER_COLUMNS[1] + " TEXT, " + FOLDER_COLUMNS[2] + " TEXT)");
		db.execSQL("CREATE TABLE " + FILE + " (" + FILE_COLUMNS[0] + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ FILE_COLUMNS[1] + " INTEGER, " + FILE_COLUMNS[2] + " TEXT, " + FILE_COLUMNS[3] + " TEXT, "
				+ FILE_COLUMNS[4] + " TEXT, " + FILE_COLUMNS[5] + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + FILE);
		db.execSQL("DROP TABLE IF EXISTS " + FOLDER);
		onCreate(db);
	}

	/**
	 * Type 0 adds a folder row (folderName, createTime); type 1 adds a file row to the folder
	 * sifID (fileName, filePath, fileSize, createTime).
	 */
	public void insertTableData(SQLiteDatabase db, int type, String folderName, String sifID, String fileName,
			String filePath, String fileSize, String createTime) {
		ContentValues values = new ContentValues();
		if (type == GlobalTableEnum.SCANIMAGEFOLDER_TABLE) {
			values.put(FOLDER_COLUMNS[1], folderName);
			values.put(FOLDER_COLUMNS[2], createTime);
			db.insert(FOLDER, null, values);
		} else {
			values.put(FILE_COLUMNS[1], sifID);
			values.put(FILE_COLUMNS[2], fileName);
			values.put(FILE_COLUMNS[3], filePath);
			values.put(FILE_COLUMNS[4], fileSize);
			values.put(FILE_COLUMNS[5], createTime);
			db.insert(FILE, null, values);
		}
	}

	/**
	 * Type 0 counts every folder; type 1 counts the files of folderID.
	 */
	public int getScanImageFolderOrFileCount(SQLiteDatabase db, int type, String folderID) {
		Cursor cursor = getScanImageFolderOrFileData(db, type, folderID);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * The ID of the folder named folderName, the newest when several share the name; -1 when
	 * there is none.
	 */
	public int getScanImageFolderID(SQLiteDatabase db, int type, String folderName) {
		Cursor cursor = db.query(FOLDER, FOLDER_COLUMNS, FOLDER_COLUMNS[1] + " = ?", new String[] { folderName },
				null, null, FOLDER_COLUMNS[0] + " DESC", "1");
		int id = cursor.moveToFirst() ? cursor.getInt(0) : -1;
		cursor.close();
		return id;
	}

	/**
	 * Type 0 gives every folder; type 1 the files of folderID, oldest first.
	 */
	public Cursor getScanImageFolderOrFileData(SQLiteDatabase db, int type, String folderID) {
		if (type == GlobalTableEnum.SCANIMAGEFOLDER_TABLE) {
			return db.query(FOLDER, FOLDER_COLUMNS, null, null, null, null, FOLDER_COLUMNS[0]);
		}
		return db.query(FILE, FILE_COLUMNS, FILE_COLUMNS[1] + " = ?", new String[] { folderID }, null, null,
				FILE_COLUMNS[0]);
	}

	/**
	 * Type 0 deletes the folder folderID with its file rows; type 1 the file row fileID. True
	 * when a row went.
	 */
	public boolean deleteTableData(SQLiteDatabase db, int type, String folderID, String fileID, String unused) {
		if (type == GlobalTableEnum.SCANIMAGEFOLDER_TABLE) {
			db.delete(FILE, FILE_COLUMNS[1] + " = ?", new String[] { folderID });
			return db.delete(FOLDER, FOLDER_COLUMNS[0] + " = ?", new String[] { folderID }) > 0;
		}
		return db.delete(FILE, FILE_COLUMNS[0] + " = ?", new String[] { fileID }) > 0;
	}
}
