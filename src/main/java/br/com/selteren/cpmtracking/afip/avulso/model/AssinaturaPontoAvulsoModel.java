/*
 * Static data-access helpers for the assinatura_ponto_avulso SQLite table, whose rows carry a text
 * payload (assinatura) with a part number, a part count and a size, keyed by idSol and idMov. Each
 * method opens the database through AssinaturaPontoAvulsoSQLHelper, runs one insert, query or
 * delete, and closes the database before returning, so no connection is held between calls. Every
 * read method maps cursor rows to AssinaturaPontoAvulso objects by column name, using the same
 * COLS list.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.avulso.bean.AssinaturaPontoAvulso;

import java.util.ArrayList;
import java.util.List;

public class AssinaturaPontoAvulsoModel {

    private static final String TABELA = "assinatura_ponto_avulso";
    /**
     * The array only chooses which columns queries return. Readers fetch values by name with
     * getColumnIndex, so the order here does not matter, but each name must match a column created
     * by AssinaturaPontoAvulsoSQLHelper.
     */
    private static final String[] COLS = {"_id", "idSol","idMov", "parte", "partes", "tamanho", "assinatura", "operacaoMobile"};

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private AssinaturaPontoAvulsoModel() {
    }

    /**
     * Writes one row and leaves _id out, so SQLite assigns the next AUTOINCREMENT value. The row
     * id that insert returns is not passed on to the caller.
     */
    public static void inserir(Context context, AssinaturaPontoAvulso ponto) {
        SQLiteDatabase database = new AssinaturaPontoAvulsoSQLHelper(context).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("idSol", ponto.getIdSol());
        cv.put("idMov", ponto.getIdMov());
        cv.put("parte", ponto.getParte());
        cv.put("partes", ponto.getPartes());
        cv.put("tamanho", ponto.getTamanho());
        cv.put("assinatura", ponto.getAssinatura());
        cv.put("operacaoMobile", ponto.getOperacaoMobile());

        database.insert(TABELA, null, cv);
        // Each call builds a new helper and closes the database afterwards, so the next call
        // reopens it.
        database.close();
    }

    /**
     * Returns every row in storage order, since no ORDER BY is given. An empty table yields an
     * empty list, never null.
     */
    public static List<AssinaturaPontoAvulso> listarTodos(Context context) {
        List<AssinaturaPontoAvulso> lista = new ArrayList<>();
        SQLiteDatabase database = new AssinaturaPontoAvulsoSQLHelper(context).getWritableDatabase();
        Cursor cursor = database.query(TABELA, COLS, null, null, null, null, null);
        while (cursor.moveToNext()) {
            AssinaturaPontoAvulso assinaturaPontoAvulso = new AssinaturaPontoAvulso();
            assinaturaPontoAvulso.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            assinaturaPontoAvulso.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
            assinaturaPontoAvulso.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
            assinaturaPontoAvulso.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
            assinaturaPontoAvulso.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
            assinaturaPontoAvulso.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
            assinaturaPontoAvulso.setAssinatura(cursor.getString(cursor.getColumnIndex("assinatura")));
            assinaturaPontoAvulso.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            lista.add(assinaturaPontoAvulso);
        }
        cursor.close();
        database.close();
        return lista;
    }

    /**
     * Groups and orders by idSol, so the result has one object per distinct idSol. No count column
     * is returned. SQLite fills the non-grouped columns from one row of each group. Example: rows
     * (idSol 5, parte 1), (idSol 5, parte 2) and (idSol 7, parte 1) yield two objects, for idSol 5
     * and then 7.
     */
    public static List<AssinaturaPontoAvulso> listarCountTodos(Context context) {
        List<AssinaturaPontoAvulso> lista = new ArrayList<>();
        SQLiteDatabase database = new AssinaturaPontoAvulsoSQLHelper(context).getWritableDatabase();
        Cursor cursor = database.query(TABELA, COLS, null, null, "idSol", null, "idSol");
        while (cursor.moveToNext()) {
            AssinaturaPontoAvulso assinaturaPontoAvulso = new AssinaturaPontoAvulso();
            assinaturaPontoAvulso.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            assinaturaPontoAvulso.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
            assinaturaPontoAvulso.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
            assinaturaPontoAvulso.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
            assinaturaPontoAvulso.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
            assinaturaPontoAvulso.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
            assinaturaPontoAvulso.setAssinatura(cursor.getString(cursor.getColumnIndex("assinatura")));
            assinaturaPontoAvulso.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            lista.add(assinaturaPontoAvulso);
        }
        cursor.close();
        database.close();
        return lista;
    }

    public static List<AssinaturaPontoAvulso> listaByidSol(Context context, int idSol) {
        List<AssinaturaPontoAvulso> lista = new ArrayList<>();
        SQLiteDatabase conn = new AssinaturaPontoAvulsoSQLHelper(context).getWritableDatabase();

        // The int idSol is concatenated into the WHERE clause. Ordering by parte returns the parts
        // in sequence: parts stored as 3, 1, 2 come back as 1, 2, 3.
        Cursor cursor = conn.query(TABELA, COLS, "idSol = " + idSol, null, null, null, "parte");

        while (cursor.moveToNext()) {
            AssinaturaPontoAvulso assinaturaPontoAvulso = new AssinaturaPontoAvulso();
            assinaturaPontoAvulso.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            assinaturaPontoAvulso.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
            assinaturaPontoAvulso.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
            assinaturaPontoAvulso.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
            assinaturaPontoAvulso.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
            assinaturaPontoAvulso.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
            assinaturaPontoAvulso.setAssinatura(cursor.getString(cursor.getColumnIndex("assinatura")));
            assinaturaPontoAvulso.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            lista.add(assinaturaPontoAvulso);
        }
        cursor.close();
        conn.close();
        return lista;
    }

    public static List<AssinaturaPontoAvulso> listaByNumObjeto(Context context, String numObjeto) {
        List<AssinaturaPontoAvulso> lista = new ArrayList<>();
        SQLiteDatabase conn = new AssinaturaPontoAvulsoSQLHelper(context).getWritableDatabase();

        // numObjeto is bound through the ? placeholder rather than concatenated, so its text is
        // passed as a value. Results are ordered by parte, as in listaByidSol.
        Cursor cursor = conn.query(TABELA, COLS, "numObjeto = ?", new String[]{String.valueOf(numObjeto)}, null, null, "parte");

        while (cursor.moveToNext()) {
            AssinaturaPontoAvulso assinaturaPontoAvulso = new AssinaturaPontoAvulso();
            assinaturaPontoAvulso.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            assinaturaPontoAvulso.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
            assinaturaPontoAvulso.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
            assinaturaPontoAvulso.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
            assinaturaPontoAvulso.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
            assinaturaPontoAvulso.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
            assinaturaPontoAvulso.setAssinatura(cursor.getString(cursor.getColumnIndex("assinatura")));
            assinaturaPontoAvulso.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            lista.add(assinaturaPontoAvulso);
        }
        cursor.close();
        conn.close();
        return lista;
    }

    /**
     * Removes every row. Because of AUTOINCREMENT, later inserts continue numbering _id after the
     * highest value used before.
     */
    public static void deletar(Context context) {
        SQLiteDatabase conn = new AssinaturaPontoAvulsoSQLHelper(context).getWritableDatabase();
        conn.delete(TABELA, null, null);
        conn.close();
    }

    /**
     * Matches on both _id and parte. Since _id alone is the primary key, at most one row is
     * removed, and none if that row's parte differs.
     */
    public static void deletarByParte(Context context, int id, int parte) {
        SQLiteDatabase conn = new AssinaturaPontoAvulsoSQLHelper(context).getWritableDatabase();
        conn.delete(TABELA, "_id = " + id + " AND parte = " + parte, null);
        conn.close();
    }

    /**
     * Removes every part stored for one idSol, which is the same set that listaByidSol returns.
     */
    public static void deletarByIdSol(Context context, int idSol) {
        SQLiteDatabase conn = new AssinaturaPontoAvulsoSQLHelper(context).getWritableDatabase();
        conn.delete(TABELA, "idSol = " + idSol, null);
        conn.close();
    }
}
