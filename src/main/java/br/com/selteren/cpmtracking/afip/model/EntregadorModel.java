/*
 * Static CRUD for delivery-person rows in the entregadores table, where each call opens a writable
 * connection via EntregadorSQLHelper and closes it before returning. Writers copy all five fields
 * of an Entregador into ContentValues, and readers rebuild Entregador objects column by column,
 * with senha read as an int. Lookups by _id, by senha, or over all rows share the same column
 * mapping. The _id column is a plain integer without a key constraint, so its uniqueness depends
 * on callers.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.Entregador;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository SQLite da tabela <code>entregadores</code>.
 *
 * Expoe CRUD sobre {@link Entregador}. Schema:
 * (_id, idExp, senha, nome, aplicativo).
 */
public class EntregadorModel {

    private static final String TABELA = "entregadores";
    /**
     * Rows are read by column name, so the order of this array does not matter.
     */
    private static final String[] COLS = {"_id", "idExp", "senha", "nome", "aplicativo"};

    private EntregadorModel() {
    }

    // CRUD

    /** Insere um entregador. */
    public static long inserir(Context ctx, Entregador entregador) {
        SQLiteDatabase db = new EntregadorSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("_id", entregador.get_id());
        cv.put("idExp", entregador.getIdExp());
        cv.put("senha",entregador.getSenha());
        cv.put("nome", entregador.getNome());
        cv.put("aplicativo", entregador.getAplicativo());

        // Since _id is not declared INTEGER PRIMARY KEY, the value returned is SQLite's internal
        // rowid, not the stored _id, and -1 means the insert failed; for example, inserting _id 42
        // into an empty table returns 1.
        long id = db.insert(TABELA, null, cv);
        db.close();
        return id;
    }

    /** Atualiza um entregador existente (chave {@code _id}). */
    public static long atualizar(Context ctx, Entregador entregador) {
        SQLiteDatabase db = new EntregadorSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("_id", entregador.get_id());
        cv.put("idExp", entregador.getIdExp());
        cv.put("senha",entregador.getSenha());
        cv.put("nome", entregador.getNome());
        cv.put("aplicativo", entregador.getAplicativo());

        // Returns how many rows had this _id: 0 means nothing was updated, and more than 1 means
        // several rows shared the id and all were rewritten.
        long qtd = db.update(TABELA, cv, "_id = " + entregador.get_id(), null);
        db.close();
        return qtd;
    }

    /** Recupera todos os entregadores cadastrados. */
    public static List<Entregador> listaEntregadores(Context ctx) {
        List<Entregador> lista = new ArrayList<Entregador>();

        SQLiteDatabase db = new EntregadorSQLHelper(ctx).getWritableDatabase();
        // An empty table gives an empty list; row order is unspecified because the query has no
        // ORDER BY.
        Cursor cursor = db.query(TABELA, COLS, null, null, null, null, null);

        while (cursor.moveToNext()) {
            Entregador entregador = new Entregador();
            entregador.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            entregador.setIdExp(cursor.getInt(cursor.getColumnIndex("idExp")));
            entregador.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            entregador.setSenha(cursor.getInt(cursor.getColumnIndex("senha")));
            entregador.setAplicativo(cursor.getString(cursor.getColumnIndex("aplicativo")));
            lista.add(entregador);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /** Recupera um entregador pela chave {@code _id}. */
    public static Entregador getEntregador(Context ctx, Entregador entregador) {
        // Only the argument's _id is used as the key; its other fields are ignored, and a new
        // object is returned instead of the argument being filled in.
        Entregador res = null;
        SQLiteDatabase db = new EntregadorSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS,"_id = "+entregador.get_id(), null, null, null, null);

        // With duplicate _id values the loop leaves the last row read in res; with no match the
        // method returns null.
        while (cursor.moveToNext()) {
            Entregador e = new Entregador();
            e.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            e.setIdExp(cursor.getInt(cursor.getColumnIndex("idExp")));
            e.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            e.setSenha(cursor.getInt(cursor.getColumnIndex("senha")));
            e.setAplicativo(cursor.getString(cursor.getColumnIndex("aplicativo")));
            res = e;
        }

        cursor.close();
        db.close();
        return res;
    }

    /** Recupera um entregador pela senha. */
    public static Entregador getEntregadorBySenha(Context ctx, String senha) {
        Entregador entregador = null;
        SQLiteDatabase db = new EntregadorSQLHelper(ctx).getWritableDatabase();
        // senha is passed as a bound ? parameter; String.valueOf turns a null argument into the
        // text "null", so a null senha searches for that literal.
        Cursor cursor = db.query(TABELA, COLS,"senha = ?", new String[]{String.valueOf(senha)}, null, null, null);
        // Only the first matching row is used, unlike getEntregador, which keeps the last one.
        if (cursor.moveToNext()) {
            entregador = new Entregador();
            entregador.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            entregador.setIdExp(cursor.getInt(cursor.getColumnIndex("idExp")));
            entregador.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            entregador.setSenha(cursor.getInt(cursor.getColumnIndex("senha")));
            entregador.setAplicativo(cursor.getString(cursor.getColumnIndex("aplicativo")));
        }

        cursor.close();
        db.close();
        return entregador;
    }

    /** Recupera um entregador pelo id numerico. */
    public static Entregador getEntregadorById(Context ctx, int idEntregador) {
        Entregador entregador = null;
        SQLiteDatabase db = new EntregadorSQLHelper(ctx).getWritableDatabase();
        // Same lookup as getEntregador, but keyed by a plain int and returning the first matching
        // row instead of the last.
        Cursor cursor = db.query(TABELA, COLS,"_id = "+ idEntregador, null, null, null, null);
        if (cursor.moveToNext()) {
            entregador = new Entregador();
            entregador.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            entregador.setIdExp(cursor.getInt(cursor.getColumnIndex("idExp")));
            entregador.setNome(cursor.getString(cursor.getColumnIndex("nome")));
            entregador.setSenha(cursor.getInt(cursor.getColumnIndex("senha")));
            entregador.setAplicativo(cursor.getString(cursor.getColumnIndex("aplicativo")));
        }

        cursor.close();
        db.close();
        return entregador;
    }

    /** Remove um entregador especifico. */
    public static void deletarEntregador(Context ctx, Entregador entregador) {
        SQLiteDatabase db = new EntregadorSQLHelper(ctx).getWritableDatabase();
        // Deletes every row that shares the argument's _id; the other fields are not compared.
        db.delete(TABELA, "_id = " + entregador.get_id(), null);
        db.close();
    }

    /** Apaga todos os entregadores da tabela. */
    public static void deletarTodos(Context ctx) {
        SQLiteDatabase db = new EntregadorSQLHelper(ctx).getWritableDatabase();
        // A null where clause removes all rows but leaves the table and its schema in place.
        db.delete(TABELA, null, null);
        db.close();
    }

}
