/*
 * Defines the SQLite schema for the pontos table and manages its lifecycle. The helper opens a
 * database file named after the table and creates the table on first open. Whenever VERSAO is
 * higher than the stored version, it drops the table and recreates it. COLS lists column names for
 * callers to query with. onCreate and onUpgrade share the same create() statement, so a schema
 * change made in create() reaches existing installs only when VERSAO is raised.
 */
package br.com.selteren.cpmtracking.afip.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PontoSQLHelper extends SQLiteOpenHelper{

	public static final String TABELA = "pontos";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which discards
	 * every stored row in pontos.
	 */
	private static final int VERSAO = 19;
	/**
	 * Every name here is a column built by create(). The table also has assinatura, which is not
	 * listed, so a query passing this array does not return it.
	 */
	public static final String [] COLS = new String[]{"_id","idSol","idMov","idPonto","idRotaPonto",
	"idRota","ponto","endereco","bairro","cidade","contato","tipo","horarioChegada","horarioInicioAtendimento"
	,"horarioFim","janelaInicio","janelaFim","coleta","entrega","situacao","latitudeFim","longitudeFim","latitudeInicio",
	"longitudeInicio","nome","rg","idOcorrencia","ocorrencia","operacaoMobile","tipoPonto",
	"tipoLocal","privado","odometroFinal","awb","ordemExecucao","posicaoCache","dtPosicaoCacheInicio","folhaRotina","caixa",
	"foto","tipoSolicitacao","processo","origem","destino","cep","uf","atividade","sequencia","descricao","tipoTransporte","possuiAwb",
	"obsColeta","obsEntrega","coringa","rota","limiteAtraso","idOcorrenciaAtraso","ocorrenciaAtraso", "complementoDestino", "contatoDestino","dtPosicaoCacheFim",
	"leituraManual" ,"volumeAtividade","idOcorrVolume","ocorrVolume"
	};

	public PontoSQLHelper(Context context) {
		// The table name doubles as the database file name, so this table lives in its own file,
		// apart from the tables of the other helpers.
		super(context, TABELA, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(create());		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and then creating, in this order, replaces the old schema with the new one
		// whatever oldVersion was. Nothing is migrated, so every existing row is lost.
		db.execSQL(drop());
        db.execSQL(create());
    }
	
	private String create(){
		// _id is an AUTOINCREMENT key, so SQLite assigns it, without reusing earlier values,
		// whenever an insert leaves it out.
		return "CREATE TABLE "+TABELA+"("+
   			"_id integer PRIMARY KEY AUTOINCREMENT,"+
   			"idSol integer,"+
   			"idRotaPonto integer,"+
   			"idPonto integer,"+
   			"idRota integer,"+
   			"ponto text,"+
   			"endereco text," +
   			"bairro text,"+
   			"cidade text,"+
   			"contato text,"+
   			"tipo text,"+
   			"horarioChegada text,"+
   			"horarioInicioAtendimento text,"+
   			"horarioFim text,"+
   			"janelaInicio text,"+
   			"janelaFim text,"+
   			"coleta integer,"+
   			"entrega integer,"+
            "latitudeFim text,"+
            "longitudeFim text,"+
            "latitudeInicio text,"+
            "longitudeInicio text,"+
   			"assinatura text,"+
   			"nome text,"+
   			"rg text,"+
   			"posicaoCache text,"+
   			"dtPosicaoCacheInicio text,"+
            "dtPosicaoCacheFim text,"+
            "operacaoMobile text,"+
            "idOcorrencia integer,"+
            "ocorrencia text,"+
   			"odometroFinal text,"+
   			"tipoPonto integer,"+
   			"tipoLocal integer,"+
   			"privado integer,"+
   			"idMov integer,"+
   			"awb text,"+
   	        "ordemExecucao integer,"+
   			"caixa integer,"+
   			"folhaRotina text,"+
   			"foto text,"+
   			"tipoSolicitacao integer,"+
   			"processo integer,"+
   			"origem text,"+
   			"destino text,"+
   			"cep text,"+   			
   			"uf text,"+
   			"atividade text,"+
   			"sequencia integer,"+
   			"descricao text,"+
   			"tipoTransporte integer,"+
   			"possuiAwb integer,"+
   			"obsColeta text,"+
   			"obsEntrega text,"+
   			"coringa text,"+
   			"rota text,"+
   			"limiteAtraso integer,"+
   			"idOcorrenciaAtraso integer,"+
   			"ocorrenciaAtraso text,"+
   			"complementoDestino text,"+
           "contatoDestino text," +
           "situacao integer, " +
            "leituraManual integer, " +
            "volumeAtividade integer, " +
            "idOcorrVolume integer, " +
            "ocorrVolume text);";
	}
	
	private String drop(){
		// IF EXISTS keeps the upgrade from failing when the table is not there.
		return "DROP TABLE IF EXISTS "+TABELA+";";
	}

}
