/*
 * Creates the database for movements, naming the file after its single table and building that
 * table with four columns and no primary key.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MovimentacaoAvulsoSQLHelper extends SQLiteOpenHelper {

	private static final String TABELA = "movimentacao_avulso"; // nome da Tabela
	/**
	 * Raising this value triggers onUpgrade on the next open, which wipes the stored movements.
	 */
	private static final int VERSAO = 2;

	public MovimentacaoAvulsoSQLHelper(Context context) {
		super(context, TABELA, null, VERSAO);

	}

	/**
	 * Runs when the database is first created; the column names must match
	 * MovimentacaoAvulsoModel.COLS.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuilder scriptCreate = new StringBuilder();

		scriptCreate.append("CREATE TABLE ");
		scriptCreate.append(TABELA + "(");
		scriptCreate.append("idMov integer,");
		scriptCreate.append("dtExecucao text,");
		scriptCreate.append("totSol integer,");
		scriptCreate.append("coletaAlmox integer");
		scriptCreate.append(");");

		db.execSQL(scriptCreate.toString());
	}

	/**
	 * On an upgrade to a higher version, drops and recreates the table by repeating the onCreate
	 * schema, so both column lists must stay identical.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		StringBuilder scriptCreate = new StringBuilder();

		scriptCreate.append("DROP TABLE ");
		scriptCreate.append(TABELA + ";");
		db.execSQL(scriptCreate.toString());

		scriptCreate = new StringBuilder();

		scriptCreate.append("CREATE TABLE ");
		scriptCreate.append(TABELA + "(");
		scriptCreate.append("idMov integer,");
		scriptCreate.append("dtExecucao text,");
		scriptCreate.append("totSol integer,");
		scriptCreate.append("coletaAlmox integer");
		scriptCreate.append(");");

		db.execSQL(scriptCreate.toString());
	}

}
