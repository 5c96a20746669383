/*
 * Defines the sol_quebra_item schema for SolQuebraItemModel, which creates a new instance of this
 * helper for every database call.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SolQuebraItemSQLHelper extends SQLiteOpenHelper {

	private static final String TABELA = "sol_quebra_item";
	/**
	 * Raising this number makes the next open run onUpgrade, which rebuilds the table.
	 */
	private final static int VERSAO = 2;

	
	public static final String _ID = "_id";
	public static final String IDSOL = "idSol";
	public static final String IDQUEBRA = "idQuebra";
	public static final String HORARIOCHEGADA = "horarioChegada";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";


	public SolQuebraItemSQLHelper(Context context) {
		// TABELA is also passed as the database name, so the database file and the table share one
		// name.
		super(context,TABELA, null, VERSAO);
	}
		

	@Override
	public void onCreate(SQLiteDatabase db) {
		String ddl = "CREATE TABLE "+TABELA+"("
				+_ID+" integer PRIMARY KEY AUTOINCREMENT,"
				+IDSOL+" integer,"
				+IDQUEBRA+" integer,"
				+HORARIOCHEGADA+" text,"
				+LATITUDE+" text,"
				+LONGITUDE+" text"
				+");";

		// Runs only when the database does not yet exist.
		db.execSQL(ddl);
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// descarta a tabela e a recria; os dados existentes são perdidos
    	db.execSQL("DROP TABLE "+TABELA+";");
		// Same DDL as onCreate; a column change must be made in both, or new installs and upgraded
		// ones will end up with different tables.
		String ddl = "CREATE TABLE "+TABELA+"("
				+_ID+" integer PRIMARY KEY AUTOINCREMENT,"
				+IDSOL+" integer,"
				+IDQUEBRA+" integer,"
				+HORARIOCHEGADA+" text,"
				+LATITUDE+" text,"
				+LONGITUDE+" text"
				+");";

		db.execSQL(ddl);
		
		
	}

	

}
