/*
 * Maps PontoAvulso beans to and from rows of the ponto_avulso table through static methods. Writes
 * convert a bean with setValues, and reads send a cursor through getValues, so those two methods
 * and PontoAvulsoSQLHelper's schema must name the same columns. Each public method opens its own
 * database from PontoAvulsoSQLHelper, readable for queries and writable for changes, and closes it
 * before returning. Single lookups return null when nothing matches, and list queries return an
 * empty list rather than null.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;

import java.util.ArrayList;
import java.util.List;

public class PontoAvulsoModel {

    /**
     * Taken from the helper so the table name stays in step with the schema it creates.
     */
    private static final String TABELA = PontoAvulsoSQLHelper.TABELA;
    /**
     * Used as the projection of every query, so getValues can only read columns listed there.
     */
    private static final String[] COLS = PontoAvulsoSQLHelper.COLS;

    /**
     * Copies every column except _id, so insert lets AUTOINCREMENT assign the key and update never
     * rewrites it. Values are taken from the bean's getters as they are. A new column must be
     * added here, in getValues, in the helper's create() and COLS, and VERSAO raised.
     */
    private static ContentValues setValues(PontoAvulso pa) {

        ContentValues valores = new ContentValues();
        valores.put("idSol", pa.getIdSol());
        valores.put("idPonto", pa.getIdPonto());
        valores.put("origem", pa.getOrigem());
        valores.put("destino", pa.getDestino());
        valores.put("logradouro", pa.getLogradouro());
        valores.put("bairro", pa.getBairro());
        valores.put("cidade", pa.getCidade());
        valores.put("cep", pa.getCep());
        valores.put("uf", pa.getUf());
        valores.put("atividade", pa.getAtividade());
        valores.put("sequencia", pa.getSequencia());
        valores.put("tipoTransporte", pa.getTipoTransporte());
        valores.put("descricao", pa.getDescricao());
        valores.put("horarioChegada", pa.getHorarioChegada());
        valores.put("horarioInicioAtendimento", pa.getHorarioInicioAtendimento());
        valores.put("horarioFim", pa.getHorarioFim());
        valores.put("processo", pa.getProcesso());
        valores.put("situacao", pa.getSituacao());
        valores.put("latitudeFim", pa.getLatitudeFim());
        valores.put("longitudeFim", pa.getLongitudeFim());
        valores.put("latitudeInicio", pa.getLatitudeInicio());
        valores.put("longitudeInicio", pa.getLongitudeInicio());
        valores.put("operacaoMobile", pa.getOperacaoMobile());
        valores.put("assinatura", pa.getAssinatura());
        valores.put("nome", pa.getNome());
        valores.put("rg", pa.getRg());
        valores.put("posicaoCache", pa.getPosicaoCache());
        valores.put("dtPosicaoCacheInicio", pa.getDtPosicaoCacheInicio());
        valores.put("dtPosicaoCacheFim", pa.getDtPosicaoCacheFim());
        valores.put("idOcorrencia", pa.getIdOcorrencia());
        valores.put("ocorrencia", pa.getOcorrencia());
        valores.put("odometroFinal", pa.getOdometroFinal());
        valores.put("idMov", pa.getIdMov());
        valores.put("ordemExecucao", pa.getOrdemExecucao());
        valores.put("foto", pa.getFoto());
        valores.put("coringa", pa.getCoringa());
        valores.put("urgente", pa.getUrgente());
        valores.put("awb", pa.getAwb());
        valores.put("possuiAwb", pa.getPossuiAwb());
        valores.put("obsEntrega", pa.getObsEntrega());
        valores.put("obsColeta", pa.getObsColeta());
        valores.put("complementoDestino", pa.getComplementoDestino());
        valores.put("contatoDestino", pa.getContatoDestino());
        valores.put("volumeAtividade", pa.getVolumeAtividade());
        valores.put("idOcorrVolume", pa.getIdOcorrVolume());
        valores.put("ocorrVolume", pa.getOcorrVolume());

        return valores;
    }

    /**
     * Turns each row of the cursor into a new PontoAvulso and then closes the cursor itself, so
     * callers must not use the cursor afterwards.
     */
    private static List<PontoAvulso> getValues(Cursor cursor) {

        PontoAvulso pa;
        List<PontoAvulso> lista = new ArrayList<>();

        // moveToFirst returning false means an empty result, which leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                pa = new PontoAvulso();
                // _id is read back here even though setValues never writes it, so beans from
                // queries carry the key that atualizar and deletarPonto need.
                pa.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                pa.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
                pa.setIdPonto(cursor.getInt(cursor.getColumnIndex("idPonto")));
                pa.setOrigem(cursor.getString(cursor.getColumnIndex("origem")));
                pa.setDestino(cursor.getString(cursor.getColumnIndex("destino")));
                pa.setLogradouro(cursor.getString(cursor.getColumnIndex("logradouro")));
                pa.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
                pa.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
                pa.setCep(cursor.getString(cursor.getColumnIndex("cep")));
                pa.setUf(cursor.getString(cursor.getColumnIndex("uf")));
                pa.setAtividade(cursor.getString(cursor.getColumnIndex("atividade")));
                pa.setSequencia(cursor.getInt(cursor.getColumnIndex("sequencia")));
                pa.setTipoTransporte(cursor.getInt(cursor.getColumnIndex("tipoTransporte")));
                pa.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
                pa.setHorarioChegada(cursor.getString(cursor.getColumnIndex("horarioChegada")));
                pa.setHorarioInicioAtendimento(cursor.getString(cursor.getColumnIndex("horarioInicioAtendimento")));
                pa.setHorarioFim(cursor.getString(cursor.getColumnIndex("horarioFim")));
                pa.setProcesso(cursor.getInt(cursor.getColumnIndex("processo")));
                pa.setSituacao(cursor.getInt(cursor.getColumnIndex("situacao")));
                pa.setLatitudeInicio(cursor.getString(cursor.getColumnIndex("latitudeInicio")));
                pa.setLongitudeInicio(cursor.getString(cursor.getColumnIndex("longitudeInicio")));
                pa.setLatitudeFim(cursor.getString(cursor.getColumnIndex("latitudeFim")));
                pa.setLongitudeFim(cursor.getString(cursor.getColumnIndex("longitudeFim")));
                pa.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
                pa.setAssinatura(cursor.getString(cursor.getColumnIndex("assinatura")));
                pa.setNome(cursor.getString(cursor.getColumnIndex("nome")));
                pa.setRg(cursor.getString(cursor.getColumnIndex("rg")));
                pa.setPosicaoCache(cursor.getString(cursor.getColumnIndex("posicaoCache")));
                pa.setDtPosicaoCacheInicio(cursor.getString(cursor.getColumnIndex("dtPosicaoCacheInicio")));
                pa.setDtPosicaoCacheFim(cursor.getString(cursor.getColumnIndex("dtPosicaoCacheFim")));
                pa.setIdOcorrencia(cursor.getInt(cursor.getColumnIndex("idOcorrencia")));
                pa.setOcorrencia(cursor.getString(cursor.getColumnIndex("ocorrencia")));
                pa.setOdometroFinal(cursor.getString(cursor.getColumnIndex("odometroFinal")));
                pa.setIdMov(cursor.getInt(cursor.getColumnIndex("idMov")));
                pa.setOrdemExecucao(cursor.getInt(cursor.getColumnIndex("ordemExecucao")));
                pa.setFoto(cursor.getString(cursor.getColumnIndex("foto")));
                pa.setCoringa(cursor.getString(cursor.getColumnIndex("coringa")));
                pa.setUrgente(cursor.getInt(cursor.getColumnIndex("urgente")));
                pa.setAwb(cursor.getString(cursor.getColumnIndex("awb")));
                pa.setPossuiAwb(cursor.getInt(cursor.getColumnIndex("possuiAwb")));
                pa.setObsEntrega(cursor.getString(cursor.getColumnIndex("obsEntrega")));
                pa.setObsColeta(cursor.getString(cursor.getColumnIndex("obsColeta")));
                pa.setComplementoDestino(cursor.getString(cursor.getColumnIndex("complementoDestino")));
                pa.setContatoDestino(cursor.getString(cursor.getColumnIndex("contatoDestino")));
                pa.setVolumeAtividade(cursor.getInt(cursor.getColumnIndex("volumeAtividade")));
                pa.setIdOcorrVolume(cursor.getInt(cursor.getColumnIndex("idOcorrVolume")));
                pa.setOcorrVolume(cursor.getString(cursor.getColumnIndex("ocorrVolume")));

                lista.add(pa);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return lista;
    }

    /**
     * Returns the _id SQLite assigned to the new row, or -1 if the insert failed; the bean passed
     * in is not given that id.
     */
    public static long inserir(Context context, PontoAvulso pontoAvulso) {

        SQLiteDatabase database = new PontoAvulsoSQLHelper(context).getWritableDatabase();
        ContentValues valores = setValues(pontoAvulso);
        long idInserido = database.insert(TABELA, null, valores);
        database.close();
        return idInserido;
    }

    /**
     * Targets the row whose _id matches the bean, so a bean with _id 12 gives the clause "_id =
     * 12"; the bean must come from a query or have its id set after inserir. Every other column is
     * overwritten, and the result counts the rows changed: 1 on a match, 0 when no row has that
     * _id.
     */
    public static long atualizar(Context context, PontoAvulso pontoAvulso) {
        SQLiteDatabase database = new PontoAvulsoSQLHelper(context).getWritableDatabase();
        ContentValues valores = setValues(pontoAvulso);
        long qtd = database.update(TABELA, valores, "_id = " + pontoAvulso.get_id(), null);
        database.close();
        return qtd;
    }

    public static List<PontoAvulso> listaPontos(Context context) {
        SQLiteDatabase database = new PontoAvulsoSQLHelper(context).getReadableDatabase();
        // No order clause, so rows come back in the order SQLite chooses.
        Cursor cursor = database.query(TABELA, COLS, null, null, null, null, null);
        List<PontoAvulso> lista = getValues(cursor);
        // getValues has already closed the cursor, so only the database is left to close here.
        database.close();

        return lista;
    }

    public static List<PontoAvulso> listaPontosBySituacao(Context context, int situacao) {
        SQLiteDatabase database = new PontoAvulsoSQLHelper(context).getReadableDatabase();
        // This overload also takes a limit, passed as null so every row with the given situacao is
        // returned.
        Cursor cursor = database.query(TABELA, COLS, "situacao = " + situacao, null, null, null, null, null);
        List<PontoAvulso> lista = getValues(cursor);
        database.close();

        return lista;
    }

    public static List<PontoAvulso> listaPontosFinalizados(Context context) {
        SQLiteDatabase database = new PontoAvulsoSQLHelper(context).getReadableDatabase();
        // Matches situacao 3 and above, so a row with situacao 2 is skipped while 3 and 4 are
        // included; ordering by _id returns them in insertion order, since AUTOINCREMENT keys only
        // grow.
        Cursor cursor = database.query(TABELA, COLS, "situacao >= 3", null, null, null, "_id");
        List<PontoAvulso> lista = getValues(cursor);
        database.close();

        return lista;
    }

    public static PontoAvulso getPontoById(Context context, int _id) {
        SQLiteDatabase database = new PontoAvulsoSQLHelper(context).getReadableDatabase();
        Cursor cursor = database.query(TABELA, COLS, "_id = " + _id, null, null, null, null);
        // _id is the primary key, so at most one row matches; null is returned when the id is
        // absent.
        List<PontoAvulso> lista = getValues(cursor);
        database.close();

        return lista.size() > 0 ? lista.get(0) : null;
    }

    public static PontoAvulso getPontoByIdSol(Context context, int idSol) {
        SQLiteDatabase database = new PontoAvulsoSQLHelper(context).getReadableDatabase();
        // Several rows may share an idSol; only the first one SQLite returns is kept.
        Cursor cursor = database.query(TABELA, COLS, "idSol = " + idSol, null, null, null, null);
        List<PontoAvulso> lista = getValues(cursor);
        database.close();

        return lista.size() > 0 ? lista.get(0) : null;
    }

    public static void deletarPonto(Context context, PontoAvulso pontoAvulso) {
        SQLiteDatabase database = new PontoAvulsoSQLHelper(context).getWritableDatabase();
        // Removes only the row with the bean's _id, leaving other rows with the same idSol in
        // place.
        database.delete(TABELA, "_id = " + pontoAvulso.get_id(), null);
        database.close();
    }

    public static void deletarPontoByIdSol(Context context, int idSol) {
        SQLiteDatabase database = new PontoAvulsoSQLHelper(context).getWritableDatabase();
        // Removes every row with this idSol at once.
        database.delete(TABELA, "idSol = " + idSol, null);
        database.close();
    }

    public static void deletarTodos(Context context) {
        SQLiteDatabase database = new PontoAvulsoSQLHelper(context).getWritableDatabase();
        // Empties the table; because keys use AUTOINCREMENT, SQLite does not reuse the deleted _id
        // values for later inserts.
        database.delete(TABELA, null, null);
        database.close();
    }
}
