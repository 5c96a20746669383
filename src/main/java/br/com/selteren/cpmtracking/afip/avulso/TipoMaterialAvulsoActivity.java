/*
 * Screen for a standalone point that shows item counts for four material categories, opens a
 * per-category collection or delivery screen, and then closes the point. The screen chosen depends
 * on the point's transport type. For the combined collect-and-deliver type it runs twice: first as
 * the collection stage, then relaunched with etapaEntrega set to true as the delivery stage.
 * onResume reloads the point from storage and sets etapaEntrega and totalVolume, then binds the
 * views and fills the counts. carregarQuantidadeColetada also fills totalVolumeAtendido, which
 * acaoButtonFinalizar later compares with totalVolume before a background thread picks the next
 * screen.
 */
package br.com.selteren.cpmtracking.afip.avulso;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.bean.ObjetoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.ObjetoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.dialog.VolumeDialog;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.ObjetoEntregaModel;
import br.com.selteren.cpmtracking.afip.utils.StringXmlUtils;

import java.util.ArrayList;
import java.util.List;

public class TipoMaterialAvulsoActivity extends AppCompatActivity {

    private LinearLayout buttonAmbiente, buttonCongelado, buttonRefrigerado, buttonOutros;
    private Button buttonFinalizar;
    private PontoAvulso pontoAvulso;
    /**
     * Only read from the intent for the combined collect-and-deliver type, so it stays false for
     * every other type. It drives the titles, the count labels and which screen opens next.
     */
    private boolean etapaEntrega = false;
    private Toolbar toolbar;
    /**
     * totalVolume is the point's expected volume count and totalVolumeAtendido is how many objects
     * carregarQuantidadeColetada found. acaoButtonFinalizar reads both from a worker thread to
     * decide whether to ask for a volume occurrence.
     */
    private int totalVolume = 0, totalVolumeAtendido = 0;
    private TextView textInfoVolume;

