/*
 * Stores and reads ObjetoAvulso records in the SQLite table objetos_avulso through static methods.
 * Each method opens its own helper and writable database, runs one insert, update, query or
 * delete, then closes it. Writes copy bean getters into ContentValues column by column. Reads
 * rebuild a bean from each cursor row by looking up every column by name, so both mappings must
 * change together when a column is added. Lookups return either a list of all matching rows or the
 * first matching row, with null when nothing matches. No connection or other state is kept between
 * calls, so callers need no set-up order.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.avulso.bean.ObjetoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.global.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses every compiler and lint warning for the whole class, so none is reported for any
 * method below.
 */
@SuppressWarnings("ALL")
public class ObjetoAvulsoModel {

    /**
     * Every statement below targets this name, so it has to match the table held by the database
     * the helper opens.
     */
    private static final String TABELA = "objetos_avulso";
    /**
     * Columns fetched by every query. Each read finds its column by name through getColumnIndex,
     * so the order here does not matter; temperaturaEntrega comes before temperaturaColeta, the
     * reverse of the write order. A name left out of this array would make getColumnIndex return
     * -1 for that column, and the read of it would fail.
     */
    private static final String COLS[] = {"_id", "idSol", "idPonto", "numObjeto", "tipo", "situacao", "dtLeitura", "privado", "semEtiqueta", "semLeitura", "numCaixa", "tipoMaterial", "temperaturaEntrega", "temperaturaColeta"};

    /**
     * Private constructor: the class is used only through its static methods and is never
     * instantiated.
     */
    private ObjetoAvulsoModel() {
    }

    /**
     * Adds one row built from objetoAvulso and returns the row id given by SQLiteDatabase.insert,
     * which is -1 when the insert fails. The bean's _id is never written, so the stored key is not
     * taken from the bean; a caller that needs it must use the return value.
     */
    public static long inserir(Context context, ObjetoAvulso objetoAvulso){

        // A fresh helper is created on every call; nothing is cached between methods, so each call
        // opens and closes its own connection.
        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        // Thirteen columns are put, which is every name in COLS except _id. A null value handed to
        // put is stored as SQL NULL in that column.
        ContentValues values = new ContentValues();

        values.put("idSol", objetoAvulso.getIdSol());
        values.put("idPonto", objetoAvulso.getIdPonto());
        values.put("numObjeto", objetoAvulso.getNumObjeto());
        values.put("tipo", objetoAvulso.getTipo());
        values.put("situacao", objetoAvulso.getSituacao());
        // dtLeitura is stored as whatever text the bean holds; no date format is checked or
        // applied here.
        values.put("dtLeitura", objetoAvulso.getDtLeitura());
        values.put("privado", objetoAvulso.getPrivado());
        values.put("semEtiqueta", objetoAvulso.getSemEtiqueta());
        values.put("semLeitura", objetoAvulso.getSemLeitura());
        values.put("numCaixa", objetoAvulso.getNumCaixa());
        values.put("tipoMaterial", objetoAvulso.getTipoMaterial());
        // Here the temperatures are put coleta first, then entrega; the order of puts has no
        // effect on the stored row.
        values.put("temperaturaColeta", objetoAvulso.getTemperaturaColeta());
        values.put("temperaturaEntrega", objetoAvulso.getTemperaturaEntrega());

        // The second argument can be null because values always holds thirteen columns and is
        // never empty, so no null-column fallback is needed.
        long id = db.insert(TABELA, null, values);

        // The id is kept in a local before closing, so the result is still available after the
        // connection is gone.
        db.close();

        return id;

    }

