/*
 * Maps Objeto beans to and from rows of the objetos SQLite table, and offers static insert,
 * update, lookup and delete operations on it. Writes go through setValues, which turns a bean into
 * ContentValues. Every read runs a query with the helper's COLS and hands the cursor to getValues,
 * which builds one Objeto per row and closes the cursor. Each public method builds its own
 * ObjetoSQLHelper from the given Context, opens a writable database, runs one statement and closes
 * the database before returning, so no connection or cursor is kept between calls. Many lookups
 * take their filter values from a Ponto, either its idSol or its idRotaPonto, sometimes with its
 * privado flag.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.global.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state: every member is static, and the only values shared between calls are
 * the two constants below.
 */
public class ObjetoModel {
    /**
     * Table name passed to every insert, update, query and delete in this class.
     */
    private static final String TABELA = "objetos";
    /**
     * Projection used by every query, taken from the helper so that reads follow its column list;
     * getValues reads columns by name, so each name it reads must be in this array.
     */
    private static final String[] COLS = ObjetoSQLHelper.COLS;

    /**
     * Copies the bean's fields into ContentValues keyed by column name, for both inserir and
     * atualizar. _id is never put, so an insert does not take the bean's _id and an update by _id
     * never rewrites the key. A column added to the table needs a put here and a matching read in
     * getValues, or its value will not round-trip.
     */
    private static ContentValues setValues(Objeto objeto) {
        ContentValues cv = new ContentValues();

        cv.put("idRotaPonto", objeto.getIdRotaPonto());
        cv.put("idSol", objeto.getIdSol());
        cv.put("idSolOrigem", objeto.getIdSolOrigem());
        cv.put("idPonto", objeto.getIdPonto());
        cv.put("numObjeto", objeto.getNumObjeto());
        cv.put("tipo", objeto.getTipo());
        cv.put("situacao", objeto.getSituacao());
        cv.put("dtLeitura", objeto.getDtLeitura());
        cv.put("operacaoMobileObjeto", objeto.getOperacaoMobileObjeto());
        cv.put("privado", objeto.getPrivado());
        cv.put("semEtiqueta", objeto.getSemEtiqueta());
        cv.put("foto", objeto.getFoto());
        cv.put("semLeitura", objeto.getSemLeitura());
        cv.put("numCaixa", objeto.getNumCaixa());
        cv.put("idEstado", objeto.getIdEstado());
        cv.put("estado", objeto.getEstado());
        cv.put("idAeroporto", objeto.getIdAeroporto());
        cv.put("aeroporto", objeto.getAeroporto());
        cv.put("idCompanhia", objeto.getIdCompanhia());
        cv.put("companhia", objeto.getCompanhia());
        cv.put("awb", objeto.getAwb());
        cv.put("etiqueta", objeto.getEtiqueta());
        cv.put("numVoo", objeto.getNumVoo());
        cv.put("idOcorrencia", objeto.getIdOcorrencia());
        cv.put("ocorrencia", objeto.getOcorrencia());
        cv.put("naoLido", objeto.getNaoLido());
        cv.put("tipoMaterial", objeto.getTipoMaterial());
        cv.put("temperaturaColeta", objeto.getTemperaturaColeta());
        cv.put("temperaturaEntrega", objeto.getTemperaturaEntrega());
        cv.put("pesoReal", objeto.getPesoReal());
        cv.put("pesoCubado", objeto.getPesoCubado());

        return cv;
    }

