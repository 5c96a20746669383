/*
 * Maps Ponto beans to and from rows of the "pontos" table through static helpers that each open
 * their own connection, run one statement and close it. A write turns a Ponto into ContentValues
 * with setValues before calling insert or update. A read runs a query, then getValues copies every
 * row into a new Ponto and closes the cursor before the method closes the database. Callers
 * therefore get detached lists or single beans and never hold a cursor or connection. Single-row
 * lookups take the first row of the result and return null when nothing matches.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.Ponto;

import java.util.ArrayList;
import java.util.List;

public class PontoModel {

    private static final String TABELA = "pontos";
    /**
     * getValues looks up each column by name, including _id, so every column it reads must be in
     * this array; the query projections here all use it.
     */
    private static final String [] COLS = PontoSQLHelper.COLS;

    /**
     * Copies every persisted field of p into ContentValues keyed by column name, and the keys must
     * match the table's column names exactly. _id is left out, so atualizar never rewrites a row's
     * key and uses it only in its WHERE clause.
     */
    private static ContentValues setValues(Ponto p){

        ContentValues cv = new ContentValues();

        cv.put("idSol",                     p.getIdSol());
        cv.put("idMov",                     p.getIdMov());
        cv.put("idPonto",                   p.getIdPonto());
        cv.put("idRotaPonto",               p.getIdRotaPonto());
        cv.put("idRota",                    p.getIdRota());
        cv.put("ponto",                     p.getPonto());
        cv.put("endereco",                  p.getEndereco());
        cv.put("bairro",                    p.getBairro());
        cv.put("cidade",                    p.getCidade());
        cv.put("contato",                   p.getContato());
        cv.put("tipo",                      p.getTipo());
        cv.put("horarioChegada",            p.getHorarioChegada());
        cv.put("horarioInicioAtendimento",  p.getHorarioInicioAtendimento());
        cv.put("horarioFim",                p.getHorarioFim());
        cv.put("janelaInicio",              p.getJanelaInicio());
        cv.put("janelaFim",                 p.getJanelaFim());
        cv.put("coleta",                    p.getColeta());
        cv.put("entrega",                   p.getEntrega());
        cv.put("situacao",                  p.getSituacao());
        cv.put("latitudeFim",               p.getLatitudeFim());
        cv.put("longitudeFim",              p.getLongitudeFim());
        cv.put("latitudeInicio",            p.getLatitudeInicio());
        cv.put("longitudeInicio",           p.getLongitudeInicio());
        cv.put("nome",                      p.getNome());
        cv.put("rg",                        p.getRg());
        cv.put("posicaoCache",              p.getPosicaoCache());
        cv.put("dtPosicaoCacheInicio",      p.getDtPosicaoCacheInicio());
        cv.put("dtPosicaoCacheFim",         p.getDtPosicaoCacheFim());
        cv.put("operacaoMobile",            p.getOperacaoMobile());
        cv.put("idOcorrencia",              p.getIdOcorrencia());
        cv.put("ocorrencia",                p.getOcorrencia());
        cv.put("tipoPonto",                 p.getTipoPonto());
        cv.put("odometroFinal",             p.getOdometroFinal());
        cv.put("privado",                   p.getPrivado());
        cv.put("tipoLocal",                 p.getTipoLocal());
        cv.put("awb",                       p.getAwb());
        cv.put("folhaRotina",               p.getFolhaRotina());
        cv.put("ordemExecucao",             p.getOrdemExecucao());
        cv.put("caixa",                     p.getCaixa());
        cv.put("foto",                      p.getFoto());
        cv.put("tipoSolicitacao",           p.getTipoSolicitacao());
        cv.put("processo",                  p.getProcesso());
        cv.put("origem",                    p.getOrigem());
        cv.put("destino",                   p.getDestino());
        cv.put("cep",                       p.getCep());
        cv.put("uf",                        p.getUf());
        cv.put("atividade",                 p.getAtividade());
        cv.put("sequencia",                 p.getSequencia());
        cv.put("descricao",                 p.getDescricao());
        cv.put("tipoTransporte",            p.getTipoTransporte());
        cv.put("coringa",                   p.getCoringa());
        cv.put("possuiAwb",                 p.getPossuiAwb());
        cv.put("obsColeta",                 p.getObsColeta());
        cv.put("obsEntrega",                p.getObsEntrega());
        cv.put("rota",                      p.getRota());
        cv.put("limiteAtraso",              p.getLimiteAtraso());
        cv.put("idOcorrenciaAtraso",        p.getIdOcorrenciaAtraso());
        cv.put("ocorrenciaAtraso",          p.getOcorrenciaAtraso());
        cv.put("complementoDestino",        p.getComplementoDestino());
        cv.put("contatoDestino",            p.getContatoDestino());
        cv.put("leituraManual",             p.getLeituraManual());
        cv.put("volumeAtividade",           p.getVolumeAtividade());
        cv.put("idOcorrVolume",             p.getIdOcorrVolume());
        cv.put("ocorrVolume",               p.getOcorrVolume());

        return cv;

    }

    /**
     * Builds one Ponto per cursor row in cursor order, reading ints and strings by column name. It
     * consumes and closes the cursor, so it must run before the caller closes the database.
     */
    private static List<Ponto> getValues(Cursor c){

        List<Ponto> lista = new ArrayList<Ponto>();

        // An empty result skips the loop and yields an empty list, never null.
        if (c.moveToFirst()) {
            do {

                Ponto p = new Ponto();

                p.set_id(c.getInt(c.getColumnIndex("_id")));
                p.setIdSol(c.getInt(c.getColumnIndex("idSol")));
                p.setIdMov(c.getInt(c.getColumnIndex("idMov")));
                p.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
                p.setIdRotaPonto(c.getInt(c.getColumnIndex("idRotaPonto")));
                p.setIdRota(c.getInt(c.getColumnIndex("idRota")));
                p.setPonto(c.getString(c.getColumnIndex("ponto")));
                p.setEndereco(c.getString(c.getColumnIndex("endereco")));
                p.setBairro(c.getString(c.getColumnIndex("bairro")));
                p.setCidade(c.getString(c.getColumnIndex("cidade")));
                p.setContato(c.getString(c.getColumnIndex("contato")));
                p.setTipo(c.getString(c.getColumnIndex("tipo")));
                p.setHorarioChegada(c.getString(c.getColumnIndex("horarioChegada")));
                p.setHorarioInicioAtendimento(c.getString(c.getColumnIndex("horarioInicioAtendimento")));
                p.setHorarioFim(c.getString(c.getColumnIndex("horarioFim")));
                p.setJanelaInicio(c.getString(c.getColumnIndex("janelaInicio")));
                p.setJanelaFim(c.getString(c.getColumnIndex("janelaFim")));
                p.setColeta(c.getInt(c.getColumnIndex("coleta")));
                p.setEntrega(c.getInt(c.getColumnIndex("entrega")));
                p.setSituacao(c.getInt(c.getColumnIndex("situacao")));
                p.setLatitudeInicio(c.getString(c.getColumnIndex("latitudeInicio")));
                p.setLongitudeInicio(c.getString(c.getColumnIndex("longitudeInicio")));
                p.setLatitudeFim(c.getString(c.getColumnIndex("latitudeFim")));
                p.setLongitudeFim(c.getString(c.getColumnIndex("longitudeFim")));
                p.setNome(c.getString(c.getColumnIndex("nome")));
                p.setRg(c.getString(c.getColumnIndex("rg")));
                p.setPosicaoCache(c.getString(c.getColumnIndex("posicaoCache")));
                p.setDtPosicaoCacheInicio(c.getString(c.getColumnIndex("dtPosicaoCacheInicio")));
                p.setDtPosicaoCacheFim(c.getString(c.getColumnIndex("dtPosicaoCacheFim")));
                p.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));
                p.setIdOcorrencia(c.getInt(c.getColumnIndex("idOcorrencia")));
                p.setOcorrencia(c.getString(c.getColumnIndex("ocorrencia")));
                p.setTipoPonto(c.getInt(c.getColumnIndex("tipoPonto")));
                p.setOdometroFinal(c.getString(c.getColumnIndex("odometroFinal")));
                p.setPrivado(c.getInt(c.getColumnIndex("privado")));
                p.setTipoLocal(c.getInt(c.getColumnIndex("tipoLocal")));
                p.setAwb(c.getString(c.getColumnIndex("awb")));
                p.setFolhaRotina(c.getString(c.getColumnIndex("folhaRotina")));
                p.setOrdemExecucao(c.getInt(c.getColumnIndex("ordemExecucao")));
                p.setCaixa(c.getInt(c.getColumnIndex("caixa")));
                p.setFoto(c.getString(c.getColumnIndex("foto")));
                p.setTipoSolicitacao(c.getInt(c.getColumnIndex("tipoSolicitacao")));
                p.setProcesso(c.getInt(c.getColumnIndex("processo")));
                p.setOrigem(c.getString(c.getColumnIndex("origem")));
                p.setDestino(c.getString(c.getColumnIndex("destino")));
                p.setCep(c.getString(c.getColumnIndex("cep")));
                p.setUf(c.getString(c.getColumnIndex("uf")));
                p.setAtividade(c.getString(c.getColumnIndex("atividade")));
                p.setSequencia(c.getInt(c.getColumnIndex("sequencia")));
                p.setDescricao(c.getString(c.getColumnIndex("descricao")));
                p.setTipoTransporte(c.getInt(c.getColumnIndex("tipoTransporte")));
                p.setCoringa(c.getString(c.getColumnIndex("coringa")));
                p.setPossuiAwb(c.getInt(c.getColumnIndex("possuiAwb")));
                p.setObsColeta(c.getString(c.getColumnIndex("obsColeta")));
                p.setObsEntrega(c.getString(c.getColumnIndex("obsEntrega")));
                p.setRota(c.getString(c.getColumnIndex("rota")));
                p.setLimiteAtraso(c.getInt(c.getColumnIndex("limiteAtraso")));
                p.setIdOcorrenciaAtraso(c.getInt(c.getColumnIndex("idOcorrenciaAtraso")));
                p.setOcorrenciaAtraso(c.getString(c.getColumnIndex("ocorrenciaAtraso")));
                p.setComplementoDestino(c.getString(c.getColumnIndex("complementoDestino")));
                p.setContatoDestino(c.getString(c.getColumnIndex("contatoDestino")));
                p.setLeituraManual(c.getInt(c.getColumnIndex("leituraManual")));
                p.setVolumeAtividade(c.getInt(c.getColumnIndex("volumeAtividade")));
                p.setIdOcorrVolume(c.getInt(c.getColumnIndex("idOcorrVolume")));
                p.setOcorrVolume(c.getString(c.getColumnIndex("ocorrVolume")));

                lista.add(p);

            } while (c.moveToNext());
        }

        // Closing here means callers must not touch the cursor afterwards; every query method in
        // this class passes its cursor here exactly once.
        c.close();

        return lista;

    }

    /**
     * Returns the new row ID from SQLiteDatabase.insert, or -1 if the insert failed.
     */
    public static long inserir(Context ctx, Ponto p){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getWritableDatabase();

        // The boxed Long is unboxed on return, which is safe because insert returns a primitive
        // long.
        Long resultado = DB.insert(TABELA, null, setValues(p));

        DB.close();

        return resultado;

    }

    /**
     * Rewrites every column of the row whose _id equals p.get_id() and returns the number of rows
     * changed, so 0 means no row had that _id.
     */
    public static long atualizar(Context ctx, Ponto p){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getWritableDatabase();

        // The int ID is concatenated into the clause, e.g. _id 7 gives "_id = 7".
        long resultado = DB.update(TABELA, setValues(p), "_id = "+p.get_id(), null);

        DB.close();

        return resultado;

    }

    /**
     * Changes only the leituraManual column, on every row whose idMov matches, e.g. idMov 12
     * updates all rows with idMov 12; the count of changed rows is discarded.
     */
    public static void atualizarLeituraManual(Context ctx, int idMov, int leituraManual){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("leituraManual", leituraManual);

        DB.update(TABELA, cv, "idMov = " + idMov, null);

        DB.close();

    }

    /**
     * Returns all rows with no WHERE or ORDER BY, so the row order is whatever SQLite yields.
     */
    public static List<Ponto> listaPontos(Context ctx){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getReadableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, null, null, null, null, null);

        List<Ponto> lista = getValues(cursor);

        DB.close();

        return lista;

    }

    /**
     * Selects rows whose situacao equals the argument, sorted by tipoPonto and then by
     * janelaInicio within equal tipoPonto; for situacao 2, rows with tipoPonto 1 come before
     * tipoPonto 2, and each group is ordered by its janelaInicio value.
     */
    public static List<Ponto> listaPontosBySituacao(Context ctx, int situacao){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getReadableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, "situacao = " + situacao, null, null, null, "tipoPonto, janelaInicio");

        List<Ponto> lista = getValues(cursor);

        DB.close();

        return lista;

    }

    /**
     * Selects rows with situacao 3 or higher, e.g. 3 and 4 but not 2, in ascending _id order.
     */
    public static List<Ponto> listaPontosFinalizados(Context ctx){

       SQLiteDatabase DB = new PontoSQLHelper(ctx).getReadableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, "situacao >= 3", null, null, null, "_id");

        List<Ponto> lista = getValues(cursor);

        DB.close();

        return lista;

    }

    /**
     * Looks up one row by its _id and returns null when no row has it.
     */
    public static Ponto getPontoById(Context ctx, int id){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getReadableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, "_id = " + id, null,null, null, null );

        List<Ponto> lista = getValues(cursor);

        DB.close();

        return lista.size() > 0 ? lista.get(0) : null;

    }

    /**
     * Only the first row matching both idRotaPonto and privado is returned, in no defined order if
     * several match.
     */
    public static Ponto getPontoByIdRotaPonto(Context ctx, int idRP, int privado){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getReadableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, "idRotaPonto = "+idRP+" AND privado = "+privado, null, null, null, null );

        List<Ponto> lista = getValues(cursor);

        DB.close();

        // Returns null when no row matches both values.
        return lista.size() > 0 ? lista.get(0) : null;

    }

    /**
     * Returns the first row with the given idSol, or null when none; if several rows share the
     * idSol, which one comes first is not defined.
     */
    public static Ponto getPontoByIdSol(Context ctx, int idSol){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getReadableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, "idSol = "+idSol, null, null, null, null );

        List<Ponto> lista = getValues(cursor);

        DB.close();

        return lista.size() > 0 ? lista.get(0) : null;

    }

    /**
     * Matches on both idRotaPonto and situacao and returns the first such row, or null when none
     * matches.
     */
    public static Ponto getPontoByIdRotaPontoSituacao(Context ctx, int idRP, int situacao){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getReadableDatabase();

        Cursor cursor = DB.query(TABELA, COLS, "idRotaPonto = " + idRP + " AND situacao = " + situacao, null, null, null, null );

        List<Ponto> lista = getValues(cursor);

        DB.close();

        return lista.size() > 0 ? lista.get(0) : null;

    }

    /**
     * Removes the row whose _id equals p.get_id(); the deleted count is discarded, so a missing
     * row goes unnoticed.
     */
    public static void deletarPonto(Context ctx, Ponto p){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getWritableDatabase();

        DB.delete(TABELA, "_id = " + p.get_id(), null);

        DB.close();

    }

    /**
     * Removes every row with the given idRota and returns how many were deleted, 0 when none
     * matched.
     */
    public static long deletarPontoByIdRota(Context ctx, int idRota){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getWritableDatabase();

        long resultado = DB.delete(TABELA, "idRota = " + idRota, null);

        DB.close();

        return resultado;

    }

    /**
     * A null WHERE clause deletes all rows of the table.
     */
    public static void deletarTodos(Context ctx){

        SQLiteDatabase DB = new PontoSQLHelper(ctx).getWritableDatabase();

        DB.delete(TABELA, null, null);

        DB.close();

    }

}