    /**
     * Overwrites every column except _id in the row whose _id equals objetoAvulso.get_id(), using
     * the same thirteen columns as inserir. The value returned is the number of rows changed, not
     * a row id; it is 0 when no row has that _id.
     */
    public static long atualizar(Context context, ObjetoAvulso objetoAvulso){

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        // All thirteen columns are rewritten from the bean, so any field the caller did not set
        // replaces the stored value rather than keeping it.
        ContentValues values = new ContentValues();

        values.put("idSol", objetoAvulso.getIdSol());
        values.put("idPonto", objetoAvulso.getIdPonto());
        values.put("numObjeto", objetoAvulso.getNumObjeto());
        values.put("tipo", objetoAvulso.getTipo());
        values.put("situacao", objetoAvulso.getSituacao());
        values.put("dtLeitura", objetoAvulso.getDtLeitura());
        values.put("privado", objetoAvulso.getPrivado());
        values.put("semEtiqueta", objetoAvulso.getSemEtiqueta());
        values.put("semLeitura", objetoAvulso.getSemLeitura());
        values.put("numCaixa", objetoAvulso.getNumCaixa());
        values.put("tipoMaterial", objetoAvulso.getTipoMaterial());
        values.put("temperaturaColeta", objetoAvulso.getTemperaturaColeta());
        values.put("temperaturaEntrega", objetoAvulso.getTemperaturaEntrega());

        // The key is concatenated into the where clause as decimal text: with get_id() returning
        // 42 the clause reads _id = 42.
        long id = db.update(TABELA, values, "_id = " + objetoAvulso.get_id(), null);

        db.close();

        return id;

    }

    /**
     * Writes one temperature reading into every row that has the point's idPonto and the given
     * tipoMaterial. The point's transport type picks the column. TP_TRANSP_ENTREGA writes
     * temperaturaEntrega and TP_TRANSP_RETIRA writes temperaturaColeta. TP_TRANSP_COLETA_ENTREGA
     * lets novo decide between the two.
     */
    public static void atualizarTemperatura(Context context, String temperatura, PontoAvulso pontoAvulso, int tipoMaterial, boolean novo){

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Java case labels must be compile-time constants, so the Global TP_TRANSP values are
        // constants. A transport type that matches none of the three cases puts no temperature at
        // all.
        switch(pontoAvulso.getTipoTransporte()){
            case Global.TP_TRANSP_ENTREGA:
                values.put("temperaturaEntrega", temperatura);
                break;

            case Global.TP_TRANSP_RETIRA:
                values.put("temperaturaColeta", temperatura);
                break;

            // With novo true the reading goes to temperaturaEntrega; with novo false it goes to
            // temperaturaColeta. Only this case reads novo, and the other two ignore it.
            case Global.TP_TRANSP_COLETA_ENTREGA:
                if(novo)
                    values.put("temperaturaEntrega", temperatura);

                else
                    values.put("temperaturaColeta", temperatura);
                break;

        }

        // tipoMaterial is also in the where clause, so matched rows get the same value back and
        // this put changes nothing in them. It does keep values non-empty, which
        // SQLiteDatabase.update requires, since it throws IllegalArgumentException for empty
        // values when the switch matched no case.
        values.put("tipoMaterial", tipoMaterial);
        // Rows are chosen by idPonto and tipoMaterial rather than _id. For idPonto 7 and
        // tipoMaterial 2 the clause reads idPonto = 7 AND tipoMaterial = 2, and every matching row
        // is updated. The updated count is discarded, so a point with no matching rows returns
        // without any sign.
        db.update(TABELA, values, "idPonto = " + pontoAvulso.getIdPonto() + " AND tipoMaterial = " + tipoMaterial, null);
        db.close();

    }

    /**
     * Returns every row of the table as beans, in whatever order SQLite yields them, since no
     * ORDER BY is given. An empty table gives an empty list, never null.
     */
    public static List<ObjetoAvulso> listaObjetos(Context context){

        List<ObjetoAvulso> objetos = new ArrayList<>();

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        // getWritableDatabase is used for reads as well; the database it returns also allows
        // queries.
        SQLiteDatabase db = helper.getWritableDatabase();

        // Null selection, grouping, having and order arguments give all rows, unsorted, with only
        // the columns listed in COLS.
        Cursor c = db.query(TABELA, COLS, null, null, null, null, null);

        // A new cursor starts before the first row, so moveToNext both advances and reports
        // whether a row exists; the loop body runs once per row.
        while (c.moveToNext()){

            ObjetoAvulso objeto = new ObjetoAvulso();

            // Each column is found by name, so this mapping does not depend on COLS order. String
            // columns use getString and the others getInt, matching the bean setters.
            objeto.set_id(c.getInt(c.getColumnIndex("_id")));
            objeto.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objeto.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objeto.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objeto.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objeto.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objeto.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objeto.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objeto.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objeto.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objeto.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            // tipoMaterial is read as an int, the same value atualizarTemperatura matches on when
            // choosing rows.
            objeto.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objeto.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objeto.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

            objetos.add(objeto);

        }

        // The cursor is closed before the database, and both before returning, since the beans
        // already hold every value read.
        c.close();
        db.close();

        return  objetos;

    }

