/*
 * Creates and owns the SQLite database for the photo parts. The database file takes the same name
 * as its only table, foto_ponto_avulso, and every FotoPontoAvulsoModel call opens it through a new
 * instance of this helper.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FotoPontoAvulsoSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "foto_ponto_avulso";  //nome da Tabela
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
     * discards every stored row.
     */
    private static final int VERSAO = 3;

    public FotoPontoAvulsoSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);

    }

    /**
     * Runs when the database is first created. The column names must match the ones that
     * FotoPontoAvulsoModel reads and writes.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder scriptCreate = new StringBuilder();

        scriptCreate.append("CREATE TABLE ");
        scriptCreate.append(TABELA + "(");
        scriptCreate.append("_id integer PRIMARY KEY AUTOINCREMENT,");
        scriptCreate.append("idSol integer ,");
        scriptCreate.append("idMov integer ,");
        scriptCreate.append("parte integer ,");
        scriptCreate.append("partes integer ,");
        scriptCreate.append("tamanho integer ,");
        scriptCreate.append("tipoFoto integer ,");
        scriptCreate.append("foto text ,");
        scriptCreate.append("operacaoMobile text ");
        scriptCreate.append(");");

        db.execSQL(scriptCreate.toString());
    }

    /**
     * On an upgrade to a higher version, drops the table and recreates it with the same schema as
     * onCreate, so stored parts are lost rather than migrated. Both scripts must be edited
     * together to keep the schema the same.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        StringBuilder scriptCreate = new StringBuilder();

        scriptCreate.append("DROP TABLE ");
        scriptCreate.append(TABELA + ";");
        db.execSQL(scriptCreate.toString());

        scriptCreate = new StringBuilder();

        scriptCreate.append("CREATE TABLE ");
        scriptCreate.append(TABELA + "(");
        scriptCreate.append("_id integer PRIMARY KEY AUTOINCREMENT,");
        scriptCreate.append("idSol integer ,");
        scriptCreate.append("idMov integer ,");
        scriptCreate.append("parte integer ,");
        scriptCreate.append("partes integer ,");
        scriptCreate.append("tamanho integer ,");
        scriptCreate.append("tipoFoto integer ,");
        scriptCreate.append("foto text ,");
        scriptCreate.append("operacaoMobile text ");
        scriptCreate.append(");");
        db.execSQL(scriptCreate.toString());
    }

}
