/*
 * Defines the objetos table, stored in a database file of the same name at schema version 11, and
 * exposes its table name and column list for queries elsewhere. onCreate and onUpgrade both take
 * their DDL from create(), so the schema is written in one place.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ObjetoSQLHelper extends SQLiteOpenHelper {

	public static final String TABELA = "objetos";
	/**
	 * Holds the same 32 column names the DDL creates but in another order, so code reading by
	 * column should look each one up by name rather than by position.
	 */
	public static final String[] COLS = { "_id", "idSol", "idRotaPonto",
			"idPonto", "numObjeto", "tipo", "situacao", "dtLeitura",
			"operacaoMobileObjeto", "privado", "semEtiqueta", "foto",
			"semLeitura", "numCaixa", "idSolOrigem", "idEstado", "estado",
			"awb", "etiqueta", "idAeroporto", "aeroporto", "idCompanhia",
			"companhia", "numVoo", "idOcorrencia", "ocorrencia", "naoLido",
			"tipoMaterial", "temperaturaColeta", "temperaturaEntrega",
			"pesoReal", "pesoCubado" };
	private static final int VERSAO = 11;

	public ObjetoSQLHelper(Context context) {
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(create());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version rise, such as a stored version of 10 against 11, drops the table with every
		// row before create() rebuilds it empty.
		db.execSQL(drop());
		db.execSQL(create());
	}

	private String create() {
		String ddl = "CREATE TABLE " + TABELA + "(" +

		"_id integer PRIMARY KEY AUTOINCREMENT," + "idPonto integer,"
				+ "idSol integer," + "idSolOrigem integer,"
				+ "idRotaPonto integer," + "numObjeto text," + "tipo integer,"
				+ "situacao integer," + "dtLeitura text,"
				+ "privado integer," + "semEtiqueta integer,"
				+ "operacaoMobileObjeto text," + "foto text,"
				+ "numCaixa text," + "semLeitura integer," + "idEstado integer,"
				+ "estado text," + "idAeroporto integer," + "aeroporto text,"
				+ "idCompanhia integer," + "companhia text," + "awb text,"
				+ "etiqueta text," + "numVoo text," + "idOcorrencia integer,"
				+ "ocorrencia text," + "naoLido integer,"
				+ "tipoMaterial integer," + "temperaturaColeta text,"
				+ "temperaturaEntrega text," + "pesoReal decimal," + 
				"pesoCubado decimal" + ");";
		return ddl;
	}

	private String drop() {
		return "DROP TABLE " + TABELA + ";";
	}

}