    /**
     * Same row mapping as listaObjetos, limited to rows whose idSol equals the argument. idSol 5
     * gives the clause idSol = 5, and no match gives an empty list.
     */
    public static List<ObjetoAvulso> listaObjetosByIdSol(Context context, int idSol){

        List<ObjetoAvulso> objetos = new ArrayList<>();

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        // idSol is an int, so concatenation writes it as plain digits with no quoting needed.
        Cursor c = db.query(TABELA, COLS, "idSol = " + idSol, null, null, null, null);

        while (c.moveToNext()){
            ObjetoAvulso objeto = new ObjetoAvulso();

            objeto.set_id(c.getInt(c.getColumnIndex("_id")));
            objeto.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objeto.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objeto.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objeto.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objeto.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objeto.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objeto.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objeto.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objeto.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objeto.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objeto.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objeto.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objeto.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

            objetos.add(objeto);

        }

        c.close();
        db.close();

        return  objetos;

    }

    /**
     * Rows must match all three values at once: idSol 5, situacao 1 and tipo 2 give idSol = 5 AND
     * situacao = 1 AND tipo = 2. The parameters come in the order idSol, situacao, tipo, while the
     * single-object lookups below take tipo before situacao.
     */
    public static List<ObjetoAvulso> listaObjetosByIdSolAndSituacao(Context context, int idSol, int situacao, int tipo){

        List<ObjetoAvulso> objetos = new ArrayList<>();

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor c = db.query(TABELA, COLS, "idSol = " + idSol + " AND situacao = " + situacao + " AND tipo = " + tipo, null, null, null, null);

        while (c.moveToNext()){
            ObjetoAvulso objeto = new ObjetoAvulso();

            objeto.set_id(c.getInt(c.getColumnIndex("_id")));
            objeto.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objeto.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objeto.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objeto.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objeto.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objeto.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objeto.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objeto.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objeto.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objeto.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objeto.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objeto.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objeto.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

            objetos.add(objeto);

        }

        c.close();
        db.close();

        return  objetos;

    }

    /**
     * Filters on situacao alone, across every idSol value, so the result can mix rows of different
     * idSol.
     */
    public static List<ObjetoAvulso> listaObjetosBySituacao(Context context, int situacao){

        List<ObjetoAvulso> objetos = new ArrayList<>();

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        // situacao 3 gives the clause situacao = 3. Every column of each matching row is mapped,
        // as in the other list methods.
        Cursor c = db.query(TABELA, COLS, "situacao = " + situacao, null, null, null, null);

        while (c.moveToNext()){
            ObjetoAvulso objeto = new ObjetoAvulso();

            objeto.set_id(c.getInt(c.getColumnIndex("_id")));
            objeto.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objeto.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objeto.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objeto.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objeto.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objeto.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objeto.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objeto.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objeto.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objeto.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objeto.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objeto.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objeto.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

            objetos.add(objeto);

        }

        c.close();
        db.close();

        return  objetos;

    }

    /**
     * Returns the row whose _id equals id, or null when there is none; callers must check for null
     * before use.
     */
    public static ObjetoAvulso getObjetoById(Context context, int id){

        ObjetoAvulso objetoAvulso = null;

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor c = db.query(TABELA, COLS, "_id = " + id, null, null, null, null);

        // Uses if rather than while, so only the first row is read and any further rows in the
        // cursor are ignored.
        if (c.moveToNext()){

            objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

        }

        c.close();
        db.close();

        return objetoAvulso;

    }

    /**
     * Looks up by numObjeto through a bound ? argument, so the number is matched as a text value.
     * The first matching row is returned, or null when there is none.
     */
    public static ObjetoAvulso getObjetoByNumObjeto(Context context, String numeroObjeto){

        ObjetoAvulso objetoAvulso = null;

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        // String.valueOf with a String argument resolves to valueOf(Object), so a null
        // numeroObjeto is bound as the text null. It then matches only rows holding that text, not
        // SQL NULL. When several rows share a number, which one comes first is not fixed, because
        // no order is given.
        Cursor c = db.query(TABELA, COLS, "numObjeto = ?", new String[]{String.valueOf(numeroObjeto)}, null, null, null);

        if (c.moveToNext()){

            objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

        }

        c.close();
        db.close();

        return objetoAvulso;

    }

