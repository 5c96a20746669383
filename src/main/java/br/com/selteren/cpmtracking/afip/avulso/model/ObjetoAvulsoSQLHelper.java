/*
 * Defines the SQLite schema for the objetos_avulso table, stored in a database file of the same
 * name because TABELA is also passed as the database name. Opening a readable or writable database
 * builds the table on first use, and any rise in VERSAO triggers onUpgrade.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ObjetoAvulsoSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "objetos_avulso";
    /**
     * Raising this value runs onUpgrade once on each device whose stored database has a lower
     * version.
     */
    private static final int VERSAO = 4;

    public ObjetoAvulsoSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE objetos_avulso(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idSol integer," +
                "idPonto integer," +
                "numObjeto text," +
                "tipo integer," +
                "dtLeitura text," +
                "privado integer," +
                "semLeitura integer," +
                "semEtiqueta integer," +
                "numCaixa text," +
                "tipoMaterial text," +
                "temperaturaEntrega text," +
                "temperaturaColeta text," +
                "situacao integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates the same schema, so every stored row is lost and
        // nothing is migrated.
        db.execSQL("DROP TABLE objetos_avulso;");
        db.execSQL("CREATE TABLE objetos_avulso(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idSol integer," +
                "idPonto integer," +
                "numObjeto text," +
                "tipo integer," +
                "dtLeitura text," +
                "privado integer," +
                "semLeitura integer," +
                "semEtiqueta integer," +
                "numCaixa text," +
                "tipoMaterial text," +
                "temperaturaEntrega text," +
                "temperaturaColeta text," +
                "situacao integer);");
    }
}
