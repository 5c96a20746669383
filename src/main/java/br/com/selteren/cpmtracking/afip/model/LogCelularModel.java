/*
 * Records phone log entries, each a tipoLog integer and a dtLog text, in the log_celular table
 * through LogCelularSQLHelper. It can also read all entries back and clear them. Each method opens
 * its own database and closes it before returning, so calls share no state.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.LogCelular;

import java.util.ArrayList;
import java.util.List;

public class LogCelularModel {

	
	private final static String TABELA = "log_celular";
	/**
	 * Projection for listaLogs; the _id value is copied into the entry's idLog.
	 */
	private final static String [] COLS = {
		"_id",
		"tipoLog",
		"dtLog"
	};
	
	
	private LogCelularModel(){}
	
	/**
	 * Only tipoLog and dtLog are written; _id is not set here.
	 */
	public static void insereLog(Context contexto, LogCelular logCelular){
		
		LogCelularSQLHelper helper = new LogCelularSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues valores = new ContentValues();
		
		valores.put("tipoLog", logCelular.getTipoLog());
		valores.put("dtLog", logCelular.getDtLog());
		
		db.insert(TABELA, null, valores);
		db.close();
	}
	
	/**
	 * Returns all entries in whatever order SQLite yields, or an empty list when there are none.
	 */
	public static List<LogCelular> listaLogs(Context contexto){
		List<LogCelular> listaLogs = new ArrayList<LogCelular>();
		LogCelularSQLHelper helper = new LogCelularSQLHelper(contexto);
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
			LogCelular logCelular = new LogCelular();
			
			logCelular.setIdLog(cursor.getInt(cursor.getColumnIndex("_id")));
			logCelular.setTipoLog(cursor.getInt(cursor.getColumnIndex("tipoLog")));
			logCelular.setDtLog(cursor.getString(cursor.getColumnIndex("dtLog")));

			listaLogs.add(logCelular);
			
		}
		
		cursor.close();
		db.close();
		
		return listaLogs;
	}
	
	/**
	 * Deletes every log row because the where clause is null; the table itself remains.
	 */
	public static void deletaLog(Context contexto){
		
		LogCelularSQLHelper helper = new LogCelularSQLHelper(contexto);
		SQLiteDatabase db = helper.getWritableDatabase();
		
		db.delete(TABELA, null, null);
		db.close();
		
	}
}
