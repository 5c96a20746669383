/*
 * Stores and retrieves ObjetoAlmoxarifado records in the SQLite table objetos_almoxarifado, which
 * ObjetoAlmoxarifadoSQLHelper creates and opens. Each static method builds a new helper, opens the
 * database, runs one insert, update, query or delete, and closes the database before returning, so
 * no connection or state is shared between calls. Query methods copy each cursor row into a new
 * bean, field by field, looking columns up by name. Lists come back empty, never null, when
 * nothing matches. Single-object lookups return null when nothing matches.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.avulso.bean.ObjetoAlmoxarifado;
import br.com.selteren.cpmtracking.afip.bean.Ponto;

import java.util.ArrayList;
import java.util.List;

/**
 * Static-only data access class; every method takes a Context only to build the helper, so it can
 * be called from any component without holding a connection.
 */
public class ObjetoAlmoxarifadoModel {

    private static final String TABELA = "objetos_almoxarifado";
    /**
     * Projection used by every query, naming all eleven columns of the table; the copying code
     * reads columns by name, so the order here need not match the CREATE TABLE order in the
     * helper.
     */
    private static final String[] COLS = new String[]{"_id", "idSol", "idPonto", "numObjeto", "tipo", "situacao", "dtLeitura", "privado", "semEtiqueta", "semLeitura", "numCaixa"};

    /**
     * Private constructor: the class is only used through its static methods.
     */
    private ObjetoAlmoxarifadoModel() {
    }

    /**
     * Adds one row holding every field of the bean, including its _id, rather than letting the
     * database assign one. The result is SQLiteDatabase.insert's row id, or -1 if the insert
     * fails. The table declares no primary key or unique column, so inserting a bean whose
     * numObjeto already exists adds a second row instead of failing.
     */
    public static long inserir(Context context, ObjetoAlmoxarifado bean) {
        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);
        SQLiteDatabase db = sql.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id", bean.get_id());
        values.put("idSol", bean.getIdSol());
        values.put("idPonto", bean.getIdPonto());
        values.put("numObjeto", bean.getNumObjeto());
        values.put("tipo", bean.getTipo());
        values.put("situacao", bean.getSituacao());
        values.put("dtLeitura", bean.getDtLeitura());
        values.put("privado", bean.getPrivado());
        values.put("semEtiqueta", bean.getSemEtiqueta());
        values.put("semLeitura", bean.getSemLeitura());
        values.put("numCaixa", bean.getNumCaixa());
        // The table name is written out here instead of using TABELA; both hold the same text.
        long retorno = db.insert("objetos_almoxarifado", null, values);
        db.close();

