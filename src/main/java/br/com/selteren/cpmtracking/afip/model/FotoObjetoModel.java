/*
 * Stores and reads object photo rows in the foto_obj SQLite table, one row per part (parte) out of
 * a total (partes), with its size, photo text and linking ids. Every static method builds its own
 * FotoObjetoSQLHelper, opens a writable database, runs one insert, update, query or delete, and
 * closes the database before returning. No connection or state is shared between calls, and
 * callers need no open or close order. Queries map every column in COLS onto a fresh FotoObjeto,
 * and the list methods return an empty list, never null, when nothing matches.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.FotoObjeto;

import java.util.ArrayList;
import java.util.List;

public class FotoObjetoModel {
	
	/**
	 * Must match the table name created by FotoObjetoSQLHelper, which declares its own copy of
	 * this constant and also uses it as the database file name.
	 */
	private final static String TABELA = "foto_obj";
	/**
	 * Projection used by every query in this class. Each name read with getColumnIndex below must
	 * appear here, otherwise getColumnIndex returns -1 for it.
	 */
	private final static String [] COLS = {
		"_id",
		"idRotaPonto",
		"idObjeto",
		"numObjeto",
		"parte",
		"partes",
		"tamanho",
		"foto",
		"operacaoMobile",
		"idSolObjeto",
		"numCaixa"
	};
	
	
	/**
	 * Private constructor: the class offers only static methods and is not meant to be
	 * instantiated.
	 */
	private FotoObjetoModel(){}
	
	/**
	 * Adds a new row. The object's _id is never read, so SQLite assigns the next AUTOINCREMENT
	 * value, and the object's _id is not changed afterwards either.
	 */
	public static void inserir(Context contexto, FotoObjeto fotoObjeto){
		
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues valores = new ContentValues();
		
		valores.put("idRotaPonto", fotoObjeto.getIdRotaPonto());
		valores.put("idObjeto", fotoObjeto.getIdObjeto());
		valores.put("numObjeto", fotoObjeto.getNumObjeto());
		valores.put("parte", fotoObjeto.getParte());
		valores.put("partes", fotoObjeto.getPartes());
		valores.put("tamanho", fotoObjeto.getTamanho());
		valores.put("foto", fotoObjeto.getFoto());
		valores.put("operacaoMobile", fotoObjeto.getOperacaoMobile());
		valores.put("idSolObjeto", fotoObjeto.getIdSolObjeto());
		valores.put("numCaixa", fotoObjeto.getNumCaixa());
				
		// The new row id returned by insert is not kept, so a caller that needs it has to query
		// the row back.
		db.insert(TABELA, null, valores);
		db.close();
	}

	/**
	 * Overwrites every data column of the row whose _id equals fotoObjeto.get_id(). If no row has
	 * that id, update touches nothing and no error is raised.
	 */
	public static void atualizar(Context contexto, FotoObjeto fotoObjeto){
		
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues valores = new ContentValues();
		
		valores.put("idRotaPonto", fotoObjeto.getIdRotaPonto());
		valores.put("idObjeto", fotoObjeto.getIdObjeto());
		valores.put("numObjeto", fotoObjeto.getNumObjeto());
		valores.put("parte", fotoObjeto.getParte());
		valores.put("partes", fotoObjeto.getPartes());
		valores.put("tamanho", fotoObjeto.getTamanho());
		valores.put("foto", fotoObjeto.getFoto());
		valores.put("operacaoMobile", fotoObjeto.getOperacaoMobile());
		valores.put("idSolObjeto", fotoObjeto.getIdSolObjeto());
		valores.put("numCaixa", fotoObjeto.getNumCaixa());
				
		// The where clause matches only the primary key, so at most one row changes; for example,
		// get_id() 7 gives the clause "_id = 7".
		db.update(TABELA, valores, "_id = " + fotoObjeto.get_id(), null);
		db.close();
	}
	
	/**
	 * Returns every stored row. No orderBy is given, so the list follows whatever order SQLite
	 * yields.
	 */
	public static List<FotoObjeto> listarTodos(Context contexto){
		
		List<FotoObjeto> listaFotoObjeto = new ArrayList<FotoObjeto>();
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		Cursor cursor = db.query(
				TABELA, 
				COLS, 
				null, 
				null, 
				null, 
				null, 
				null);
		
		// The cursor starts before the first row, so this loop visits each row once and ends at
		// once on an empty table.
		while(cursor.moveToNext()) {
			FotoObjeto fotoObjeto = new FotoObjeto();
			
			fotoObjeto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			fotoObjeto.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
			fotoObjeto.setIdObjeto(cursor.getInt(cursor.getColumnIndex("idObjeto")));
			fotoObjeto.setNumObjeto(cursor.getString(cursor.getColumnIndex("numObjeto")));
			fotoObjeto.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
			fotoObjeto.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
			fotoObjeto.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
			fotoObjeto.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
			fotoObjeto.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
			fotoObjeto.setIdSolObjeto(cursor.getInt(cursor.getColumnIndex("idSolObjeto")));
			fotoObjeto.setNumCaixa(cursor.getString(cursor.getColumnIndex("numCaixa")));
			

			listaFotoObjeto.add(fotoObjeto);
			
		}
		
		// The cursor is closed before the database. The returned objects hold plain values read
		// from the cursor, so they stay usable after both are closed.
		cursor.close();
		db.close();
		
		return listaFotoObjeto;
	}
	
	/**
	 * Returns the rows for one idObjeto, ordered by parte ascending; for example, parts stored as
	 * 3, 1, 2 come back as 1, 2, 3. An id with no rows yields an empty list.
	 */
	public static List<FotoObjeto> listaByIdObjeto(Context contexto, int idObjeto){
		
		List<FotoObjeto> listaFotoObjeto = new ArrayList<FotoObjeto>();
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		Cursor cursor = db.query(
				TABELA, 
				COLS, 
				"idObjeto = " + idObjeto, 
				null, 
				null, 
				null, 
				"parte");
		
		while(cursor.moveToNext()) {
			FotoObjeto fotoObjeto = new FotoObjeto();
			
			fotoObjeto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			fotoObjeto.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
			fotoObjeto.setIdObjeto(cursor.getInt(cursor.getColumnIndex("idObjeto")));
			fotoObjeto.setNumObjeto(cursor.getString(cursor.getColumnIndex("numObjeto")));
			fotoObjeto.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
			fotoObjeto.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
			fotoObjeto.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
			fotoObjeto.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
			fotoObjeto.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
			fotoObjeto.setIdSolObjeto(cursor.getInt(cursor.getColumnIndex("idSolObjeto")));
			fotoObjeto.setNumCaixa(cursor.getString(cursor.getColumnIndex("numCaixa")));

			listaFotoObjeto.add(fotoObjeto);
			
		}
		
		cursor.close();
		db.close();
		
		return listaFotoObjeto;
	}
	
	/**
	 * Works like listaByIdObjeto, but matches the numObjeto text through a bound ? argument
	 * instead of an inlined number.
	 */
	public static List<FotoObjeto> listaByNumObjeto(Context contexto, String numObjeto){
		
		List<FotoObjeto> listaFotoObjeto = new ArrayList<FotoObjeto>();
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// String.valueOf turns a null numObjeto into the text "null", so the bound argument is
		// never null, and such a call matches only rows holding that literal text.
		Cursor cursor = db.query(
				TABELA, 
				COLS, 
				"numObjeto = ?", 
				new String[] { String.valueOf(numObjeto) }, 
				null, 
				null, 
				"parte");
		
		while(cursor.moveToNext()) {
			FotoObjeto fotoObjeto = new FotoObjeto();
			
			fotoObjeto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			fotoObjeto.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
			fotoObjeto.setIdObjeto(cursor.getInt(cursor.getColumnIndex("idObjeto")));
			fotoObjeto.setNumObjeto(cursor.getString(cursor.getColumnIndex("numObjeto")));
			fotoObjeto.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
			fotoObjeto.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
			fotoObjeto.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
			fotoObjeto.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
			fotoObjeto.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
			fotoObjeto.setIdSolObjeto(cursor.getInt(cursor.getColumnIndex("idSolObjeto")));
			fotoObjeto.setNumCaixa(cursor.getString(cursor.getColumnIndex("numCaixa")));

			listaFotoObjeto.add(fotoObjeto);
			
		}
		
		cursor.close();
		db.close();
		
		return listaFotoObjeto;
	}
	
	/**
	 * Narrows listaByNumObjeto to rows whose operacaoMobile also equals operacao. Both values are
	 * bound to the two ? placeholders in the same order and are still sorted by parte.
	 */
	public static List<FotoObjeto> listaByNumObjetoOperacaoMobile(Context contexto, String numObjeto, String operacao){
		
		List<FotoObjeto> listaFotoObjeto = new ArrayList<FotoObjeto>();
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		
		Cursor cursor = db.query(
				TABELA, 
				COLS, 
				"numObjeto = ? AND " +
				"operacaoMobile = ?", 
				new String[] { String.valueOf(numObjeto), String.valueOf(operacao) }, 
				null, 
				null, 
				"parte");
		
		while(cursor.moveToNext()) {
			FotoObjeto fotoObjeto = new FotoObjeto();
			
			fotoObjeto.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
			fotoObjeto.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
			fotoObjeto.setIdObjeto(cursor.getInt(cursor.getColumnIndex("idObjeto")));
			fotoObjeto.setNumObjeto(cursor.getString(cursor.getColumnIndex("numObjeto")));
			fotoObjeto.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
			fotoObjeto.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
			fotoObjeto.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
			fotoObjeto.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
			fotoObjeto.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
			fotoObjeto.setIdSolObjeto(cursor.getInt(cursor.getColumnIndex("idSolObjeto")));
			fotoObjeto.setNumCaixa(cursor.getString(cursor.getColumnIndex("numCaixa")));
			
			
			
			listaFotoObjeto.add(fotoObjeto);
			
		}
		
		cursor.close();
		db.close();
		
		return listaFotoObjeto;
	}
	
	/**
	 * Deletes every row in the table because the where clause is null; the table itself stays in
	 * place.
	 */
	public static void deletar(Context contexto) {
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.delete(TABELA, null, null);
		db.close();
	}
	
	/**
	 * The where clause compares id against _id, not idObjeto, and also requires parte to match.
	 */
	public static void deletarByParte(Context contexto, int id, int parte) {
		// _id is the primary key, so at most one row is removed, and none if that row's parte
		// differs from the argument.
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.delete(TABELA, "_id = " + id + " AND " + "parte = " + parte, null);
		db.close();
		
	}
	
	/**
	 * Removes all photo rows tied to one idRotaPonto, whatever their idObjeto or parte.
	 */
	public static void deletarByIdRotaPonto(Context contexto, int idRotaPonto) {
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.delete(TABELA, "idRotaPonto = " + idRotaPonto, null);
		db.close();
		
	}
	 
	/**
	 * Removes every row whose operacaoMobile equals operacao; a null operacao is bound as the text
	 * "null".
	 */
	public static void deletarByOperacaoMobile(Context contexto, String operacao) {
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.delete(TABELA, "operacaoMobile = ?", new String[] { String.valueOf(operacao) });
		db.close();
		
	}
	
	/**
	 * Removes every row with the given numCaixa, bound as a ? argument.
	 */
	public static void deletarByNumCaixa(Context contexto, String numCaixa) {
		FotoObjetoSQLHelper helper = new FotoObjetoSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.delete(TABELA, "numCaixa = ?", new String[] { String.valueOf(numCaixa) });
		db.close();
		
	}
}
