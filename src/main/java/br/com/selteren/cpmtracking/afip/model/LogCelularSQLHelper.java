/*
 * Creates the log_celular table, with an auto-numbered id, a log type and a text date, in a
 * database file of the same name at schema version 3.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LogCelularSQLHelper extends SQLiteOpenHelper {

	private static final String TABELA = "log_celular";
	private static final int VERSAO = 3;

	public LogCelularSQLHelper(Context context) {
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is AUTOINCREMENT, so SQLite assigns it on insert and never reuses a deleted value.
		String ddl = "CREATE TABLE " + TABELA
				+ "(_id integer PRIMARY KEY AUTOINCREMENT,"
				+ "tipoLog integer," + "dtLog text" + ");";
		db.execSQL(ddl);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
