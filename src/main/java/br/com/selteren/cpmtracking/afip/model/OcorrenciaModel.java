/*
 * Reads and writes rows of the ocorrencia table as Ocorrencia beans, through static methods that
 * need only a Context. Every method opens its own OcorrenciaSQLHelper, gets a writable database,
 * runs one statement or query, and closes the database before returning, so no connection or state
 * is kept between calls. The list methods differ only in their filter and in whether a prompt
 * entry is added before the rows.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;

import java.util.ArrayList;
import java.util.List;

public class OcorrenciaModel {

	private static final String TABELA = "ocorrencia";
	/**
	 * Columns read back by every query; values are fetched by name through getColumnIndex, so
	 * their order here does not matter.
	 */
	private static final String[] COLS = { "_id", "tipo", "ocorrencia" };

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private OcorrenciaModel() {

	}

	public static void inserir(Context c, Ocorrencia o) {
		SQLiteDatabase db = new OcorrenciaSQLHelper(c).getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("_id", o.get_id());
		values.put("ocorrencia", o.getOcorrencia());
		values.put("tipo", o.getTipo());

		// The caller's _id is stored as given; since the table has no key on _id, inserting the
		// same id twice yields two rows.
		db.insert(TABELA, null, values);
		db.close();
	}

	public static void atualizar(Context c, Ocorrencia o) {
		SQLiteDatabase db = new OcorrenciaSQLHelper(c).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("_id", o.get_id());
		values.put("ocorrencia", o.getOcorrencia());
		values.put("tipo", o.getTipo());

		// Rewrites every row whose _id matches; when none matches, nothing is written and no row
		// is inserted.
		db.update(TABELA, values, "_id = " + o.get_id(), null);
		db.close();
	}

	public static Ocorrencia getOcorrenciaById(Context c, int id) {
		SQLiteDatabase db = new OcorrenciaSQLHelper(c).getWritableDatabase();
		Ocorrencia o = null;
		Cursor cursor = db.query(TABELA, COLS, "_id = " + id, null, null, null,
				null);
		// Keeps the last matching row if duplicates exist, and returns null when no row has this
		// id.
		while (cursor.moveToNext()) {
			o = new Ocorrencia();
			o.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			o.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
			o.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
		}
		cursor.close();
		db.close();
		return o;
	}

	public static List<Ocorrencia> listaOcorrenciasByTipo(Context c, int tipo) {
		List<Ocorrencia> ocorrenciaList = new ArrayList<Ocorrencia>();

		SQLiteDatabase db = new OcorrenciaSQLHelper(c).getWritableDatabase();
		Ocorrencia o = null;
		Cursor cursor = db.query(TABELA, COLS, "tipo = " + tipo, null, null,
				null, null);
		while (cursor.moveToNext()) {
			o = new Ocorrencia();
			o.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			o.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
			o.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
			ocorrenciaList.add(o);
		}
		cursor.close();
		db.close();
		return ocorrenciaList;
	}

	public static List<Ocorrencia> listarOcorrenciasForSpinnerDialog(Context c,
			int tipo) {
		List<Ocorrencia> initialList = new ArrayList<Ocorrencia>();
		List<Ocorrencia> returnList = new ArrayList<Ocorrencia>();

		SQLiteDatabase db = new OcorrenciaSQLHelper(c).getWritableDatabase();
		Ocorrencia o = null;
		Cursor cursor = db.query(TABELA, COLS, "tipo = " + tipo, null, null,
				null, null);
		while (cursor.moveToNext()) {
			o = new Ocorrencia();
			o.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			o.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
			o.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
			initialList.add(o);
		}
		
		// With rows present the result starts with a prompt of id 0 ahead of them, for example
		// three rows of tipo 2 give four entries; with none it holds only a notice of id -1, so
		// the two cases differ by the first entry's id.
		if (initialList.size() > 0) {
			o = new Ocorrencia();
			o.set_id(0);
			o.setOcorrencia("Selecione uma ocorrência");
			o.setTipo(tipo);
			returnList.add(o);
			returnList.addAll(initialList);
		} else{
			o = new Ocorrencia();
			o.set_id(-1);
			o.setOcorrencia("Celular não possui ocorrências");
			o.setTipo(tipo);
			returnList.add(o);
		}
		
		cursor.close();
		db.close();
		return returnList;
	}
	
	public static List<Ocorrencia> listarOcorrenciasForSpinner(Context c,
			int tipo) {
		List<Ocorrencia> list = new ArrayList<Ocorrencia>();

		SQLiteDatabase db = new OcorrenciaSQLHelper(c).getWritableDatabase();
		// The prompt is added first with id 0 and tipo 0, whatever tipo was asked for, so the list
		// always has at least one entry.
		Ocorrencia o = new Ocorrencia();
		o.set_id(0);
		o.setOcorrencia("SELECIONE UMA OCORRÊNCIA");
		o.setTipo(0);

		list.add(o);
		Cursor cursor = db.query(TABELA, COLS, "tipo = " + tipo, null, null,
				null, null);
		while (cursor.moveToNext()) {
			o = new Ocorrencia();
			o.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			o.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
			o.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
			list.add(o);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * Same rows as listarOcorrenciasForSpinner without the leading prompt; the list is empty when
	 * no row has this tipo.
	 */
	public static List<Ocorrencia> listarOcorrenciasForSpinnerSemPrompt(Context c,
			int tipo) {
		List<Ocorrencia> list = new ArrayList<Ocorrencia>();
		SQLiteDatabase db = new OcorrenciaSQLHelper(c).getWritableDatabase();
		Ocorrencia o = null;

		Cursor cursor = db.query(TABELA, COLS, "tipo = " + tipo, null, null,
				null, null);
		while (cursor.moveToNext()) {
			o = new Ocorrencia();
			o.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			o.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
			o.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
			list.add(o);
		}
		cursor.close();
		db.close();
		return list;
	}

	public static List<Ocorrencia> listaOcorrencias(Context c) {
		List<Ocorrencia> ocorrenciaList = new ArrayList<Ocorrencia>();

		SQLiteDatabase db = new OcorrenciaSQLHelper(c).getWritableDatabase();
		Ocorrencia o = null;
		// A null selection returns every row of the table, unfiltered and in no requested order.
		Cursor cursor = db.query(TABELA, COLS, null, null, null, null, null);
		while (cursor.moveToNext()) {
			o = new Ocorrencia();
			o.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			o.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
			o.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
			ocorrenciaList.add(o);
		}
		cursor.close();
		db.close();
		return ocorrenciaList;
	}

	public static void deletarById(Context c, int id) {
		SQLiteDatabase db = new OcorrenciaSQLHelper(c).getWritableDatabase();
		db.delete(TABELA, "_id = " + id, null);
		db.close();
	}

	public static void deletarTodos(Context c) {
		SQLiteDatabase db = new OcorrenciaSQLHelper(c).getWritableDatabase();
		// A null where clause deletes all rows; the table itself stays.
		db.delete(TABELA, null, null);
		db.close();
	}

}
