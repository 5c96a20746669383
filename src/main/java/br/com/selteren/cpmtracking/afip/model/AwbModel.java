/*
 * Stores and retrieves Awb records in the SQLite table "awb" that AwbSQLHelper creates, with one
 * static method per operation. Each method builds a fresh AwbSQLHelper and opens a writable
 * database. It then runs a single insert, update, query or delete and closes the database before
 * returning, so callers share no open connection and may call the methods in any order. Query
 * methods turn each cursor row into a new Awb by looking up every column by name, then either
 * collect those objects into a list or keep only the last match. Several lists group on the awb
 * number so that each distinct number appears once.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.Awb;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers; the private constructor below keeps it from being instantiated.
 */
public class AwbModel {

    /**
     * Table name; it must match the CREATE TABLE statements in AwbSQLHelper, which declares its
     * own copy.
     */
    private static final String TABELA = "awb";
    /**
     * Columns that every query selects. Rows are read back by column name through getColumnIndex,
     * so this order only has to agree with the index legend below, not with the table definition.
     * A column left out here would not be found by getColumnIndex.
     */
    private static final String[] COLS = {"_id", "awb", "companhia", "aeroporto", "estado", "etiqueta", "situacao", "dtLeitura", "idOcorrencia", "ocorrencia", "tipoMaterial", "temperaturaColeta", "temperaturaEntrega", "rotaOrigem"};
    // 0    1        2             3            4         5          6            7           8             9              10                11                 12                 13

    private AwbModel() {

    }

    /**
     * Inserts a new row from every Awb field except _id, which the AUTOINCREMENT primary key
     * assigns. Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public static long inserir(Context context, Awb awb) {
        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("awb", awb.getAwb());
        values.put("companhia", awb.getCompanhia());
        values.put("aeroporto", awb.getAeroporto());
        values.put("estado", awb.getEstado());
        values.put("etiqueta", awb.getEtiqueta());
        values.put("situacao", awb.getSituacao());
        values.put("dtLeitura", awb.getDtLeitura());
        values.put("idOcorrencia", awb.getIdOcorrencia());
        values.put("ocorrencia", awb.getOcorrencia());
        values.put("tipoMaterial", awb.getTipoMaterial());
        values.put("temperaturaColeta", awb.getTemperaturaColeta());
        values.put("temperaturaEntrega", awb.getTemperaturaEntrega());
        values.put("rotaOrigem", awb.getRotaOrigem());

        long id = dbWrite.insert(TABELA, null, values);
        dbWrite.close();
        return id;
    }

    /**
     * Overwrites every column of the row whose _id equals awb.get_id() and returns the number of
     * rows changed. Because _id is the primary key, that is 1 when the row exists and 0 when no
     * row has that id; nothing is inserted in the 0 case.
     */
    public static long atualizar(Context context, Awb awb) {
        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();

        // _id is written back with its own value, so the key of the row stays the same.
        values.put("_id", awb.get_id());
        values.put("awb", awb.getAwb());
        values.put("companhia", awb.getCompanhia());
        values.put("aeroporto", awb.getAeroporto());
        values.put("estado", awb.getEstado());
        values.put("etiqueta", awb.getEtiqueta());
        values.put("situacao", awb.getSituacao());
        values.put("dtLeitura", awb.getDtLeitura());
        values.put("idOcorrencia", awb.getIdOcorrencia());
        values.put("ocorrencia", awb.getOcorrencia());
        values.put("tipoMaterial", awb.getTipoMaterial());
        values.put("temperaturaColeta", awb.getTemperaturaColeta());
        values.put("temperaturaEntrega", awb.getTemperaturaEntrega());
        values.put("rotaOrigem", awb.getRotaOrigem());

        // The id is concatenated into the WHERE clause as a number; an id of 7 gives "_id = 7".
        long linhasAfetadas = dbWrite.update(TABELA, values, "_id = " + awb.get_id(), null);
        dbWrite.close();
        return linhasAfetadas;
    }

