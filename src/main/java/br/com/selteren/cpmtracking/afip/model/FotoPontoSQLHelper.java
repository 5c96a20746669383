/*
 * Creates the separate SQLite database named foto_ponto and its single table, and rebuilds that
 * table from scratch whenever the stored schema version is lower than VERSAO.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FotoPontoSQLHelper extends SQLiteOpenHelper {
	private static final String TABELA = "foto_ponto";
	/**
	 * Raising this value triggers onUpgrade on installed copies with a lower stored version, which
	 * discards every stored row.
	 */
	private static final int VERSAO = 5;
	
	public FotoPontoSQLHelper(Context contexto) {
		super(contexto, TABELA, null, VERSAO);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// FotoPontoModel reads columns by name, so their order here need not match its COLS.
		String script = "CREATE TABLE " + TABELA + "(" +
				"_id integer PRIMARY KEY AUTOINCREMENT," +
				"idPonto integer ," +
				"idRotaPonto integer ," +
				"parte integer ," +
				"partes integer ," +
				"tamanho integer ," +
				"foto text ," +
				"idSol integer ," +
				"tipoFoto integer ," +
				"operacaoMobile text " +
				");";
		
		db.execSQL(script);
		
	}
	
	/**
	 * oldVersion and newVersion are unused, so every upgrade drops foto_ponto and recreates it
	 * with the onCreate layout, losing all rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		String script = "DROP TABLE " + TABELA + ";";
		
		db.execSQL(script);
		// Kept identical to the onCreate script so fresh and upgraded installs get the same table.
		script = "CREATE TABLE " + TABELA + "(" +
				"_id integer PRIMARY KEY AUTOINCREMENT," +
				"idPonto integer ," +
				"idRotaPonto integer ," +
				"parte integer ," +
				"partes integer ," +
				"tamanho integer ," +
				"foto text ," +
				"idSol integer ," +
				"tipoFoto integer ," +
				"operacaoMobile text " +
				");";
		db.execSQL(script);
	}
}
