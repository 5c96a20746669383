/*
 * Opens the posicao database file and creates its single table with no declared key, so rows are
 * identified only by SQLite's implicit rowid.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PosicaoSQLHelper extends SQLiteOpenHelper {
	
	private static final int VERSAO = 3;
	private final static String TABELA = "posicao";
	
	public PosicaoSQLHelper(Context context) {
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL("CREATE TABLE "+TABELA+"(latitude text,longitude text,provider text,idMov integer,dt_cadastro text);");
	}

	/**
	 * With this empty upgrade, raising VERSAO keeps the existing table and its rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
