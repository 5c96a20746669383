/*
 * Creates and versions the SQLite database that holds the foto_obj table. The table name is also
 * passed to SQLiteOpenHelper as the database name, so this table lives in its own file.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FotoObjetoSQLHelper extends SQLiteOpenHelper {

	private static final String TABELA = "foto_obj";
	/**
	 * Raising this number makes onUpgrade run on devices whose stored version is lower, and that
	 * wipes all foto_obj rows.
	 */
	private static final int VERSAO = 6;
	
	public FotoObjetoSQLHelper(Context contexto) {
		super(contexto, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// The column order here differs from COLS in FotoObjetoModel. That does no harm because
		// rows are read by column name, not by position.
		String script = "CREATE TABLE " + TABELA + "(" +
				"_id integer PRIMARY KEY AUTOINCREMENT," +
				"idRotaPonto integer," +
				"idObjeto integer ," +
				"numObjeto text ," +
				"parte integer ," +
				"partes integer ," +
				"tamanho integer ," +
				"foto text ," +
				"numCaixa text ," +
				"idSolObjeto integer ," +
				"operacaoMobile text " +
				");";
		
		db.execSQL(script);
		
	}

	/**
	 * oldVersion and newVersion are ignored, so any upgrade, for example from 5 to 6, drops the
	 * table with all stored photos and recreates it empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		String script = "DROP TABLE " + TABELA + ";";
		
		db.execSQL(script);
		
		// This script must stay identical to the one in onCreate, otherwise fresh installs and
		// upgraded installs end up with different tables.
		script = "CREATE TABLE " + TABELA + "(" +
				"_id integer PRIMARY KEY AUTOINCREMENT," +
				"idRotaPonto integer," +
				"idObjeto integer ," +
				"numObjeto text ," +
				"parte integer ," +
				"partes integer ," +
				"tamanho integer ," +
				"foto text ," +
				"numCaixa text ," +
				"idSolObjeto integer ," +
				"operacaoMobile text " +
				");";
		db.execSQL(script);
		
	}

}