    /**
     * Returns every row as its own Awb, including several rows that share one awb number. No ORDER
     * BY is given, so the order is whatever SQLite returns, and an empty table gives an empty
     * list.
     */
    public static List<Awb> listaAwbs(Context context){
        List<Awb> awbs = new ArrayList<Awb>();

        // Opened writable although it is only read; every call opens and closes its own
        // connection.
        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();

        Cursor cursor = dbWrite.query(TABELA, COLS, null, null, null, null, null);

        // moveToNext starts before the first row, so the loop visits each row once and stops when
        // it returns false.
        while(cursor.moveToNext()) {
            Awb awb = new Awb();
            // Integer columns are read with getInt and text columns with getString, matching the
            // types declared in AwbSQLHelper.
            awb.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            awb.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
            awb.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            awb.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            awb.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            awb.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
            awb.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            awb.setDtLeitura(cursor.getString(cursor.getColumnIndex("dtLeitura")));
            awb.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
            awb.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
            awb.setTipoMaterial(cursor.getInt(cursor.getColumnIndex("tipoMaterial")));
            awb.setTemperaturaColeta(cursor.getString(cursor.getColumnIndex("temperaturaColeta")));
            awb.setTemperaturaEntrega(cursor.getString(cursor.getColumnIndex("temperaturaEntrega")));
            awb.setRotaOrigem(cursor.getString(cursor.getColumnIndex("rotaOrigem")));

            awbs.add(awb);
        }
        // The cursor is closed before the database it came from.
        cursor.close();
        dbWrite.close();
        return awbs;
    }

    /**
     * Returns one Awb per distinct awb number. GROUP BY "awb" is used with no aggregate function,
     * so SQLite fills the other columns from one row of each group. With three rows for number X
     * having etiquetas A, B and C, the list holds one Awb for X whose etiqueta and _id come from
     * just one of those rows.
     */
    public static List<Awb> listaAwbsGroup(Context context){
        List<Awb> awbs = new ArrayList<Awb>();

        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();

        // The fifth argument of query is the GROUP BY clause; the selection, HAVING and ORDER BY
        // arguments are null.
        Cursor cursor = dbWrite.query(TABELA, COLS, null, null, "awb", null, null);

        while(cursor.moveToNext()) {
            Awb awb = new Awb();
            awb.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            awb.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
            awb.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            awb.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            awb.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            awb.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
            awb.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            awb.setDtLeitura(cursor.getString(cursor.getColumnIndex("dtLeitura")));
            awb.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
            awb.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
            awb.setTipoMaterial(cursor.getInt(cursor.getColumnIndex("tipoMaterial")));
            awb.setTemperaturaColeta(cursor.getString(cursor.getColumnIndex("temperaturaColeta")));
            awb.setTemperaturaEntrega(cursor.getString(cursor.getColumnIndex("temperaturaEntrega")));
            awb.setRotaOrigem(cursor.getString(cursor.getColumnIndex("rotaOrigem")));

            awbs.add(awb);
        }
        cursor.close();
        dbWrite.close();
        return awbs;
    }

    /**
     * Works like listaAwbsGroup but only over rows whose situacao equals the argument. The filter
     * runs before grouping, so a number appears only if at least one of its rows has that
     * situacao, and its fields come from one of those matching rows.
     */
    public static List<Awb> listaAwbsGroupBySituacao(Context context, int situacao){
        List<Awb> awbs = new ArrayList<Awb>();

        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();

        // situacao is an int concatenated into the clause, so a value of 2 gives the WHERE
        // "situacao = 2".
        Cursor cursor = dbWrite.query(TABELA, COLS, "situacao = "+situacao, null, "awb", null, null);

        while(cursor.moveToNext()) {
            Awb awb = new Awb();
            awb.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            awb.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
            awb.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            awb.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            awb.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            awb.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
            awb.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            awb.setDtLeitura(cursor.getString(cursor.getColumnIndex("dtLeitura")));
            awb.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
            awb.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
            awb.setTipoMaterial(cursor.getInt(cursor.getColumnIndex("tipoMaterial")));
            awb.setTemperaturaColeta(cursor.getString(cursor.getColumnIndex("temperaturaColeta")));
            awb.setTemperaturaEntrega(cursor.getString(cursor.getColumnIndex("temperaturaEntrega")));
            awb.setRotaOrigem(cursor.getString(cursor.getColumnIndex("rotaOrigem")));

            awbs.add(awb);
        }
        cursor.close();
        dbWrite.close();
        return awbs;
    }

