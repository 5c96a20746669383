/*
 * Shows the airport delivery step as a list of states (Estado) with a done/total counter. The
 * total adds the objects already delivered for this ponto (tipo 1, situacao 2) to the AWB delivery
 * objects still listed by ObjetoEntregaModel. Tapping a state opens TipoMaterialActivity with the
 * ponto, the state and etapaAwb set to true, then closes this screen. The advance button goes to
 * EntregaAwb. For tipoPonto 9, advancing is allowed only once no AWB delivery objects remain.
 */
package br.com.selteren.cpmtracking.afip.activity.awb;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.TipoMaterialActivity;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.adapter.EntregaAeroportoEstadosAdapter;
import br.com.selteren.cpmtracking.afip.bean.Estado;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.ObjetoEntrega;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.EstadoModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoEntregaModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;

import java.util.List;

public class EntregaAeroportoEstados extends BaseActivity {

    private Button btnAvancar;
    private ListView lv;
    private Ponto ponto;
    private List<Estado> estados;
    private TextView textQtdeRealizados, textQtdeTotal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrega_aeroporto_estados);
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Estados Aeroporto");
        setSupportActionBar(toolbar);

        textQtdeRealizados = findViewById(R.id.textQtdeRealizados);
        textQtdeTotal = findViewById(R.id.textQtdeTotal);
        lv = findViewById(R.id.listaEstados);

        btnAvancar = findViewById(R.id.btnAvancar);
        // Goes on to EntregaAwb with the same ponto and closes this screen.
        btnAvancar.setOnClickListener(v -> {
            startActivity(new Intent(this, EntregaAwb.class)
                    .putExtra("ponto", ponto)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counter, the state list and the button's enabled state are all recalculated each
        // time the screen resumes.
        carregaLista();
    }

    private void carregaLista() {
        List<ObjetoEntrega> objetosEntregaAwb = ObjetoEntregaModel.listaObjetosAwb(getApplicationContext());
        List<Objeto> objetosEntrega = ObjetoModel.listaObjetoByPontoTipoSituacao(getApplicationContext(), ponto, 1, 2);

        textQtdeRealizados.setText(String.valueOf(objetosEntrega.size()));
        // Delivered objects count as done, and the ObjetoEntrega entries still listed count as
        // remaining. For example, 3 delivered and 5 listed show 3 of 8.
        textQtdeTotal.setText(String.valueOf(objetosEntrega.size() + objetosEntregaAwb.size()));

        estados = EstadoModel.listaEstados(getApplicationContext());
        lv.setAdapter(new EntregaAeroportoEstadosAdapter(getApplicationContext(), estados, ponto));
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Estado estado = estados.get(position);

            // The etapaAwb flag tells TipoMaterialActivity that this call comes from the AWB
            // delivery step.
            startActivity(new Intent(this, TipoMaterialActivity.class)
                    .putExtra("ponto", ponto)
                    .putExtra("estado", estado)
                    .putExtra("etapaAwb", true));
            // This screen is closed after the tap, so returning to it needs a new start that
            // carries the ponto extra.
            finish();
        });

        // Only a ponto of tipo 9 must have no AWB delivery objects left before advancing. Every
        // other tipoPonto can always advance.
        if(ponto.getTipoPonto() == Global.TP_PONTO_FINAL) btnAvancar.setEnabled(objetosEntregaAwb.size() == 0);
        else btnAvancar.setEnabled(true);
    }
}
