/*
 * Attaches AWB, flight, airport, airline and weight data to objects of one Ponto that have no AWB
 * yet. The user picks a state, which reloads the airport spinner; the object button then lists
 * that state's pending objects in a multi-choice dialog. The chosen numbers are looked up again
 * and kept only in the in-memory objetos list, shown by carregaLista. Nothing is written until
 * onBtnFinalizar checks the fields and saves each kept object with ObjetoModel.atualizar. The
 * camera button starts BarcodeScanner with request code 140, and its result fills the AWB field.
 */
package br.com.selteren.cpmtracking.afip.activity.awb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.adapter.AeroportoAdapter;
import br.com.selteren.cpmtracking.afip.adapter.CompanhiaAdapter;
import br.com.selteren.cpmtracking.afip.adapter.EntregaObjetoAdapter;
import br.com.selteren.cpmtracking.afip.adapter.EstadoAdapter;
import br.com.selteren.cpmtracking.afip.bean.Aeroporto;
import br.com.selteren.cpmtracking.afip.bean.Companhia;
import br.com.selteren.cpmtracking.afip.bean.Estado;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.model.AeroportoModel;
import br.com.selteren.cpmtracking.afip.model.CompanhiaModel;
import br.com.selteren.cpmtracking.afip.model.EstadoModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;

import java.util.ArrayList;
import java.util.List;

public class EntregaObjetosAwb extends BaseActivity {

    private Ponto ponto;

    private Spinner spinnerEstado, spinnerAeroporto, spinnerCompanhia;

    /**
     * Starts empty and grows only through registraObjetoMulti; these objects are written only when
     * Finalizar passes its checks, so leaving the screen any other way drops the selection.
     */
    private List<Objeto> objetos= new ArrayList<>();
    private List<Estado> estados;
    private List<Aeroporto> aeroportos;
    private List<Companhia> companhias;

    /**
     * Set only by the state spinner listener; onBtnObjetos reads its id to filter pending objects.
     */
    private Estado estado;

    private EditText editAwb, editNumVoo, editPesoReal, editPesoCubado;
    private ListView lv;
    private ImageButton btnAwb;
    private Button btnObjetos, btnFinalizar;