    /**
     * Adds a situacao filter to the number lookup. numeroObjeto is bound through ?, while situacao
     * is an int written straight into the clause, giving for example numObjeto = ? AND situacao =
     * 3.
     */
    public static ObjetoAvulso getObjetoByNumObjetoSituacao(Context context, String numeroObjeto, int situacao){

        ObjetoAvulso objetoAvulso = null;

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        // The selection-argument array has one entry, matching the single ? in the clause; adding
        // a placeholder needs a matching array entry.
        Cursor c = db.query(TABELA, COLS, "numObjeto = ? AND situacao = " + situacao, new String[]{String.valueOf(numeroObjeto)}, null, null, null);

        if (c.moveToNext()){

            objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

        }

        c.close();
        db.close();

        return objetoAvulso;

    }

    /**
     * Matches number, tipo and situacao together, taking tipo before situacao in its parameters,
     * which differs from the list methods. Returns the first match, or null.
     */
    public static ObjetoAvulso getObjetoByNumObjetoTipoSituacao(Context context, String numeroObjeto, int tipo, int situacao){

        ObjetoAvulso objetoAvulso = null;

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        // tipo 2 and situacao 1 give numObjeto = ? AND tipo = 2 AND situacao = 1, with the number
        // bound separately.
        Cursor c = db.query(TABELA, COLS, "numObjeto = ? AND tipo = " + tipo + " AND situacao = " + situacao, new String[]{String.valueOf(numeroObjeto)}, null, null, null);

        if (c.moveToNext()){

            objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

        }

        c.close();
        db.close();

        return objetoAvulso;

    }

    /**
     * Narrows the previous lookup to a single idSol as well, so the same number stored under
     * another idSol is not returned.
     */
    public static ObjetoAvulso getObjetoByNumObjetoTipoSituacaoIdSol(Context context, String numeroObjeto, int tipo, int situacao, int idSol){

        ObjetoAvulso objetoAvulso = null;

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor c = db.query(TABELA, COLS, "numObjeto = ? AND tipo = " + tipo + " AND situacao = " + situacao + " AND idSol = " + idSol, new String[]{String.valueOf(numeroObjeto)}, null, null, null);

        if (c.moveToNext()){

            objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

        }

        c.close();
        db.close();

        return objetoAvulso;

    }

    /**
     * Same as the four-way lookup but without situacao, so a row is found whatever its situacao.
     * Returns the first match, or null.
     */
    public static ObjetoAvulso getObjetoByNumObjetoTipoIdSol(Context context, String numeroObjeto, int tipo, int idSol){

        ObjetoAvulso objetoAvulso = null;

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor c = db.query(TABELA, COLS, "numObjeto = ? AND tipo = " + tipo + " AND idSol = " + idSol, new String[]{String.valueOf(numeroObjeto)}, null, null, null);

        if (c.moveToNext()){

            objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

        }

        c.close();
        db.close();

        return objetoAvulso;

    }

    /**
     * Filters by pontoAvulso.getIdSol() and situacao, and getIdPonto() is not read. The list
     * therefore holds every row with that idSol and situacao, from every idPonto under it.
     */
    public static List<ObjetoAvulso> listaObjetoByPontoSituacao(Context context, PontoAvulso pontoAvulso, int situacao){

        List<ObjetoAvulso> objetos = new ArrayList<>();

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        // For a point with idSol 5 and situacao 1 the clause reads idSol = 5 AND situacao = 1.
        Cursor c = db.query(TABELA, COLS, "idSol = " + pontoAvulso.getIdSol() + " AND situacao = " + situacao, null, null, null, null);

        while (c.moveToNext()) {
            ObjetoAvulso objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

            objetos.add(objetoAvulso);
        }

        c.close();
        db.close();

        return objetos;

    }

    /**
     * Adds tipo to the previous filter: idSol 5 taken from the point, situacao 1 and tipo 2 give
     * idSol = 5 AND situacao = 1 AND tipo = 2.
     */
    public static List<ObjetoAvulso> listaObjetoByPontoTipoSituacao(Context context, PontoAvulso pontoAvulso, int tipo, int situacao){

        List<ObjetoAvulso> objetos = new ArrayList<>();

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor c = db.query(TABELA, COLS, "idSol = " + pontoAvulso.getIdSol() + " AND situacao = " + situacao + " AND tipo = " + tipo, null, null, null, null);

        while (c.moveToNext()) {
            ObjetoAvulso objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

            objetos.add(objetoAvulso);
        }

        c.close();
        db.close();

        return objetos;

    }

