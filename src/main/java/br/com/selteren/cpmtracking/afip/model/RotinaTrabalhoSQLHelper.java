/*
 * Opens the rotina_trabalho database file and creates its table with an AUTOINCREMENT _id key,
 * which RotinaTrabalhoModel relies on when it inserts without an id.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RotinaTrabalhoSQLHelper extends SQLiteOpenHelper {

	    private static final int VERSAO = 3;
	    private static final String TABELA = "rotina_trabalho";
	    
		public RotinaTrabalhoSQLHelper(Context context) {
			super(context, TABELA, null, VERSAO);
		}

	
		@Override
		public void onCreate(SQLiteDatabase db) {
            String sql = "CREATE TABLE "+TABELA+"(_id integer PRIMARY KEY AUTOINCREMENT,"+
                            "dtTrabalho text ,"+ 
                            "operacao text ,"+
                            "situacao integer );";

            db.execSQL(sql);
		}

		/**
		 * The empty upgrade leaves the table and its rows as they are when VERSAO is raised, so a
		 * schema change in onCreate reaches only fresh installs.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

}
