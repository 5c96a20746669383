/*
 * Opens the rotas database file and creates a table whose _id column is a plain integer, not a
 * key, so duplicate ids are allowed.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RotaSQLHelper extends SQLiteOpenHelper {

	private static final int VERSAO = 5;
	private final static String TABELA = "rotas";
	
	public RotaSQLHelper(Context context) {
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "+TABELA+"(_id integer,idRotaPonto integer,tipoOperacao integer,caixa integer,rota text);");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping before recreating discards every stored route. The CREATE statement here must
		// stay identical to the one in onCreate.
		db.execSQL("DROP TABLE "+TABELA+";");
		db.execSQL("CREATE TABLE "+TABELA+"(_id integer,idRotaPonto integer,tipoOperacao integer,caixa integer,rota text);");
	}

}
