/*
 * Moves objects awaiting delivery (ObjetoEntrega rows) into delivered Objeto records for one
 * Ponto, state and material type, all taken from the intent. carregaLista shows the delivered
 * objects for that point, state and material type, and counts them against the remaining
 * ObjetoEntrega rows. The read button offers the pending rows of the material type in a
 * multi-choice dialog. Confirming turns each chosen number, through registraObjetoMulti, into a
 * deleted pending row and a newly inserted Objeto, then refreshes the list. Concluir only closes
 * the screen.
 */
package br.com.selteren.cpmtracking.afip.activity.awb;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.adapter.EntregaObjetoAdapter;
import br.com.selteren.cpmtracking.afip.bean.Estado;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.ObjetoEntrega;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.model.ObjetoEntregaModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class EntregaObjetosEstado extends BaseActivity {

    /**
     * Read with a default of 0 when the extra is missing, and used both to filter pending rows and
     * to tag the inserted objects.
     */
    private int tipoMaterial;
    private Ponto ponto;
    private Estado estado;

    private ListView lv;
    private TextView textQtdeRealizados, textQtdeTotal;

    private boolean[] checkedItems;
    private ArrayList<Integer> mUserItems = new ArrayList<>();
    private String[] listItems;
    private String[] objetosEntregaNaoLidosString;


    /**
     * Read once from SharedUtils and built into each inserted object's operation key.
     */
    private String numCel;

    //********************************* onCreate *************************************

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrega_objetos_estado);

        permissao = new PermissaoUtils(this);
        SharedUtils shared = new SharedUtils(getApplicationContext());
        numCel = shared.getNumCel();


        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        estado = (Estado) getIntent().getSerializableExtra("estado");
        tipoMaterial = getIntent().getIntExtra("tipoMaterial", 0);

        initXml();

        carregaLista();
    }

    //********************************* initXml *************************************

    private void initXml() {
        //TOOLBAR
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("AWS Entrega - " + estado.getEstado());
        setSupportActionBar(mToolbar);

        lv = findViewById(R.id.listaObjetos);
        textQtdeRealizados = findViewById(R.id.textQtdeRealizados);
        textQtdeTotal = findViewById(R.id.textQtdeTotal);

        Button btnLeitura = findViewById(R.id.btnLeitura);
        btnLeitura.setOnClickListener((view) -> onBtnLeitura());

        Button btnConcluir = findViewById(R.id.btnConcluir);
        btnConcluir.setOnClickListener((view) -> finish());
    }


    public void carregaLista() {
        // The pending rows counted are those of tipoMaterial, the ones the dialog offers.
        List<ObjetoEntrega> listaObjetos = ObjetoEntregaModel.listaObjetosByTipoMaterial(getApplicationContext(), tipoMaterial);
        List<Objeto> listaObjetosRealizados = ObjetoModel.listaObjetoByPontoTipoSituacaoIdEstadoAndTipoMaterial(getApplicationContext(), ponto, 1, 2, estado.getIdEstado(), tipoMaterial);


        lv.setAdapter(new EntregaObjetoAdapter(EntregaObjetosEstado.this, listaObjetosRealizados));

        textQtdeRealizados.setText(String.valueOf(listaObjetosRealizados.size()));
        // The total is delivered plus still pending: with 3 delivered and 7 pending rows the
        // screen shows 3 of 10, and each confirmed pick moves one count from pending to delivered.
        textQtdeTotal.setText(String.valueOf(listaObjetosRealizados.size() + listaObjetos.size()));
    }

    private void onBtnLeitura() {
        // listItems follows this list's order, so a dialog position indexes both.
        List<ObjetoEntrega> objetosParaEntrega = ObjetoEntregaModel.listaObjetosByTipoMaterial(getApplicationContext(), tipoMaterial);
        listItems = new String[objetosParaEntrega.size()];

        int i = 0;
        for (ObjetoEntrega objeto : objetosParaEntrega) {
            listItems[i] = objeto.getNumObjeto();
            i++;
        }

        if (objetosParaEntrega.size() == 0) {
            msg("Não existem objetos para entrega.", true);
        } else {
            // Reset each time so ticks from an earlier dialog are not reused.
            mUserItems = new ArrayList<>();

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(EntregaObjetosEstado.this);
            mBuilder.setTitle("Objetos para entrega");
            // checkedItems is never assigned, so it is passed as null and every item starts
            // unchecked.
            mBuilder.setMultiChoiceItems(listItems, checkedItems, (dialog, position, isChecked) -> {
                if (isChecked) {
                    mUserItems.add(position);
                } else {
                    // Integer.valueOf makes remove drop the position's value, not the entry at
                    // that index.
                    mUserItems.remove((Integer.valueOf(position)));
                }
            });

            mBuilder.setCancelable(false);
            mBuilder.setPositiveButton("Confirmar", (dialogInterface, which) -> {
                String item = "";
                objetosEntregaNaoLidosString = new String[mUserItems.size()];
                for (int i1 = 0; i1 < mUserItems.size(); i1++) {
                    item += listItems[mUserItems.get(i1)];
                    objetosEntregaNaoLidosString[i1] = listItems[mUserItems.get(i1)];

                    if (i1 != mUserItems.size() - 1) {
                        item += ", ";
                    }
                }

                // Each chosen number is matched against the offered rows before conversion;
                // registraObjetoMulti then fetches the row again by number with type 1.
                for (String string : objetosEntregaNaoLidosString) {
                    for (ObjetoEntrega objeto : objetosParaEntrega) {
                        if (string.equals(objeto.getNumObjeto())) {
                            registraObjetoMulti(string);
                        }
                    }
                }

                carregaLista();
            });

            mBuilder.setNegativeButton("Cancelar", (dialogInterface, which) -> dialogInterface.dismiss());

            AlertDialog mDialog = mBuilder.create();
            mDialog.show();
        }
    }

    public void registraObjetoMulti(String numObj) {
        // A missing row only shows a message; the remaining chosen numbers still go through.
        ObjetoEntrega objetoEntrega = ObjetoEntregaModel.getObjetoByNumObjetoTipo(getApplicationContext(), numObj, 1);

        if (objetoEntrega != null) {
            SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyyHHmmss");
            String dtLeitura = dt.format(new Date());


            // The pending row is deleted before the new Objeto is inserted, so the same number is
            // not counted as both pending and delivered.
            ObjetoEntregaModel.deletarObjeto(getApplicationContext(), objetoEntrega);

            // Key made of the 14-digit ddMMyyyyHHmmss read time, the object number and the phone
            // number, joined by underscores.
            String operacao = dtLeitura + "_" + numObj + "_" + numCel;
            Objeto novoObj = new Objeto();
            // Type 1 and situation 2 are the values the delivered-object queries here and in
            // EntregaAwb filter on.
            novoObj.setTipo(1);
            novoObj.setSituacao(2);
            novoObj.setDtLeitura(dtLeitura);
            novoObj.setOperacaoMobileObjeto(operacao);
            novoObj.setTipoMaterial(tipoMaterial);
            novoObj.setNumObjeto(numObj);
            // The label is the object number, so these objects pass EntregaAwb's non-empty label
            // check before finishing the point.
            novoObj.setEtiqueta(numObj);
            // The pending row's own request id is kept as the origin, while the new object takes
            // the request and point ids of the current Ponto.
            novoObj.setIdSolOrigem(objetoEntrega.getIdSol());
            novoObj.setPrivado(objetoEntrega.getPrivado());
            novoObj.setIdRotaPonto(ponto.getIdRotaPonto());
            novoObj.setIdPonto(ponto.getIdPonto());
            novoObj.setIdSol(ponto.getIdSol());

            novoObj.setIdEstado(estado.getIdEstado());
            novoObj.setEstado(estado.getEstado());

            ObjetoModel.inserir(getApplicationContext(), novoObj);

        } else {
            msg("Número não encontrado. Tente novamente.");
        }
    }

}
