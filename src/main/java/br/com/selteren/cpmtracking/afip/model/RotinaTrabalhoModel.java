/*
 * Persists work-routine records in the rotina_trabalho table from RotinaTrabalhoSQLHelper. Each
 * static method opens and closes its own writable database. Inserts leave _id out so that SQLite's
 * AUTOINCREMENT assigns it, while updates and deletes find rows by that _id. The situacao column
 * filters two lookups: one returns every matching row, the other only the first.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.RotinaTrabalho;

import java.util.ArrayList;
import java.util.List;

public class RotinaTrabalhoModel {
	private final static String TABELA = "rotina_trabalho";
	
	private final static String[]COLS = new String[]{"_id","dtTrabalho","situacao","operacao"};
	
	
	/**
	 * No instances are created; the annotation only silences the compiler's unused-member warning.
	 */
	@SuppressWarnings("unused")
	private RotinaTrabalhoModel(){
		
	}
	/**
	 * Returns the generated _id of the new row, as given by SQLiteDatabase.insert, or -1 on
	 * failure. The bean's own _id is ignored.
	 */
	public static long inserir(Context context,RotinaTrabalho rotina){
		RotinaTrabalhoSQLHelper sqlHelper = new RotinaTrabalhoSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLS[1], rotina.getDtTrabalho());
		values.put(COLS[2], rotina.getSituacao());
		values.put(COLS[3], rotina.getOperacao());
		long linhasAfetadas = db.insert(TABELA, null, values);
		db.close();
		return linhasAfetadas;
	}
	
	/**
	 * Updates dtTrabalho, situacao and operacao of the row matching the bean's _id, leaving _id
	 * itself untouched. Returns the number of rows changed, or 0 if no row has that id.
	 */
	public static long atualizar(Context context,RotinaTrabalho rotina){
		RotinaTrabalhoSQLHelper sqlHelper = new RotinaTrabalhoSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLS[1], rotina.getDtTrabalho());
		values.put(COLS[2], rotina.getSituacao());
		values.put(COLS[3], rotina.getOperacao());
		long linhasAfetadas = db.update(TABELA,values, "_id = "+rotina.get_id(), null);
		db.close();
		return linhasAfetadas;
	}
	
	/**
	 * Deleting an id that does not exist removes nothing and raises no error.
	 */
	public static void deletarById(Context context,int id){
		RotinaTrabalhoSQLHelper sqlHelper = new RotinaTrabalhoSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		db.delete(TABELA, "_id = "+id, null);
		db.close();
	}
	
	public static void deletarTodos(Context context){
		RotinaTrabalhoSQLHelper sqlHelper = new RotinaTrabalhoSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		db.delete(TABELA,null, null);
		db.close();
		
	}
	
	public static List<RotinaTrabalho> listaRotina(Context context){
		List<RotinaTrabalho> list = new ArrayList<RotinaTrabalho>();
		RotinaTrabalhoSQLHelper sqlHelper = new RotinaTrabalhoSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		Cursor c = db.query(TABELA, COLS, null, null, null, null, null);
		while (c.moveToNext()) {
			RotinaTrabalho rotina = new RotinaTrabalho();
			rotina.set_id(c.getInt(c.getColumnIndex(COLS[0])));
			rotina.setDtTrabalho(c.getString(c.getColumnIndex(COLS[1])));
			rotina.setSituacao(c.getInt(c.getColumnIndex(COLS[2])));
			rotina.setOperacao(c.getString(c.getColumnIndex(COLS[3])));
			list.add(rotina);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * Returns an empty list when no row has that situacao.
	 */
	public static List<RotinaTrabalho> listaRotinaBySituacao(Context context,int situacao){
		List<RotinaTrabalho> list = new ArrayList<RotinaTrabalho>();
		RotinaTrabalhoSQLHelper sqlHelper = new RotinaTrabalhoSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		Cursor c = db.query(TABELA, COLS, "situacao = "+situacao, null, null, null, null);
		while (c.moveToNext()) {
			RotinaTrabalho rotina = new RotinaTrabalho();
			rotina.set_id(c.getInt(c.getColumnIndex(COLS[0])));
			rotina.setDtTrabalho(c.getString(c.getColumnIndex(COLS[1])));
			rotina.setSituacao(c.getInt(c.getColumnIndex(COLS[2])));
			rotina.setOperacao(c.getString(c.getColumnIndex(COLS[3])));
			list.add(rotina);
		}
		c.close();
		db.close();
		return list;
	}
	/**
	 * There is no ORDER BY, so when several rows share the same situacao, SQLite decides which one
	 * is returned. Null means no row matched.
	 */
	public static RotinaTrabalho getRotinaBySituacao(Context context,int situacao){
		RotinaTrabalho rotina = null;
		RotinaTrabalhoSQLHelper sqlHelper = new RotinaTrabalhoSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		Cursor c = db.query(TABELA, COLS, "situacao = "+situacao, null, null, null, null);
		if (c.moveToNext()) {
			rotina = new RotinaTrabalho();
			rotina.set_id(c.getInt(c.getColumnIndex(COLS[0])));
			rotina.setDtTrabalho(c.getString(c.getColumnIndex(COLS[1])));
			rotina.setSituacao(c.getInt(c.getColumnIndex(COLS[2])));
			rotina.setOperacao(c.getString(c.getColumnIndex(COLS[3])));
		}
		c.close();
		db.close();
		return rotina;
	}

}