    /**
     * The narrowest list query: the point's idSol together with situacao, tipo and tipoMaterial
     * must all match, and any of them differing excludes the row.
     */
    public static List<ObjetoAvulso> listaObjetoByPontoTipoSituacaoAndTipoMaterial(Context context, PontoAvulso pontoAvulso, int tipo, int situacao, int tipoMaterial){

        List<ObjetoAvulso> objetos = new ArrayList<>();

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor c = db.query(TABELA, COLS, "idSol = " + pontoAvulso.getIdSol() + " AND situacao = " + situacao + " AND tipo = " + tipo + " AND tipoMaterial = " + tipoMaterial, null, null, null, null);

        while (c.moveToNext()) {
            ObjetoAvulso objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

            objetos.add(objetoAvulso);
        }

        c.close();
        db.close();

        return objetos;

    }

    /**
     * Lists rows with the point's idSol and the given tipo, in any situacao; as above, the point's
     * idPonto plays no part.
     */
    public static List<ObjetoAvulso> listaObjetoByPontoTipo(Context context, PontoAvulso pontoAvulso, int tipo){

        List<ObjetoAvulso> objetos = new ArrayList<>();

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor c = db.query(TABELA, COLS, "idSol = " + pontoAvulso.getIdSol() + " AND tipo = " + tipo, null, null, null, null);

        while (c.moveToNext()) {
            ObjetoAvulso objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

            objetos.add(objetoAvulso);
        }

        c.close();
        db.close();

        return objetos;

    }

    /**
     * Lists rows with the point's idSol, tipo and tipoMaterial, in any situacao. An empty list
     * means no row has that combination.
     */
    public static List<ObjetoAvulso> listaObjetoByPontoTipoAndTipoMaterial(Context context, PontoAvulso pontoAvulso, int tipo, int tipoMaterial){

        List<ObjetoAvulso> objetos = new ArrayList<>();

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        Cursor c = db.query(TABELA, COLS, "idSol = " + pontoAvulso.getIdSol() + " AND tipo = " + tipo + " AND tipoMaterial = " + tipoMaterial, null, null, null, null);

        while (c.moveToNext()) {
            ObjetoAvulso objetoAvulso = new ObjetoAvulso();
            objetoAvulso.set_id(c.getInt(c.getColumnIndex("_id")));
            objetoAvulso.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            objetoAvulso.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            objetoAvulso.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            objetoAvulso.setTipo(c.getInt(c.getColumnIndex("tipo")));
            objetoAvulso.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            objetoAvulso.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            objetoAvulso.setPrivado(c.getInt(c.getColumnIndex("privado")));
            objetoAvulso.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            objetoAvulso.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            objetoAvulso.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            objetoAvulso.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
            objetoAvulso.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
            objetoAvulso.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));

            objetos.add(objetoAvulso);
        }

        c.close();
        db.close();

        return objetos;

    }

    /**
     * Deletes by _id alone and ignores every other field of objetoAvulso. A bean whose _id differs
     * from the stored one removes whichever row holds that key, or none.
     */
    public static void deletarObjeto(Context context, ObjetoAvulso objetoAvulso){

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        // The count returned by delete is discarded, so a missing row gives no sign to the caller.
        db.delete(TABELA, "_id = " + objetoAvulso.get_id(), null);

        db.close();

    }

    /**
     * Removes every row with the given idSol in one statement, whatever their tipo, situacao or
     * idPonto.
     */
    public static void deletarByIdSol(Context context, int idSol){

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        db.delete(TABELA, "idSol = " + idSol, null);

        db.close();

    }

    /**
     * A null where clause makes delete remove every row; the table itself remains, so later
     * inserts still work.
     */
    public static void deletarTodos(Context context){

        ObjetoAvulsoSQLHelper helper = new ObjetoAvulsoSQLHelper(context);

        SQLiteDatabase db = helper.getWritableDatabase();

        db.delete(TABELA, null, null);

        db.close();

    }

}
