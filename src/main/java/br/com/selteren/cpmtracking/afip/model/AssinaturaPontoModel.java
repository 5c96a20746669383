/*
 * Static access to the assinatura_ponto table, where each row holds an assinatura text with its
 * parte, partes and tamanho numbers and the idPonto, idRotaPonto and idSol it belongs to. Each
 * method opens a writable database from a new AssinaturaPontoSQLHelper, runs one query or delete
 * and closes it, so nothing is shared between calls. Each inserir call writes one row. Rows are
 * read back as AssinaturaPonto beans, ordered by parte when fetched per route point or object, and
 * removed by _id and parte, route point, idSol or all at once.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.bean.AssinaturaPonto;

import java.util.ArrayList;
import java.util.List;

public class AssinaturaPontoModel
{
    private static final String TABELA = "assinatura_ponto";

    /**
     * Private constructor, so only the static methods are used.
     */
    private AssinaturaPontoModel()
    {}

    public static void inserir(Context context, AssinaturaPonto assinatura)
    {
        SQLiteDatabase db = new AssinaturaPontoSQLHelper(context).getWritableDatabase();

        // _id is left out so that SQLite assigns it through the AUTOINCREMENT key.
        ContentValues values = new ContentValues();
        values.put("idPonto", assinatura.getIdPonto());
        values.put("idRotaPonto", assinatura.getIdRotaPonto());
        values.put("parte", assinatura.getParte());
        values.put("partes", assinatura.getPartes());
        values.put("tamanho", assinatura.getTamanho());
        values.put("assinatura", assinatura.getAssinatura());
        values.put("operacaoMobile", assinatura.getOperacaoMobile());
        values.put("idSol", assinatura.getIdSol());

        // The returned row id is not read, and inserting the same part twice stores two rows.
        db.insert(TABELA, null, values);

        db.close();
    }

    /**
     * Columns are read by name below, so this order only decides what the query selects.
     */
    private static final String[] COLS = { "_id", "idPonto", "idRotaPonto", "parte", "partes", "tamanho", "assinatura", "operacaoMobile", "idSol"};

    public static List<AssinaturaPonto> listarTodos(Context context)
    {
        List<AssinaturaPonto> listaPontos = new ArrayList<AssinaturaPonto>();

        SQLiteDatabase db = new AssinaturaPontoSQLHelper(context).getWritableDatabase();

        Cursor c = db.query(TABELA, COLS, null, null, null, null, null);

        while ( c.moveToNext() )
        {
            AssinaturaPonto ponto = new AssinaturaPonto();

            ponto.set_id(c.getInt(c.getColumnIndex("_id")));
            ponto.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            ponto.setIdRotaPonto(c.getInt(c.getColumnIndex("idRotaPonto")));
            ponto.setParte(c.getInt(c.getColumnIndex("parte")));
            ponto.setPartes(c.getInt(c.getColumnIndex("partes")));
            ponto.setTamanho(c.getInt(c.getColumnIndex("tamanho")));
            ponto.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
            ponto.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));
            ponto.setIdSol(c.getInt(c.getColumnIndex("idSol")));

            listaPontos.add(ponto);
        }

        c.close();
        db.close();

        return listaPontos;
    }

    public static List<AssinaturaPonto> listarCountTodos(Context context)
    {
        List<AssinaturaPonto> listaPontos = new ArrayList<AssinaturaPonto>();

        SQLiteDatabase db = new AssinaturaPontoSQLHelper(context).getWritableDatabase();

        // Groups by idSol and orders by it, giving one object per distinct idSol; the other
        // columns come from one row that SQLite picks in each group. Three rows with idSol 5 and
        // two with idSol 8 yield a list of two.
        Cursor c = db.query(TABELA, COLS, null, null, "idSol", null, "idSol");

        while ( c.moveToNext() )
        {
            AssinaturaPonto ponto = new AssinaturaPonto();

            ponto.set_id(c.getInt(c.getColumnIndex("_id")));
            ponto.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            ponto.setIdRotaPonto(c.getInt(c.getColumnIndex("idRotaPonto")));
            ponto.setParte(c.getInt(c.getColumnIndex("parte")));
            ponto.setPartes(c.getInt(c.getColumnIndex("partes")));
            ponto.setTamanho(c.getInt(c.getColumnIndex("tamanho")));
            ponto.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
            ponto.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));
            ponto.setIdSol(c.getInt(c.getColumnIndex("idSol")));

            listaPontos.add(ponto);
        }

        c.close();
        db.close();

        return listaPontos;
    }


    public static List<AssinaturaPonto> listaByidRotaPonto(Context context, int id)
    {
        List<AssinaturaPonto> listaPontos = new ArrayList<AssinaturaPonto>();

        SQLiteDatabase db = new AssinaturaPontoSQLHelper(context).getWritableDatabase();

        // Ordered by parte, so parts come back ascending, for example 1, 2, 3, whatever order they
        // were inserted in.
        Cursor c = db.query(TABELA, COLS, "idRotaPonto = " + id, null, null, null, "parte");

        while ( c.moveToNext() )
        {
            AssinaturaPonto ponto = new AssinaturaPonto();

            ponto.set_id(c.getInt(c.getColumnIndex("_id")));
            ponto.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            ponto.setIdRotaPonto(c.getInt(c.getColumnIndex("idRotaPonto")));
            ponto.setParte(c.getInt(c.getColumnIndex("parte")));
            ponto.setPartes(c.getInt(c.getColumnIndex("partes")));
            ponto.setTamanho(c.getInt(c.getColumnIndex("tamanho")));
            ponto.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
            ponto.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));
            ponto.setIdSol(c.getInt(c.getColumnIndex("idSol")));

            listaPontos.add(ponto);
        }

        c.close();
        db.close();

        return listaPontos;
    }

    public static List<AssinaturaPonto> listaByNumObjeto(Context context, String numObjeto)
    {
        List<AssinaturaPonto> listaPontos = new ArrayList<AssinaturaPonto>();

        SQLiteDatabase db = new AssinaturaPontoSQLHelper(context).getWritableDatabase();

        // The value is passed as a bound argument rather than joined into the SQL text.
        Cursor c = db.query(TABELA, COLS, "numObjeto = ?", new String[] { String.valueOf(numObjeto) }, null, null, "parte");

        while ( c.moveToNext() )
        {
            AssinaturaPonto ponto = new AssinaturaPonto();

            ponto.set_id(c.getInt(c.getColumnIndex("_id")));
            ponto.setIdPonto(c.getInt(c.getColumnIndex("idPonto")));
            ponto.setIdRotaPonto(c.getInt(c.getColumnIndex("idRotaPonto")));
            ponto.setParte(c.getInt(c.getColumnIndex("parte")));
            ponto.setPartes(c.getInt(c.getColumnIndex("partes")));
            ponto.setTamanho(c.getInt(c.getColumnIndex("tamanho")));
            ponto.setAssinatura(c.getString(c.getColumnIndex("assinatura")));
            ponto.setOperacaoMobile(c.getString(c.getColumnIndex("operacaoMobile")));
            ponto.setIdSol(c.getInt(c.getColumnIndex("idSol")));


            listaPontos.add(ponto);
        }

        c.close();
        db.close();

        return listaPontos;
    }

    public static void deletar(Context context)
    {
        SQLiteDatabase db = new AssinaturaPontoSQLHelper(context).getWritableDatabase();
        // A null where clause deletes every row for every idSol and route point.
        db.delete(TABELA, null, null );
        db.close();
    }

    public static void deletarByParte(Context context, int id, int parte)
    {
        SQLiteDatabase db = new AssinaturaPontoSQLHelper(context).getWritableDatabase();
        // _id is the primary key, so at most one row is deleted, and only if its parte also
        // matches: _id 12 with parte 2 deletes row 12 only when it stores parte 2.
        db.delete(TABELA, "_id = " + id + " AND parte = " + parte, null);
        db.close();
    }

    public static void deletarByIdRotaPonto(Context context, int idRotaPonto)
    {
        SQLiteDatabase db = new AssinaturaPontoSQLHelper(context).getWritableDatabase();
        // Removes all parts stored for that route point in one statement.
        db.delete(TABELA, "idRotaPonto = " + idRotaPonto, null);
        db.close();
    }

    public static void deletarByIdSol(Context context, int idSol)
    {
        SQLiteDatabase db = new AssinaturaPontoSQLHelper(context).getWritableDatabase();
        // Removes every part carrying that idSol, across all route points.
        db.delete(TABELA, "idSol = " + idSol, null);
        db.close();
    }
}