    /**
     * Groups by awb number over rows whose situacao is 1 or more. Rows holding 0, a negative value
     * or NULL are left out, because a comparison with NULL is not true.
     */
    public static List<Awb> listaAwbsGroupLidas(Context context){
        List<Awb> awbs = new ArrayList<Awb>();

        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();

        Cursor cursor = dbWrite.query(TABELA, COLS, "situacao >= 1 ", null, "awb", null, null);

        while(cursor.moveToNext()) {
            Awb awb = new Awb();
            awb.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            awb.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
            awb.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            awb.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            awb.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            awb.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
            awb.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            awb.setDtLeitura(cursor.getString(cursor.getColumnIndex("dtLeitura")));
            awb.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
            awb.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
            awb.setTipoMaterial(cursor.getInt(cursor.getColumnIndex("tipoMaterial")));
            awb.setTemperaturaColeta(cursor.getString(cursor.getColumnIndex("temperaturaColeta")));
            awb.setTemperaturaEntrega(cursor.getString(cursor.getColumnIndex("temperaturaEntrega")));
            awb.setRotaOrigem(cursor.getString(cursor.getColumnIndex("rotaOrigem")));

            awbs.add(awb);
        }
        cursor.close();
        dbWrite.close();
        return awbs;
    }

    /**
     * Uses the same filter as listaAwbsGroupLidas plus an exact tipoMaterial match. For
     * tipoMaterial 3 the clause reads "situacao >= 1  AND tipoMaterial = 3", and grouping then
     * yields one Awb per number among those rows.
     */
    public static List<Awb> listaAwbsGroupLidasAndTipoMaterial(Context context, int tipoMaterial){
        List<Awb> awbs = new ArrayList<Awb>();

        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();

        Cursor cursor = dbWrite.query(TABELA, COLS, "situacao >= 1  AND tipoMaterial = "+tipoMaterial, null, "awb", null, null);

        while(cursor.moveToNext()) {
            Awb awb = new Awb();
            awb.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            awb.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
            awb.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            awb.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            awb.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            awb.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
            awb.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            awb.setDtLeitura(cursor.getString(cursor.getColumnIndex("dtLeitura")));
            awb.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
            awb.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
            awb.setTipoMaterial(cursor.getInt(cursor.getColumnIndex("tipoMaterial")));
            awb.setTemperaturaColeta(cursor.getString(cursor.getColumnIndex("temperaturaColeta")));
            awb.setTemperaturaEntrega(cursor.getString(cursor.getColumnIndex("temperaturaEntrega")));
            awb.setRotaOrigem(cursor.getString(cursor.getColumnIndex("rotaOrigem")));

            awbs.add(awb);
        }
        cursor.close();
        dbWrite.close();
        return awbs;
    }

    /**
     * Looks up rows by awb number and returns an Awb for the last row the cursor yields, or null
     * when no row matches. Each pass of the loop replaces the previous object, so when a number
     * has several rows only one survives.
     */
    public static Awb getAwb(Context context, String numeroAwb){
        Awb awb = null;
        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();

        // The number is bound to the ? marker rather than concatenated. String.valueOf turns a
        // null number into the text "null", which then matches only rows that store that text.
        Cursor cursor = dbWrite.query(TABELA, COLS, "awb = ?", new String[]{String.valueOf(numeroAwb)}, null, null, null);

        while(cursor.moveToNext()) {
            awb = new Awb();
            awb.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            awb.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
            awb.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            awb.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            awb.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            awb.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
            awb.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            awb.setDtLeitura(cursor.getString(cursor.getColumnIndex("dtLeitura")));
            awb.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
            awb.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
            awb.setTipoMaterial(cursor.getInt(cursor.getColumnIndex("tipoMaterial")));
            awb.setTemperaturaColeta(cursor.getString(cursor.getColumnIndex("temperaturaColeta")));
            awb.setTemperaturaEntrega(cursor.getString(cursor.getColumnIndex("temperaturaEntrega")));
            awb.setRotaOrigem(cursor.getString(cursor.getColumnIndex("rotaOrigem")));
        }
        cursor.close();
        dbWrite.close();
        return awb;
    }

    /**
     * Returns every row with the given number and situacao, without grouping, so all of that
     * number's rows in that state come back. The number is bound as an argument and situacao is
     * concatenated.
     */
    public static List<Awb> listaAwbsByAwbSituacao(Context context, String numeroAwb, int situacao){
        List<Awb> awbs = new ArrayList<Awb>();

        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();

        Cursor cursor = dbWrite.query(TABELA, COLS, "awb = ? AND situacao = "+situacao, new String[]{String.valueOf(numeroAwb)}, null, null, null);

        while(cursor.moveToNext()) {
            Awb awb = new Awb();
            awb.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            awb.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
            awb.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            awb.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            awb.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            awb.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
            awb.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            awb.setDtLeitura(cursor.getString(cursor.getColumnIndex("dtLeitura")));
            awb.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
            awb.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
            awb.setTipoMaterial(cursor.getInt(cursor.getColumnIndex("tipoMaterial")));
            awb.setTemperaturaColeta(cursor.getString(cursor.getColumnIndex("temperaturaColeta")));
            awb.setTemperaturaEntrega(cursor.getString(cursor.getColumnIndex("temperaturaEntrega")));
            awb.setRotaOrigem(cursor.getString(cursor.getColumnIndex("rotaOrigem")));

            awbs.add(awb);
        }
        cursor.close();
        dbWrite.close();
        return awbs;
    }

