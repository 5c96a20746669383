/*
 * Creates and opens the SQLite database that AssinaturaPontoAvulsoModel uses. The database file
 * and its single table share the name assinatura_ponto_avulso.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AssinaturaPontoAvulsoSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "assinatura_ponto_avulso";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * file. onCreate runs only when the file does not exist yet.
     */
    private static final int VERSAO = 2;

    public AssinaturaPontoAvulsoSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE assinatura_ponto_avulso(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idSol integer ," +
                "idMov integer ," +
                "parte integer ," +
                "partes integer ," +
                "tamanho integer ," +
                "assinatura text ," +
                "operacaoMobile text " +
                ");";
        db.execSQL(sql);
    }

    /**
     * An upgrade changes nothing, so a schema change made in onCreate reaches only new installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
