/*
 * Opens and versions the SQLite database file ponto_avulso, creating the table of the same name on
 * first use. COLS exposes the column list that PontoAvulsoModel uses as its query projection, and
 * create() holds the matching table definition. Any rise in VERSAO makes onUpgrade drop the table
 * and rebuild it from create(), so stored rows are discarded instead of migrated.
 */
package br.com.selteren.cpmtracking.afip.avulso.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PontoAvulsoSQLHelper extends SQLiteOpenHelper {

    public static final String TABELA = "ponto_avulso";
    /**
     * Changing the schema requires raising this number, which erases every stored row on devices
     * that already have the database.
     */
    private static final int VERSAO = 12;

    /**
     * Must name every column PontoAvulsoModel.getValues reads, since only projected columns reach
     * the cursor; its order need not match create(), because columns are looked up by name.
     */
    public static final String COLS[] = new String[]{
            "_id", "idSol", "idPonto", "origem", "destino", "logradouro", "bairro", "cidade", "cep",
            "uf", "atividade", "sequencia", "tipoTransporte", "descricao", "horarioChegada",
            "horarioInicioAtendimento", "horarioFim", "processo", "situacao", "latitudeFim",
            "longitudeFim", "latitudeInicio", "longitudeInicio", "operacaoMobile", "assinatura", "nome", "rg",
            "posicaoCache", "dtPosicaoCacheInicio", "dtPosicaoCacheFim", "idOcorrencia", "ocorrencia",
            "odometroFinal", "idMov", "ordemExecucao", "urgente", "foto", "awb", "obsEntrega", "obsColeta",
            "possuiAwb", "complementoDestino", "contatoDestino", "coringa", "volumeAtividade", "idOcorrVolume",
            "ocorrVolume"};

    public PontoAvulsoSQLHelper(Context context) {
        super(context, TABELA, null, VERSAO);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(create());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS in drop() lets the upgrade go ahead even when the table is missing, and
        // onCreate then rebuilds it from the same create() used on first use.
        db.execSQL(drop());
        onCreate(db);
    }

    private String create() {
        // _id is an AUTOINCREMENT key; the other columns have no constraints, so nulls and
        // repeated idSol values are accepted. Coordinates, times and the odometer are kept as
        // text.
        return "CREATE TABLE ponto_avulso(" +
                "_id integer PRIMARY KEY AUTOINCREMENT," +
                "idSol integer," +
                "idPonto integer," +
                "origem text," +
                "destino text," +
                "logradouro text," +
                "bairro text," +
                "cidade text," +
                "cep text," +
                "uf text," +
                "atividade text," +
                "sequencia integer," +
                "tipoTransporte integer," +
                "descricao text," +
                "horarioChegada text," +
                "horarioInicioAtendimento text," +
                "horarioFim text," +
                "processo integer," +
                "situacao integer," +
                "latitudeFim text," +
                "longitudeFim text," +
                "latitudeInicio text," +
                "longitudeInicio text," +
                "operacaoMobile text," +
                "assinatura text," +
                "nome text," +
                "rg text," +
                "posicaoCache text," +
                "dtPosicaoCacheInicio text," +
                "dtPosicaoCacheFim text," +
                "idOcorrencia integer," +
                "ocorrencia text," +
                "odometroFinal text," +
                "idMov integer," +
                "ordemExecucao integer," +
                "urgente integer," +
                "foto text," +
                "possuiAwb integer," +
                "awb text," +
                "obsEntrega text," +
                "obsColeta text," +
                "complementoDestino text," +
                "contatoDestino text," +
                "coringa text," +
                "volumeAtividade integer, " +
                "idOcorrVolume integer, " +
                "ocorrVolume text);";
    }

    private String drop() {
        return "DROP TABLE IF EXISTS ponto_avulso;";
    }
}