        return retorno;

    }

    /**
     * Overwrites every column, _id included, of each row whose numObjeto equals the bean's. The
     * return value is the number of rows changed, widened from int, so 0 means no row had that
     * numObjeto.
     */
    public static long atualizar(Context context, ObjetoAlmoxarifado bean) {
        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);
        SQLiteDatabase db = sql.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("_id", bean.get_id());
        values.put("idSol", bean.getIdSol());
        values.put("idPonto", bean.getIdPonto());
        values.put("numObjeto", bean.getNumObjeto());
        values.put("tipo", bean.getTipo());
        values.put("situacao", bean.getSituacao());
        values.put("dtLeitura", bean.getDtLeitura());
        values.put("privado", bean.getPrivado());
        values.put("semEtiqueta", bean.getSemEtiqueta());
        values.put("semLeitura", bean.getSemLeitura());
        values.put("numCaixa", bean.getNumCaixa());

        // Matching on numObjeto rather than _id means a bean whose _id was changed still updates
        // its old row. If two rows share a numObjeto, both take the same values.
        long retorno = db.update("objetos_almoxarifado", values, "numObjeto = ?", new String[]{String.valueOf(bean.getNumObjeto())});
        db.close();

        return retorno;

    }

    /**
     * Returns every row in the table with no ORDER BY, so the order is whatever SQLite yields. An
     * empty table gives an empty list.
     */
    public static List<ObjetoAlmoxarifado> listaObjetos(Context context) {

        List<ObjetoAlmoxarifado> list = new ArrayList<>();

        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);

        // A writable connection is opened even though this method only reads.
        SQLiteDatabase db = sql.getWritableDatabase();

        Cursor c = db.query("objetos_almoxarifado", COLS, null, null, null, null, null);

        // moveToNext starts before the first row and returns false past the last, so the loop
        // visits each row once and runs zero times on an empty result.
        while (c.moveToNext()){

            ObjetoAlmoxarifado bean = new ObjetoAlmoxarifado();
            // getColumnIndex is called again for every row and every field; the indexes are the
            // same on each pass.
            bean.set_id(c.getInt(c.getColumnIndex("_id")));
            bean.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            bean.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            bean.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            bean.setTipo(c.getInt(c.getColumnIndex("tipo")));
            bean.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            bean.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            bean.setPrivado(c.getInt(c.getColumnIndex("privado")));
            bean.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            bean.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            bean.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            list.add(bean);
        }
        // The cursor is closed before the database so the query's resources are released first.
        c.close();
        db.close();

        return list;
    }

    /**
     * Lists the rows with the given situacao. The int is written straight into the WHERE text, so
     * situacao 2 yields "situacao = 2".
     */
    public static List<ObjetoAlmoxarifado> listaObjetosBySituacao(Context context, int situacao) {

        List<ObjetoAlmoxarifado> list = new ArrayList<>();

        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);

        SQLiteDatabase db = sql.getWritableDatabase();

        Cursor c = db.query("objetos_almoxarifado", COLS, "situacao = " + situacao, null, null, null, null);

        while (c.moveToNext()){

            ObjetoAlmoxarifado bean = new ObjetoAlmoxarifado();
            bean.set_id(c.getInt(c.getColumnIndex("_id")));
            bean.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            bean.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            bean.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            bean.setTipo(c.getInt(c.getColumnIndex("tipo")));
            bean.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            bean.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            bean.setPrivado(c.getInt(c.getColumnIndex("privado")));
            bean.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            bean.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            bean.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            list.add(bean);
        }
        c.close();
        db.close();

        return list;
    }

    /**
     * Returns the first row whose _id equals the argument, or null if there is none. _id is not
     * unique in the schema, so if several rows share it, only the first one SQLite returns is used
     * and the rest are ignored.
     */
    public static ObjetoAlmoxarifado getObjetoById(Context context, int _id) {

        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);

        SQLiteDatabase db = sql.getWritableDatabase();


        ObjetoAlmoxarifado bean = null;

        Cursor c = db.query("objetos_almoxarifado", COLS, "_id = " + _id, null, null, null, null);

        // if instead of while: only one row is read from the cursor.
        if (c.moveToNext()){

            bean = new ObjetoAlmoxarifado();
            bean.set_id(c.getInt(c.getColumnIndex("_id")));
            bean.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            bean.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            bean.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            bean.setTipo(c.getInt(c.getColumnIndex("tipo")));
            bean.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            bean.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            bean.setPrivado(c.getInt(c.getColumnIndex("privado")));
            bean.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            bean.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            bean.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
        }
        c.close();
        db.close();

        return bean;
    }

    /**
     * Looks a row up by numObjeto, passed as a bound argument rather than spliced into the SQL.
     * String.valueOf on a null numObjeto gives the text "null", so a null argument searches for
     * that literal instead of failing. Returns the first match or null.
     */
    public static ObjetoAlmoxarifado getObjetoByNumObjeto(Context context, String numObjeto) {

        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);

        SQLiteDatabase db = sql.getWritableDatabase();


        ObjetoAlmoxarifado bean = null;

        Cursor c = db.query("objetos_almoxarifado", COLS, "numObjeto = ?", new String[]{String.valueOf(numObjeto)}, null, null, null);

        if (c.moveToNext()){

            bean = new ObjetoAlmoxarifado();
            bean.set_id(c.getInt(c.getColumnIndex("_id")));
            bean.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            bean.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            bean.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            bean.setTipo(c.getInt(c.getColumnIndex("tipo")));
            bean.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            bean.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            bean.setPrivado(c.getInt(c.getColumnIndex("privado")));
            bean.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            bean.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            bean.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
        }
        c.close();
        db.close();

        return bean;
    }

    /**
     * Same lookup as getObjetoByNumObjeto, with an added situacao filter. numObjeto is bound as ?,
     * while situacao is appended as a number, e.g. "numObjeto = ? AND situacao = 3".
     */
    public static ObjetoAlmoxarifado getObjetoByNumObjetoSituacao(Context context, String numObjeto, int situacao) {

        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);

        SQLiteDatabase db = sql.getWritableDatabase();


        ObjetoAlmoxarifado bean = null;

        Cursor c = db.query("objetos_almoxarifado", COLS, "numObjeto = ? AND situacao = " + situacao, new String[]{String.valueOf(numObjeto)}, null, null, null);

        if (c.moveToNext()){

            bean = new ObjetoAlmoxarifado();
            bean.set_id(c.getInt(c.getColumnIndex("_id")));
            bean.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            bean.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            bean.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            bean.setTipo(c.getInt(c.getColumnIndex("tipo")));
            bean.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            bean.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            bean.setPrivado(c.getInt(c.getColumnIndex("privado")));
            bean.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            bean.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            bean.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
        }
        c.close();
        db.close();

        return bean;
    }

    /**
     * Like getObjetoByNumObjetoSituacao, but the number filtered on is tipo instead of situacao.
     * Returns the first matching row or null.
     */
    public static ObjetoAlmoxarifado getObjetoByNumObjetoTipo(Context context, String numObjeto, int tipo) {

        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);

        SQLiteDatabase db = sql.getWritableDatabase();


        ObjetoAlmoxarifado bean = null;

        Cursor c = db.query("objetos_almoxarifado", COLS, "numObjeto = ? AND tipo = " + tipo, new String[]{String.valueOf(numObjeto)}, null, null, null);

        if (c.moveToNext()){

            bean = new ObjetoAlmoxarifado();
            bean.set_id(c.getInt(c.getColumnIndex("_id")));
            bean.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            bean.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            bean.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            bean.setTipo(c.getInt(c.getColumnIndex("tipo")));
            bean.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            bean.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            bean.setPrivado(c.getInt(c.getColumnIndex("privado")));
            bean.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            bean.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            bean.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
        }
        c.close();
        db.close();

        return bean;
    }

    /**
     * Lists the rows for one Ponto with the given tipo and situacao; only ponto.get_id() is used.
     * A null ponto throws NullPointerException before the database is queried. Example filter:
     * ponto id 7, tipo 1, situacao 0 gives "idPonto = 7 AND tipo = 1 AND situacao = 0".
     */
    public static List<ObjetoAlmoxarifado> listaObjetoByPontoTipoSituacao(Context context, Ponto ponto, int tipo, int situacao) {

        List<ObjetoAlmoxarifado> list = new ArrayList<>();

        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);

        SQLiteDatabase db = sql.getWritableDatabase();

        Cursor c = db.query("objetos_almoxarifado", COLS, "idPonto = " + ponto.get_id() + " AND tipo = " + tipo + " AND situacao = " + situacao, null, null, null, null);

        while (c.moveToNext()){

            ObjetoAlmoxarifado bean = new ObjetoAlmoxarifado();
            bean.set_id(c.getInt(c.getColumnIndex("_id")));
            bean.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            bean.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            bean.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            bean.setTipo(c.getInt(c.getColumnIndex("tipo")));
            bean.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            bean.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            bean.setPrivado(c.getInt(c.getColumnIndex("privado")));
            bean.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            bean.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            bean.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            list.add(bean);
        }
        c.close();
        db.close();

        return list;
    }

    /**
     * Lists every row in one box (numCaixa) with the given situacao. numCaixa is bound, so a null
     * argument is searched as the text "null" because of String.valueOf.
     */
    public static List<ObjetoAlmoxarifado> listaObjetoByNumCaixaSituacao(Context context, String numCaixa, int situacao) {

        List<ObjetoAlmoxarifado> list = new ArrayList<>();

        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);

        SQLiteDatabase db = sql.getWritableDatabase();

        Cursor c = db.query("objetos_almoxarifado", COLS, "numCaixa = ? AND situacao = " + situacao, new String[]{String.valueOf(numCaixa)}, null, null, null);

        while (c.moveToNext()){

            ObjetoAlmoxarifado bean = new ObjetoAlmoxarifado();
            bean.set_id(c.getInt(c.getColumnIndex("_id")));
            bean.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            bean.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            bean.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            bean.setTipo(c.getInt(c.getColumnIndex("tipo")));
            bean.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            bean.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            bean.setPrivado(c.getInt(c.getColumnIndex("privado")));
            bean.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            bean.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            bean.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            list.add(bean);
        }
        c.close();
        db.close();

        return list;
    }

    /**
     * Adds a semEtiqueta filter to listaObjetoByPontoTipoSituacao. Here the value is written
     * inside quotes, e.g. semEtiqueta 1 becomes "semEtiqueta = '1'". Because the column is
     * declared integer, SQLite converts the quoted text to a number before comparing, so it still
     * matches rows storing 1.
     */
    public static List<ObjetoAlmoxarifado> listaObjetoByPontoTipoSituacaoSemEtiqueta(Context context, Ponto ponto, int tipo, int situacao, int semEtiqueta) {

        List<ObjetoAlmoxarifado> list = new ArrayList<>();

        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);

        SQLiteDatabase db = sql.getWritableDatabase();

        Cursor c = db.query("objetos_almoxarifado", COLS, "idPonto = " + ponto.get_id() + " AND tipo = " + tipo + " AND situacao = " + situacao + " AND semEtiqueta = '" + semEtiqueta + "'", null, null, null, null);

        while (c.moveToNext()){

            ObjetoAlmoxarifado bean = new ObjetoAlmoxarifado();
            bean.set_id(c.getInt(c.getColumnIndex("_id")));
            bean.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            bean.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            bean.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            bean.setTipo(c.getInt(c.getColumnIndex("tipo")));
            bean.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            bean.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            bean.setPrivado(c.getInt(c.getColumnIndex("privado")));
            bean.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            bean.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            bean.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            list.add(bean);
        }
        c.close();
        db.close();

        return list;
    }

    /**
     * Lists a Ponto's rows of one tipo, whatever their situacao. A null ponto throws before any
     * query is run.
     */
    public static List<ObjetoAlmoxarifado> listaObjetoByPontoTipo(Context context, Ponto ponto, int tipo) {

        List<ObjetoAlmoxarifado> list = new ArrayList<>();

        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);

        SQLiteDatabase db = sql.getWritableDatabase();

        Cursor c = db.query("objetos_almoxarifado", COLS, "idPonto = " + ponto.get_id() + " AND tipo = " + tipo, null, null, null, null);

        while (c.moveToNext()){

            ObjetoAlmoxarifado bean = new ObjetoAlmoxarifado();
            bean.set_id(c.getInt(c.getColumnIndex("_id")));
            bean.setIdSol(c.getInt(c.getColumnIndex("idSol")));
            bean.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            bean.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
            bean.setTipo(c.getInt(c.getColumnIndex("tipo")));
            bean.setSituacao(c.getInt(c.getColumnIndex("situacao")));
            bean.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
            bean.setPrivado(c.getInt(c.getColumnIndex("privado")));
            bean.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
            bean.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
            bean.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
            list.add(bean);
        }
        c.close();
        db.close();

        return list;
    }


    /**
     * Deletes by the bean's _id alone, so every row sharing that _id is removed, and the other
     * bean fields are ignored. Nothing reports how many rows were deleted.
     */
    public static void deletarObjeto(Context context, ObjetoAlmoxarifado bean) {
        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);
        SQLiteDatabase db = sql.getWritableDatabase();
        db.delete("objetos_almoxarifado", "_id = " + bean.get_id(), null);
        db.close();
    }

    /**
     * Removes all rows but keeps the table. Passing a null where clause deletes everything.
     */
    public static void deletarTodos(Context context) {
        ObjetoAlmoxarifadoSQLHelper sql = new ObjetoAlmoxarifadoSQLHelper(context);
        SQLiteDatabase db = sql.getWritableDatabase();
        db.delete("objetos_almoxarifado", null, null);
        db.close();
    }

}
