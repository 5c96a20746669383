/*
 * Static data-access helpers for the aeroporto table: insert, update, list all, list by idEstado,
 * fetch one by idAeroporto, and delete one id or all rows. Every method builds a fresh
 * AeroportoSQLHelper, opens a writable database, runs one statement and closes it again, so no
 * connection or cursor outlives a call and calls need no set-up order. Rows map one to one onto
 * Aeroporto beans over the columns idAeroporto, aeroporto and idEstado. The table declares no key,
 * so nothing stops several rows sharing an idAeroporto.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.Aeroporto;

import java.util.ArrayList;
import java.util.List;

public class AeroportoModel {

    private static final String TABELA = "aeroporto";

    /**
     * Private, so the class is used only through its static methods.
     */
    private AeroportoModel(){



    }

    public static void inserir(Context context, Aeroporto aeroporto){

        SQLiteDatabase db = new AeroportoSQLHelper(context).getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("idAeroporto", aeroporto.getIdAeroporto());
        values.put("aeroporto", aeroporto.getAeroporto());
        values.put("idEstado", aeroporto.getIdEstado());
        
        // The row id or -1 that insert returns is not checked, and repeating a call for the same
        // idAeroporto adds another row rather than replacing it.
        db.insert(TABELA, null, values);

        db.close();

    }


    public static void alterar(Context context, Aeroporto aeroporto){

        SQLiteDatabase db = new AeroportoSQLHelper(context).getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("idAeroporto", aeroporto.getIdAeroporto());
        values.put("aeroporto", aeroporto.getAeroporto());
        values.put("idEstado", aeroporto.getIdEstado());

        // The int id is concatenated into the where clause, and every row with that idAeroporto is
        // overwritten; if none exists, nothing is changed or inserted.
        db.update(TABELA, values, "idAeroporto = " + aeroporto.getIdAeroporto(), null);

        db.close();

    }

    /**
     * Reads look columns up by name through getColumnIndex, so the order here does not matter.
     */
    private static final String[] COLS = { "idAeroporto", "aeroporto", "idEstado", };

    public static List<Aeroporto> listaAeroportos(Context context){

        List<Aeroporto> listaAeroportos = new ArrayList<Aeroporto>();

        SQLiteDatabase db = new AeroportoSQLHelper(context).getWritableDatabase();

        // There is no selection or ordering, so rows come back in SQLite's own order; an empty
        // table gives an empty list, never null.
        Cursor cursor = db.query(TABELA, COLS, null, null, null, null, null);

        while (cursor.moveToNext()) {
            Aeroporto aeroporto = new Aeroporto();

            aeroporto.setIdAeroporto(cursor.getInt(cursor.getColumnIndex("idAeroporto")));
            aeroporto.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            aeroporto.setIdEstado(cursor.getInt(cursor.getColumnIndex("idEstado")));

            listaAeroportos.add(aeroporto);
        }

        cursor.close();
        db.close();


        return listaAeroportos;
    }

    public static List<Aeroporto> listaAeroportosByIdEstado(Context context,int idEstado){

        List<Aeroporto> listaAeroportos = new ArrayList<Aeroporto>();

        SQLiteDatabase db = new AeroportoSQLHelper(context).getWritableDatabase();

        Cursor cursor = db.query(TABELA, COLS, "idEstado = "+idEstado, null, null, null, null);

        while (cursor.moveToNext()) {

            Aeroporto aeroporto = new Aeroporto();

            aeroporto.setIdAeroporto(cursor.getInt(cursor.getColumnIndex("idAeroporto")));
            aeroporto.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            aeroporto.setIdEstado(cursor.getInt(cursor.getColumnIndex("idEstado")));

            listaAeroportos.add(aeroporto);
        }

        cursor.close();
        db.close();

        return listaAeroportos;


    }

    public static Aeroporto getAeroporto(Context context,int idAeroporto){


        SQLiteDatabase db = new AeroportoSQLHelper(context).getWritableDatabase();

        // Stays null when no row matches, so callers must check the result.
        Aeroporto aeroporto = null;

        Cursor cursor = db.query(TABELA, COLS, "idAeroporto = "+idAeroporto, null, null, null, null);

        // Each matching row replaces the previous object, so with duplicates the last row wins:
        // two rows with idAeroporto 7 return the second.
        while (cursor.moveToNext()) {

            aeroporto = new Aeroporto();

            aeroporto.setIdAeroporto(cursor.getInt(cursor.getColumnIndex("idAeroporto")));
            aeroporto.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            aeroporto.setIdEstado(cursor.getInt(cursor.getColumnIndex("idEstado")));

        }

        cursor.close();
        db.close();

        return aeroporto;
    }

    public static void deletarById(Context context,int idAeroporto){

        SQLiteDatabase db = new AeroportoSQLHelper(context).getWritableDatabase();

        db.delete(TABELA, "idAeroporto = "+idAeroporto, null);

        db.close();

    }

    public static void deletarTodos(Context context){

        SQLiteDatabase db = new AeroportoSQLHelper(context).getWritableDatabase();

        // A null where clause removes every row but keeps the table.
        db.delete(TABELA, null, null);

        db.close();


    }

}