    /**
     * Returns every row for the given number, ungrouped. An unknown number gives an empty list,
     * whereas getAwb returns null in that case.
     */
    public static List<Awb> listaAwbsByAwb(Context context, String numeroAwb){
        List<Awb> awbs = new ArrayList<Awb>();

        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();

        Cursor cursor = dbWrite.query(TABELA, COLS, "awb = ?", new String[]{String.valueOf(numeroAwb)}, null, null, null);

        while(cursor.moveToNext()) {
            Awb awb = new Awb();
            awb.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            awb.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
            awb.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            awb.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            awb.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            awb.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
            awb.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            awb.setDtLeitura(cursor.getString(cursor.getColumnIndex("dtLeitura")));
            awb.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
            awb.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
            awb.setTipoMaterial(cursor.getInt(cursor.getColumnIndex("tipoMaterial")));
            awb.setTemperaturaColeta(cursor.getString(cursor.getColumnIndex("temperaturaColeta")));
            awb.setTemperaturaEntrega(cursor.getString(cursor.getColumnIndex("temperaturaEntrega")));
            awb.setRotaOrigem(cursor.getString(cursor.getColumnIndex("rotaOrigem")));

            awbs.add(awb);
        }
        cursor.close();
        dbWrite.close();
        return awbs;
    }

    /**
     * Matches on both number and etiqueta, bound in that order to the two ? markers. As in the
     * single-key getAwb, the last matching row wins and null means no match.
     */
    public static Awb getAwb(Context context, String numeroAwb, String etiqueta){
        Awb awb = null;
        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();

        Cursor cursor = dbWrite.query(TABELA, COLS, "awb = ? AND etiqueta = ?", new String[]{String.valueOf(numeroAwb), String.valueOf(etiqueta)}, null, null, null);

        while(cursor.moveToNext()) {
            awb = new Awb();
            awb.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            awb.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
            awb.setCompanhia(cursor.getString(cursor.getColumnIndex("companhia")));
            awb.setAeroporto(cursor.getString(cursor.getColumnIndex("aeroporto")));
            awb.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
            awb.setEtiqueta(cursor.getString(cursor.getColumnIndex("etiqueta")));
            awb.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
            awb.setDtLeitura(cursor.getString(cursor.getColumnIndex("dtLeitura")));
            awb.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
            awb.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
            awb.setTipoMaterial(cursor.getInt(cursor.getColumnIndex("tipoMaterial")));
            awb.setTemperaturaColeta(cursor.getString(cursor.getColumnIndex("temperaturaColeta")));
            awb.setTemperaturaEntrega(cursor.getString(cursor.getColumnIndex("temperaturaEntrega")));
            awb.setRotaOrigem(cursor.getString(cursor.getColumnIndex("rotaOrigem")));
        }
        cursor.close();
        dbWrite.close();
        return awb;
    }

    /**
     * Deletes the one row whose _id equals awb.get_id(); the other fields of the object play no
     * part.
     */
    public static void deletarAwb(Context context, Awb awb) {
        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();
        dbWrite.delete(TABELA, "_id = " + awb.get_id(), null);
        dbWrite.close();
    }

    /**
     * Removes every row that carries this awb number, whatever its etiqueta or situacao.
     */
    public static void deletarAwbByAwb(Context context, String numeroAwb) {
        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();
        dbWrite.delete(TABELA, "awb = ?", new String[]{String.valueOf(numeroAwb)});
        dbWrite.close();
    }

    public static void deletarAwbBySituacao(Context context, int situacao) {
        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();
        // The value is wrapped in quotes, making it a text literal such as '2'. The column has
        // INTEGER affinity, so SQLite converts that literal to a number before comparing, and it
        // still matches rows that store 2.
        dbWrite.delete(TABELA, "situacao = '" + situacao+"'", null);
        dbWrite.close();
    }

    /**
     * A null WHERE clause deletes every row but keeps the table. AUTOINCREMENT stops later inserts
     * from reusing the removed ids.
     */
    public static void deletarTodos(Context context) {
        SQLiteDatabase dbWrite = new AwbSQLHelper(context).getWritableDatabase();
        dbWrite.delete(TABELA, null, null);
        dbWrite.close();
    }
}