    /**
     * Builds one Objeto per cursor row, reading each column by name through getColumnIndex, so the
     * order of COLS does not matter. The cursor is closed here whether or not it had rows, which
     * is why callers close only the database afterwards and must not reuse the cursor.
     */
    private static List<Objeto> getValues(Cursor c) {
        List<Objeto> objetos = new ArrayList<Objeto>();

        // moveToFirst returns false for an empty cursor, so the do-while body runs only when there
        // is at least one row, and the result is then an empty list.
        if (c.moveToFirst()) {
            do {
                Objeto objetoTemp = new Objeto();
                // _id is read back here although setValues never writes it; atualizar and
                // deletarObjeto depend on this value being set on the bean.
                objetoTemp.set_id(c.getInt(c.getColumnIndex("_id")));
                objetoTemp.setIdSol(c.getInt(c.getColumnIndex("idSol")));
                objetoTemp.setIdSolOrigem(c.getInt(c.getColumnIndex("idSolOrigem")));
                objetoTemp.setIdRotaPonto(c.getInt(c.getColumnIndex("idRotaPonto")));
                objetoTemp.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
                objetoTemp.setNumObjeto(c.getString(c.getColumnIndex("numObjeto")));
                objetoTemp.setTipo(c.getInt(c.getColumnIndex("tipo")));
                objetoTemp.setSituacao(c.getInt(c.getColumnIndex("situacao")));
                objetoTemp.setDtLeitura(c.getString(c.getColumnIndex("dtLeitura")));
                objetoTemp.setOperacaoMobileObjeto(c.getString(c.getColumnIndex("operacaoMobileObjeto")));
                objetoTemp.setPrivado(c.getInt(c.getColumnIndex("privado")));
                objetoTemp.setSemEtiqueta(c.getInt(c.getColumnIndex("semEtiqueta")));
                objetoTemp.setFoto(c.getString(c.getColumnIndex("foto")));
                objetoTemp.setSemLeitura(c.getInt(c.getColumnIndex("semLeitura")));
                objetoTemp.setNumCaixa(c.getString(c.getColumnIndex("numCaixa")));
                objetoTemp.setIdEstado(c.getInt(c.getColumnIndex("idEstado")));
                objetoTemp.setEstado(c.getString(c.getColumnIndex("estado")));
                objetoTemp.setIdAeroporto(c.getInt(c.getColumnIndex("idAeroporto")));
                objetoTemp.setAeroporto(c.getString(c.getColumnIndex("aeroporto")));
                objetoTemp.setIdCompanhia(c.getInt(c.getColumnIndex("idCompanhia")));
                objetoTemp.setCompanhia(c.getString(c.getColumnIndex("companhia")));
                objetoTemp.setAwb(c.getString(c.getColumnIndex("awb")));
                objetoTemp.setEtiqueta(c.getString(c.getColumnIndex("etiqueta")));
                objetoTemp.setNumVoo(c.getString(c.getColumnIndex("numVoo")));
                objetoTemp.setIdOcorrencia(c.getInt(c.getColumnIndex("idOcorrencia")));
                objetoTemp.setOcorrencia(c.getString(c.getColumnIndex("ocorrencia")));
                objetoTemp.setNaoLido(c.getInt(c.getColumnIndex("naoLido")));
                objetoTemp.setTipoMaterial(c.getInt(c.getColumnIndex("tipoMaterial")));
                objetoTemp.setTemperaturaColeta(c.getString(c.getColumnIndex("temperaturaColeta")));
                objetoTemp.setTemperaturaEntrega(c.getString(c.getColumnIndex("temperaturaEntrega")));
                // The two weights are the only columns read as doubles; the other non-text fields
                // are read as ints.
                objetoTemp.setPesoReal(c.getDouble(c.getColumnIndex("pesoReal")));
                objetoTemp.setPesoCubado(c.getDouble(c.getColumnIndex("pesoCubado")));

                objetos.add(objetoTemp);
            } while (c.moveToNext());
        }
        // Closing here releases the cursor before the caller closes its database, so getValues
        // must run before objetoDB.close() in each caller.
        c.close();
        return objetos;
    }

    /**
     * Inserts one row built by setValues and returns the new row ID, or -1 when SQLite reports an
     * error, as SQLiteDatabase.insert does. The ID is not written back into objetoParam, so a
     * caller that needs _id on the bean must set it from the return value.
     */
    public static long inserir(Context contextoParam, Objeto objetoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contextoParam);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        long id = objetoDB.insert(TABELA, null, setValues(objetoParam));
        objetoDB.close();

