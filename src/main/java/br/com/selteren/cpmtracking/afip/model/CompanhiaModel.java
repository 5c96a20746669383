/*
 * Static CRUD for company rows, where each method opens its own writable connection through
 * CompanhiaSQLHelper, runs one statement or query, and closes the connection before returning.
 * Rows map to Companhia objects through the two columns idCompanhia and companhia. Nothing is kept
 * between calls, so the methods can be called in any order. The table has no key constraint, so
 * the same idCompanhia can be inserted twice, and updates and deletes by id then touch every
 * matching row.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.Companhia;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository SQLite para a tabela <code>companhia</code>.
 *
 * Expoe CRUD completo sobre {@link Companhia} com schema:
 * (idCompanhia, companhia).
 */
public class CompanhiaModel {

    private static final String TABELA = "companhia";
    /**
     * Column list shared by both queries; rows are read by column name, so the order here does not
     * matter.
     */
    private static final String[] COLS = {"idCompanhia", "companhia"};

    private CompanhiaModel() {
    }

    /** Insere uma companhia nova. */
    public static void inserir(Context ctx, Companhia c) {
        SQLiteDatabase db = new CompanhiaSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("idCompanhia", c.getIdCompanhia());
        cv.put("companhia", c.getCompanhia());

        // The row id or -1 returned by insert is not passed back, so callers cannot tell whether a
        // row was added.
        db.insert(TABELA, null, cv);
        db.close();
    }

    /** Atualiza uma companhia existente pela chave {@code idCompanhia}. */
    public static void alterar(Context ctx, Companhia c) {
        SQLiteDatabase db = new CompanhiaSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("idCompanhia", c.getIdCompanhia());
        cv.put("companhia", c.getCompanhia());

        // Matches every row with this idCompanhia, and also rewrites the id column with the same
        // value it matched on.
        db.update(TABELA, cv, "idCompanhia = " + c.getIdCompanhia(), null);
        db.close();
    }

    /** Recupera todas as companhias cadastradas. */
    public static List<Companhia> listaCompanhias(Context ctx) {
        List<Companhia> lista = new ArrayList<Companhia>();

        SQLiteDatabase db = new CompanhiaSQLHelper(ctx).getWritableDatabase();
        // An empty table yields an empty list, never null; without ORDER BY the row order is
        // whatever SQLite returns.
        Cursor cursor = db.query(TABELA, COLS, null, null, null, null, null);

        while (cursor.moveToNext()) {
            Companhia c = new Companhia();
            c.setIdCompanhia(cursor.getInt(cursor.getColumnIndex("idCompanhia")));
            c.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            lista.add(c);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /** Recupera uma companhia pelo id. */
    public static Companhia getCompanhia(Context ctx, int idCompanhia) {
        Companhia companhia = null;
        SQLiteDatabase db = new CompanhiaSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS,"idCompanhia = "+ idCompanhia, null, null, null, null);
        // The loop overwrites companhia on each row, so with duplicate ids the last row read is
        // returned, and with no match the result stays null.
        while (cursor.moveToNext()) {
            Companhia c = new Companhia();
            c.setIdCompanhia(cursor.getInt(cursor.getColumnIndex("idCompanhia")));
            c.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            companhia = c;
        }
        cursor.close();
        db.close();
        return companhia;
    }

    /** Remove uma companhia pelo id. */
    public static void deletarById(Context ctx, int idCompanhia) {
        SQLiteDatabase db = new CompanhiaSQLHelper(ctx).getWritableDatabase();
        db.delete(TABELA, "idCompanhia = " + idCompanhia, null);
        db.close();
    }

    /** Apaga todas as companhias da tabela. */
    public static void deletarTodos(Context ctx) {
        SQLiteDatabase db = new CompanhiaSQLHelper(ctx).getWritableDatabase();
        db.delete(TABELA, null, null);
        db.close();
    }

}
