/*
 * Static CRUD for state rows made of idEstado and estado. Each method opens a writable connection
 * via EstadoSQLHelper, runs one statement, and closes it before returning. Reads map columns by
 * name onto Estado objects, and writes copy both fields. idEstado has no key constraint, so
 * duplicates are allowed, and updates or deletes by id affect every matching row.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.Estado;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository SQLite da tabela <code>estado</code>.
 *
 * Expoe CRUD sobre {@link Estado}. Schema:
 * (idEstado, estado).
 */
public class EstadoModel {

    private static final String TABELA = "estado";
    private static final String[] COLS = {"idEstado", "estado"};

    private EstadoModel() {
    }

    /** Insere um estado. */
    public static void inserir(Context ctx, Estado estado) {
        SQLiteDatabase db = new EstadoSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("idEstado", estado.getIdEstado());
        cv.put("estado", estado.getEstado());

        // The insert result is discarded, so a failed insert is not reported to the caller.
        db.insert(TABELA, null, cv);
        db.close();
    }

    /** Atualiza um estado pela chave {@code idEstado}. */
    public static void alterar(Context ctx, Estado estado) {
        SQLiteDatabase db = new EstadoSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("idEstado", estado.getIdEstado());
        cv.put("estado", estado.getEstado());

        // idEstado is also placed in the values, so the update rewrites the key with the same
        // value it matched on.
        db.update(TABELA, cv, "idEstado = " + estado.getIdEstado(), null);
        db.close();
    }

    /** Recupera todos os estados cadastrados. */
    public static List<Estado> listaEstados(Context ctx) {
        List<Estado> lista = new ArrayList<Estado>();

        SQLiteDatabase db = new EstadoSQLHelper(ctx).getWritableDatabase();
        // Returns an empty list for an empty table; rows come unordered.
        Cursor cursor = db.query(TABELA, COLS, null, null, null, null, null);

        while (cursor.moveToNext()) {
            Estado e = new Estado();
            e.setIdEstado(cursor.getInt(cursor.getColumnIndex("idEstado")));
            e.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            lista.add(e);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /** Recupera um estado pelo id. */
    public static Estado getEstado(Context ctx, int idEstado) {
        Estado estado = null;
        SQLiteDatabase db = new EstadoSQLHelper(ctx).getWritableDatabase();
        // With no match the method returns null; with duplicate ids the loop leaves the last row
        // read.
        Cursor cursor = db.query(TABELA, COLS,"idEstado = "+ idEstado, null, null, null, null);
        while (cursor.moveToNext()) {
            Estado e = new Estado();
            e.setIdEstado(cursor.getInt(cursor.getColumnIndex("idEstado")));
            e.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            estado = e;
        }
        cursor.close();
        db.close();
        return estado;
    }

    /** Remove um estado pelo id. */
    public static void deletarById(Context ctx, int idEstado) {
        SQLiteDatabase db = new EstadoSQLHelper(ctx).getWritableDatabase();
        // Removes every row with this idEstado; an id that has no rows changes nothing.
        db.delete(TABELA, "idEstado = " + idEstado, null);
        db.close();
    }

    /** Apaga todos os estados da tabela. */
    public static void deletarTodos(Context ctx) {
        SQLiteDatabase db = new EstadoSQLHelper(ctx).getWritableDatabase();
        db.delete(TABELA, null, null);
        db.close();
    }

}
