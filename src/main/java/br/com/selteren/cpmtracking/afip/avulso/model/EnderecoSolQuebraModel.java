/*
 * Static data-access helpers for the endereco_sol_quebra table, which holds address fields
 * (street, district, city, postal code, phone, complement, contact) per idQuebra, grouped under an
 * idSol. Each method opens the database through EnderecoSolQuebraSQLHelper, performs one insert,
 * update, query or delete, and closes it before returning. Rows are identified only by the
 * caller-supplied idQuebra. The table declares no key, so several rows may share one idQuebra, and
 * update and delete act on all of them.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.selteren.cpmtracking.afip.avulso.bean.EnderecoSolQuebra;

import java.util.ArrayList;
import java.util.List;

public class EnderecoSolQuebraModel {
    private EnderecoSolQuebraModel() {
    }

    private static final String TABELA = "endereco_sol_quebra";
    /**
     * No rowid is selected, so callers can address rows only by idQuebra.
     */
    private static final String[] COLS = {"idQuebra","idSol", "endereco", "bairro", "cidade", "cep", "telefone",  "complemento", "contato"};

    /**
     * Returns the SQLite rowid of the new row, or -1 if the insert fails, since
     * SQLiteDatabase.insert reports failure that way instead of throwing.
     */
    public static long inserir(Context context, EnderecoSolQuebra enderecoSolQuebra) {
        SQLiteDatabase database = new EnderecoSolQuebraSQLHelper(context).getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("idQuebra", enderecoSolQuebra.getIdQuebra());
        cv.put("idSol", enderecoSolQuebra.getIdSol());
        cv.put("endereco", enderecoSolQuebra.getEndereco());
        cv.put("bairro", enderecoSolQuebra.getBairro());
        cv.put("cidade", enderecoSolQuebra.getCidade());
        cv.put("cep", enderecoSolQuebra.getCep());
        cv.put("telefone", enderecoSolQuebra.getTelefone());
        cv.put("complemento", enderecoSolQuebra.getComplemento());
        cv.put("contato", enderecoSolQuebra.getContato());

        long id = database.insert(TABELA, null, cv);
        database.close();
        return id;
    }

    /**
     * Rewrites every column of the matching rows, including idQuebra with its own value. It
     * returns the number of rows changed, where 0 means no row had that idQuebra, because update
     * never inserts.
     */
    public static long atualizar(Context context, EnderecoSolQuebra enderecoSolQuebra) {
        SQLiteDatabase database = new EnderecoSolQuebraSQLHelper(context).getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("idQuebra", enderecoSolQuebra.getIdQuebra());
        cv.put("idSol", enderecoSolQuebra.getIdSol());
        cv.put("endereco", enderecoSolQuebra.getEndereco());
        cv.put("bairro", enderecoSolQuebra.getBairro());
        cv.put("cidade", enderecoSolQuebra.getCidade());
        cv.put("cep", enderecoSolQuebra.getCep());
        cv.put("telefone", enderecoSolQuebra.getTelefone());
        cv.put("complemento", enderecoSolQuebra.getComplemento());
        cv.put("contato", enderecoSolQuebra.getContato());

        // The id is concatenated as a number. Every row carrying that idQuebra receives the new
        // values.
        long rows = database.update(TABELA, cv, "idQuebra = " + enderecoSolQuebra.getIdQuebra(), null);
        database.close();
        return rows;
    }

    /**
     * Returns all addresses for one idSol in storage order, or an empty list when there are none.
     */
    public static List<EnderecoSolQuebra> listaEnderecosSolQuebraByIdSol(Context context, int idSol) {
        List<EnderecoSolQuebra> lista = new ArrayList<>();
        SQLiteDatabase conn = new EnderecoSolQuebraSQLHelper(context).getWritableDatabase();

        Cursor cursor = conn.query(TABELA, COLS, "idSol = " + idSol, null, null, null, null);

        while (cursor.moveToNext()) {
            EnderecoSolQuebra enderecoSolQuebra = new EnderecoSolQuebra();
            enderecoSolQuebra.setIdQuebra(cursor.getInt(cursor.getColumnIndex("idQuebra")));
            enderecoSolQuebra.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
            enderecoSolQuebra.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
            enderecoSolQuebra.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
            enderecoSolQuebra.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
            enderecoSolQuebra.setCep(cursor.getString(cursor.getColumnIndex("cep")));
            enderecoSolQuebra.setTelefone(cursor.getString(cursor.getColumnIndex("telefone")));
            enderecoSolQuebra.setComplemento(cursor.getString(cursor.getColumnIndex("complemento")));
            enderecoSolQuebra.setContato(cursor.getString(cursor.getColumnIndex("contato")));

            lista.add(enderecoSolQuebra);
        }
        cursor.close();
        conn.close();
        return lista;
    }

    /**
     * Returns the row for idQuebra, or null when none exists, so callers must check for null.
     */
    public static EnderecoSolQuebra getEnderecoSolQuebraById(Context context, int idQuebra) {
        SQLiteDatabase conn = new EnderecoSolQuebraSQLHelper(context).getWritableDatabase();
        Cursor cursor = conn.query(TABELA, COLS, "idQuebra = " + idQuebra, null, null, null, null);
        EnderecoSolQuebra enderecoSolQuebra = null;

        // This uses if rather than while, so when several rows share the idQuebra only the first
        // one the cursor yields is read.
        if (cursor.moveToNext()) {
            enderecoSolQuebra = new EnderecoSolQuebra();
            enderecoSolQuebra.setIdQuebra(cursor.getInt(cursor.getColumnIndex("idQuebra")));
            enderecoSolQuebra.setIdSol(cursor.getInt(cursor.getColumnIndex("idSol")));
            enderecoSolQuebra.setEndereco(cursor.getString(cursor.getColumnIndex("endereco")));
            enderecoSolQuebra.setBairro(cursor.getString(cursor.getColumnIndex("bairro")));
            enderecoSolQuebra.setCidade(cursor.getString(cursor.getColumnIndex("cidade")));
            enderecoSolQuebra.setCep(cursor.getString(cursor.getColumnIndex("cep")));
            enderecoSolQuebra.setTelefone(cursor.getString(cursor.getColumnIndex("telefone")));
            enderecoSolQuebra.setComplemento(cursor.getString(cursor.getColumnIndex("complemento")));
            enderecoSolQuebra.setContato(cursor.getString(cursor.getColumnIndex("contato")));
        }
        cursor.close();
        conn.close();
        return enderecoSolQuebra;
    }

    /**
     * Only the argument's idQuebra is used, and every row with that value is removed.
     */
    public static void deletarEnderecoSolQuebra(Context context, EnderecoSolQuebra enderecoSolQuebra) {
        SQLiteDatabase conn = new EnderecoSolQuebraSQLHelper(context).getWritableDatabase();
        conn.delete(TABELA, "idQuebra = " + enderecoSolQuebra.getIdQuebra(), null);
        conn.close();
    }

    /**
     * Empties the table but keeps its definition.
     */
    public static void deletarTodos(Context context) {
        SQLiteDatabase conn = new EnderecoSolQuebraSQLHelper(context).getWritableDatabase();
        conn.delete(TABELA, null, null);
        conn.close();
    }
}
