/*
 * Defines the assinatura_ponto table at schema version 4, in a database file of the same name. On
 * any version change, onUpgrade drops the table and recreates it, discarding every stored part.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AssinaturaPontoSQLHelper extends SQLiteOpenHelper
{
    private static final int VERSAO = 4;
    private static final String TABELA = "assinatura_ponto";

    public AssinaturaPontoSQLHelper(Context context)
    {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // AUTOINCREMENT makes SQLite never reuse an _id after deletes; the other columns carry no
        // constraints, so nulls and duplicate values are accepted.
        String ddl = "CREATE TABLE " + TABELA + "(" + "_id integer PRIMARY KEY AUTOINCREMENT" + ",idPonto integer "
                + ",idRotaPonto integer " + ",idSol integer " + ",parte integer " + ",partes integer "
                + ",tamanho integer " + ",assinatura text " + ",operacaoMobile text " + ");";

        db.execSQL(ddl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        String ddl = "DROP TABLE " + TABELA + ";";
        db.execSQL(ddl);
        onCreate(db);
    }
}
