/*
 * Stores bitmaps as PNG blobs keyed by name and path and reads them back as bitmaps. The key pair
 * is the table's primary key, so each pair holds at most one image.
 */
package com.belritro.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * The image cache: the images kept in a SQLite table by name and path. The database opens on first use, because the
 * screens create this before they have a context to open it with.
 */
public class ImplementDao implements DaoFactory {
	private Context context;
	private SQLiteOpenHelper helper;

	public ImplementDao(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so threads racing on first use share one helper; the table is created the first
	 * time the database file is opened.
	 */
	private synchronized SQLiteDatabase db() {
		if (helper == null) {
			helper = new SQLiteOpenHelper(context.getApplicationContext(), "imgcache.db", null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE img (name TEXT, path TEXT, value BLOB, PRIMARY KEY (name, path))");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	@Override
	public Bitmap imgQuery(String imgName, String imgPath) {
		Cursor c = db().rawQuery("SELECT value FROM img WHERE name = ? AND path = ?", new String[] { imgName, imgPath });
		try {
			// No row for the pair gives null.
			if (c.moveToFirst()) {
				byte[] b = c.getBlob(0);
				return BitmapFactory.decodeByteArray(b, 0, b.length);
			}
			return null;
		} finally {
			c.close();
		}
	}

	@Override
	public void imgInsert(String imgName, String imgPath, Bitmap value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect and the stored image decodes to
		// the same pixels.
		value.compress(Bitmap.CompressFormat.PNG, 100, out);
		ContentValues values = new ContentValues();
		values.put("name", imgName);
		values.put("path", imgPath);
		values.put("value", out.toByteArray());
		// Replace on conflict makes a second insert for the same name and path overwrite the
		// stored image instead of failing.
		db().insertWithOnConflict("img", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
