/*
 * Shows the airport-delivery summary for the Ponto passed in the "ponto" extra and decides when
 * that point may be closed. Every time the screen resumes, carregaLista counts the point's type 1,
 * situation 2 objects and how many of them the AWB query returns, fills the two counters, and
 * lists the grouped rows. The AWB button opens EntregaObjetosAwb for the same point, so returning
 * from it refreshes the counts through onResume. Finalizar hands the point to FinalizarPonto only
 * when every object to deliver has a label.
 */
package br.com.selteren.cpmtracking.afip.activity.awb;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.FinalizarPonto;
import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.adapter.EntregaAwbAdapter;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;

import java.util.List;

public class EntregaAwb extends BaseActivity {

    private Ponto ponto;
    private List<Objeto> objetos;
    private ListView lv;
    private TextView textQtdeRealizados, textQtdeTotal;
    private Button btnAwb, btnFinalizar;

    //********************************* onCreate *************************************

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrega_awb);

        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        initXml();
    }

    /**
     * Reloading here rather than in onCreate is what refreshes the counters and list after
     * EntregaObjetosAwb saves AWB data and finishes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        carregaLista();
    }

//********************************* initXml *************************************

    private void initXml() {
        //TOOLBAR
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Entrega Aeroporto");
        setSupportActionBar(mToolbar);

        lv = findViewById(R.id.listaEstados);
        // A row is one AWB: it opens VerObjetosAwb to assign the volume labels of its objects.
        lv.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(EntregaAwb.this, VerObjetosAwb.class)
                        .putExtra("ponto", ponto)
                        .putExtra("objeto", objetos.get(position))));
        textQtdeRealizados = findViewById(R.id.textQtdeRealizados);
        textQtdeTotal = findViewById(R.id.textQtdeTotal);

        btnAwb = findViewById(R.id.btnAwb);
        // Passes the same Ponto on, so the AWB screen queries and updates objects of this point
        // only.
        btnAwb.setOnClickListener((view) -> {
            Intent intent = new Intent(EntregaAwb.this, EntregaObjetosAwb.class);
            intent.putExtra("ponto", ponto);
            startActivity(intent);
        });


        btnFinalizar = findViewById(R.id.btnFinalizar);
        btnFinalizar.setOnClickListener((view) -> {
            boolean podeFinalizar = true;

            // Uses the same type 1, situation 2 query as the total counter; one object with an
            // empty label is enough to block closing, and an empty list passes.
            List<Objeto> objetosAEntregar = ObjetoModel.listaObjetoByPontoTipoSituacao(getApplicationContext(), ponto, 1, 2);
            for (Objeto objeto: objetosAEntregar) {
                if (objeto.getEtiqueta().equals("")) {
                    podeFinalizar = false;
                }
            }

            if (podeFinalizar) {
                Intent intent = new Intent(EntregaAwb.this, FinalizarPonto.class);
                intent.putExtra("ponto", ponto);
                // CLEAR_TOP together with finish() removes this screen, so back from
                // FinalizarPonto does not return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
            } else {
                msg("É necessário ler etiquetas para todos os itens.");
            }

        });
    }


    private void carregaLista() {
        List<Objeto> listaObjetos = ObjetoModel.listaObjetoByPontoTipoSituacao(getApplicationContext(), ponto, 1, 2);
        // The AWB variant of the same type and situation query gives the "done" count, which is
        // compared with the full count below.
        List<Objeto> listaObjetosFeito = ObjetoModel.listaObjetoByPontoTipoSituacaoAwb(getApplicationContext(), ponto, 1, 2);

        textQtdeRealizados.setText(String.valueOf(listaObjetosFeito.size()));
        textQtdeTotal.setText(String.valueOf(listaObjetos.size()));

        objetos = ObjetoModel.listaObjetoByPontoSituacaoEstadoGroupAwb(getApplicationContext(), ponto, 2);
        lv.setAdapter(new EntregaAwbAdapter(this, objetos));

        // Only points of type 9 wait for completion: for example, 5 objects with 4 done leaves
        // Finalizar disabled, and it enables once 5 of 5 are done; every other point type can
        // always press it, with the label check still applied on click.
        if (ponto.getTipoPonto() == Global.TP_PONTO_FINAL) {
            btnFinalizar.setEnabled(listaObjetosFeito.size() == listaObjetos.size());
        } else {
            btnFinalizar.setEnabled(true);
        }
    }
}
