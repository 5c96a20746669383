/*
 * Stores and reads ObjetoEntrega records in the SQLite table objetos_entrega through static
 * methods. Each method opens its own database from a new ObjetoEntregaSQLHelper, runs one insert,
 * update, query or delete, and closes the database before returning. COLS fixes the column order:
 * both write methods fill all twelve columns from the bean's getters in that order, and every read
 * maps a cursor row back by looking up each column's index by name. The list methods collect every
 * matching row into a new list, which is empty when nothing matches; the single-record lookups
 * take the first match or return null. No state besides the two constants is kept between calls,
 * so the methods may be called in any order.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.ObjetoEntrega;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.global.Global;

import java.util.ArrayList;
import java.util.List;

public class ObjetoEntregaModel {

    /**
     * Every query, update and delete in this class runs against this table in the database the
     * helper opens, so a rename here must be matched in that database's schema.
     */
    private static final String TABELA = "objetos_entrega";

    /**
     * The class refers to columns by position: COLS[0] is _id, COLS[2] idPonto, COLS[3] numObjeto,
     * COLS[4] tipo, COLS[5] situacao, COLS[7] privado, COLS[8] semEtiqueta, COLS[10] numCaixa and
     * COLS[11] tipoMaterial. Inserting or reordering an entry shifts every COLS[n] reference, and
     * filters would then compare the wrong column without any error. Passing the array to query
     * also selects exactly these twelve columns.
     */
    private static final String[] COLS = {"_id", "idSol", "idPonto", "numObjeto", "tipo", "situacao", "dtLeitura", "privado", "semEtiqueta", "semLeitura", "numCaixa", "tipoMaterial"};

    /**
     * Writes all twelve fields of e as a new row and returns the row ID reported by
     * SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public static long inserir(Context ctx, ObjetoEntrega e) {
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();

        // The row's _id comes from e.get_id() rather than being left for the database to assign,
        // so the stored key is whatever e carries.
        cv.put(COLS[0], e.get_id());
        cv.put(COLS[1], e.getIdSol());
        cv.put(COLS[2], e.getIdPonto());
        cv.put(COLS[3], e.getNumObjeto());
        cv.put(COLS[4], e.getTipo());
        cv.put(COLS[5], e.getSituacao());
        cv.put(COLS[6], e.getDtLeitura());
        cv.put(COLS[7], e.getPrivado());
        cv.put(COLS[8], e.getSemEtiqueta());
        cv.put(COLS[9], e.getSemLeitura());
        cv.put(COLS[10], e.getNumCaixa());
        cv.put(COLS[11], e.getTipoMaterial());

        // insert, unlike insertOrThrow, reports a failed insert only through the -1 return value,
        // so callers must check it.
        long id = db.insert(TABELA, null, cv);
        db.close();
        return id;
    }

    /**
     * The value returned is the number of rows changed. It is 0 when no
     * row has this _id, since an update never inserts.
     */
    public static long atualizar(Context ctx, ObjetoEntrega e) {
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();

        // Every column, including _id, is overwritten with e's current values. e must therefore
        // carry the complete record, because a field it leaves at its default replaces the stored
        // value. Rewriting _id with the same value used in the WHERE clause leaves the key
        // unchanged.
        cv.put(COLS[0], e.get_id());
        cv.put(COLS[1], e.getIdSol());
        cv.put(COLS[2], e.getIdPonto());
        cv.put(COLS[3], e.getNumObjeto());
        cv.put(COLS[4], e.getTipo());
        cv.put(COLS[5], e.getSituacao());
        cv.put(COLS[6], e.getDtLeitura());
        cv.put(COLS[7], e.getPrivado());
        cv.put(COLS[8], e.getSemEtiqueta());
        cv.put(COLS[9], e.getSemLeitura());
        cv.put(COLS[10], e.getNumCaixa());
        cv.put(COLS[11], e.getTipoMaterial());

        // The _id is written into the clause as a number, with no selection arguments; for _id 42
        // the clause reads "_id = 42".
        String where = COLS[0] + " = " + e.get_id();
        long linhasAfetadas = db.update(TABELA, cv, where, null);
        db.close();
        return linhasAfetadas;
    }

    /**
     * Returns every row of the table as new ObjetoEntrega objects, in whatever order SQLite yields
     * them, since no ORDER BY is given. An empty table gives an empty list, never null.
     */
    public static List<ObjetoEntrega> listaObjetos(Context ctx) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, null, null, null, null, null);

        // A fresh cursor sits before the first row, so the first moveToNext lands on row one and
        // the loop ends when it returns false. getColumnIndex finds each column by name, which
        // works because the query selected exactly the names in COLS. numObjeto, dtLeitura and
        // numCaixa are read as strings and the other nine columns as ints.
        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        // The cursor is closed before its database. The objects already copied into list remain
        // usable after both are closed.
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Uses the same row mapping as listaObjetos but keeps only rows whose tipoMaterial is not 0,
     * which are the rows deletarObjetoByTipoMaterialOutros does not remove.
     */
    public static List<ObjetoEntrega> listaObjetosAwb(Context ctx) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        // In SQL a NULL tipoMaterial makes "!= 0" unknown rather than true, so rows with NULL in
        // that column are left out as well.
        Cursor cursor = db.query(TABELA, COLS, COLS[11] + " != 0", null, null, null, null);

        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        cursor.close();
        db.close();
        return list;
    }


    /**
     * Keeps rows whose tipoMaterial equals the argument exactly; for tipoMaterial 2 the clause is
     * "tipoMaterial = 2". Unlike listaObjetosComEtiquetaByTipoMaterial, rows of
     * Global.TP_MATERIAL_GERAL are not added and semEtiqueta is not checked.
     */
    public static List<ObjetoEntrega> listaObjetosByTipoMaterial(Context ctx, int tipoMaterial) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, COLS[11] + " = " + tipoMaterial, null, null, null, null);

        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        cursor.close();
        db.close();
        return list;
    }


    /**
     * Keeps rows whose semEtiqueta is exactly 1; any other value, including NULL, is excluded.
     */
    public static List<ObjetoEntrega> listaObjetosSemEtiqueta(Context ctx) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, COLS[8] + " = 1", null, null, null, null);

        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Keeps rows whose semEtiqueta is exactly 0. A row holding any value other than 0 or 1 appears
     * in neither this list nor listaObjetosSemEtiqueta.
     */
    public static List<ObjetoEntrega> listaObjetosComEtiqueta(Context ctx) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, COLS[8] + " = 0", null, null, null, null);

        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns rows with semEtiqueta 0 whose tipoMaterial is either the given value or
     * Global.TP_MATERIAL_GERAL. Rows of the general material type therefore appear whatever
     * tipoMaterial is asked for.
     */
    public static List<ObjetoEntrega> listaObjetosComEtiquetaByTipoMaterial(Context ctx, int tipoMaterial) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        // The parentheses are needed because AND binds tighter than OR; without them, every
        // TP_MATERIAL_GERAL row would match regardless of semEtiqueta. For tipoMaterial 3 the
        // clause reads "semEtiqueta = 0 AND (tipoMaterial = 3 OR tipoMaterial = " followed by the
        // constant's value and ")". If tipoMaterial equals that constant, both tests are the same
        // and each row still appears once.
        String where = COLS[8] + " = 0 AND (" + COLS[11] + " = " + tipoMaterial + " OR " + COLS[11] + " = " + Global.TP_MATERIAL_GERAL + ")";
        Cursor cursor = db.query(TABELA, COLS, where, null, null, null, null);

        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Both flags are compared for exact equality. For example, semEtiqueta 0 and privado 1 gives
     * "semEtiqueta = 0 AND privado = 1".
     */
    public static List<ObjetoEntrega> listaObjetosEtiquetaPrivado(Context ctx, int semEtiqueta, int privado) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        String where = COLS[8] + " = " + semEtiqueta + " AND " + COLS[7] + " = " + privado;
        Cursor cursor = db.query(TABELA, COLS, where, null, null, null, null);

        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Looks up one row by _id and maps it the same way the list methods do, or returns null when
     * no row matches.
     */
    public static ObjetoEntrega getObjetoById(Context ctx, int id) {
        ObjetoEntrega o;
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, COLS[0] + " = " + id, null, null, null, null);

        // if, not while, is used here, so at most one row is read. If several rows matched, only
        // the first the cursor yields would be returned.
        if (cursor.moveToNext()) {
            o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
        } else {
            o = null;
        }

        cursor.close();
        db.close();
        return o;
    }

    /**
     * Returns the first row whose numObjeto equals the argument, or null when none does. If more
     * than one row shares the number, the one chosen follows the cursor's order, since none is
     * specified.
     */
    public static ObjetoEntrega getObjetoByNumObjeto(Context ctx, String numObjeto) {
        ObjetoEntrega o;
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        // numObjeto is bound through the ? placeholder rather than joined into the clause, so
        // SQLite compares it as a text value. String.valueOf turns a null argument into the text
        // "null", so a null numObjeto searches for that four-letter string.
        Cursor cursor = db.query(TABELA, COLS, COLS[3] + " = ?", new String[]{String.valueOf(numObjeto)}, null, null, null);

        if (cursor.moveToNext()) {
            o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
        } else {
            o = null;
        }

        cursor.close();
        db.close();
        return o;
    }

    /**
     * Narrows getObjetoByNumObjeto by tipo. The number is bound while tipo is written in directly:
     * numObjeto "ABC" with tipo 2 gives "numObjeto = ? AND tipo = 2" with "ABC" bound to the
     * placeholder.
     */
    public static ObjetoEntrega getObjetoByNumObjetoTipo(Context ctx, String numObjeto, int tipo) {
        ObjetoEntrega o;
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, COLS[3] + " = ?" + " AND " + COLS[4] + " = " + tipo, new String[]{String.valueOf(numObjeto)}, null, null, null);

        if (cursor.moveToNext()) {
            o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
        } else {
            o = null;
        }

        cursor.close();
        db.close();
        return o;
    }

    /**
     * Lists rows whose idPonto equals the _id of Ponto p and whose tipo and situacao match. p must
     * not be null, because p.get_id() is called while the clause is built. For p with _id 7, tipo
     * 1 and situacao 0, the clause is "idPonto = 7 AND tipo = 1 AND situacao = 0".
     */
    public static List<ObjetoEntrega> listaObjetoByPontoTipoSituacao(Context ctx, Ponto p, int tipo, int situacao) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, COLS[2] + " = " + p.get_id() + " AND " + COLS[4] + " = " + tipo + " AND " + COLS[5] + " = " + situacao, null, null, null, null);

        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * numCaixa is bound through the placeholder and situacao is written in as a number. As with
     * numObjeto, a null numCaixa is turned into the text "null" by String.valueOf and matches only
     * that string.
     */
    public static List<ObjetoEntrega> listaObjetoByNumCaixaSituacao(Context ctx, String numCaixa, int situacao) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, COLS[10] + " = ?" + " AND " + COLS[5] + " = " + situacao, new String[]{String.valueOf(numCaixa)}, null, null, null);

        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Applies the point, tipo and situacao filters of listaObjetoByPontoTipoSituacao and adds a
     * test on semEtiqueta.
     */
    public static List<ObjetoEntrega> listaObjetoByPontoTipoSituacaoSemEtiqueta(Context ctx, Ponto p, int tipo, int situacao, int semEtiqueta) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        // Unlike the other filters, semEtiqueta is written inside quotes. A value of 1 becomes
        // "semEtiqueta = '1'", so the match depends on SQLite comparing that text with the stored
        // column value.
        Cursor cursor = db.query(TABELA, COLS, COLS[2] + " = " + p.get_id() + " AND " + COLS[4] + " = " + tipo + " AND " + COLS[5] + " = " + situacao + " AND " + COLS[8] + " = '" + semEtiqueta + "'", null, null, null, null);

        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Filters only on point and tipo, so rows of every situacao are returned.
     */
    public static List<ObjetoEntrega> listaObjetoByPontoTipo(Context ctx, Ponto p, int tipo) {
        List<ObjetoEntrega> list = new ArrayList<>();
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();
        Cursor cursor = db.query(TABELA, COLS, COLS[2] + " = " + p.get_id() + " AND " + COLS[4] + " = " + tipo, null, null, null, null);

        while (cursor.moveToNext()) {
            ObjetoEntrega o = new ObjetoEntrega();
            o.set_id(cursor.getInt(cursor.getColumnIndex(COLS[0])));
            o.setIdSol(cursor.getInt(cursor.getColumnIndex(COLS[1])));
            o.setIdPonto(cursor.getInt(cursor.getColumnIndex(COLS[2])));
            o.setNumObjeto(cursor.getString(cursor.getColumnIndex(COLS[3])));
            o.setTipo(cursor.getInt(cursor.getColumnIndex(COLS[4])));
            o.setSituacao(cursor.getInt(cursor.getColumnIndex(COLS[5])));
            o.setDtLeitura(cursor.getString(cursor.getColumnIndex(COLS[6])));
            o.setPrivado(cursor.getInt(cursor.getColumnIndex(COLS[7])));
            o.setSemEtiqueta(cursor.getInt(cursor.getColumnIndex(COLS[8])));
            o.setSemLeitura(cursor.getInt(cursor.getColumnIndex(COLS[9])));
            o.setNumCaixa(cursor.getString(cursor.getColumnIndex(COLS[10])));
            o.setTipoMaterial(cursor.getInt(cursor.getColumnIndex(COLS[11])));
            list.add(o);
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Deletes the row whose _id equals o.get_id(); o must not be null. Nothing is returned, so
     * callers cannot tell whether a row existed.
     */
    public static void deletarObjeto(Context ctx, ObjetoEntrega o) {
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();

        db.delete(TABELA, COLS[0] + " = " + o.get_id(), null);
        db.close();
    }

    /**
     * Removes the rows whose tipoMaterial is exactly 0, the same rows
     * listaObjetosByTipoMaterial(ctx, 0) returns. Rows with NULL tipoMaterial are kept, even
     * though listaObjetosAwb also leaves them out.
     */
    public static void deletarObjetoByTipoMaterialOutros(Context ctx) {
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();

        db.delete(TABELA, COLS[11] + " = 0", null);
        db.close();
    }

    /**
     * A null where clause makes delete remove every row. The table itself stays, so later inserts
     * work without recreating it.
     */
    public static void deletarTodos(Context ctx) {
        SQLiteDatabase db = new ObjetoEntregaSQLHelper(ctx).getWritableDatabase();

        db.delete(TABELA, null, null);
        db.close();
    }
}
