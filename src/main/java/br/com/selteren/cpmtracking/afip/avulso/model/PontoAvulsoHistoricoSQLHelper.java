/*
 * Creates and versions the database file pontoavulsohistorico, holding a two-column table with no
 * primary key; upgrading to a higher VERSAO drops and recreates the table, discarding every stored
 * pair.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PontoAvulsoHistoricoSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "pontoavulsohistorico";
    private static final int VERSAO = 2;

    public PontoAvulsoHistoricoSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Without a key or unique constraint, duplicate idSol/idMov pairs are allowed.
        db.execSQL("CREATE TABLE pontoavulsohistorico(" +
                "idSol integer," +
                "idMov integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE pontoavulsohistorico;");
        db.execSQL("CREATE TABLE pontoavulsohistorico(" +
                "idSol integer," +
                "idMov integer);");
    }
}
