/*
 * Opens the SQLite database that holds the objetos_almoxarifado table; the database file is named
 * after the table. On first use it creates the table, and on a version change it drops the table
 * and creates it again, discarding every stored row.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ObjetoAlmoxarifadoSQLHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on the next open.
     */
    private static final int VERSAO = 4;
    private static final String TABELA = "objetos_almoxarifado";

    public ObjetoAlmoxarifadoSQLHelper(Context context) {

        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // No column is a primary key or unique, so rows may repeat _id or numObjeto.
        String sql = "CREATE TABLE objetos_almoxarifado(" +
                "_id integer," +
                "idSol integer," +
                "idPonto integer," +
                "numObjeto text," +
                "tipo integer," +
                "dtLeitura text," +
                "privado integer," +
                "semLeitura integer," +
                "semEtiqueta integer," +
                "numCaixa text," +
                "situacao integer);";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old data is deleted, not migrated; onCreate then builds the empty current schema.
        String sql = "DROP TABLE objetos_almoxarifado;";
        db.execSQL(sql);
        onCreate(db);
    }
}
