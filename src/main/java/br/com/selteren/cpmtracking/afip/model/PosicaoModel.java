/*
 * Stores and reads latitude/longitude positions in the posicao table that PosicaoSQLHelper
 * creates. Each static method opens its own helper and writable database and closes it before
 * returning, so no connection is held between calls. listaPosicao returns positions carrying their
 * SQLite rowid, which deletaPosicao later uses to remove exactly those rows.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.Posicao;

import java.util.ArrayList;
import java.util.List;

public class PosicaoModel {
	
	private final static String TABELA = "posicao";
	
	/**
	 * Indexes 0 to 4 are used directly below, so reordering this array changes which value goes in
	 * which column; "rowid", SQLite's own row id, is only read.
	 */
	private final static String[] COLS = new String[]{"latitude","longitude", 
		"provider","dt_cadastro","idMov","rowid"
		};


	/**
	 * Only the static methods are used; no instances are created.
	 */
	private PosicaoModel(){
		
	}
	
	public static void inserePosicao(Context context,Posicao p){
		PosicaoSQLHelper sqlHelper = new PosicaoSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLS[0], p.getLatitude());
		values.put(COLS[1], p.getLongitude());
		values.put(COLS[2], p.getProvider());
		values.put(COLS[3], p.getDtCadastro());		
		values.put(COLS[4], p.getIdMov());
		db.insert(TABELA, null, values);
		db.close();
	}
	
	public static List<Posicao> listaPosicao(Context context){
		List<Posicao>list;				
		list = new ArrayList<Posicao>();
		PosicaoSQLHelper sqlHelper = new PosicaoSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		// dt_cadastro is a text column, so DESC sorts it as text. Newest-first holds only if the
		// dates are stored in a sortable form such as yyyy-MM-dd HH:mm:ss.
		String order = "dt_cadastro DESC";
		Cursor c = db.query(TABELA, COLS, null, null, null, null, order);
		while (c.moveToNext()) {
			Posicao p = new Posicao();
			p.setLatitude(c.getString(c.getColumnIndex(COLS[0])));
			p.setLongitude(c.getString(c.getColumnIndex(COLS[1])));
			p.setProvider(c.getString(c.getColumnIndex(COLS[2])));
			p.setDtCadastro(c.getString(c.getColumnIndex(COLS[3])));			
			p.setIdMov(c.getInt(c.getColumnIndex(COLS[4])));
			// rowid is not declared in the table, but SQLite provides it. Keeping it on the bean
			// lets deletaPosicao target this exact row.
			p.setId(c.getLong(c.getColumnIndex(COLS[5])));
			list.add(p);
		}
		c.close();
		db.close();

		return list;
	}
	
	
	/**
	 * Deletes the given positions, found by their row ids, whatever their idMov.
	 */
	public static void deletaPosicao(Context context, List<Posicao> posicoes){
		PosicaoSQLHelper sqlHelper = new PosicaoSQLHelper(context);
		SQLiteDatabase db = sqlHelper.getWritableDatabase();
		for (Posicao p : posicoes) {
			// Runs one delete per position, each as its own statement. A position whose row is
			// already gone simply deletes nothing.
			db.delete(TABELA, "rowid = ?", new String[]{String.valueOf(p.getId())});
		}
		db.close();
	}
	
}
