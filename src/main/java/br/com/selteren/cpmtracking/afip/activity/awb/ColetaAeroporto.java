/*
 * Runs the airport pickup screen. It lists the AWB groups already read and shows how many there
 * are out of all groups. A scan result (request 140) or a manual entry through doPositiveClick
 * goes to registraAwb. registraAwb marks every unread row with that number as situacao 1, reloads
 * the list and opens OcorrenciaAwbDialog. That dialog calls confirmaOcorrenciaAwb, which saves the
 * chosen occurrence on those rows and opens ColetaAwbItem to read the individual labels. The list
 * reloads on every onResume, so reads made in ColetaAwbItem show up on return, and advancing to
 * FinalizarPonto needs every label of the listed AWBs at situacao 2 or higher.
 */
package br.com.selteren.cpmtracking.afip.activity.awb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.FinalizarPonto;
import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.adapter.ColetaAeroportoAdapter;
import br.com.selteren.cpmtracking.afip.bean.Awb;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.dialog.AwbsNaoLidasDialog;
import br.com.selteren.cpmtracking.afip.dialog.ColetaAwbManualDialog;
import br.com.selteren.cpmtracking.afip.dialog.ErroDialog;
import br.com.selteren.cpmtracking.afip.dialog.OcorrenciaAwbDialog;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.AwbModel;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;

import java.util.List;

public class ColetaAeroporto extends BaseActivity {

