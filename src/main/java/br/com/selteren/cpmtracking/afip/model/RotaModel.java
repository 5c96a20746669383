/*
 * Reads and writes route records in the rotas table opened through RotaSQLHelper. Every method
 * builds its own helper, uses a writable database and closes it before returning. The bean's _id
 * is copied in on insert rather than generated. The update, lookup and delete methods all match
 * rows on that same _id value.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.Rota;

import java.util.ArrayList;
import java.util.List;

public class RotaModel {
	private final static String TABELA = "rotas";
	private final static String[]COLS = new String[]{"_id","idRotaPonto","rota","tipoOperacao","caixa"};

	private RotaModel(){
	}

	/**
	 * Returns the row id that SQLiteDatabase.insert gives for the new row, or -1 if the insert
	 * fails; it is not a count of rows. Because _id has no key constraint in this table, inserting
	 * the same _id twice creates two rows.
	 */
	public static long inserir(Context context,Rota rota){
		RotaSQLHelper sqlHelper = new RotaSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLS[0], rota.get_id());
		values.put(COLS[1], rota.getIdRotaPonto());
		values.put(COLS[2], rota.getRota());
		values.put(COLS[3], rota.getTipoOperacao());
		values.put(COLS[4], rota.getCaixa());
		long linhasAfetadas = db.insert(TABELA, null, values);
		db.close();
		return linhasAfetadas;
	}
	/**
	 * Rewrites every column of the rows whose _id equals the bean's _id and returns how many rows
	 * changed. A result of 0 means no row had that _id, and nothing is inserted in that case.
	 */
	public static long atualizar(Context context,Rota rota){
		RotaSQLHelper sqlHelper = new RotaSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLS[0], rota.get_id());
		values.put(COLS[1], rota.getIdRotaPonto());
		values.put(COLS[2], rota.getRota());
		values.put(COLS[3], rota.getTipoOperacao());
		values.put(COLS[4], rota.getCaixa());
		long linhasAfetadas = db.update(TABELA, values,"_id = "+rota.get_id(), null);
		db.close();
		return linhasAfetadas;
	}
	
	public static List<Rota> listaRotas(Context context){
		List<Rota>list;		
		list = new ArrayList<Rota>();		
		RotaSQLHelper sqlHelper = new RotaSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		// There is no WHERE or ORDER BY, so all rows come back in whatever order SQLite yields
		// them.
		Cursor c = db.query(TABELA, COLS,null, null, null,null, null);
		while (c.moveToNext()) {
			Rota r  = new Rota();
			r.set_id(c.getInt(c.getColumnIndex(COLS[0])));
			r.setIdRotaPonto(c.getInt(c.getColumnIndex(COLS[1])));
			r.setRota(c.getString(c.getColumnIndex(COLS[2])));
			r.setTipoOperacao(c.getInt(c.getColumnIndex(COLS[3])));
			r.setCaixa(c.getInt(c.getColumnIndex(COLS[4])));
			list.add(r);
		}
		c.close();
		db.close();		
		return list;
	}
	/**
	 * Returns null when no row has that _id. If several rows do, only the first one the cursor
	 * yields is mapped.
	 */
	public static Rota getRotaById(Context context,int idRota){
		Rota r = null;
		RotaSQLHelper sqlHelper = new RotaSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		Cursor c = db.query(TABELA,COLS,"_id = "+idRota,null,null,null,null);
		if (c.moveToNext()) {
			r = new Rota();
			r.set_id(c.getInt(c.getColumnIndex(COLS[0])));
			r.setIdRotaPonto(c.getInt(c.getColumnIndex(COLS[1])));
			r.setRota(c.getString(c.getColumnIndex(COLS[2])));
			r.setTipoOperacao(c.getInt(c.getColumnIndex(COLS[3])));
			r.setCaixa(c.getInt(c.getColumnIndex(COLS[4])));
		}
		c.close();
		db.close();
		return r;
	}
	
	public static void deletarRota(Context context,Rota rota){
		RotaSQLHelper sqlHelper = new RotaSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		db.delete(TABELA,"_id = "+rota.get_id(),null);
		db.close();
	}
	
	public static void deletarTodos(Context context){
		RotaSQLHelper sqlHelper = new RotaSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		// A null where clause deletes every row in rotas.
		db.delete(TABELA, null, null);
		db.close();
	}

}
