/*
 * Keeps the objetos_entrega table in its own database file named after the table, at schema
 * version 7. SQLiteOpenHelper runs onCreate when the file has no schema and onUpgrade when the
 * stored version is lower.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ObjetoEntregaSQLHelper extends SQLiteOpenHelper {

	private static final String TABELA = "objetos_entrega";
	private static final int VERSAO = 7;

	public ObjetoEntregaSQLHelper(Context context) {
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id here is a plain integer with no key, so duplicate ids are accepted.
		String ddl = "CREATE TABLE " + TABELA + "(" +

		"_id integer," + "idSol integer," + "idPonto integer,"
				+ "numObjeto text," + "tipo integer," + "dtLeitura text,"
				+ "privado integer," + "semLeitura integer,"
				+ "semEtiqueta integer," + "numCaixa text,"
				+ "tipoMaterial integer," + "situacao integer" + ");";
		db.execSQL(ddl);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and all its rows before recreating it with the same DDL as
		// onCreate, so both column lists must be edited together.
		db.execSQL("DROP TABLE " + TABELA + ";");

		String ddl = "CREATE TABLE " + TABELA + "(" +

		"_id integer," + "idSol integer," + "idPonto integer,"
				+ "numObjeto text," + "tipo integer," + "dtLeitura text,"
				+ "privado integer," + "semLeitura integer,"
				+ "semEtiqueta integer," + "numCaixa text,"
				+ "tipoMaterial integer," + "situacao integer" + ");";
		db.execSQL(ddl);
	}

}
