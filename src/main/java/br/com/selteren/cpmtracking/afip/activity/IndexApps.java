package br.com.selteren.cpmtracking.afip.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.avulso.ListaAvulso;
import br.com.selteren.cpmtracking.afip.activity.avulso.ListaMovimentacoes;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

/**
 * The hub after the work shift starts: fixed routes, standalone services and the shift screen,
 * which is the only way to end the shift. A route or movement already running is reopened where
 * it is; standalone points still waiting to be sent lead through ListaAvulso to their pending list.
 */
public class IndexApps extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_apps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Aplicativos");
        setSupportActionBar(toolbar);

        SharedUtils sp = new SharedUtils(getApplicationContext());
        findViewById(R.id.btnRotaFixa).setOnClickListener(v ->
                startActivity(new Intent(this, sp.getIdMov() != 0 ? ListaPontos.class : ListaRotas.class)));
        findViewById(R.id.btnAvulso).setOnClickListener(v ->
                startActivity(new Intent(this, sp.getIdMovAvulso() != 0
                        || PontoAvulsoModel.listaPontosFinalizados(this).size() > 0 ? ListaAvulso.class : ListaMovimentacoes.class)));
        findViewById(R.id.btnJornada).setOnClickListener(v ->
                startActivity(new Intent(this, RotinaTrabalhoActivity.class).putExtra("origem", 2)));
    }
}
