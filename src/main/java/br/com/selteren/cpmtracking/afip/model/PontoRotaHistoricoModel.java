/*
 * Stores and reads rows of idRotaPonto, idSol and privado in the "pontorotahistorico" table opened
 * through PontoRotaHistoricoSQLHelper. Each static method opens its own connection, runs one
 * statement, closes any cursor and then the database, and returns plain beans. The lookups copy
 * only the first matching row and return null when none matches. The list returns every row.
 * Deletes go by idRotaPonto alone or clear the whole table.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.PontoRotaHistorico;

import java.util.ArrayList;
import java.util.List;

public class PontoRotaHistoricoModel {

    private static final String TABELA = "pontorotahistorico";
    /**
     * These three names must match both the columns the helper creates and the names read back by
     * getColumnIndex.
     */
    private static final String [] COLS = {"idRotaPonto", "idSol", "privado"};

    /**
     * The private constructor leaves the class usable only through its static methods.
     */
    private PontoRotaHistoricoModel() {}

    public static long inserir(Context ctx, PontoRotaHistorico prh){

        SQLiteDatabase DB = new PontoRotaHistoricoSQLHelper(ctx).getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("idRotaPonto",   prh.getIdRotaPonto());
        cv.put("idSol",         prh.getIdSol());
        cv.put("privado",       prh.getPrivado());

        // Returns the new row ID, or -1 if the insert failed.
        Long resultado = DB.insert(TABELA, null, cv);

        DB.close();

        return resultado;

    }

    /**
     * Returns every row in SQLite's own order, or an empty list when the table is empty.
     */
    public static List<PontoRotaHistorico> listaPontosRotaHistorico(Context ctx){

        List<PontoRotaHistorico> lista = new ArrayList<PontoRotaHistorico>();

        SQLiteDatabase DB = new PontoRotaHistoricoSQLHelper(ctx).getWritableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, null, null, null, null, null);

        // A fresh cursor sits before the first row, so moveToNext alone visits every row, starting
        // with the first.
        while (cursor.moveToNext()) {

            PontoRotaHistorico prh = new PontoRotaHistorico();
            prh.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
            prh.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
            prh.setPrivado(cursor.getInt(cursor.getColumnIndex("privado")));

            lista.add(prh);

        }

        cursor.close();
        DB.close();

        return lista;

    }

    /**
     * Matches on idRotaPonto only, whatever privado holds, and copies just the first matching row.
     */
    public static PontoRotaHistorico getPontoRotaHistorico(Context ctx, int idRP){

        PontoRotaHistorico prh = null;

        SQLiteDatabase DB = new PontoRotaHistoricoSQLHelper(ctx).getWritableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, "idRotaPonto = " + idRP, null, null, null, null);

        if (cursor.moveToNext()) {

            prh = new PontoRotaHistorico();
            prh.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
            prh.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
            prh.setPrivado(cursor.getInt(cursor.getColumnIndex("privado")));

        }

        cursor.close();
        DB.close();

        return prh;

    }

    /**
     * Returns the first row with the given idSol, or null when none exists.
     */
    public static PontoRotaHistorico getPontoRotaHistoricoByIdSol(Context ctx, int idSol){

        PontoRotaHistorico prh = null;

        SQLiteDatabase DB = new PontoRotaHistoricoSQLHelper(ctx).getWritableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, "idSol = " + idSol, null, null, null, null);

        if (cursor.moveToNext()) {

            prh = new PontoRotaHistorico();
            prh.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
            prh.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
            prh.setPrivado(cursor.getInt(cursor.getColumnIndex("privado")));

        }

        cursor.close();
        DB.close();

        return prh;

    }

    /**
     * Requires both idRotaPonto and privado to match; rows that share an idRotaPonto but have a
     * different privado are ignored.
     */
    public static PontoRotaHistorico getPontoRotaHistoricoByIdRotaPonto(Context ctx, int idRP, int privado){

        PontoRotaHistorico prh = null;

        SQLiteDatabase DB = new PontoRotaHistoricoSQLHelper(ctx).getWritableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, "idRotaPonto = "+idRP+" AND privado = "+privado, null, null, null, null );

        if (cursor.moveToNext()) {

            prh = new PontoRotaHistorico();
            prh.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
            prh.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
            prh.setPrivado(cursor.getInt(cursor.getColumnIndex("privado")));

        }

        cursor.close();
        DB.close();

        return prh;

    }

    /**
     * Deletes every row sharing prh's idRotaPonto, whatever their idSol or privado.
     */
    public static void deletarRota(Context ctx, PontoRotaHistorico prh){

        SQLiteDatabase DB = new PontoRotaHistoricoSQLHelper(ctx).getWritableDatabase();

        DB.delete(TABELA, "idRotaPonto = " + prh.getIdRotaPonto(), null);

        DB.close();

    }

    public static void deletarTodos(Context ctx){

        SQLiteDatabase DB = new PontoRotaHistoricoSQLHelper(ctx).getWritableDatabase();

        DB.delete(TABELA, null, null);

        DB.close();

    }

}
