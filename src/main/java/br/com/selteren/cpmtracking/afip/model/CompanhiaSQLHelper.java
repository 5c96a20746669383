/*
 * Creates and versions the companhia table. The table name is also passed as the database name, so
 * this table lives in its own database file. When VERSAO is above the stored version, for example
 * a stored 2 meeting 3, the next open runs onUpgrade, which drops the table with all its rows and
 * rebuilds it empty.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper SQLite da tabela <code>companhia</code>. Schema:
 *
 * <pre>
 *   companhia (idCompanhia integer, companhia text)
 * </pre>
 */
public class CompanhiaSQLHelper extends SQLiteOpenHelper {

    private static final int VERSAO = 3;
    private static final String TABELA = "companhia";

    public CompanhiaSQLHelper(Context ctx) {
        super(ctx, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABELA  + "(" +
                "idCompanhia integer," +
                "companhia text" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersao, int novaVersao) {
        db.execSQL("DROP TABLE " + TABELA + ";");
        onCreate(db);
    }

}
