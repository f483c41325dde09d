/*
 * Stand-in: the served sqliteassethelper library has this exception only nested in
 * SQLiteAssetHelper, while DatabaseHandler imports it as a top-level class.
 */
package com.readystatesoftware.sqliteasset;

import android.database.sqlite.SQLiteException;

public class SQLiteAssetException extends SQLiteException {

	public SQLiteAssetException(String error) {
		super(error);
	}
}
