/*
 * Creates and opens the SQLite database used by EnderecoSolQuebraModel. The file and its single
 * table share the name endereco_sol_quebra.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EnderecoSolQuebraSQLHelper extends SQLiteOpenHelper {

    private static final String TABELA = "endereco_sol_quebra";
    /**
     * Raising this value triggers onUpgrade on existing installs, and that upgrade wipes the
     * table's data.
     */
    private static final int VERSAO = 2;

    public EnderecoSolQuebraSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or constraint is declared, so SQLite does not enforce that idQuebra
        // values are unique.
        String sql = "CREATE TABLE endereco_sol_quebra(" +
                "idQuebra integer," +
                "idSol integer," +
                "endereco text," +
                "bairro text," +
                "cidade text," +
                "cep text," +
                "telefone text," +
                "complemento text," +
                "contato text" +
                ");";
        db.execSQL(sql);
    }

    /**
     * Drops the table and recreates it with the same columns as onCreate, so every stored address
     * is lost on any version increase. Both CREATE statements must be edited together to keep
     * fresh and upgraded installs alike.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE endereco_sol_quebra;");
        String sql = "CREATE TABLE endereco_sol_quebra(" +
                "idQuebra integer," +
                "idSol integer," +
                "endereco text," +
                "bairro text," +
                "cidade text," +
                "cep text," +
                "telefone text," +
                "complemento text," +
                "contato text" +
                ");";
        db.execSQL(sql);
    }
}
