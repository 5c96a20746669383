/*
 * Stores the image pieces of a route-point sheet, one row per piece, with parte giving a piece's
 * position and partes the total count. inserir adds pieces without an _id, so the autoincrement
 * key assigns one. Readers return either all pieces or a filtered group ordered by ascending
 * parte, so a caller can join the imagem strings in sequence. Deletes range from a single piece,
 * to a whole idRotaPonto group, to the entire table. Every method opens and closes its own
 * connection through FolhaRotinaPontoSQLHelper.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.FolhaRotinaPonto;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository SQLite da tabela <code>folha_rotina_ponto</code> -
 * partes de imagens de uma folha de rotina por ponto.
 *
 * Cada linha representa uma parte (campo {@code parte}) de um total
 * de {@code partes}.
 *
 * Schema: (_id, idPonto, idRotaPonto, parte, partes, tamanho, imagem, operacaoMobile).
 */
public class FolhaRotinaPontoModel {

    private static final String TABELA = "folha_rotina_ponto";
    private static final String[] COLS = {"_id", "idPonto", "idRotaPonto", "parte", "partes",
            "tamanho", "imagem", "operacaoMobile"};

    private FolhaRotinaPontoModel() {
    }

    /** Insere uma parte da folha. */
    public static void inserir(Context ctx, FolhaRotinaPonto folha) {
        SQLiteDatabase db = new FolhaRotinaPontoSQLHelper(ctx).getWritableDatabase();
        ContentValues cv = new ContentValues();

        // _id is left out so SQLite assigns the next AUTOINCREMENT value, which never reuses the
        // ids of deleted rows.
        cv.put("idPonto", folha.getIdPonto());
        cv.put("idRotaPonto", folha.getIdRotaPonto());
        cv.put("parte", folha.getParte());
        cv.put("partes", folha.getPartes());
        cv.put("tamanho", folha.getTamanho());
        cv.put("imagem", folha.getImagem());
        cv.put("operacaoMobile", folha.getOperacaoMobile());

        db.insert(TABELA, null, cv);
        db.close();
    }

    /** Recupera todas as partes de todas as folhas. */
    public static List<FolhaRotinaPonto> listarTodos(Context ctx) {
        List<FolhaRotinaPonto> lista = new ArrayList<FolhaRotinaPonto>();
        SQLiteDatabase db = new FolhaRotinaPontoSQLHelper(ctx).getWritableDatabase();


        // With no filter and no ordering, pieces of different sheets can come interleaved, so
        // callers must group them by idRotaPonto and sort them by parte.
        Cursor cursor = db.query(TABELA, COLS,null, null, null, null, null);
        while (cursor.moveToNext()) {
            FolhaRotinaPonto folha = new FolhaRotinaPonto();
            folha.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            folha.setIdPonto(cursor.getInt(cursor.getColumnIndex("idPonto")));
            folha.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
            folha.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
            folha.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
            folha.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
            folha.setImagem(cursor.getString(cursor.getColumnIndex("imagem")));
            folha.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            lista.add(folha);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /** Recupera todas as partes de uma rota/ponto especifico, ordenadas por parte. */
    public static List<FolhaRotinaPonto> listaByidRotaPonto(Context ctx, int idRotaPonto) {
        List<FolhaRotinaPonto> lista = new ArrayList<FolhaRotinaPonto>();

        SQLiteDatabase db = new FolhaRotinaPontoSQLHelper(ctx).getWritableDatabase();

        // Ordering by parte returns pieces stored as 3, 1, 2 in the order 1, 2, 3, ready to be
        // joined.
        Cursor cursor = db.query(TABELA, COLS,"idRotaPonto = "+idRotaPonto, null, null, null, "parte");
        while (cursor.moveToNext()) {
            FolhaRotinaPonto folha = new FolhaRotinaPonto();
            folha.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            folha.setIdPonto(cursor.getInt(cursor.getColumnIndex("idPonto")));
            folha.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
            folha.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
            folha.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
            folha.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
            folha.setImagem(cursor.getString(cursor.getColumnIndex("imagem")));
            folha.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            lista.add(folha);
        }

        cursor.close();
        db.close();
        // An idRotaPonto with no rows gives an empty list, never null.
        return lista;
    }

    /** Recupera todas as partes de um objeto pelo seu numero. */
    public static List<FolhaRotinaPonto> listaByNumObjeto(Context ctx, String numObjeto) {
        List<FolhaRotinaPonto> lista = new ArrayList<FolhaRotinaPonto>();

        SQLiteDatabase db = new FolhaRotinaPontoSQLHelper(ctx).getWritableDatabase();

        Cursor cursor = db.query(TABELA, COLS,"numObjeto = ?", new String[]{String.valueOf(numObjeto)}, null, null, "parte");
        while (cursor.moveToNext()) {
            FolhaRotinaPonto folha = new FolhaRotinaPonto();
            folha.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            folha.setIdPonto(cursor.getInt(cursor.getColumnIndex("idPonto")));
            folha.setIdRotaPonto(cursor.getInt(cursor.getColumnIndex("idRotaPonto")));
            folha.setParte(cursor.getInt(cursor.getColumnIndex("parte")));
            folha.setPartes(cursor.getInt(cursor.getColumnIndex("partes")));
            folha.setTamanho(cursor.getInt(cursor.getColumnIndex("tamanho")));
            folha.setImagem(cursor.getString(cursor.getColumnIndex("imagem")));
            folha.setOperacaoMobile(cursor.getString(cursor.getColumnIndex("operacaoMobile")));
            lista.add(folha);
        }

        cursor.close();
        db.close();
        return lista;
    }

    /** Remove todas as partes de todas as folhas. */
    public static void deletar(Context ctx) {
        SQLiteDatabase db = new FolhaRotinaPontoSQLHelper(ctx).getWritableDatabase();
        // Clears every piece of every sheet; the table and its autoincrement counter remain, so
        // new rows continue above the old ids.
        db.delete(TABELA, null, null);
        db.close();
    }

    /** Remove apenas uma parte especifica. */
    public static void deletarByParte(Context ctx, int idFolha, int parte) {
        SQLiteDatabase db = new FolhaRotinaPontoSQLHelper(ctx).getWritableDatabase();
        // _id is the primary key, so this deletes at most one row, and only if that row's parte
        // also matches; for example, idFolha 5 with parte 2 removes row 5 only when its parte is
        // 2.
        db.delete(TABELA,"_id = "+idFolha+" AND parte = "+parte,null);
        db.close();
    }

    /** Remove todas as partes de uma rota/ponto. */
    public static void deletarByIdRotaPonto(Context ctx, int idRotaPonto) {
        SQLiteDatabase db = new FolhaRotinaPontoSQLHelper(ctx).getWritableDatabase();
        // Removes all pieces of one sheet, whatever their number; an idRotaPonto with no rows
        // changes nothing.
        db.delete(TABELA,"idRotaPonto = "+idRotaPonto,null);
        db.close();
    }

}