    /**
     * Never assigned here, so it reaches the dialog as null and every item starts unchecked.
     */
    private boolean[] checkedItems;
    /**
     * Positions picked in the open dialog, in the order they were ticked.
     */
    private ArrayList<Integer> mUserItems = new ArrayList<>();
    private String[] listItems;
    private String[] objetosNaoLidosString;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrega_objetos_awb);

        permissao = new PermissaoUtils(this);
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");

        initXml();
    }

    //********************************* initXml *************************************

    private void initXml() {
        //TOOLBAR
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Entrega Materiais AWB");
        setSupportActionBar(mToolbar);


        editAwb = findViewById(R.id.editAwb);
        editNumVoo = findViewById(R.id.editNumVoo);
        spinnerAeroporto = findViewById(R.id.spinnerAeroporto);
        spinnerCompanhia = findViewById(R.id.spinnerCompanhia);
        spinnerEstado = findViewById(R.id.spinnerEstado);
        lv = findViewById(R.id.listaObjetos);
        editPesoReal = findViewById(R.id.editPesoReal);
        editPesoCubado = findViewById(R.id.editPesoCubado);

        btnAwb = findViewById(R.id.btnAwb);
        btnAwb.setOnClickListener((view) -> onBtnAwb());

        btnObjetos = findViewById(R.id.btnObjetos);
        btnObjetos.setOnClickListener((view) -> {
            onBtnObjetos();
        });

        btnFinalizar = findViewById(R.id.btnFinalizar);
        btnFinalizar.setOnClickListener((view) -> {
            onBtnFinalizar();
        });

        //Carregar estados
        estados = EstadoModel.listaEstados(this);
        spinnerEstado.setAdapter(new EstadoAdapter(this, estados));
        // Android also reports the first selection once the spinner is laid out, so estado and the
        // airport list are filled before the user touches anything.
        spinnerEstado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                estado = estados.get(pos);

                aeroportos = AeroportoModel.listaAeroportosByIdEstado(getApplicationContext(), estado.getIdEstado());
                spinnerAeroporto.setAdapter(new AeroportoAdapter(EntregaObjetosAwb.this, aeroportos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        //Carregar companhia aerea
        companhias = CompanhiaModel.listaCompanhias(getApplicationContext());
        spinnerCompanhia.setAdapter(new CompanhiaAdapter(this, companhias));
    }


    private void onBtnAwb() {
        if (permissao.isCamera()) {
            Intent intent = new Intent(EntregaObjetosAwb.this, BarcodeScanner.class);
            intent.putExtra("origem", 1);
            intent.putExtra("titulo", "AWB");
            // The request code 140 and the "origem" value 1 are what onActivityResult checks
            // before copying the scan into the AWB field.
            startActivityForResult(intent, REQUEST_BARCODE);
        }
    }

    private void onBtnObjetos() {
        // Only type 1, situation 2 objects of the chosen state that still lack an AWB are offered;
        // listItems keeps the same order, so a dialog position indexes both.
        List<Objeto> objetosPendentes = ObjetoModel.listaObjetoByPontoTipoSituacaoIdEstadoSemAwb(getApplicationContext(), ponto, 1, 2, estado.getIdEstado());
        listItems = new String[objetosPendentes.size()];

        int i = 0;
        for (Objeto objeto : objetosPendentes) {
            listItems[i] = objeto.getNumObjeto();
            i++;
        }

        if (objetosPendentes.size() == 0) {
            msg("Não existem objetos para entrega para esse estado.", true);
        } else {
            // Reset for every dialog, so ticks from an earlier opening are not carried over.
            mUserItems = new ArrayList<>();

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(EntregaObjetosAwb.this);
            mBuilder.setTitle("Objetos para entrega");
            mBuilder.setMultiChoiceItems(listItems, checkedItems, (dialog, position, isChecked) -> {
                if (isChecked) {
                    mUserItems.add(position);
                } else {
                    // Integer.valueOf makes List.remove drop the value rather than the index; with
                    // a plain int, unticking position 3 would remove the fourth entry or throw.
                    mUserItems.remove((Integer.valueOf(position)));
                }
            });

            mBuilder.setCancelable(false);
            mBuilder.setPositiveButton("Confirmar", (dialogInterface, which) -> {
                String item = "";
                objetosNaoLidosString = new String[mUserItems.size()];
                for (int i1 = 0; i1 < mUserItems.size(); i1++) {
                    item += listItems[mUserItems.get(i1)];
                    objetosNaoLidosString[i1] = listItems[mUserItems.get(i1)];

                    if (i1 != mUserItems.size() - 1) {
                        item += ", ";
                    }
                }

                // Each chosen number is checked against the offered list and then fetched again by
                // number with type 1 in registraObjetoMulti, which adds it to objetos or shows a
                // not-found message.
                for (String string : objetosNaoLidosString) {
                    for (Objeto objeto : objetosPendentes) {
                        if (string.equals(objeto.getNumObjeto())) {
                            registraObjetoMulti(string);
                        }
                    }
                }

                // Rebuilds the adapter so the list shows everything accumulated in objetos so far.
                carregaLista();
            });

            mBuilder.setNegativeButton("Cancelar", (dialogInterface, which) ->
                    dialogInterface.dismiss());

            AlertDialog mDialog = mBuilder.create();
            mDialog.show();
        }
    }

    /**
     * Checks run in order and the first failure shows its message and returns, so nothing is
     * saved; an empty spinner or an id of zero or below counts as not selected.
     */
    private void onBtnFinalizar() {

        String awb = editAwb.getText().toString();
        String numVoo = editNumVoo.getText().toString();
        Estado fEstado = (Estado) spinnerEstado.getSelectedItem();
        Aeroporto fAeroporto = (Aeroporto) spinnerAeroporto.getSelectedItem();
        Companhia fCompanhia = (Companhia) spinnerCompanhia.getSelectedItem();

        if (awb.equals("")) {
            msg("O campo AWB não pode ser vazio.");
            editAwb.setError("Campo obrigatório.");
            return;
        }

        if (numVoo.equals("")) {
            msg("O campo Num. vôo não pode ser vazio.");
            editNumVoo.setError("Campo obrigatório.");
            return;
        }

        if (fEstado == null || fEstado.getIdEstado() <= 0) {
            msg("É necessário selecionar um estado.");
            return;
        }

        if (fAeroporto == null || fAeroporto.getIdAeroporto() <= 0) {
            msg("É necessário selecionar um aeroporto.");
            return;
        }

        if (fCompanhia == null || fCompanhia.getIdCompanhia() <= 0) {
            msg("É necessário selecionar uma companhia aérea.");
            return;
        }

        // Every accumulated object gets the same airport, airline, AWB, flight and weights; with
        // an empty objetos the loop does nothing and the success message still appears.
        for (Objeto objeto : objetos) {
            objeto.setIdAeroporto(fAeroporto.getIdAeroporto());
            objeto.setAeroporto(fAeroporto.getAeroporto());
            objeto.setIdCompanhia(fCompanhia.getIdCompanhia());
            objeto.setCompanhia(fCompanhia.getCompanhia());

            objeto.setAwb(awb);
            objeto.setNumVoo(numVoo);

            // A weight that fails to parse (e.g. "2,5") stops here with a message, before anything
            // is saved; every object takes the same weights, so none is saved.
            try {
                String pReal = editPesoReal.getText().toString();
                String pCubado = editPesoCubado.getText().toString();

                // An empty field is saved as weight 0.0 instead of failing the parse.
                if (pReal.equals("")) pReal = "0.00";
                objeto.setPesoReal(Double.parseDouble(pReal));

                if (pCubado.equals("")) pCubado = "0.00";
                objeto.setPesoCubado(Double.parseDouble(pCubado));
            } catch (Exception e) {
                e.printStackTrace();
                msg("Peso inválido.");
                return;
            }

            ObjetoModel.atualizar(getApplicationContext(), objeto);
        }

        msg("Dados registrados.");
        finish();
    }

    public void carregaLista() {
        lv.setAdapter(new EntregaObjetoAdapter(EntregaObjetosAwb.this, objetos));
    }

    /**
     * Fetches the object by number with type 1 and adds it to objetos; a missing object only shows
     * a message, so the other chosen numbers are still processed.
     */
    public void registraObjetoMulti(String numObj) {
        // An object already picked in an earlier opening of the dialog is kept once.
        for (Objeto o : objetos) if (o.getNumObjeto().equals(numObj)) return;
        Objeto objeto = ObjetoModel.getObjetoByNumObjetoTipo(getApplicationContext(), numObj, 1);

        if (objeto != null) {
            objetos.add(objeto);
        } else {
            msg("Número não encontrado. Tente novamente.");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan from the AWB request with origem 1 fills the field; any other
        // result leaves it unchanged.
        if (requestCode == REQUEST_BARCODE && resultCode == RESULT_OK) {
            int origem = data.getIntExtra("origem", 0);
            String numObj = data.getStringExtra("scanResult");

            if (origem == 1) {
                editAwb.setText(numObj);
            }
        }
    }
}
