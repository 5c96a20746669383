/*
 * Lists every object that shares one AWB and lets the user attach a label (etiqueta) to one of
 * them, either by scanning a barcode or by typing it. onCreate reads the "ponto" and "objeto"
 * extras and fills the header, and onResume loads the list through ObjetoModel by that AWB.
 * Tapping a row stores the object in objetoSelecionado and opens the confirm dialog. The public
 * entry points etiquetaCodBarras, etiquetaManual and doPositiveClick, and the scanner result in
 * onActivityResult, all end in registraEtiqueta, which stores the label only if no object already
 * has it and then reloads the list.
 */
package br.com.selteren.cpmtracking.afip.activity.awb;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.adapter.VerObjetoAwbAdapter;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.dialog.ConfirmaInsereEtiquetaDialog;
import br.com.selteren.cpmtracking.afip.dialog.EtiquetaManualDialog;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;

import java.util.ArrayList;
import java.util.List;

public class VerObjetosAwb extends BaseActivity {

    /**
     * Replaced on every carregaLista call; the row click handler indexes into whichever list was
     * last handed to the adapter.
     */
    private List<Objeto> objetos = new ArrayList<Objeto>();
    private ListView lv;
    private TextView textEstado, textAeroporto, textCompanhia, textAwb;
    private Ponto ponto;
    private Objeto objeto;
    /**
     * Set only by a row tap; registraEtiqueta writes the label into it, so a row must be tapped
     * before any label is registered.
     */
    private Objeto objetoSelecionado;

    private Button btnFinalizar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.ver_objetos_awb);

        // Must be assigned here, because etiquetaCodBarras and
        // BaseActivity.onRequestPermissionsResult both read it.
        permissao = new PermissaoUtils(this);

        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        // The "objeto" extra is required: its fields are read right below, and its AWB drives
        // every list reload.
        objeto = (Objeto) getIntent().getSerializableExtra("objeto");

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        lv = findViewById(R.id.listaObjetos);
        btnFinalizar = findViewById(R.id.btnFinalizar);

        textEstado = findViewById(R.id.textEstado);
        textAeroporto = findViewById(R.id.textAeroporto);
        textCompanhia = findViewById(R.id.textCompanhia);
        textAwb = findViewById(R.id.textAwb);

        textEstado.setText(objeto.getEstado());
        textAeroporto.setText(objeto.getAeroporto());
        textCompanhia.setText(objeto.getCompanhia());
        textAwb.setText(objeto.getAwb());

        btnFinalizar.setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reloading on each resume keeps the list current after returning from the scanner or a
        // dialog.
        carregaLista();
    }

    /**
     * Queries all objects with the current AWB, installs a new adapter and rebinds the row click
     * listener on each call.
     */
    public void carregaLista() {

        //---------------------------------------------------------------------------------------------

        objetos = ObjetoModel.listaObjetoByAwb(getApplicationContext(), objeto.getAwb());

        //---------------------------------------------------------------------------------------------

        lv.setAdapter(new VerObjetoAwbAdapter(this, objetos));

        //---------------------------------------------------------------------------------------------

        lv.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {

            // The position maps straight into objetos because that same list backs the adapter.
            objetoSelecionado = objetos.get(position);

            new ConfirmaInsereEtiquetaDialog()
                    .show(getSupportFragmentManager(), "Confirmar Etiqueta");
        });
    }

    public void etiquetaCodBarras() {

        if (permissao.isCamera()) {

            Intent barcodeIntent = new Intent(this, BarcodeScanner.class);

            // The scanner sends "origem" back unchanged, and onActivityResult only registers
            // results whose origem is 1.
            barcodeIntent.putExtra("origem", 1);
            barcodeIntent.putExtra("titulo", "AWB");
            startActivityForResult(barcodeIntent, REQUEST_BARCODE);
        }
    }

    public void etiquetaManual() {

        new EtiquetaManualDialog()
                .show(getSupportFragmentManager(), "Confirmar Chegada");
    }

    public void doPositiveClick(String etiqueta) {

        registraEtiqueta(etiqueta);
    }

    private void registraEtiqueta(String etiqueta) {

        // The lookup is by label alone, not scoped to this AWB, so a label already on any stored
        // object is rejected and nothing is written.
        if(ObjetoModel.getObjetoByEtiqueta(this, etiqueta) == null) {

            objetoSelecionado.setEtiqueta(etiqueta);

            ObjetoModel.atualizar(this, objetoSelecionado);

            msg("Etiqueta tribuida com sucesso");

        } else {

            msg("Impossível atribuir etiqueta. Etiqueta já cadastrada.");
        }

        // Runs in both branches, so the list is refreshed whether or not the label was stored.
        carregaLista();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_BARCODE) {

            if (resultCode == RESULT_OK) {

                // When the result is RESULT_OK, BarcodeScanner always attaches an intent, so data
                // is present here.
                int retornoOrigem = data.getIntExtra("origem", 0);

                String retornoLeitura = data.getStringExtra("scanResult");

                if (retornoOrigem == 1) {

                    Log.d("retornoLeitura", retornoLeitura);

                    registraEtiqueta(retornoLeitura);
                }
            }
        }
    }
}
