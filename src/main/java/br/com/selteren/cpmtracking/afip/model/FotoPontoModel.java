/*
 * Stores and reads point photo rows in the foto_ponto SQLite table; each row carries one part
 * (parte) out of partes, its size, the photo text, an idSol and a tipoFoto. Like FotoObjetoModel,
 * each static method opens its own FotoPontoSQLHelper database, does one insert, query or delete,
 * and closes it, so calls share no state. Query results are copied field by field from the COLS
 * columns into new FotoPonto objects and returned as lists, which are empty when nothing matches.
 * There is no update method, so rows are only added or deleted.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.FotoPonto;

import java.util.ArrayList;
import java.util.List;

public class FotoPontoModel {
	
	/**
	 * Must match the table created by FotoPontoSQLHelper, whose database file carries the same
	 * name.
	 */
	private final static String TABELA = "foto_ponto";
	private final static String [] COLS = {
		"_id",
		"idPonto",
		"idRotaPonto",
		"parte",
		"partes",
		"tamanho",
		"foto",
		"operacaoMobile",
		"idSol",
		"tipoFoto"
		     
	};
	
	
	private FotoPontoModel(){}
	
	/**
	 * The object's _id is not written, so SQLite assigns it, and the row id returned by insert is
	 * not kept.
	 */
	public static void inserir(Context contexto, FotoPonto fotoPonto){
		FotoPontoSQLHelper helper = new FotoPontoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues valores = new ContentValues();
		valores.put("idPonto", fotoPonto.getIdPonto());
		valores.put("idRotaPonto", fotoPonto.getIdRotaPonto());
		valores.put("parte", fotoPonto.getParte());
		valores.put("partes", fotoPonto.getPartes());
		valores.put("tamanho", fotoPonto.getTamanho());
		valores.put("foto", fotoPonto.getFoto());
		valores.put("operacaoMobile", fotoPonto.getOperacaoMobile());
		valores.put("idSol", fotoPonto.getIdSol());
		valores.put("tipoFoto", fotoPonto.getTipoFoto());
		db.insert(TABELA, null, valores);
		db.close();
	}

	
	
	/**
	 * No orderBy is given, so rows come back in whatever order SQLite returns.
	 */
	public static List<FotoPonto> listarTodos(Context contexto){
		List<FotoPonto> listaFotoPonto = new ArrayList<FotoPonto>();
		FotoPontoSQLHelper helper = new FotoPontoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(
				TABELA, 
				COLS, 
				null, 
				null, 
				null, 
				null, 
				null);
		while(cursor.moveToNext()) {
			FotoPonto fotoPonto = new FotoPonto();
			fotoPonto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			fotoPonto.setIdPonto(cursor.getInt(cursor.getColumnIndex("idPonto")));
			fotoPonto.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
			fotoPonto.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
			fotoPonto.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
			fotoPonto.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
			fotoPonto.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
			fotoPonto.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
			fotoPonto.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
			fotoPonto.setTipoFoto(cursor.getInt(cursor.getColumnIndex("tipoFoto")));
			listaFotoPonto.add(fotoPonto);
		}
		
		cursor.close();
		db.close();
		return listaFotoPonto;
	}
	
	
	/**
	 * This method returns no count. It returns one FotoPonto per distinct idSol, sorted by idSol;
	 * for example, five rows spread over idSol 10 and 12 give two objects, 10 then 12.
	 */
	public static List<FotoPonto> listarCountTodos(Context contexto){
		
		List<FotoPonto> listaFotoPonto = new ArrayList<FotoPonto>();
		FotoPontoSQLHelper helper = new FotoPontoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The other columns are not aggregated, so for each group SQLite fills them from one of
		// that group's rows. Only idSol is fixed by the grouping.
		Cursor cursor = db.query(
				TABELA, 
				COLS, 
				null, 
				null, 
				"idSol", 
				null, 
				"idSol");
		while(cursor.moveToNext()) {
			FotoPonto fotoPonto = new FotoPonto();
			fotoPonto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			fotoPonto.setIdPonto(cursor.getInt(cursor.getColumnIndex("idPonto")));
			fotoPonto.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
			fotoPonto.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
			fotoPonto.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
			fotoPonto.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
			fotoPonto.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
			fotoPonto.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
			fotoPonto.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
			fotoPonto.setTipoFoto(cursor.getInt(cursor.getColumnIndex("tipoFoto")));
			listaFotoPonto.add(fotoPonto);
		}
		
		cursor.close();
		db.close();
		
		return listaFotoPonto;
		
	}
	
	/**
	 * Returns the rows for one idRotaPonto, ordered by parte ascending; for example, parts stored
	 * as 2, 1 come back as 1, 2.
	 */
	public static List<FotoPonto> listaByidRotaPonto(Context contexto, int idRotaPonto){
		List<FotoPonto> listaFotoPonto = new ArrayList<FotoPonto>();
		FotoPontoSQLHelper helper = new FotoPontoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(
				TABELA, 
				COLS, 
				"idRotaPonto = " + idRotaPonto, 
				null, 
				null, 
				null, 
				"parte");
		while(cursor.moveToNext()) {
			FotoPonto fotoPonto = new FotoPonto();
			fotoPonto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			fotoPonto.setIdPonto(cursor.getInt(cursor.getColumnIndex("idPonto")));
			fotoPonto.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
			fotoPonto.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
			fotoPonto.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
			fotoPonto.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
			fotoPonto.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
			fotoPonto.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
			fotoPonto.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
			fotoPonto.setTipoFoto(cursor.getInt(cursor.getColumnIndex("tipoFoto")));
			listaFotoPonto.add(fotoPonto);
		}
		
		cursor.close();
		db.close();
		
		return listaFotoPonto;
	}
	
	public static List<FotoPonto> listaByNumObjeto(Context contexto, String numObjeto){
		
		List<FotoPonto> listaFotoPonto = new ArrayList<FotoPonto>();
		FotoPontoSQLHelper helper = new FotoPontoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.query(
				TABELA, 
				COLS, 
				"numObjeto = ?", 
				new String[] { String.valueOf(numObjeto) }, 
				null, 
				null, 
				"parte");
		while(cursor.moveToNext()) {
			FotoPonto fotoPonto = new FotoPonto();
			fotoPonto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			fotoPonto.setIdPonto(cursor.getInt(cursor.getColumnIndex("idPonto")));
			fotoPonto.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
			fotoPonto.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
			fotoPonto.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
			fotoPonto.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
			fotoPonto.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
			fotoPonto.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
			fotoPonto.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
			fotoPonto.setTipoFoto(cursor.getInt(cursor.getColumnIndex("tipoFoto")));
			listaFotoPonto.add(fotoPonto);
		}
		
		cursor.close();
		db.close();
		
		return listaFotoPonto;
	}
	
	
	/**
	 * Empties the table because the where clause is null; the table itself remains.
	 */
	public static void deletar(Context contexto) {
		FotoPontoSQLHelper helper = new FotoPontoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABELA, null, null);
		db.close();
	}
	/**
	 * The where clause matches id against _id together with parte.
	 */
	public static void deletarByParte(Context contexto, int id, int parte) {
		// _id is the primary key, so at most one row is deleted, and only if its parte matches as
		// well.
		FotoPontoSQLHelper helper = new FotoPontoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABELA, "_id = " + id + " AND " + "parte = " + parte, null);
		db.close();
	}
	/**
	 * Deletes every photo row for one idRotaPonto, regardless of parte.
	 */
	public static void deletarByIdRotaPonto(Context contexto, int idRotaPonto) {
		FotoPontoSQLHelper helper = new FotoPontoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(TABELA, "idRotaPonto = " + idRotaPonto, null);
		db.close();
	}
	
}
