/*
 * Static data access for the pontoavulsohistorico table, which pairs an idSol with an idMov. Every
 * method opens its own writable database through PontoAvulsoHistoricoSQLHelper, runs one statement
 * and closes it again, so no connection or cursor outlives a call.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulsoHistorico;

import java.util.ArrayList;
import java.util.List;

public class PontoAvulsoHistoricoModel {

    private static final String TABELA = "pontoavulsohistorico";
    private static final String[] COLS = {"idMov", "idSol"};

    /**
     * Private so the class is used only through its static methods.
     */
    private PontoAvulsoHistoricoModel() {
    }

    public static long inserir(Context context, PontoAvulsoHistorico pontoAvulsoHistorico) {

        SQLiteDatabase database = new PontoAvulsoHistoricoSQLHelper(context).getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("idMov", pontoAvulsoHistorico.getIdMov());
        valores.put("idSol", pontoAvulsoHistorico.getIdSol());

        // insert returns the new rowid, or -1 if SQLite rejects the row; the table has no key, so
        // the same pair can be stored more than once.
        long id = database.insert(TABELA, null, valores);

        database.close();

        return id;
    }

    public static List<PontoAvulsoHistorico> listaPontosRotaHistorico(Context context) {

        PontoAvulsoHistorico pah;
        List<PontoAvulsoHistorico> lista = new ArrayList<>();
        SQLiteDatabase database = new PontoAvulsoHistoricoSQLHelper(context).getWritableDatabase();

        // With no selection or order clause every row is read, in whatever order SQLite returns
        // them; an empty table yields an empty list, never null.
        Cursor cursor = database.query(TABELA, COLS, null, null, null, null, null);
        while (cursor.moveToNext()) {
            pah = new PontoAvulsoHistorico();

            pah.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
            pah.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));

            lista.add(pah);
        }

        cursor.close();
        database.close();

        return lista;
    }

    public static PontoAvulsoHistorico getPontoAvulsoHistorico(Context context, int idRotaPonto) {

        PontoAvulsoHistorico pah = null;
        SQLiteDatabase database = new PontoAvulsoHistoricoSQLHelper(context).getWritableDatabase();

        Cursor cursor = database.query(TABELA, COLS, "idRotaPonto = " + idRotaPonto, null, null, null, null);
        if (cursor.moveToNext()) {
            pah = new PontoAvulsoHistorico();

            pah.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
            pah.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
        }

        cursor.close();
        database.close();

        return pah;
    }

    public static PontoAvulsoHistorico getPontoAvulsoHistoricoByIdSol(Context context, int idSol) {

        PontoAvulsoHistorico pah = null;
        SQLiteDatabase database = new PontoAvulsoHistoricoSQLHelper(context).getWritableDatabase();

        // The int is concatenated into the clause, so idSol 57 becomes "idSol = 57". Only the
        // first matching row is mapped, and null is returned when none match.
        Cursor cursor = database.query(TABELA, COLS, "idSol = " + idSol, null, null, null, null);
        if (cursor.moveToNext()) {
            pah = new PontoAvulsoHistorico();

            pah.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
            pah.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
        }

        cursor.close();
        database.close();

        return pah;
    }

    public static void deletarRota(Context context, PontoAvulsoHistorico pontoAvulsoHistorico) {

        SQLiteDatabase database = new PontoAvulsoHistoricoSQLHelper(context).getWritableDatabase();
        // Deletes every row sharing this idSol, whatever its idMov, so duplicate pairs go too.
        database.delete(TABELA, "idSol = " + pontoAvulsoHistorico.getIdSol(), null);
        database.close();
    }

    public static void deletarTodos(Context context) {

        SQLiteDatabase database = new PontoAvulsoHistoricoSQLHelper(context).getWritableDatabase();
        // A null where clause deletes all rows but keeps the table.
        database.delete(TABELA, null, null);
        database.close();
    }
}
