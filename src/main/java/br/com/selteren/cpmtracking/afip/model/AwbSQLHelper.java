/*
 * Creates and versions the SQLite database behind AwbModel, which holds one awb table. Android
 * calls onCreate on first open and onUpgrade when the stored version is below VERSAO.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AwbSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "awb";

    /**
     * Raising this number makes existing installs run onUpgrade, which discards their rows.
     */
    private static final int VERSAO = 8;

    public AwbSQLHelper(Context context){
        // The database file takes the table's name, "awb"; a null factory uses the default
        // cursors.
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are declared in a different order from AwbModel.COLS; AwbModel reads them by
        // name.
        String ddl = "CREATE TABLE awb(_id integer PRIMARY KEY AUTOINCREMENT," +
                "awb text," +
                "companhia text," +
                "aeroporto text," +
                "estado text," +
                "etiqueta text," +
                "dtLeitura text," +
                "idOcorrencia integer," +
                "ocorrencia text," +
                "tipoMaterial integer," +
                "temperaturaColeta text," +
                "temperaturaEntrega text," +
                "rotaOrigem text," +
                "situacao integer);";
        db.execSQL(ddl);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int novaVersao) {
        // Every stored row is lost on upgrade, whatever the old version. The rebuilt table uses
        // the same definition as onCreate, so both statements must be edited together.
        db.execSQL("DROP TABLE awb;");
        String novoDdl = "CREATE TABLE awb(_id integer PRIMARY KEY AUTOINCREMENT," +
                "awb text," +
                "companhia text," +
                "aeroporto text," +
                "estado text," +
                "etiqueta text," +
                "dtLeitura text," +
                "idOcorrencia integer," +
                "ocorrencia text," +
                "tipoMaterial integer," +
                "temperaturaColeta text,"+
                "temperaturaEntrega text,"+
                "rotaOrigem text,"+
                "situacao integer);";
        db.execSQL(novoDdl);
    }
}
