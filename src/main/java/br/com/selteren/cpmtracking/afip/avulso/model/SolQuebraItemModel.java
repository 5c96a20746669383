/*
 * Stores and reads SolQuebraItem beans in the sol_quebra_item SQLite table through static methods
 * only. Each method builds a new SolQuebraItemSQLHelper and opens a writable database, which runs
 * the helper's onCreate or onUpgrade when needed. It then does one insert, update, query or delete
 * and closes the database before returning. No connection or cursor outlives a call, so the
 * methods need no particular call order.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.selteren.cpmtracking.afip.avulso.bean.SolQuebraItem;

import java.util.ArrayList;
import java.util.List;

public class SolQuebraItemModel {
	
	/**
	 * Projection shared by both read methods; every column they look up with getColumnIndex must
	 * be listed here, because a name left out returns index -1 instead of a usable column.
	 */
	private static final String[] COLS = { 
		SolQuebraItemSQLHelper._ID,
		SolQuebraItemSQLHelper.IDQUEBRA,
		SolQuebraItemSQLHelper.IDSOL,
		SolQuebraItemSQLHelper.HORARIOCHEGADA,
		SolQuebraItemSQLHelper.LATITUDE,
		SolQuebraItemSQLHelper.LONGITUDE
	};
	
	/**
	 * Must equal the table name the helper creates, since the helper's own constant is private and
	 * cannot be referenced here.
	 */
	private static final String TABELA = "sol_quebra_item";
	
	/***
	 * Construtor privado para não instanciar
	 */
	
	private SolQuebraItemModel(){
		
	}
	
	/**
	 * Insere um SolQuebraItem
	 * @param context
	 * @param solQuebraItem
	 * @return -1 = Erro!<br>
	 *         Código do item inserido!
	 */
	public static long inserir(Context context, SolQuebraItem solQuebraItem) {

		SQLiteOpenHelper helper = new SolQuebraItemSQLHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();

		// _id is not put, so SQLite assigns it through AUTOINCREMENT and any _id already on the
		// bean is ignored.
		ContentValues valores = new ContentValues();
		
		valores.put(SolQuebraItemSQLHelper.IDQUEBRA, solQuebraItem.getIdQuebra());
		valores.put(SolQuebraItemSQLHelper.IDSOL, solQuebraItem.getIdSol());
		valores.put(SolQuebraItemSQLHelper.HORARIOCHEGADA,solQuebraItem.getHorarioChegada());
		valores.put(SolQuebraItemSQLHelper.LATITUDE,solQuebraItem.getLatitude());
		valores.put(SolQuebraItemSQLHelper.LONGITUDE,solQuebraItem.getLongitude());
		
		// SQLiteDatabase.insert returns the new row id, or -1 on error, and it is passed back
		// unchanged; the bean's _id is not set, so callers that need it must keep the returned
		// value.
		long id = db.insert(TABELA, null, valores);

		db.close();

		return id;
	}
	 
	/**
	 * Atualiza um SolQuebraItem
	 * @param context
	 * @param solQuebraItem
	 * @return quantidade de linhas atualizadas
	 */
	public static long atualizar(Context context, SolQuebraItem solQuebraItem){
		SQLiteOpenHelper helper = new SolQuebraItemSQLHelper(context);
		SQLiteDatabase dbLite = helper.getWritableDatabase();
		
		ContentValues valores = new ContentValues();
		
		// Every column except _id is overwritten from the bean, so fields the caller left unfilled
		// replace the stored values as well.
		valores.put(SolQuebraItemSQLHelper.IDQUEBRA, solQuebraItem.getIdQuebra());
		valores.put(SolQuebraItemSQLHelper.IDSOL, solQuebraItem.getIdSol());
		valores.put(SolQuebraItemSQLHelper.HORARIOCHEGADA,solQuebraItem.getHorarioChegada());
		valores.put(SolQuebraItemSQLHelper.LATITUDE,solQuebraItem.getLatitude());
		valores.put(SolQuebraItemSQLHelper.LONGITUDE,solQuebraItem.getLongitude());

		// Despite the variable name, this holds the number of rows changed: 0 when no row has that
		// _id, and at most 1 otherwise because _id is the primary key.
		long id = dbLite.update(TABELA, valores, SolQuebraItemSQLHelper._ID+" = "+solQuebraItem.get_id(), null);
		
		dbLite.close();
		
		return id;
	}
	
	/**
	 * Lista todos os SolQuebraItem de acordo com o id da Solicitacao
	 * @param context
	 * @param idSol
	 * @return lista de SolQuebraItem
	 */
	public static List<SolQuebraItem> listaSolQuebraItensByIdSol(Context context, int idSol) {
		// Returned even when no row matches, so callers get an empty list rather than null.
		List<SolQuebraItem> lista = new ArrayList<SolQuebraItem>();

		//recebe o helper
		SQLiteOpenHelper helper = new SolQuebraItemSQLHelper(context);
		SQLiteDatabase dbLite = helper.getWritableDatabase();
		
		
		// No orderBy is given, so items come back in whatever order SQLite returns them.
		Cursor c = dbLite.query(TABELA, COLS, SolQuebraItemSQLHelper.IDSOL+" = "+idSol, null, null, null, null);
		while (c.moveToNext()) {
			SolQuebraItem solQuebraItem = new SolQuebraItem();
		
			solQuebraItem.set_id(c.getInt(c.getColumnIndex(SolQuebraItemSQLHelper._ID)));
			solQuebraItem.setIdQuebra(c.getInt(c.getColumnIndex(SolQuebraItemSQLHelper.IDQUEBRA)));
			solQuebraItem.setIdSol(c.getInt(c.getColumnIndex(SolQuebraItemSQLHelper.IDSOL)));
			solQuebraItem.setHorarioChegada(c.getString(c.getColumnIndex(SolQuebraItemSQLHelper.HORARIOCHEGADA)));
			solQuebraItem.setLatitude(c.getString(c.getColumnIndex(SolQuebraItemSQLHelper.LATITUDE)));
			solQuebraItem.setLongitude(c.getString(c.getColumnIndex(SolQuebraItemSQLHelper.LONGITUDE)));
			
			lista.add(solQuebraItem);
		}
		
		c.close();
		dbLite.close();

		return lista;
	}
	
	/**
	 * Pega uma SolQuebraItem pelo id
	 * @param context
	 * @param id
	 * @return o item encontrado ou null
	 */
	public static SolQuebraItem getSolQuebraItemById(Context context, int id) {

		//recebe o helper
		SQLiteOpenHelper helper = new SolQuebraItemSQLHelper(context);
		SQLiteDatabase dbLite = helper.getWritableDatabase();
		
		// Stays null when the query finds no row, which is the not-found result callers must
		// check.
		SolQuebraItem solQuebraItem = null;
		Cursor c = dbLite.query(TABELA, COLS, SolQuebraItemSQLHelper._ID+" = "+id, null, null, null, null);
		// On a new cursor moveToNext moves to the first row; _id is the primary key, so at most
		// one row can match and an if is enough.
		if (c.moveToNext()) {
			solQuebraItem = new SolQuebraItem();
			solQuebraItem.set_id(c.getInt(c.getColumnIndex(SolQuebraItemSQLHelper._ID)));
			solQuebraItem.setIdQuebra(c.getInt(c.getColumnIndex(SolQuebraItemSQLHelper.IDQUEBRA)));
			solQuebraItem.setIdSol(c.getInt(c.getColumnIndex(SolQuebraItemSQLHelper.IDSOL)));
			solQuebraItem.setHorarioChegada(c.getString(c.getColumnIndex(SolQuebraItemSQLHelper.HORARIOCHEGADA)));
			solQuebraItem.setLatitude(c.getString(c.getColumnIndex(SolQuebraItemSQLHelper.LATITUDE)));
			solQuebraItem.setLongitude(c.getString(c.getColumnIndex(SolQuebraItemSQLHelper.LONGITUDE)));
			

		}
		c.close();
		dbLite.close();

		return solQuebraItem;
	}
	
	/**
	 * Deleta as solQuebraItem pelo ID da Solicitacao
	 * @param context
	 * @param idSol
	 */
	public static void deletarByIdSol(Context context, int idSol) {
		
		SQLiteOpenHelper helper = new SolQuebraItemSQLHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
	
		// Removes every item of the request in one statement; an idSol with no rows deletes
		// nothing, and the row count returned by delete is discarded.
		db.delete(TABELA,SolQuebraItemSQLHelper.IDSOL+" = "+idSol,null);
		db.close();
	}
	
	/**
	 * Deleta um item pelo seu _id
	 * @param context
	 * @param solQuebraItem
	 */
	public static void deletarSolQuebraItem(Context context, SolQuebraItem solQuebraItem){
		SQLiteOpenHelper helper = new SolQuebraItemSQLHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Only the bean's _id is used; its other fields need not match the stored row.
		db.delete(TABELA, SolQuebraItemSQLHelper._ID+" = "+solQuebraItem.get_id(), null);
		
		db.close();
	}

	/**
	 * Deleta todas as solQuebraItem
	 * @param context
	 */
	public static void deletarTodos(Context context) {
		
		SQLiteOpenHelper helper = new SolQuebraItemSQLHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
	
		// A null where clause deletes all rows but keeps the table, so later inserts work without
		// recreating it.
		db.delete(TABELA, null, null);
		db.close();
	}
	
}
