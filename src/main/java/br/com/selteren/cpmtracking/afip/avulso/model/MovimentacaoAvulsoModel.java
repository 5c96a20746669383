/*
 * Keeps one record per movement in movimentacao_avulso, with an execution date and two integer
 * fields, and maps the rows to MovimentacaoAvulso beans. idMov is the lookup key for update, fetch
 * and delete, but the table has no key constraint, so inserting the same idMov twice stores two
 * rows, which these methods then treat together. Each method opens its own connection through
 * MovimentacaoAvulsoSQLHelper and closes it before returning.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.avulso.bean.MovimentacaoAvulso;

import java.util.ArrayList;
import java.util.List;

public class MovimentacaoAvulsoModel {

	private MovimentacaoAvulsoModel() {
	}

	private static final String TABELA = "movimentacao_avulso";

	/**
	 * Order matters: every method addresses the columns by index, and index 0, idMov, is used to
	 * build the where clauses.
	 */
	private static final String[] COLS = new String[] { "idMov", "dtExecucao", "totSol", "coletaAlmox" };

	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails. No check for
	 * an existing idMov is made first.
	 */
	public static long inserir(Context context, MovimentacaoAvulso movimentacao) {
		SQLiteDatabase db = new MovimentacaoAvulsoSQLHelper(context).getWritableDatabase();

		long retornoInsert = -1;

		ContentValues content = new ContentValues();
		content.put(COLS[0], movimentacao.getIdMov());
		content.put(COLS[1], movimentacao.getDtExecucao());
		content.put(COLS[2], movimentacao.getTotSol());
		content.put(COLS[3], movimentacao.getColetaAlmox());

		retornoInsert = db.insert(TABELA, null, content);

		db.close();

		return retornoInsert;
	}

	/**
	 * Overwrites every row whose idMov equals the bean's idMov and returns how many rows changed,
	 * e.g. idMov 42 builds "idMov = 42". A return of 0 means no row had that idMov, and no row is
	 * created.
	 */
	public static long atualizar(Context context, MovimentacaoAvulso movimentacao) {
		SQLiteDatabase db = new MovimentacaoAvulsoSQLHelper(context).getWritableDatabase();

		long retornoUpdate = -1;

		ContentValues content = new ContentValues();
		content.put(COLS[0], movimentacao.getIdMov());
		content.put(COLS[1], movimentacao.getDtExecucao());
		content.put(COLS[2], movimentacao.getTotSol());
		content.put(COLS[3], movimentacao.getColetaAlmox());
		retornoUpdate = db.update(TABELA, content, COLS[0] + " = " + movimentacao.getIdMov(), null);

		db.close();

		return retornoUpdate;
	}

	/**
	 * Reads all movements in table order through a readable connection; an empty table gives an
	 * empty list.
	 */
	public static List<MovimentacaoAvulso> listaMovimentacoes(final Context context) {
		List<MovimentacaoAvulso> lista = new ArrayList<MovimentacaoAvulso>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		db = new MovimentacaoAvulsoSQLHelper(context).getReadableDatabase();
		cursor = db.query(TABELA, COLS, null, null, null, null, null);

		while (cursor.moveToNext()) {
			MovimentacaoAvulso movimentacao = new MovimentacaoAvulso();

			movimentacao.setIdMov(cursor.getInt(cursor.getColumnIndex(COLS[0])));
			movimentacao.setDtExecucao(cursor.getString(cursor.getColumnIndex(COLS[1])));
			movimentacao.setTotSol(cursor.getInt(cursor.getColumnIndex(COLS[2])));
			movimentacao.setColetaAlmox(cursor.getInt(cursor.getColumnIndex(COLS[3])));

			lista.add(movimentacao);
		}

		cursor.close();
		db.close();

		return lista;
	}

	/**
	 * Returns the first row with the given idMov, or null when there is none, so callers must
	 * check for null; when idMov is duplicated, the remaining rows are ignored.
	 */
	public static MovimentacaoAvulso getRotaByIdMov(final Context context, final int idMov) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		MovimentacaoAvulso movimentacao = null;

		db = new MovimentacaoAvulsoSQLHelper(context).getReadableDatabase();
		cursor = db.query(TABELA, COLS, COLS[0] + " = " + idMov, null, null, null, null);

		if (cursor.moveToNext()) {
			movimentacao = new MovimentacaoAvulso();

			movimentacao.setIdMov(cursor.getInt(cursor.getColumnIndex(COLS[0])));
			movimentacao.setDtExecucao(cursor.getString(cursor.getColumnIndex(COLS[1])));
			movimentacao.setTotSol(cursor.getInt(cursor.getColumnIndex(COLS[2])));
			movimentacao.setColetaAlmox(cursor.getInt(cursor.getColumnIndex(COLS[3])));
		}

		cursor.close();
		db.close();

		return movimentacao;
	}

	/**
	 * Deletes by the bean's idMov only, so every row sharing that idMov is removed, whatever its
	 * other fields hold.
	 */
	public static void deletarMovimentacao(final Context context, final MovimentacaoAvulso movimentacao) {
		SQLiteDatabase db = new MovimentacaoAvulsoSQLHelper(context).getWritableDatabase();

		db.delete(TABELA, COLS[0] + " = " + movimentacao.getIdMov(), null);

		db.close();
	}

	/**
	 * Empties the table and keeps its schema.
	 */
	public static void deletarTodos(final Context context) {
		SQLiteDatabase db = new MovimentacaoAvulsoSQLHelper(context).getWritableDatabase();

		db.delete(TABELA, null, null);

		db.close();
	}

}
