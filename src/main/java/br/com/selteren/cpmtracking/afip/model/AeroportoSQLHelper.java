/*
 * Creates the aeroporto table at schema version 3, in a database file that is also named
 * aeroporto. Any version change runs onUpgrade, which drops and recreates the table, so every
 * stored airport row is lost and must be loaded again.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AeroportoSQLHelper extends SQLiteOpenHelper {

    private static final int VERSAO = 3;
    private static final String TABELA = "aeroporto";

    public AeroportoSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String ddl = "CREATE TABLE " + TABELA + "(idAeroporto integer,idEstado integer,aeroporto text" + ");";
        db.execSQL(ddl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String ddl = "DROP TABLE " + TABELA + ";";
        db.execSQL(ddl);
        onCreate(db);
    }

}
