/*
 * Reads the individual labels (etiquetas) of one AWB during airport pickup, using the ponto and
 * AWB received as intent extras. The list shows the objects already stored for this ponto with
 * tipo 2 and situacao 2 under that AWB number, counted against the number of AWB rows with that
 * number. A scan result (request 140) or a manual entry through doPositiveClick goes to
 * registraObjeto. It finds the row by AWB number and label, sets it to situacao 2 and inserts a
 * matching Objeto. The menu's pending list does the same for several situacao-1 labels at once
 * through registraObjetoMulti. Moving rows to situacao 2 is what lets the advance check in
 * ColetaAeroporto pass.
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.adapter.ColetaObjetoAdapter;
import br.com.selteren.cpmtracking.afip.bean.Awb;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.dialog.ColetaAwbItemManualDialog;
import br.com.selteren.cpmtracking.afip.dialog.ErroDialog;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.AwbModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ColetaAwbItem extends BaseActivity {

    private Button btnAvancar, btnLerEtiqueta;
    private ListView lv;
    private List<Objeto> objetosRecebidos;
    private Ponto ponto;
    private Awb awb;
    private TextView textQtdeColetados, textQtdeTotal;
    private SharedUtils sp;
    /**
     * Device number read once from SharedUtils and appended to each read's operation key.
     */
    private String numCel;
    /**
     * Passed as the initial check state of the multi-choice dialog. It is not assigned in this
     * class, so the builder receives null and the dialog opens with nothing checked.
     */
    boolean[] checkedItems;
    /**
     * Positions in listItems that the user has ticked. It is cleared each time the pending list
     * opens.
     */
    ArrayList<Integer> mUserItems = new ArrayList<>();
    /**
     * Labels taken from the ticked positions when Confirmar is pressed.
     */
    String[] awbsNaoLidosString;
    /**
     * Labels of the rows still at situacao 1, in the same order as the rows in the dialog.
     */
    String[] listItems;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coleta_awb_item);

        permissao = new PermissaoUtils(this);
        sp = new SharedUtils(getApplicationContext());
        numCel = sp.getNumCel();

        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        awb = (Awb) getIntent().getSerializableExtra("awb");

        initXml();
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregaLista();
    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The awb extra is required, because its number sets the title and scopes every query and
        // lookup below.
        toolbar.setTitle(awb.getAwb());
        setSupportActionBar(toolbar);

        lv = findViewById(R.id.listaAwbs);
        textQtdeColetados = findViewById(R.id.textQtdeColetados);
        textQtdeTotal = findViewById(R.id.textQtdeTotal);
        btnLerEtiqueta = findViewById(R.id.btnLerEtiqueta);

        btnLerEtiqueta.setOnClickListener(v -> {
            if (permissao.isCamera() && permissao.isArmazenamento()) {
                Intent intent = new Intent(this, BarcodeScanner.class);
                intent.putExtra("origem", 1);
                intent.putExtra("titulo", "Coleta");
                startActivityForResult(intent, REQUEST_BARCODE);
            }
        });

        btnAvancar = findViewById(R.id.btnAvancar);
        btnAvancar.setOnClickListener(v -> finish());
    }

    private void carregaLista() {
        // The arguments 2, 2 select tipo 2 and situacao 2, the same values registraObjeto writes.
        // Each inserted read therefore raises this count.
        objetosRecebidos = ObjetoModel.listaObjetoByPontoTipoSituacaoByAwb(getApplicationContext(), ponto, 2, 2, awb.getAwb());
        // Each row with this AWB number is one expected label, so the row count is the total.
        List<Awb> listaTotal = AwbModel.listaAwbsByAwb(getApplicationContext(), awb.getAwb());

        textQtdeColetados.setText(String.valueOf(objetosRecebidos.size()));
        textQtdeTotal.setText(String.valueOf(listaTotal.size()));
        lv.setAdapter(new ColetaObjetoAdapter(ColetaAwbItem.this, objetosRecebidos));
    }

    /**
     * Behaves like registraObjeto but also sets naoLido to 1 and does not reload the list. The
     * batch caller reloads once after its loop.
     */
    public void registraObjetoMulti(String etiqueta) {
        Awb awbEtiqueta = AwbModel.getAwb(getApplicationContext(), awb.getAwb(), etiqueta);

        if (awbEtiqueta != null) {
            // The pattern gives a 14-digit timestamp with no separators: day, month, year, hour,
            // minute and second.
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            String dtLeitura = df.format(new Date());

            // Situacao 2 marks the label as read. This is the value ColetaAeroporto requires
            // before it allows advancing.
            awbEtiqueta.setSituacao(2);
            AwbModel.atualizar(getApplicationContext(), awbEtiqueta);

            // The key has the form <timestamp>_<label>_<numCel>. Reading the same label twice in
            // the same second on the same device gives the same key.
            String operacao = dtLeitura + "_" + etiqueta + "_" + numCel;

            Objeto objeto = new Objeto();
            objeto.setNumObjeto(awbEtiqueta.getEtiqueta());
            objeto.setIdRotaPonto(ponto.getIdRotaPonto());
            objeto.setIdPonto(ponto.getIdPonto());
            objeto.setIdSol(ponto.getIdSol());
            objeto.setIdSolOrigem(ponto.getIdSol());
            objeto.setDtLeitura(dtLeitura);
            objeto.setTipo(2);
            objeto.setSituacao(2);
            objeto.setOperacaoMobileObjeto(operacao);
            objeto.setAwb(awbEtiqueta.getAwb());
            objeto.setAeroporto(awbEtiqueta.getAeroporto());
            objeto.setCompanhia(awbEtiqueta.getCompanhia());
            objeto.setEstado(awbEtiqueta.getEstado());
            // Flags objects recorded from the pending list rather than from a scan or typed label.
            objeto.setNaoLido(1);
            objeto.setIdOcorrencia(awbEtiqueta.getIdOcorrencia());
            objeto.setOcorrencia(awbEtiqueta.getOcorrencia());
            objeto.setTipoMaterial(awbEtiqueta.getTipoMaterial());

            ObjetoModel.inserir(this, objeto);
        } else msg("Número não encontrado. Tente novamente.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_BARCODE && resultCode == Activity.RESULT_OK) {
            int origem = intent.getIntExtra("origem", 0); // 1 - Coleta
            String result = intent.getStringExtra("scanResult");

            if (origem == 1 && result != null) registraObjeto(result);
        }
    }

    public void doPositiveClick(String etiqueta) {
        registraObjeto(etiqueta);
    }

    public void registraObjeto(String etiqueta) {
        // Returns null when the label does not belong to this AWB number, which leads to the
        // not-found message.
        Awb awbEtiqueta = AwbModel.getAwb(getApplicationContext(), awb.getAwb(), etiqueta);

        // A label already read (situacao 2) already has its Objeto; reading it again adds none.
        if (awbEtiqueta != null && awbEtiqueta.getSituacao() == 2) {
            msg("Número já coletado. Tente novamente.");
            return;
        }

        if (awbEtiqueta != null) {
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            String dtLeitura = df.format(new Date());

            awbEtiqueta.setSituacao(2);
            AwbModel.atualizar(this, awbEtiqueta);

            String operacao = dtLeitura + "_" + etiqueta + "_" + numCel;

            Objeto objeto = new Objeto();
            objeto.setNumObjeto(awbEtiqueta.getEtiqueta());
            objeto.setIdRotaPonto(ponto.getIdRotaPonto());
            objeto.setIdPonto(ponto.getIdPonto());
            objeto.setIdSol(ponto.getIdSol());
            objeto.setIdSolOrigem(ponto.getIdSol());
            objeto.setDtLeitura(dtLeitura);
            objeto.setTipo(2);
            objeto.setSituacao(2);
            objeto.setOperacaoMobileObjeto(operacao);
            objeto.setAwb(awbEtiqueta.getAwb());
            objeto.setAeroporto(awbEtiqueta.getAeroporto());
            objeto.setCompanhia(awbEtiqueta.getCompanhia());
            objeto.setEstado(awbEtiqueta.getEstado());
            objeto.setIdOcorrencia(awbEtiqueta.getIdOcorrencia());
            objeto.setOcorrencia(awbEtiqueta.getOcorrencia());
            objeto.setTipoMaterial(awbEtiqueta.getTipoMaterial());

            ObjetoModel.inserir(this, objeto);
            // The list reloads only after the insert, so the new object and its count appear right
            // away.
            carregaLista();
        } else msg("Número não encontrado. Tente novamente.");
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
            if (ponto.getLeituraManual() == Global.LEITURA_MANUAL_NAO) {
                showDialogError();
                return true;
            } else {
                DialogFragment dialog = new ColetaAwbItemManualDialog();
                dialog.show(getSupportFragmentManager(), "Num. Etiqueta");
            }
            return true;
        }
        if (itemId == R.id.actionItensRecebimento) {
            if (ponto.getLeituraManual() == Global.LEITURA_MANUAL_NAO) {
                showDialogError();
                return true;
            } else {
                mUserItems = new ArrayList<>();

                // Situacao 1 rows are labels whose AWB was confirmed on the previous screen but
                // not yet read here.
                List<Awb> itensLista = AwbModel.listaAwbsByAwbSituacao(getApplicationContext(), awb.getAwb(), 1);
                listItems = new String[itensLista.size()];

                int j = 0;
                for (Awb a : itensLista) {
                    listItems[j] = a.getEtiqueta();
                    j++;
                }

                // With nothing pending, only a message is shown and no dialog is built.
                if (itensLista.size() == 0) msg("Não existem mais awb´s para coleta.");
                else {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                    mBuilder.setTitle("Objetos para entrega");
                    mBuilder.setCancelable(false);

                    // Casting to Integer makes remove delete the matching index value rather than
                    // the element at position which. Without it, unticking index 0 would drop
                    // whatever element sits first.
                    mBuilder.setMultiChoiceItems(listItems, checkedItems, (dialog, which, isChecked) -> {
                        if (isChecked) mUserItems.add(which);
                        else mUserItems.remove((Integer) which);
                    });

                    mBuilder.setPositiveButton("Confirmar", (dialog, which) -> {
                        awbsNaoLidosString = new String[mUserItems.size()];
                        String etiquetasMarcadas = "";

                        for (int i = 0; i < mUserItems.size(); i++) {
                            etiquetasMarcadas = etiquetasMarcadas + listItems[mUserItems.get(i)];
                            awbsNaoLidosString[i] = listItems[mUserItems.get(i)];
                            if (i != mUserItems.size() - 1) etiquetasMarcadas = etiquetasMarcadas + ", ";
                        }

                        // registraObjetoMulti runs once for each row in itensLista whose label
                        // equals a ticked label.
                        for (String s : awbsNaoLidosString) {
                            for (Awb a : itensLista) {
                                if (s.equals(a.getEtiqueta())) registraObjetoMulti(s);
                            }
                        }

                        // One reload after the whole batch, because registraObjetoMulti does not
                        // reload by itself.
                        carregaLista();
                    });

                    mBuilder.setNegativeButton("Cancelar", (dialog, which) -> dialog.dismiss());
                    AlertDialog mDialog = mBuilder.create();
                    mDialog.show();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialogError() {
        DialogFragment dialog = new ErroDialog().newInstance(this.getResources().getString(R.string.msg_erro_leitura_manual));
        dialog.show(getSupportFragmentManager(), "error_dialog");
    }
}
