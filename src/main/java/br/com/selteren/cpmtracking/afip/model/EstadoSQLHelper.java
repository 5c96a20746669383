/*
 * Creates and versions the estado table in its own database file named after the table. When
 * VERSAO rises above the stored version, onUpgrade drops the table and recreates it empty,
 * discarding every row.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Helper SQLite da tabela <code>estado</code>. */
public class EstadoSQLHelper extends SQLiteOpenHelper {

    private static final int VERSAO = 3;
    private static final String TABELA = "estado";

    public EstadoSQLHelper(Context ctx) {
        super(ctx, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABELA  + "(" +
                "idEstado integer," +
                "estado text" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersao, int novaVersao) {
        db.execSQL("DROP TABLE " + TABELA + ";");
        onCreate(db);
    }

}
