/*
 * Creates the folha_rotina_ponto table in a database file named after the table. The table has an
 * autoincrement _id key and one row per image piece. onUpgrade has an empty body, so a rise in
 * VERSAO leaves the existing table and its rows as they were. The CREATE TABLE statement below is
 * applied only when the database file is first created.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper SQLite da tabela <code>folha_rotina_ponto</code> (imagens de folhas
 * de rotina, divididas em partes).
 */
public class FolhaRotinaPontoSQLHelper extends SQLiteOpenHelper {

    private static final int VERSAO = 3;
    private static final String TABELA = "folha_rotina_ponto";

    public FolhaRotinaPontoSQLHelper(Context ctx) {
        super(ctx, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABELA  + "(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idPonto integer ," +
                "idRotaPonto integer ," +
                "parte integer ," +
                "partes integer ," +
                "tamanho integer ," +
                "imagem text ," +
                "operacaoMobile text " +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersao, int novaVersao) {
    }

}
