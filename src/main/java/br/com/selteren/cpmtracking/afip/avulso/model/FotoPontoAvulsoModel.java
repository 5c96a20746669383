/*
 * Stores photos split into numbered parts in the foto_ponto_avulso table and reads them back as
 * FotoPontoAvulso beans. Every method opens its own connection through FotoPontoAvulsoSQLHelper
 * and closes it before returning, so no connection or state is shared between calls and no call
 * order is required; the first opening creates the table. Writes go through inserir, and reads go
 * through the list methods, which all map a cursor row to a bean the same way, by column name. The
 * delete methods remove all rows, the row with a given _id and parte, or every part of one idSol.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.avulso.bean.FotoPontoAvulso;

import java.util.ArrayList;
import java.util.List;

public class FotoPontoAvulsoModel {

	/**
	 * Private constructor: every member is static, so no instance holds state.
	 */
	private FotoPontoAvulsoModel() {
	}

	private static final String TABELA = "foto_ponto_avulso";

	/**
	 * Column names in query order; inserir addresses them by index, so reordering this array
	 * changes which bean value lands in which column. Index 0, _id, is left out of inserts so that
	 * the AUTOINCREMENT key assigns it.
	 */
	private static final String[] COLS = new String[] { "_id", 
			"idSol", 
			"idMov", 
			"parte",
			"partes", 
			"tamanho", 
			"foto", 
			"operacaoMobile",
			"tipoFoto" };

	/**
	 * Inserts one part as a new row with a generated _id. The row id, or -1, returned by insert is
	 * discarded, so the caller gets no signal when the insert fails.
	 */
	public static void inserir(Context context, FotoPontoAvulso fotoPontoAvulso) {
		SQLiteDatabase db = new FotoPontoAvulsoSQLHelper(context)
				.getWritableDatabase();
		ContentValues content = new ContentValues();
		content.put(COLS[2], fotoPontoAvulso.getIdMov());
		content.put(COLS[1], fotoPontoAvulso.getIdSol());
		content.put(COLS[3], fotoPontoAvulso.getParte());
		content.put(COLS[4], fotoPontoAvulso.getPartes());
		content.put(COLS[5], fotoPontoAvulso.getTamanho());
		content.put(COLS[6], fotoPontoAvulso.getFoto());
		content.put(COLS[7], fotoPontoAvulso.getOperacaoMobile());
		content.put(COLS[8], fotoPontoAvulso.getTipoFoto());

		db.insert(TABELA, null, content);
		db.close();
	}

	/**
	 * Returns every stored part in table order, one bean per row, or an empty list when the table
	 * is empty. Each column is looked up by name, so the mapping does not depend on the order of
	 * COLS.
	 */
	public static List<FotoPontoAvulso> listarTodos(final Context context) {
		List<FotoPontoAvulso> lista = new ArrayList<FotoPontoAvulso>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		db = new FotoPontoAvulsoSQLHelper(context).getWritableDatabase();
		cursor = db.query(TABELA, COLS, null, null, null, null, null);
		while (cursor.moveToNext()) {
			FotoPontoAvulso fotoPontoAvulso = new FotoPontoAvulso();

			fotoPontoAvulso.set_id(cursor.getInt(cursor
					.getColumnIndex("_id")));
			fotoPontoAvulso.setIdMov(cursor.getInt(cursor
					.getColumnIndex("idMov")));
			fotoPontoAvulso.setIdSol(cursor.getInt(cursor
					.getColumnIndex("idSol")));
			fotoPontoAvulso.setParte(cursor.getInt(cursor
					.getColumnIndex("parte")));
			fotoPontoAvulso.setPartes(cursor.getInt(cursor
					.getColumnIndex("partes")));
			fotoPontoAvulso.setTamanho(cursor.getInt(cursor
					.getColumnIndex("tamanho")));
			fotoPontoAvulso.setFoto(cursor.getString(cursor
					.getColumnIndex("foto")));
			fotoPontoAvulso.setOperacaoMobile(cursor.getString(cursor
					.getColumnIndex("operacaoMobile")));
			fotoPontoAvulso.setTipoFoto(cursor.getInt(cursor
					.getColumnIndex("tipoFoto")));

			lista.add(fotoPontoAvulso);
		}
		cursor.close();
		db.close();

		return lista;
	}

	/**
	 * Groups the rows by idSol and orders them by idSol, so the list holds one bean per distinct
	 * idSol; for the columns other than idSol, SQLite takes the values from one row of each group.
	 * Example: rows with idSol 5, 5 and 9 give two beans, for 5 and then 9.
	 */
	public static List<FotoPontoAvulso> listarCountTodos(
			final Context context) {
		List<FotoPontoAvulso> lista = new ArrayList<FotoPontoAvulso>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		db = new FotoPontoAvulsoSQLHelper(context).getWritableDatabase();
		cursor = db.query(TABELA, COLS, null, null, "idSol", null,
				"idSol");
		while (cursor.moveToNext()) {
			FotoPontoAvulso fotoPontoAvulso = new FotoPontoAvulso();

			fotoPontoAvulso.set_id(cursor.getInt(cursor
					.getColumnIndex("_id")));
			fotoPontoAvulso.setIdMov(cursor.getInt(cursor
					.getColumnIndex("idMov")));
			fotoPontoAvulso.setIdSol(cursor.getInt(cursor
					.getColumnIndex("idSol")));
			fotoPontoAvulso.setParte(cursor.getInt(cursor
					.getColumnIndex("parte")));
			fotoPontoAvulso.setPartes(cursor.getInt(cursor
					.getColumnIndex("partes")));
			fotoPontoAvulso.setTamanho(cursor.getInt(cursor
					.getColumnIndex("tamanho")));
			fotoPontoAvulso.setFoto(cursor.getString(cursor
					.getColumnIndex("foto")));
			fotoPontoAvulso.setOperacaoMobile(cursor.getString(cursor
					.getColumnIndex("operacaoMobile")));
			fotoPontoAvulso.setTipoFoto(cursor.getInt(cursor
					.getColumnIndex("tipoFoto")));

			lista.add(fotoPontoAvulso);
		}
		cursor.close();
		db.close();

		return lista;
	}

	/**
	 * Returns the parts of one idSol sorted by parte. The int is concatenated straight into the
	 * where clause, so idSol 7 becomes "idSol = 7"; an idSol with no rows yields an empty list.
	 */
	public static List<FotoPontoAvulso> listaByIdSol(Context context,
			int idSol) {
		List<FotoPontoAvulso> lista = new ArrayList<FotoPontoAvulso>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		db = new FotoPontoAvulsoSQLHelper(context).getWritableDatabase();
		cursor = db.query(TABELA, COLS, "idSol = " + idSol, null, null, null,
				"parte");

		while (cursor.moveToNext()) {
			FotoPontoAvulso fotoPontoAvulso = new FotoPontoAvulso();

			fotoPontoAvulso.set_id(cursor.getInt(cursor
					.getColumnIndex("_id")));
			fotoPontoAvulso.setIdMov(cursor.getInt(cursor
					.getColumnIndex("idMov")));
			fotoPontoAvulso.setIdSol(cursor.getInt(cursor
					.getColumnIndex("idSol")));
			fotoPontoAvulso.setParte(cursor.getInt(cursor
					.getColumnIndex("parte")));
			fotoPontoAvulso.setPartes(cursor.getInt(cursor
					.getColumnIndex("partes")));
			fotoPontoAvulso.setTamanho(cursor.getInt(cursor
					.getColumnIndex("tamanho")));
			fotoPontoAvulso.setFoto(cursor.getString(cursor
					.getColumnIndex("foto")));
			fotoPontoAvulso.setOperacaoMobile(cursor.getString(cursor
					.getColumnIndex("operacaoMobile")));
			fotoPontoAvulso.setTipoFoto(cursor.getInt(cursor
					.getColumnIndex("tipoFoto")));
			
			lista.add(fotoPontoAvulso);
		}
		cursor.close();
		db.close();

		return lista;
	}

	/**
	 * Filters on a numObjeto column, passing the value as a bound argument rather than
	 * concatenating it, and sorts the result by parte like listaByIdSol.
	 */
	public static List<FotoPontoAvulso> listaByNumObjeto(Context context,
			String numObjeto) {
		List<FotoPontoAvulso> lista = new ArrayList<FotoPontoAvulso>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		db = new FotoPontoAvulsoSQLHelper(context).getWritableDatabase();
		cursor = db.query(TABELA, COLS, "numObjeto = ?",
				new String[] { String.valueOf(numObjeto) }, null, null, "parte");

		while (cursor.moveToNext()) {
			FotoPontoAvulso fotoPontoAvulso = new FotoPontoAvulso();

			fotoPontoAvulso.set_id(cursor.getInt(cursor
					.getColumnIndex("_id")));
			fotoPontoAvulso.setIdMov(cursor.getInt(cursor
					.getColumnIndex("idMov")));
			fotoPontoAvulso.setIdSol(cursor.getInt(cursor
					.getColumnIndex("idSol")));
			fotoPontoAvulso.setParte(cursor.getInt(cursor
					.getColumnIndex("parte")));
			fotoPontoAvulso.setPartes(cursor.getInt(cursor
					.getColumnIndex("partes")));
			fotoPontoAvulso.setTamanho(cursor.getInt(cursor
					.getColumnIndex("tamanho")));
			fotoPontoAvulso.setFoto(cursor.getString(cursor
					.getColumnIndex("foto")));
			fotoPontoAvulso.setOperacaoMobile(cursor.getString(cursor
					.getColumnIndex("operacaoMobile")));
			fotoPontoAvulso.setTipoFoto(cursor.getInt(cursor
					.getColumnIndex("tipoFoto")));
			

			lista.add(fotoPontoAvulso);
		}
		cursor.close();
		db.close();

		return lista;
	}

	/**
	 * Removes every row but keeps the table; AUTOINCREMENT keeps counting _id from the highest
	 * value already used.
	 */
	public static void deletar(final Context context) {
		SQLiteDatabase db = new FotoPontoAvulsoSQLHelper(context)
				.getWritableDatabase();

		db.delete(TABELA, null, null);

		db.close();
	}

	/**
	 * Matches _id and parte together, e.g. id 12 and parte 3 become "_id = 12 AND parte = 3".
	 * Because _id is the primary key, at most one row is removed, and none if that row holds a
	 * different parte.
	 */
	public static void deletarByParte(final Context context, final int id, final int parte) {
		SQLiteDatabase db = new FotoPontoAvulsoSQLHelper(context)
				.getWritableDatabase();

		db.delete(TABELA, "_id = " + id + " AND parte = " + parte, null);

		db.close();
	}

	/**
	 * Removes every part stored for one idSol; a value with no rows deletes nothing.
	 */
	public static void deletarByIdSol(Context context, int idSol) {
		SQLiteDatabase db = new FotoPontoAvulsoSQLHelper(context)
				.getWritableDatabase();

		db.delete(TABELA, "idSol = " + idSol, null);

		db.close();
	}
}