    /**
     * Row containers for each category. Both count-loading methods set these rows visible or gone.
     */
    private View mViewAmbiente, mViewCongelado, mViewRefrigerado, mViewOutros;
    /**
     * "Escaneado" labels are filled by carregarQuantidadeColetada; the "Entregue" labels on the
     * next line are filled only by carregarQuantidadeNaoEntregue.
     */
    private TextView txtQtdAmbienteEscaneado, txtQtdCongeladoEscaneado, txtQtdRefrigeradoEscaneado, txtQtdOutrosEscaneado;
    private TextView txtQtdAmbienteEntregue, txtQtdCongeladoEntregue, txtQtdRefrigeradoEntregue, txtQtdOutrosEntregue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_material_avulso);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The extra is used only for its id. The point is then reloaded so that changes saved by
        // other screens, such as a recorded volume occurrence, show up each time the activity
        // resumes.
        pontoAvulso = (PontoAvulso) getIntent().getSerializableExtra("pontoAvulso");
        pontoAvulso = PontoAvulsoModel.getPontoById(getApplicationContext(), pontoAvulso.get_id());

        totalVolume = pontoAvulso.getVolumeAtividade();

        // etapaEntrega is taken from the intent only here. A stray extra on any other transport
        // type is ignored.
        if (pontoAvulso.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA) {
            etapaEntrega = getIntent().getBooleanExtra("etapaEntrega", false);
        }

        // instanciarCampos must run first: it reads totalVolume and etapaEntrega, and it binds the
        // views that the count methods write to. Calling the count methods earlier would touch
        // unbound fields.
        instanciarCampos();
        carregarQuantidadeColetada();

        // This runs after the collected counts, so it has the final say on row visibility. A
        // category counted above but with zero here has its row hidden again.
        if (etapaEntrega || pontoAvulso.getTipoTransporte() == Global.TP_TRANSP_ENTREGA) {
            carregarQuantidadeNaoEntregue();
        }
    }

    /**
     * Opens the capture screen for one temperature category, based on the transport type. Unknown
     * types show a toast and close this screen instead of starting anything.
     */
    private void acaoButtonsTemperaturas(int tipoMaterial) {
        Intent intent = null;

        switch (pontoAvulso.getTipoTransporte()) {
            case Global.TP_TRANSP_ENTREGA:
                intent = new Intent(getApplicationContext(), EntregaAvulso.class);
                intent.putExtra("pontoAvulso", pontoAvulso);
                intent.putExtra("tipoMaterial", tipoMaterial);
                break;
            case Global.TP_TRANSP_RETIRA:
            case Global.TP_TRANSP_COLETA_DOMICILIAR:
                intent = new Intent(getApplicationContext(), ColetaAvulso.class);
                intent.putExtra("pontoAvulso", pontoAvulso);
                intent.putExtra("tipoMaterial", tipoMaterial);
                break;
            case Global.TP_TRANSP_COLETA_ENTREGA:
                // The combined type picks the delivery or collection screen by stage and forwards
                // etapaEntrega so the target knows which stage it is in.
                intent = new Intent(getApplicationContext(), (etapaEntrega ? EntregaAvulso.class : ColetaAvulso.class));
                intent.putExtra("etapaEntrega", etapaEntrega);
                intent.putExtra("pontoAvulso", pontoAvulso);
                intent.putExtra("tipoMaterial", tipoMaterial);
                break;
            default:
                Toast.makeText(this, "Tipo de material inválido", Toast.LENGTH_SHORT).show();
                finish();
                return;
        }

        startActivity(intent);
    }

    /**
     * Same routing as acaoButtonsTemperaturas, with the category fixed to "outros". The combined
     * type sends an "indexPontoAvulso" extra instead of "etapaEntrega". An unknown type shows a
     * toast but leaves this screen open.
     */
    private void acaoButtonOutros() {
        Intent intent = null;

        switch (pontoAvulso.getTipoTransporte()) {
            case Global.TP_TRANSP_ENTREGA:
                intent = new Intent(getApplicationContext(), EntregaAvulso.class);
                intent.putExtra("pontoAvulso", pontoAvulso);
                intent.putExtra("tipoMaterial", Global.TP_MATERIAL_OUTROS);
                break;

            case Global.TP_TRANSP_RETIRA:
            case Global.TP_TRANSP_COLETA_DOMICILIAR:
                intent = new Intent(getApplicationContext(), ColetaAvulso.class);
                intent.putExtra("pontoAvulso", pontoAvulso);
                intent.putExtra("tipoMaterial", Global.TP_MATERIAL_OUTROS);
                break;

            case Global.TP_TRANSP_COLETA_ENTREGA:
                intent = new Intent(getApplicationContext(), (etapaEntrega ? EntregaAvulso.class : ColetaAvulso.class));
                intent.putExtra("indexPontoAvulso", true);
                intent.putExtra("pontoAvulso", pontoAvulso);
                intent.putExtra("tipoMaterial", Global.TP_MATERIAL_OUTROS);
                break;

            default:
                Toast.makeText(getApplicationContext(), "Nenhuma operação encontrada para este ponto.", Toast.LENGTH_SHORT).show();
        }

        // Reached with a null intent only from the default branch.
        if (intent == null) return;

        // Sets the same keys again. putExtra replaces the earlier values, so the result is
        // unchanged.
        intent.putExtra("pontoAvulso", pontoAvulso);
        intent.putExtra("tipoMaterial", Global.TP_MATERIAL_OUTROS);

        startActivity(intent);
    }

    private void acaoButtonFinalizar() {
        // Disabled while the checks run off the UI thread to block double taps. Every early exit
        // below turns it back on, and the success path finishes the activity.
        buttonFinalizar.setEnabled(false);

        new Thread(() -> {
            // The volume check blocks only when an expected volume exists, fewer objects were
            // found, no occurrence is recorded yet, and the type is not the combined one. Example:
            // totalVolume 5 with 3 found opens the dialog; 5 with 5, or totalVolume 0, passes
            // through.
            boolean condicaoCapacidade = totalVolume > 0 && totalVolumeAtendido < totalVolume;
            boolean semOcorrenciaInserida = pontoAvulso.getIdOcorrVolume() == 0;
            boolean naoTransporteEtapa3 = pontoAvulso.getTipoTransporte() != Global.TP_TRANSP_COLETA_ENTREGA;

            if (condicaoCapacidade && semOcorrenciaInserida && naoTransporteEtapa3) {
                runOnUiThread(() -> {
                    // The callback saves the chosen occurrence on the point and calls this method
                    // again. With a non-zero occurrence id, semOcorrenciaInserida is false on the
                    // second pass and the flow goes on to the pending-item checks.
                    VolumeDialog.newDialog(totalVolume, totalVolumeAtendido, Ocorrencia.TP_OCORR_VOLUME, ocorr -> {
                        pontoAvulso.setIdOcorrVolume(ocorr.get_id());
                        pontoAvulso.setOcorrVolume(ocorr.getOcorrencia());

                        PontoAvulsoModel.atualizar(getApplicationContext(), pontoAvulso);

                        acaoButtonFinalizar();
                    }).show(getSupportFragmentManager(), "alert_volume");

                    // Re-enabled as soon as the dialog is shown, so the user can retry if they
                    // dismiss it without choosing an occurrence.
                    buttonFinalizar.setEnabled(true);
                });

                return;
            }

            if (pontoAvulso.getTipoTransporte() == Global.TP_TRANSP_ENTREGA || pontoAvulso.getTipoTransporte() == Global.TP_TRANSP_RETIRA) {
                // For delivery and pickup types, any object returned by this query (it takes no
                // point argument) blocks closing the point until it is handled.
                if (ObjetoEntregaModel.listaObjetosComEtiqueta(getApplicationContext()).size() > 0) {
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "É necessário entregar todos os objetos pendentes.", Toast.LENGTH_SHORT).show();
                        buttonFinalizar.setEnabled(true);
                    });
                    return;
                }

            } else if (pontoAvulso.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA && etapaEntrega) {
                // In the delivery stage of the combined type, the count of the point's objects
                // queried with 1 must equal the count queried with 1 and 2. Example: 4 against 3
                // blocks with a toast; 4 against 4 lets it continue.
                List<ObjetoAvulso> listColetado = ObjetoAvulsoModel.listaObjetoByPontoTipo(getApplicationContext(), pontoAvulso, 1);
                List<ObjetoAvulso> listEntregue = ObjetoAvulsoModel.listaObjetoByPontoTipoSituacao(getApplicationContext(), pontoAvulso, 1, 2);

                if (listColetado.size() != listEntregue.size()) {
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "É necessário entregar todos os itens coletados.", Toast.LENGTH_SHORT).show();
                        buttonFinalizar.setEnabled(true);
                    });
                    return;
                }
            }

            Intent intent;

            // At the end of the collection stage of the combined type, this same activity is
            // reopened in the delivery stage instead of finalizing. Every other case goes to
            // FinalizarPontoAvulso.
            if (pontoAvulso.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA && !etapaEntrega) {
                intent = new Intent(getApplicationContext(), TipoMaterialAvulsoActivity.class);
                intent.putExtra("etapaEntrega", true);
            } else {
                intent = new Intent(getApplicationContext(), FinalizarPontoAvulso.class);
            }

            intent.putExtra("pontoAvulso", pontoAvulso);
            // CLEAR_TOP removes the screens above the target in the task. Together with finish()
            // below, this stops the user from going back into a stage that is already done.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Copied to an effectively final local so the UI-thread lambda can capture it.
            // Starting the activity must happen on the UI thread, not on this worker.
            Intent intentDestino = intent;

            runOnUiThread(() -> {
                startActivity(intentDestino);
                finish();
            });
        }).start();
    }

    /**
     * Counts the point's objects returned by the query with 1 and 1, per category, into the
     * "Entregue" labels. It is only called for the delivery type or the delivery stage of the
     * combined type.
     */
    private void carregarQuantidadeNaoEntregue() {
        int qtdOutros = 0;
        int qtdAmbiente = 0;
        int qtdCongelado = 0;
        int qtdRefrigerado = 0;

        List<ObjetoAvulso> list = ObjetoAvulsoModel.listaObjetoByPontoTipoSituacao(getApplicationContext(), pontoAvulso, 1, 1);

        for (ObjetoAvulso objeto : list) {
            // Objects whose material type is not one of the four categories are skipped and appear
            // in no count.
            switch (objeto.getTipoMaterial()) {
                case Global.TP_MATERIAL_OUTROS:
                    qtdOutros++;
                    break;

                case Global.TP_MATERIAL_AMBIENTE:
                    qtdAmbiente++;
                    break;

                case Global.TP_MATERIAL_CONGELADO:
                    qtdCongelado++;
                    break;

                case Global.TP_MATERIAL_REFRIGERADO:
                    qtdRefrigerado++;
                    break;

                default:
                    break;
            }
        }

        // A zero count hides both the row and its label. The wording is singular for exactly 1,
        // e.g. 1 becomes "1 item coletado " and 3 becomes "3 itens coletados ".
        if (qtdOutros > 0) {
            mViewOutros.setVisibility(View.VISIBLE);
            txtQtdOutrosEntregue.setVisibility(View.VISIBLE);
            txtQtdOutrosEntregue.setText(qtdOutros + (qtdOutros == 1 ? " item coletado " : " itens coletados "));

        } else {
            mViewOutros.setVisibility(View.GONE);
            txtQtdOutrosEntregue.setVisibility(View.GONE);
        }

        if (qtdAmbiente > 0) {
            mViewAmbiente.setVisibility(View.VISIBLE);
            txtQtdAmbienteEntregue.setVisibility(View.VISIBLE);
            txtQtdAmbienteEntregue.setText(qtdAmbiente + (qtdAmbiente == 1 ? " item coletado " : " itens coletados "));

        } else {
            mViewAmbiente.setVisibility(View.GONE);
            txtQtdAmbienteEntregue.setVisibility(View.GONE);
        }

        if (qtdCongelado > 0) {
            mViewCongelado.setVisibility(View.VISIBLE);
            txtQtdCongeladoEntregue.setVisibility(View.VISIBLE);
            txtQtdCongeladoEntregue.setText(qtdCongelado + (qtdCongelado == 1 ? " item coletado " : " itens coletados "));

        } else {
            mViewCongelado.setVisibility(View.GONE);
            txtQtdCongeladoEntregue.setVisibility(View.GONE);
        }

        if (qtdRefrigerado > 0) {
            mViewRefrigerado.setVisibility(View.VISIBLE);
            txtQtdRefrigeradoEntregue.setVisibility(View.VISIBLE);
            txtQtdRefrigeradoEntregue.setText(qtdRefrigerado + (qtdRefrigerado != 1 ? " itens coletados " : " item coletado "));

        } else {
            mViewRefrigerado.setVisibility(View.GONE);
            txtQtdRefrigeradoEntregue.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the objects of the point's request per category into the "Escaneado" labels and
     * stores the total found in totalVolumeAtendido.
     */
    private void carregarQuantidadeColetada() {
        int qtdOutros       = 0;
        int qtdAmbiente     = 0;
        int qtdCongelado    = 0;
        int qtdRefrigerado  = 0;

        List<ObjetoAvulso> list = new ArrayList<>();

        // For the combined type, the stage selects the query: arguments 2 and 1 in the delivery
        // stage, 2 and 2 in the collection stage. All other types take every object of the
        // request, found by getIdSol.
        if (pontoAvulso.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA) {
            if (etapaEntrega) {
                list = ObjetoAvulsoModel.listaObjetosByIdSolAndSituacao(getApplicationContext(), pontoAvulso.getIdSol(), 2, 1);

            } else {
                list = ObjetoAvulsoModel.listaObjetosByIdSolAndSituacao(getApplicationContext(), pontoAvulso.getIdSol(), 2, 2);
            }

        } else {
            list = ObjetoAvulsoModel.listaObjetosByIdSol(getApplicationContext(), pontoAvulso.getIdSol());
        }

        // Counts every object in the list, including ones whose material type falls outside the
        // four categories below. This is the number acaoButtonFinalizar compares with totalVolume.
        totalVolumeAtendido = list.size();

        // Both branches count the same way; the stage only changes the label wording further down.
        for (ObjetoAvulso objeto : list) {
            if (etapaEntrega) {
                switch (objeto.getTipoMaterial()) {
                    case Global.TP_MATERIAL_OUTROS:
                        qtdOutros++;
                        break;

                    case Global.TP_MATERIAL_AMBIENTE:
                        qtdAmbiente++;
                        break;

                    case Global.TP_MATERIAL_CONGELADO:
                        qtdCongelado++;
                        break;

                    case Global.TP_MATERIAL_REFRIGERADO:
                        qtdRefrigerado++;
                        break;

                    default:
                        break;
                }

            } else {
                switch (objeto.getTipoMaterial()) {
                    case Global.TP_MATERIAL_OUTROS:
                        qtdOutros++;
                        break;

                    case Global.TP_MATERIAL_AMBIENTE:
                        qtdAmbiente++;
                        break;

                    case Global.TP_MATERIAL_CONGELADO:
                        qtdCongelado++;
                        break;

                    case Global.TP_MATERIAL_REFRIGERADO:
                        qtdRefrigerado++;
                        break;

                    default:
                        break;
                }
            }
        }

        if (qtdOutros > 0) {
            mViewOutros.setVisibility(View.VISIBLE);
            txtQtdOutrosEscaneado.setVisibility(View.VISIBLE);

            // The "coletado" wording is used only in a non-delivery stage and a non-delivery type;
            // otherwise the label says "entregue". Example: the delivery type with 2 items shows
            // "2 itens entregues ".
            if (!etapaEntrega && pontoAvulso.getTipoTransporte() != Global.TP_TRANSP_ENTREGA) {
                txtQtdOutrosEscaneado.setText(qtdOutros + (qtdOutros == 1 ? " item coletado " : " itens coletados "));
            } else {
                txtQtdOutrosEscaneado.setText(qtdOutros + (qtdOutros == 1 ? " item entregue " : " itens entregues "));
            }

        } else {
            mViewOutros.setVisibility(View.GONE);
            txtQtdOutrosEscaneado.setVisibility(View.GONE);
        }

        if (qtdAmbiente > 0) {
            mViewAmbiente.setVisibility(View.VISIBLE);
            txtQtdAmbienteEscaneado.setVisibility(View.VISIBLE);

            if (!etapaEntrega && pontoAvulso.getTipoTransporte() != Global.TP_TRANSP_ENTREGA) {
                txtQtdAmbienteEscaneado.setText(qtdAmbiente + (qtdAmbiente == 1 ? " item coletado " : " itens coletados "));
            } else {
                txtQtdAmbienteEscaneado.setText(qtdAmbiente + (qtdAmbiente == 1 ? " item entregue " : " itens entregues "));
            }

        } else {
            mViewAmbiente.setVisibility(View.GONE);
            txtQtdAmbienteEscaneado.setVisibility(View.GONE);
        }

        if (qtdCongelado > 0) {
            mViewCongelado.setVisibility(View.VISIBLE);
            txtQtdCongeladoEscaneado.setVisibility(View.VISIBLE);

            if (!etapaEntrega && pontoAvulso.getTipoTransporte() != Global.TP_TRANSP_ENTREGA) {
                txtQtdCongeladoEscaneado.setText(qtdCongelado + (qtdCongelado == 1 ? " item coletado " : " itens coletados "));
            } else {
                txtQtdCongeladoEscaneado.setText(qtdCongelado + (qtdCongelado == 1 ? " item entregue " : " itens entregues "));
            }

        } else {
            mViewCongelado.setVisibility(View.GONE);
            txtQtdCongeladoEscaneado.setVisibility(View.GONE);
        }

        if (qtdRefrigerado > 0) {
            mViewRefrigerado.setVisibility(View.VISIBLE);
            txtQtdRefrigeradoEscaneado.setVisibility(View.VISIBLE);

            if (!etapaEntrega && pontoAvulso.getTipoTransporte() != Global.TP_TRANSP_ENTREGA) {
                // The condition is reversed compared with the other categories but gives the same
                // result: 1 reads "1 item coletado ", any other positive count uses the plural.
                txtQtdRefrigeradoEscaneado.setText(qtdRefrigerado + (qtdRefrigerado != 1 ? " itens coletados " : " item coletado "));
            } else {
                txtQtdRefrigeradoEscaneado.setText(qtdRefrigerado + (qtdRefrigerado != 1 ? " itens entregues " : " item entregue "));
            }

        } else {
            mViewRefrigerado.setVisibility(View.GONE);
            txtQtdRefrigeradoEscaneado.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the buttons and count views, sets the title and button text for the transport type,
     * and builds the volume summary. It depends on pontoAvulso, etapaEntrega and totalVolume
     * already being set by onResume.
     */
    private void instanciarCampos() {
        buttonAmbiente      = findViewById(R.id.buttonAmbiente);
        buttonAmbiente.setOnClickListener((view) -> acaoButtonsTemperaturas(Global.TP_MATERIAL_AMBIENTE));

        buttonCongelado     = findViewById(R.id.buttonCongelado);
        buttonCongelado.setOnClickListener((view) -> acaoButtonsTemperaturas(Global.TP_MATERIAL_CONGELADO));

        buttonRefrigerado   = findViewById(R.id.buttonRefrigerado);
        buttonRefrigerado.setOnClickListener((view) -> acaoButtonsTemperaturas(Global.TP_MATERIAL_REFRIGERADO));

        buttonOutros        = findViewById(R.id.buttonOutros);
        buttonOutros.setOnClickListener((view) -> acaoButtonOutros());

        buttonFinalizar     = findViewById(R.id.btnFinalizar);
        buttonFinalizar.setOnClickListener((view) -> acaoButtonFinalizar());

        toolbar = findViewById(R.id.toolbar);

        // There is no default case, so a transport type outside these keeps the toolbar title and
        // button text from the layout.
        switch (pontoAvulso.getTipoTransporte()) {
            case Global.TP_TRANSP_ENTREGA:
                toolbar.setTitle("Entrega Avulso");
                buttonFinalizar.setText("FINALIZAR ENTREGA");
                break;

            case Global.TP_TRANSP_RETIRA:
            case Global.TP_TRANSP_COLETA_DOMICILIAR:
                toolbar.setTitle("Coleta Avulso");
                buttonFinalizar.setText("FINALIZAR COLETA");
                break;

            case Global.TP_TRANSP_COLETA_ENTREGA:
                toolbar.setTitle("Avulso" + (etapaEntrega ? " - Entrega" : " - Coleta"));
                // In the collection stage the button reads "AVANCAR" because finishing that stage
                // reopens this screen for delivery rather than closing the point.
                buttonFinalizar.setText(etapaEntrega ? "FINALIZAR" : "AVANCAR");
                break;
        }

        setSupportActionBar(toolbar);

        textInfoVolume = findViewById(R.id.textInfoVolume);

        // The volume summary is skipped for the combined type, matching acaoButtonFinalizar, which
        // never asks for a volume occurrence for that type.
        if (totalVolume > 0 && pontoAvulso.getTipoTransporte() != Global.TP_TRANSP_COLETA_ENTREGA) {
            // The text is built with HTML tags and rendered through StringXmlUtils.getHtml. For
            // example, totalVolume 5 gives a bold "Qtde. Volumes: " followed by 5.
            String info = "<b>Qtde. Volumes: </b>" + totalVolume;

            // The occurrence line is added only once an occurrence id is stored, in lowercase and
            // italic.
            if (pontoAvulso.getIdOcorrVolume() != 0) {
                info += "<br><b>Ocorrência: </b><i>" + pontoAvulso.getOcorrVolume().toLowerCase() + "</i>";
            }

            textInfoVolume.setVisibility(View.VISIBLE);
            textInfoVolume.setText(StringXmlUtils.getHtml(info));

        } else {
            textInfoVolume.setVisibility(View.GONE);
        }

        // Found after the listeners are set, but before onResume calls the count methods that
        // change their visibility and text.
        mViewAmbiente = findViewById(R.id.mViewAmbiente);
        mViewCongelado = findViewById(R.id.mViewCongelado);
        mViewRefrigerado = findViewById(R.id.mViewRefrigerado);
        mViewOutros = findViewById(R.id.mViewOutros);

        txtQtdAmbienteEscaneado = findViewById(R.id.txtQtdAmbienteEscaneado);
        txtQtdCongeladoEscaneado = findViewById(R.id.txtQtdCongeladoEscaneado);
        txtQtdRefrigeradoEscaneado = findViewById(R.id.txtQtdRefrigeradoEscaneado);
        txtQtdOutrosEscaneado  = findViewById(R.id.txtQtdOutrosEscaneado);

        txtQtdAmbienteEntregue = findViewById(R.id.txtQtdAmbienteEntregue);
        txtQtdCongeladoEntregue = findViewById(R.id.txtQtdCongeladoEntregue);
        txtQtdRefrigeradoEntregue = findViewById(R.id.txtQtdRefrigeradoEntregue);
        txtQtdOutrosEntregue = findViewById(R.id.txtQtdOutrosEntregue);
    }

}
