/*
 * Creates and versions the entregadores table in a database file named after the table. Any rise
 * in VERSAO, such as an installed 6 meeting 7, runs onUpgrade on the next open. onUpgrade drops
 * the table and recreates it empty, so every stored delivery-person row is discarded.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Helper SQLite da tabela <code>entregadores</code>. */
public class EntregadorSQLHelper extends SQLiteOpenHelper {

    private static final int VERSAO = 7;
    private static final String TABELA = "entregadores";

    public EntregadorSQLHelper(Context ctx) {
        super(ctx, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABELA  + "(" +
                "_id integer," +
                "idExp integer," +
                "senha integer," +
                "aplicativo text," +
                "nome text" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersao, int novaVersao) {
        db.execSQL("DROP TABLE " + TABELA + ";");
        onCreate(db);
    }

}