        return id;
    }

    /**
     * Rewrites every mapped column of the row whose _id equals objetoParam.get_id() and returns
     * the number of rows changed, 0 when no row has that _id.
     */
    public static long atualizar(Context contexto, Objeto objetoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        long linhasAfetadas = objetoDB.update(TABELA, setValues(objetoParam), "_id = " + objetoParam.get_id(), null);
        objetoDB.close();

        return linhasAfetadas;
    }

    /**
     * Stores one temperature reading on every row of a point and material type, choosing the
     * column from the point's transport type. Rows are matched on idPonto and tipoMaterial, and
     * tipoMaterial is written back with the same value, so the set of matched rows stays the same.
     * Example: TP_TRANSP_COLETA_ENTREGA, volume false, temperatura "5", tipoMaterial 2 puts
     * temperaturaColeta = "5" on each row with that idPonto and tipoMaterial 2. The affected-row
     * count is discarded.
     */
    public static void atualizarTemperatura(Context contexto, String temperatura, Ponto ponto, int tipoMaterial, boolean volume) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        // Case labels require the Global values to be compile-time constants; any other transport
        // type falls to default, which picks the column from the point's coleta and entrega flags.
        switch (ponto.getTipoTransporte()) {
            case Global.TP_TRANSP_ENTREGA:
                cv.put("temperaturaEntrega", temperatura);
                break;
            case Global.TP_TRANSP_RETIRA://Coleta
                cv.put("temperaturaColeta", temperatura);
                break;
            case Global.TP_TRANSP_COLETA_ENTREGA:
                // For the combined type the caller's volume flag chooses the column: true writes
                // temperaturaEntrega, false writes temperaturaColeta.
                if (volume)
                    cv.put("temperaturaEntrega", temperatura);
                else
                    cv.put("temperaturaColeta", temperatura);
                break;
            default:
                // coleta is checked first, so a point with both flags at 1 gets temperaturaColeta;
                // with neither flag at 1 no temperature is put, and the update only rewrites
                // tipoMaterial.
                if (ponto.getColeta() == 1)
                    cv.put("temperaturaColeta", temperatura);
                else if (ponto.getEntrega() == 1)
                    cv.put("temperaturaEntrega", temperatura);
                break;
        }
        // Put in every branch, so the ContentValues always holds at least one value when update
        // runs, which SQLiteDatabase.update requires.
        cv.put("tipoMaterial", tipoMaterial);

        // Matches on idPonto, a different key from the idRotaPonto used by
        // atualizarSituacaoByIdRotaPonto and most filters below.
        objetoDB.update(TABELA, cv, "idPonto = " + ponto.getIdPonto() + " AND tipoMaterial = " + tipoMaterial, null);
        objetoDB.close();
    }

    /**
     * Sets situacao on every row of the route point, whatever its tipo or privado, and returns how
     * many rows changed; 0 means no row had that idRotaPonto.
     */
    public static long atualizarSituacaoByIdRotaPonto(Context contexto, int situacao, int idRotaPonto) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("situacao", situacao);

        long linhasAfetadas = objetoDB.update(TABELA, cv, "idRotaPonto = " + idRotaPonto, null);
        objetoDB.close();

        return linhasAfetadas;
    }

    /**
     * Returns every row of the table; with no orderBy, SQLite gives no guaranteed order. Like
     * every read here, it opens a writable database even though it only queries.
     */
    public static List<Objeto> listaObjetos(Context contextoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contextoParam);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, null, null, null, null, null);
        List<Objeto> listaObjeto = getValues(c);
        objetoDB.close();
        return listaObjeto;
    }

    /**
     * All rows of one idSol, in every tipo and situacao.
     */
    public static List<Objeto> listaObjetosByIdSol(Context contextoParam, int idSolParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contextoParam);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + idSolParam, null, null, null, null);
        List<Objeto> listaObjeto = getValues(c);
        objetoDB.close();
        return listaObjeto;
    }

    /**
     * Combines idSol, situacao and tipo with AND; the three ints are written into the SQL text, so
     * only rows equal on all three are returned.
     */
    public static List<Objeto> listaObjetosByIdSolAndSituacao(Context contextoParam, int idSolParam, int situacaoParam, int tipoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contextoParam);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + idSolParam + " AND situacao = " + situacaoParam + " AND tipo = " + tipoParam,
                null, null, null, null);
        List<Objeto> listaObjeto = getValues(c);
        objetoDB.close();
        return listaObjeto;
    }

    /**
     * Looks up by _id and returns the first row, or null when none matches; getValues still runs
     * on an empty cursor, so that cursor is closed too.
     */
    public static Objeto getObjetoById(Context contexto, int idParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "_id = " + idParam, null, null, null, null);
        List<Objeto> objeto = getValues(c);
        objetoDB.close();

        Objeto objetoTemp = null;
        // An empty result maps to null, so callers must check the return value before using it.
        if (objeto.size() > 0)
            objetoTemp = objeto.get(0);
        return objetoTemp;
    }

    /**
     * Binds etiqueta as a selection argument. String.valueOf on a null reference gives the text
     * "null", so a null etiqueta searches for that literal text rather than for NULL rows. With no
     * orderBy, which row comes back when several share an etiqueta is not defined.
     */
    public static Objeto getObjetoByEtiqueta(Context contexto, String etiquetaParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "etiqueta = ?", new String[]{String.valueOf(etiquetaParam)}, null, null, null);
        List<Objeto> objeto = getValues(c);
        objetoDB.close();

        Objeto objetoTemp = null;
        if (objeto.size() > 0)
            objetoTemp = objeto.get(0);
        return objetoTemp;
    }

    /**
     * Returns one row of the route point in the given situacao, or null; when several rows match,
     * only the first from the cursor is kept.
     */
    public static Objeto getObjetoByIdRotaPontoSituacao(Context contexto, int idRotaPontoParam, int situacaoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idRotaPonto = " + idRotaPontoParam + " AND situacao = ?", new String[]{String.valueOf(situacaoParam)}, null, null, null);
        List<Objeto> objeto = getValues(c);
        objetoDB.close();

        Objeto objetoTemp = null;
        if (objeto.size() > 0)
            objetoTemp = objeto.get(0);
        return objetoTemp;
    }

    /**
     * Matches numObjeto in any tipo and situacao and returns the first match or null.
     */
    public static Objeto getObjetoByNumObjeto(Context contexto, String numObjetoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "numObjeto = ?", new String[]{String.valueOf(numObjetoParam)}, null, null, null);
        List<Objeto> objeto = getValues(c);
        objetoDB.close();

        Objeto objetoTemp = null;
        if (objeto.size() > 0)
            objetoTemp = objeto.get(0);
        return objetoTemp;
    }

    /**
     * Same lookup narrowed to one tipo, written into the SQL while numObjeto stays a bound
     * argument.
     */
    public static Objeto getObjetoByNumObjetoTipo(Context contexto, String numObjetoParam, int tipoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "numObjeto = ? AND tipo = " + tipoParam, new String[]{String.valueOf(numObjetoParam)}, null, null, null);
        List<Objeto> objeto = getValues(c);
        objetoDB.close();

        Objeto objetoTemp = null;
        if (objeto.size() > 0)
            objetoTemp = objeto.get(0);
        return objetoTemp;
    }

    /**
     * Same lookup narrowed to one situacao instead of a tipo.
     */
    public static Objeto getObjetoByNumObjetoSituacao(Context contexto, String numObjetoParam, int situacaoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "numObjeto = ? AND situacao = " + situacaoParam, new String[]{String.valueOf(numObjetoParam)}, null, null,
                null);
        List<Objeto> objeto = getValues(c);
        objetoDB.close();

        Objeto objetoTemp = null;
        if (objeto.size() > 0)
            objetoTemp = objeto.get(0);
        return objetoTemp;
    }

    /**
     * Matches numObjeto only among rows whose situacao is at most 2, so rows with situacao 3 or
     * higher are skipped; a NULL situacao fails the comparison and is skipped as well.
     */
    public static Objeto getObjetoByNumObjetoLivre(Context contexto, String numObjetoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "numObjeto = ? AND situacao <= 2 ", new String[]{String.valueOf(numObjetoParam)}, null, null, null);
        List<Objeto> objeto = getValues(c);
        objetoDB.close();

        Objeto objetoTemp = null;
        if (objeto.size() > 0)
            objetoTemp = objeto.get(0);
        return objetoTemp;
    }

    /**
     * All four filters must hold: numObjeto bound as an argument, and tipo, idRotaPonto and
     * privado written into the SQL.
     */
    public static Objeto getObjetoByNumObjetoTipoRotaPonto(Context contexto, String numObjetoParam, int tipoParam, int idRotaPontoParam,
                                                           int privadoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "numObjeto = ? AND tipo = " + tipoParam + " AND idRotaPonto = " +
                idRotaPontoParam + " AND privado = " + privadoParam, new String[]{String.valueOf(numObjetoParam)}, null, null, null);
        List<Objeto> objeto = getValues(c);
        objetoDB.close();

        Objeto objetoTemp = null;
        if (objeto.size() > 0)
            objetoTemp = objeto.get(0);
        return objetoTemp;
    }

    /**
     * Same numObjeto and tipo match, scoped by idSol instead of idRotaPonto and with no privado
     * condition.
     */
    public static Objeto getObjetoByNumObjetoTipoIdSol(Context contexto, String numObjetoParam, int tipoParam, int idSol) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "numObjeto = ? AND tipo = " + tipoParam + " AND idSol = " + idSol,
                new String[]{String.valueOf(numObjetoParam)}, null, null, null);
        List<Objeto> objeto = getValues(c);
        objetoDB.close();

        Objeto objetoTemp = null;
        if (objeto.size() > 0)
            objetoTemp = objeto.get(0);
        return objetoTemp;
    }

    /**
     * Narrowest single lookup: all five conditions must hold, so a row with the same numObjeto,
     * tipo, point and situacao but privado 1 is not found when privadoParam is 0.
     */
    public static Objeto getObjetoByNumObjetoTipoRotaPontoSituacao(Context contexto, String numObjetoParam, int tipoParam, int idRotaPontoParam,
                                                                   int situacaoParam, int privadoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "numObjeto = ? AND tipo = " + tipoParam + " AND idRotaPonto = " +
                idRotaPontoParam + " AND situacao = " + situacaoParam + " AND privado = " + privadoParam,
                new String[]{String.valueOf(numObjetoParam)}, null, null, null);
        List<Objeto> objeto = getValues(c);
        objetoDB.close();

        Objeto objetoTemp = null;
        if (objeto.size() > 0)
            objetoTemp = objeto.get(0);
        return objetoTemp;
    }

    /**
     * Although it takes a Ponto, it filters by ponto.getIdSol() only, so rows from every route
     * point sharing that idSol are returned.
     */
    public static List<Objeto> listaObjetoByPontoSituacao(Context contexto, Ponto ponto, int situacaoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND situacao = " + situacaoParam, null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();

        return lista;
    }

    /**
     * Adds an exact match on the estado text, bound as an argument.
     */
    public static List<Objeto> listaObjetoByPontoSituacaoEstado(Context contexto, Ponto ponto, int situacaoParam, String estadoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND situacao = " + situacaoParam + " AND estado = ?",
                new String[]{String.valueOf(estadoParam)}, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();

        return lista;
    }

    /**
     * Adds an exact match on awb, bound as an argument.
     */
    public static List<Objeto> listaObjetoByPontoSituacaoAwb(Context contexto, Ponto ponto, int situacaoParam, String awbParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND situacao = " + situacaoParam + " AND awb = ?",
                new String[]{String.valueOf(awbParam)}, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();

        return lista;
    }

    /**
     * Matches awb alone across the whole table, in every idSol, tipo and situacao.
     */
    public static List<Objeto> listaObjetoByAwb(Context contexto, String awbParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "awb = ?", new String[]{String.valueOf(awbParam)}, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();

        return lista;
    }

    /**
     * Groups by awb, returning one row per distinct non-empty awb. The other columns of each
     * returned row come from one row of its group, and SQLite does not specify which one, so
     * fields such as _id or numObjeto on these beans are not tied to a chosen row. awb != '' also
     * drops rows whose awb is NULL, since that comparison yields NULL.
     */
    public static List<Objeto> listaObjetoByPontoSituacaoEstadoGroupAwb(Context contexto, Ponto ponto, int situacaoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND situacao = " + situacaoParam + " AND awb != ''",
                null, "awb", null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();

        return lista;
    }

    /**
     * Filters by the point's idRotaPonto and situacao and, unlike listaObjetoByPontoTipo, adds no
     * privado condition.
     */
    public static List<Objeto> listaObjetoByPontoSituacaoSemPrivado(Context contexto, Ponto ponto, int situacaoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idRotaPonto = " + ponto.getIdRotaPonto() + " AND situacao = " + situacaoParam,
                null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();

        return lista;
    }

    /**
     * Excludes rows with tipoMaterial 4 and, since a NULL never satisfies !=, also rows whose
     * tipoMaterial is NULL.
     */
    public static List<Objeto> listaObjetoByPontoTipoSituacao(Context contexto, Ponto ponto, int tipoParam, int situacaoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND tipo = " + tipoParam + " AND situacao = " +
                situacaoParam + " AND tipoMaterial != 4", null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();

        return lista;
    }

    /**
     * Keeps a single tipoMaterial; passing 4 returns exactly the rows the previous method leaves
     * out for the same idSol, tipo and situacao.
     */
    public static List<Objeto> listaObjetoByPontoTipoSituacaoAndTipoMaterial(Context contexto, Ponto ponto, int tipoParam, int situacaoParam, int tipoMaterial) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND tipo = " + tipoParam + " AND situacao = " +
                situacaoParam + " AND tipoMaterial = " + tipoMaterial, null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();

        return lista;
    }

    /**
     * Returns only rows that carry an awb that is neither empty nor NULL.
     */
    public static List<Objeto> listaObjetoByPontoTipoSituacaoAwb(Context contexto, Ponto ponto, int tipoParam, int situacaoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND tipo = " + tipoParam + " AND situacao = " +
                situacaoParam + " AND awb != ''", null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();

        return lista;
    }

    /**
     * Exact awb match bound as an argument, on top of idSol, tipo and situacao.
     */
    public static List<Objeto> listaObjetoByPontoTipoSituacaoByAwb(Context contexto, Ponto ponto, int tipoParam, int situacaoParam, String awbParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND tipo = " + tipoParam + " AND situacao = " +
                situacaoParam + " AND awb = ?", new String[]{String.valueOf(awbParam)}, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();
        return lista;
    }

    /**
     * Same as the previous query without the situacao filter, so rows in every situacao are
     * returned.
     */
    public static List<Objeto> listaObjetoByPontoTipoByAwb(Context contexto, Ponto ponto, int tipoParam, String awbParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND tipo = " + tipoParam + " AND awb = ?",
                new String[]{String.valueOf(awbParam)}, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();
        return lista;
    }

    /**
     * Filters on the numeric idEstado column rather than on the estado text used by
     * listaObjetoByPontoSituacaoEstado.
     */
    public static List<Objeto> listaObjetoByPontoTipoSituacaoIdEstado(Context contexto, Ponto ponto, int tipoParam, int situacaoParam, int idEstado) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND tipo = " + tipoParam + " AND situacao = " +
                situacaoParam + " AND idEstado = " + idEstado, null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();
        return lista;
    }

    /**
     * Same as the previous query with one tipoMaterial required as well.
     */
    public static List<Objeto> listaObjetoByPontoTipoSituacaoIdEstadoAndTipoMaterial(Context contexto, Ponto ponto, int tipoParam, int situacaoParam, int idEstado, int tipoMaterial) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND tipo = " + tipoParam + " AND situacao = " +
                situacaoParam + " AND idEstado = " + idEstado + " AND tipoMaterial = " + tipoMaterial, null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();
        return lista;
    }

    /**
     * awb = '' keeps only rows with an empty awb; rows whose awb is NULL match neither this nor
     * the awb != '' filters, so they appear in none of these awb-based lists.
     */
    public static List<Objeto> listaObjetoByPontoTipoSituacaoIdEstadoSemAwb(Context contexto, Ponto ponto, int tipoParam, int situacaoParam, int idEstado) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND tipo = " + tipoParam + " AND situacao = " +
                situacaoParam + " AND idEstado = " + idEstado + " AND awb = ''", null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();
        return lista;
    }

    /**
     * Scoped by the route point and its privado flag, with numCaixa bound as an argument.
     */
    public static List<Objeto> listaObjetoByPontoTipoSituacaoNumCaixa(Context contexto, Ponto ponto, int tipoParam, int situacaoParam, String numCaixa) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idRotaPonto = " + ponto.getIdRotaPonto() + " AND tipo = " + tipoParam + " AND situacao = " +
                situacaoParam + " AND privado = " + ponto.getPrivado() + " AND numCaixa = ?", new String[]{String.valueOf(numCaixa)}, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();
        return lista;
    }

    /**
     * semEtiqueta goes in as a quoted literal, so semEtiqueta 1 gives semEtiqueta = '1', while the
     * other numbers go in unquoted; the privado value comes from the Ponto.
     */
    public static List<Objeto> listaObjetoByPontoTipoSituacaoSemEtiqueta(Context contexto, Ponto ponto, int tipoParam, int situacaoParam, int semEtiqueta) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idRotaPonto = " + ponto.getIdRotaPonto() + " AND tipo = " + tipoParam + " AND situacao = " +
                situacaoParam + " AND semEtiqueta = '" + semEtiqueta + "' AND privado = " + ponto.getPrivado(), null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();
        return lista;
    }

    /**
     * Same semEtiqueta filter, scoped by idSol with no idRotaPonto or privado condition.
     */
    public static List<Objeto> listaObjetoByIdSolTipoSituacaoSemEtiqueta(Context contexto, Ponto ponto, int tipoParam, int situacaoParam, int semEtiqueta) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idSol = " + ponto.getIdSol() + " AND tipo = " + tipoParam + " AND situacao = " +
                situacaoParam + " AND semEtiqueta = '" + semEtiqueta + "'", null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();
        return lista;
    }

    /**
     * Rows of one tipo at the route point in every situacao, limited to rows whose privado equals
     * the point's.
     */
    public static List<Objeto> listaObjetoByPontoTipo(Context contexto, Ponto ponto, int tipoParam) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idRotaPonto = " + ponto.getIdRotaPonto() + " AND tipo = " + tipoParam + " AND privado = " +
                ponto.getPrivado(), null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();
        return lista;
    }

    /**
     * Same as the previous query, with one tipoMaterial required as well.
     */
    public static List<Objeto> listaObjetoByPontoTipoAndTipoMaterial(Context contexto, Ponto ponto, int tipoParam, int tipoMaterial) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        Cursor c = objetoDB.query(TABELA, COLS, "idRotaPonto = " + ponto.getIdRotaPonto() + " AND tipo = " + tipoParam + " AND privado = " +
                ponto.getPrivado() + " AND tipoMaterial = " + tipoMaterial, null, null, null, null);
        List<Objeto> lista = getValues(c);
        objetoDB.close();
        return lista;
    }

    /**
     * Deletes by the bean's _id only, so the bean must come from getValues or carry the ID
     * returned by inserir; its other fields are ignored.
     */
    public static void deletarObjeto(Context contexto, Objeto objeto) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        objetoDB.delete(TABELA, "_id = " + objeto.get_id(), null);
        objetoDB.close();
    }

    /**
     * Removes every row with that numCaixa, whatever its idSol or idRotaPonto.
     */
    public static void deletarObjetoByNumCaixa(Context contexto, String numCaixa) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        objetoDB.delete(TABELA, "numCaixa = ?", new String[]{String.valueOf(numCaixa)});
        objetoDB.close();
    }

    /**
     * Deletes a route point's rows with one privado value; rows of the same point with a different
     * privado value are kept.
     */
    public static void deletarByIdRotaPonto(Context contexto, int idRotaPonto, int privado) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        objetoDB.delete(TABELA, "idRotaPonto = " + idRotaPonto + " AND privado = " + privado, null);
        objetoDB.close();
    }

    /**
     * Deletes all rows of an idSol, whatever their idRotaPonto, tipo or situacao.
     */
    public static void deletarByIdSol(Context contexto, int idSol) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        objetoDB.delete(TABELA, "idSol = " + idSol, null);
        objetoDB.close();
    }

    /**
     * A null where clause deletes every row; the table and its schema are kept.
     */
    public static void deletarTodos(Context contexto) {
        ObjetoSQLHelper objetoHelper = new ObjetoSQLHelper(contexto);

        SQLiteDatabase objetoDB = objetoHelper.getWritableDatabase();
        objetoDB.delete(TABELA, null, null);
        objetoDB.close();
    }
}
