/*
 * Creates and versions the SQLite database that holds the pontorotahistorico table. The database
 * file takes the same name as the table. Any upgrade from an older version drops and recreates the
 * table, so stored rows are lost.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PontoRotaHistoricoSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "pontorotahistorico";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * empties the table.
     */
    private static final int VERSAO = 5;

    public PontoRotaHistoricoSQLHelper(Context context) {

        super(context, TABELA, null, VERSAO);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The table has no _id or key column, so identical rows can be inserted more than once.
        db.execSQL("CREATE TABLE " + TABELA + "(" +
                "idSol integer," +
                "privado integer," +
                "idRotaPonto integer" +
                ");");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The old table is dropped whatever oldVersion is, so no rows are carried over to the new
        // schema.
        db.execSQL("DROP TABLE " + TABELA + ";");

        db.execSQL("CREATE TABLE " + TABELA + "(" +
                "idSol integer," +
                "privado integer," +
                "idRotaPonto integer" +
                ");");

    }

}
