/*
 * Creates the ocorrencia table used by OcorrenciaModel, inside a database file also named
 * ocorrencia, at schema version 3.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OcorrenciaSQLHelper extends SQLiteOpenHelper {

	private static final String TABELA = "ocorrencia";
	private static final int VERSAO = 3;
	
	public OcorrenciaSQLHelper(Context context) {
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id carries no key or uniqueness constraint, so the caller supplies it and duplicate ids
		// can be stored.
		String ddl = "CREATE TABLE " + TABELA + "(" 
				+ "_id integer,"
				+ "tipo integer,"
				+ "ocorrencia text" 
				+ ");";
		db.execSQL(ddl);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