    private Button btnAvancar, btnLerEtiqueta;
    private ListView lv;
    /**
     * Replaced on every carregaLista call; both the advance check and the item-click listener read
     * whatever list is current.
     */
    private List<Awb> awbs;
    private Ponto ponto;
    /**
     * The AWB row last tapped in the list, kept so the click handler can pass it on.
     */
    private Awb awb;
    private TextView textQtdeColetados, textQtdeTotal;
    private int tipoMaterial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coleta_aeroporto);

        permissao = new PermissaoUtils(this);
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        // Falls back to 0 when the caller sent no tipoMaterial extra.
        tipoMaterial = getIntent().getIntExtra("tipoMaterial", 0);

        initXml();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads here, not in onCreate, so situacao and occurrence changes made on other
        // screens or in dialogs appear whenever this screen returns to the foreground.
        carregaLista();
    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Coleta Aeroporto");
        setSupportActionBar(toolbar);

        lv = findViewById(R.id.listaAwbs);
        btnLerEtiqueta = findViewById(R.id.btnLerEtiqueta);
        btnAvancar = findViewById(R.id.btnAvancar);
        textQtdeColetados = findViewById(R.id.textQtdeColetados);
        textQtdeTotal = findViewById(R.id.textQtdeTotal);

        btnLerEtiqueta.setOnClickListener(v -> {
            // The scanner opens only when both permission checks return true; otherwise this click
            // does nothing.
            if (permissao.isCamera() && permissao.isArmazenamento()) {
                Intent intent = new Intent(this, BarcodeScanner.class);
                intent.putExtra("origem", 1);
                intent.putExtra("titulo", "Coleta");
                // Request code 140 is the value onActivityResult matches to recognise a scan
                // returning to this screen.
                startActivityForResult(intent, REQUEST_BARCODE);
            }
        });

        btnAvancar.setOnClickListener(v -> {
            boolean verifica = true;
            // A single label of a listed AWB below situacao 2 blocks advancing; every row of the
            // AWB is checked, since the grouped row holds one arbitrary label. An empty list leaves
            // verifica true, so advancing is allowed with nothing read.
            for (Awb a : awbs)
                for (Awb r : AwbModel.listaAwbsByAwb(this, a.getAwb())) if (r.getSituacao() < 2) verifica = false;

            if (verifica) {
                startActivity(new Intent(this, FinalizarPonto.class)
                        .putExtra("ponto", ponto)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                // Closes this screen so it is not left behind FinalizarPonto.
                finish();
            } else msg("Existem awb's incompletas, conclua o recebimento antes de prosseguir.", true);
        });
    }

    private void carregaLista() {
        // Only the size of the full group list is used, as the denominator of the counter.
        List<Awb> listaTotal = AwbModel.listaAwbsGroup(getApplicationContext());
        awbs = AwbModel.listaAwbsGroupLidas(this);

        textQtdeColetados.setText(String.valueOf(awbs.size()));
        textQtdeTotal.setText(String.valueOf(listaTotal.size()));

        lv.setAdapter(new ColetaAeroportoAdapter(this, awbs, ponto));

        // The listener is set again on each reload and reads the awbs field at click time, so a
        // tapped position always maps to the list the adapter was just built from.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            awb = awbs.get(position);
            // An idOcorrencia of -1 means no occurrence decision has been stored yet, so the
            // occurrence dialog (tipo 5) comes first. Any other value, including the one saved by
            // the no-occurrence branch of confirmaOcorrenciaAwb, goes straight to the item screen.
            if (awb.getIdOcorrencia() == -1) {
                Bundle args = new Bundle();
                args.putInt("tipo", Ocorrencia.TP_OCORR_JUST_AEROPORTO);
                args.putString("numAwb", awb.getAwb());
                DialogFragment occurrenceDialogEtiqueta = new OcorrenciaAwbDialog();
                occurrenceDialogEtiqueta.setArguments(args);
                occurrenceDialogEtiqueta.show(getSupportFragmentManager(), "Confirmar Chegada");
            }else abrirColetaAwbItens(awb);
        });
    }

    /**
     * Marks the unread rows for the number as situacao 1, like registraAwb, but shows no success
     * message, does not reload the list and opens no dialog. Only a miss produces a message.
     */
    public void registraAwbMulti(String numAwb) {
        // This local list hides the awbs field, so the displayed list stays unchanged until
        // carregaLista runs.
        List<Awb> awbs = AwbModel.listaAwbsByAwb(getApplicationContext(), numAwb);

        if(awbs.size() > 0) {
            for (Awb a : awbs){
                a.setSituacao(Math.max(a.getSituacao(), 1));
                AwbModel.atualizar(this, a);
            }
        }else msg("Número não encontrado. Tente novamente.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_BARCODE && resultCode == Activity.RESULT_OK) {
            int origem = intent.getIntExtra("origem", 0); // 1 - Coleta
            String result = intent.getStringExtra("scanResult");

            // The scanner echoes back the origem it was given, and only origem 1 with
            // a non-null result counts as a pickup read.
            if (origem == 1 && result != null) registraAwb(result);
        }
    }

    public void doPositiveClick(String numAwb) {
        registraAwb(numAwb);
    }

    /**
     * Every unread row sharing this AWB number is set to situacao 1, not just one row. The list
     * reloads before the occurrence dialog opens, so the counter already includes the read.
     */
    public void registraAwb(String numAwb) {
        List<Awb> awbs = AwbModel.listaAwbsByAwb(getApplicationContext(), numAwb);
        if(awbs.size() > 0) {
            // A label already read (situacao 2) keeps its situacao when the AWB is read again.
            for (Awb a : awbs){
                a.setSituacao(Math.max(a.getSituacao(), 1));
                AwbModel.atualizar(this, a);
            }
            msg("Awb lida com sucesso.");
        }else msg("Número não encontrado. Tente novamente.");
        carregaLista();

        // The occurrence dialog opens in both branches, with the number exactly as it was scanned
        // or typed.
        Bundle args = new Bundle();
        args.putInt("tipo", Ocorrencia.TP_OCORR_JUST_AEROPORTO);
        args.putString("numAwb", numAwb);
        DialogFragment occurrenceDialogEtiqueta = new OcorrenciaAwbDialog();
        occurrenceDialogEtiqueta.setArguments(args);
        occurrenceDialogEtiqueta.show(getSupportFragmentManager(), "Confirmar Chegada");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.coleta_aeroporto, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.actionLeituraManual) {
            // A leituraManual of 0 on the ponto turns off both manual entry and the list of unread
            // AWBs, and shows the error dialog instead.
            if (ponto.getLeituraManual() == Global.LEITURA_MANUAL_NAO) {
                showDialogError();
                return true;
            }else {
                DialogFragment dialog = new ColetaAwbManualDialog();
                dialog.show(getSupportFragmentManager(), "Num. Etiqueta");
            }
            return true;
        }
        if (itemId == R.id.actionItensRecebimento) {
            if (ponto.getLeituraManual() == Global.LEITURA_MANUAL_NAO) {
                showDialogError();
                return true;
            }else{
                DialogFragment dialog = new AwbsNaoLidasDialog();
                dialog.show(getSupportFragmentManager(), "Num. Etiqueta");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialogError() {
        DialogFragment dialog = new ErroDialog().newInstance(this.getResources().getString(R.string.msg_erro_leitura_manual));
        dialog.show(getSupportFragmentManager(), "error_dialog");
    }

    /**
     * Does nothing when no rows match numAwb. A positive occurrence id saves both the id and its
     * text on every row. Any other id saves only the id and reports that there is no occurrence.
     */
    public void confirmaOcorrenciaAwb(Ocorrencia ocorrencia, String numAwb) {
        List<Awb> awbs = AwbModel.listaAwbsByAwb(getApplicationContext(), numAwb);
        if(awbs.size() > 0) {
            if (ocorrencia.get_id() > 0) {
                for (Awb a : awbs){
                    a.setIdOcorrencia(ocorrencia.get_id());
                    a.setOcorrencia(ocorrencia.getOcorrencia());
                    AwbModel.atualizar(this, a);
                }
                msg("Ocorrência registrada com sucesso.");
            } else {
                for (Awb a : awbs){
                    a.setIdOcorrencia(ocorrencia.get_id());
                    AwbModel.atualizar(this, a);
                }
                msg("Sem ocorrência.");
            }

            // The first row is enough because ColetaAwbItem looks up everything by the AWB number.
            // The list reloads afterwards so the occurrence change is reflected.
            abrirColetaAwbItens(awbs.get(0));
            carregaLista();
        }
    }

    private void abrirColetaAwbItens(Awb awb){
        startActivity(new Intent(this, ColetaAwbItem.class)
                .putExtra("ponto", ponto)
                .putExtra("awb", awb)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
}
