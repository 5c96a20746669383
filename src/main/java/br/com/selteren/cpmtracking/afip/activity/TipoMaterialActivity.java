/*
 * An Android screen for one route stop (Ponto) that shows how many objects of each material type
 * have been collected or delivered, and opens the scanning screen for the type the user taps.
 * onResume reloads the stop from PontoModel by the id in the "ponto" extra and reads the stage
 * flags from the intent. It then binds the views and fills the counters, which also set
 * totalVolumeAtendido; the finish button compares that count with the stop's declared volume. The
 * finish checks run on a background thread and return to the UI thread for dialogs, messages and
 * navigation. For pickup-and-delivery stops the screen relaunches itself with "etapaEntrega" set,
 * so one layout serves both stages.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.FinalizarPonto;
import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.awb.EntregaAwb;
import br.com.selteren.cpmtracking.afip.activity.awb.EntregaObjetosEstado;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.bean.Estado;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.ObjetoEntrega;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.dialog.VolumeDialog;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.ObjetoEntregaModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.utils.StringXmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields set in onResume are read by every click handler. The stage flags start false and are read
 * from the intent only when the stop's transport type or flags allow it.
 */
public class TipoMaterialActivity extends BaseActivity {

    private Toolbar toolbar;
    private Ponto ponto;
    private TextView textInfoVolume;
    private Button buttonFinalizar;
    private LinearLayout buttonAmbiente, buttonCongelado, buttonRefrigerado, buttonLaudos, buttonOutros;
    private View mViewAmbiente, mViewCongelado, mViewRefrigerado, mViewLaudos, mViewOutros;
    private TextView
                txtQtdAmbienteEscaneado,
                txtQtdCongeladoEscaneado,
                txtQtdRefrigeradoEscaneado,
                txtQtdLaudosEscaneado,
                txtQtdOutrosEscaneado,
                txtQtdAmbienteEntregue,
                txtQtdCongeladoEntregue,
                txtQtdRefrigeradoEntregue,
                txtQtdLaudosEntregue,
                txtQtdOutrosEntregue;

    /**
     * Set only for stops with entrega == 1 and possuiAwb == 1, and otherwise stays null.
     * acaoButtonsTemperaturas forwards it to EntregaObjetosEstado.
     */
    private Estado estado = null;
    /**
     * Declared volume of the stop. When it is 0 or less, the partial-volume check in
     * acaoButtonFinalizar never triggers and the volume text stays hidden.
     */
    private int totalVolume = 0;
    /**
     * Set to the size of the list loaded by carregarQuantidadeColetada, so it is recomputed on
     * every resume.
     */
    private int totalVolumeAtendido = 0;
    /**
     * True while a pickup-and-delivery stop is in its delivery stage. It changes which lists are
     * counted, which screen each button opens and where finishing leads.
     */
    private boolean etapaEntrega = false;
    /**
     * Read from the intent only for delivery stops with AWB. When true, finishing goes to
     * EntregaAwb instead of FinalizarPonto.
     */
    private boolean etapaAwb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here, because binding and filling the views depend on the stop
        // loaded in onResume.
        setContentView(R.layout.activity_tipo_material);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra only supplies the id. The next line replaces it with the stored record, so
        // data saved by other screens, such as a volume occurrence, is seen here.
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        ponto = PontoModel.getPontoById(getApplicationContext(), ponto.get_id());
        this.totalVolume = this.ponto.getVolumeAtividade();
        // For other transport types the flag is not read and stays false.
        if (ponto.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA) {
            this.etapaEntrega = getIntent().getBooleanExtra("etapaEntrega", false);
        }
        if (ponto.getEntrega() == 1 && ponto.getPossuiAwb() == 1) {
            this.etapaAwb = getIntent().getBooleanExtra("etapaAwb", false);
            this.estado = (Estado) getIntent().getSerializableExtra("estado");
        }
        // Order matters. instanciarCampos binds the views that both loaders write to.
        // carregarQuantidadeNaoEntregue runs last, so it can show a shared mView container that
        // carregarQuantidadeColetada hid.
        instanciarCampos();
        carregarQuantidadeColetada();
        // The second set of counters appears only in a delivery stage or at a delivery stop.
        if (etapaEntrega || ponto.getEntrega() == 1) {
            carregarQuantidadeNaoEntregue();
        }
    }

    /**
     * Método para abrir a tela de scanner das temperaturas
     *
     * @param tipoMaterial = 1 - Ambiente
     *                       2 - Congelado
     *                       3 - Refrigerado
     */
    private void acaoButtonsTemperaturas(int tipoMaterial) {

        // Fixed-route stops choose the target from the stop's flags. Every other request type
        // chooses it from the transport type.
        if (ponto.getTipoSolicitacao() == Global.TP_SOL_ROTA_FIXA) {
            Intent intent;
            // AWB deliveries take priority. Coleta is checked next, so a stop flagged for both
            // collection and delivery, without AWB, opens Coleta.
            if (ponto.getPossuiAwb() == 1 && ponto.getEntrega() == 1){
                intent = new Intent(getApplicationContext(), EntregaObjetosEstado.class);
                intent.putExtra("estado", estado);
            } else if (ponto.getColeta() == 1) {
                intent = new Intent(getApplicationContext(), Coleta.class);
            } else {
                intent = new Intent(getApplicationContext(), Entrega.class);
            }

            intent.putExtra("ponto", ponto);
            intent.putExtra("tipoMaterial", tipoMaterial);
            startActivity(intent);
        } else {

            Intent intent;
            // Here COLETA_DOMICILIAR always opens Coleta, whatever the stage. acaoButtonOutros
            // instead follows etapaEntrega for that type.
            switch (ponto.getTipoTransporte()) {
                case Global.TP_TRANSP_ENTREGA:
                    intent = new Intent(getApplicationContext(), EntregaUrgente.class);
                    break;
                case Global.TP_TRANSP_RETIRA:
                case Global.TP_TRANSP_COLETA_DOMICILIAR:
                    intent = new Intent(getApplicationContext(), Coleta.class);
                    break;

                case Global.TP_TRANSP_COLETA_ENTREGA:
                    if (etapaEntrega) {
                        intent = new Intent(getApplicationContext(), EntregaUrgente.class);
                    } else {
                        intent = new Intent(getApplicationContext(), Coleta.class);
                    }
                    break;
                // Unknown transport types close this screen. The return prevents using an intent
                // that was never assigned.
                default:
                    msg("Tipo de material inválido");
                    finish();
                    return;
            }

            // Passing tipoMaterial lets the scanning screen work on the chosen temperature class
            // only.
            intent.putExtra("ponto", ponto);
            intent.putExtra("tipoMaterial", tipoMaterial);
            startActivity(intent);


        }

    }


    /**
     * Método para abrir a tela de scanner do tipo laudos
     */
    private void acaoButtonLaudos() {

        // Reports always open EntregaLaudos, whatever the request or transport type.
        startActivity(new Intent(this, EntregaLaudos.class)
                .putExtra("tipoMaterial", Global.TP_MATERIAL_LAUDOS)
                .putExtra("ponto", ponto));
    }

    /**
     * Método para abrir a tela de scanner do tipo outros
     */
    private void acaoButtonOutros() {
        // Starts as null because the default branch may leave it unset. In that case nothing is
        // launched.
        Intent intent = null;
        switch (ponto.getTipoTransporte()) {
            case Global.TP_TRANSP_ENTREGA:
                intent = new Intent(getApplicationContext(), EntregaUrgente.class);
                break;
            case Global.TP_TRANSP_RETIRA:
                intent = new Intent(getApplicationContext(), Coleta.class);
                break;
            case Global.TP_TRANSP_COLETA_ENTREGA:
            // Both types follow the stage flag here. Only these two transport types add the
            // "indexPonto" extra.
            case Global.TP_TRANSP_COLETA_DOMICILIAR:
                if (etapaEntrega) {
                    intent = new Intent(getApplicationContext(), EntregaUrgente.class);
                } else {
                    intent = new Intent(getApplicationContext(), Coleta.class);
                }
                intent.putExtra("indexPonto", true);
                break;
            default:
                // An unknown transport type opens Entrega only at a final stop. Any other stop
                // gets a message and stays here.
                if(ponto.getTipoPonto() == Global.TP_PONTO_FINAL){
                    intent = new Intent(getApplicationContext(), Entrega.class);
                } else {
                    msg("Nenhuma operação encontrada para este ponto.");
                }

                break;
        }

        if (intent != null) {
            intent.putExtra("ponto", ponto);
            intent.putExtra("tipoMaterial", Global.TP_MATERIAL_OUTROS);
            startActivity(intent);
        }
    }

    /**
     * Método para verificar a qtd de volumes atendidos
     */
    private void acaoButtonFinalizar() {
        // Disabled to block double taps. Every path that keeps this screen open turns it back on.
        buttonFinalizar.setEnabled(false);
        // The model queries run off the main thread. All view changes and navigation are posted
        // back with runOnUiThread.
        new Thread(() -> {
            boolean atendimentoParcial = false;
            // Partial means a positive declared volume with fewer objects recorded. For example,
            // totalVolume 5 and totalVolumeAtendido 3 is partial, while totalVolume 0 never is.
            if (this.totalVolume > 0) {
                if (this.totalVolumeAtendido < this.totalVolume) {
                    atendimentoParcial = true;
                }
            }

            // The dialog is shown only while no volume occurrence is stored. Once the callback
            // saves one, getIdOcorrVolume is non-zero, so the recursive call skips this branch and
            // continues to navigation. Pickup-and-delivery stops are never asked.
            if (atendimentoParcial && ponto.getIdOcorrVolume() == 0 && ponto.getTipoTransporte() != Global.TP_TRANSP_COLETA_ENTREGA) {

                runOnUiThread(() -> {
                    // The callback stores the chosen occurrence on the stop, persists it, then
                    // re-runs the whole finish check.
                    VolumeDialog.newDialog(this.totalVolume, this.totalVolumeAtendido, Ocorrencia.TP_OCORR_VOLUME, ocorrencia -> {
                        ponto.setIdOcorrVolume(ocorrencia.get_id());
                        ponto.setOcorrVolume(ocorrencia.getOcorrencia());
                        PontoModel.atualizar(TipoMaterialActivity.this.getApplicationContext(), TipoMaterialActivity.this.ponto);
                        acaoButtonFinalizar();
                    }).show(getSupportFragmentManager(), "alert_volume");
                    // Re-enabled right after showing the dialog, so dismissing it without a choice
                    // leaves the button usable.
                    buttonFinalizar.setEnabled(true);
                });
            } else {

                // A final stop cannot be finished while listaObjetosComEtiqueta still returns any
                // entry.
                if (ponto.getTipoPonto() == Global.TP_PONTO_FINAL) {
                    List<ObjetoEntrega> lista = ObjetoEntregaModel.listaObjetosComEtiqueta(getApplicationContext());
                    if (lista.size() > 0) {
                        runOnUiThread(() -> {
                            msg("É necessário entregar todos os objetos pendentes.");
                            buttonFinalizar.setEnabled(true);
                        });
                        return;
                    }
                } else if (ponto.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA && etapaEntrega) {

                    // The two query results must have the same size to continue. For example, 4
                    // against 3 shows the message and stops.
                    List<Objeto> listaColetada = ObjetoModel.listaObjetoByPontoTipo(getApplicationContext(), ponto, 1);
                    List<Objeto> listaEntregue = ObjetoModel.listaObjetoByPontoTipoSituacao(getApplicationContext(), ponto, 1, 2);

                    if (listaColetada.size() != listaEntregue.size()) {
                        runOnUiThread(() -> {
                            msg("É necessário entregar todos os itens coletados.");
                            buttonFinalizar.setEnabled(true);
                        });
                        return;
                    }

                }

                Intent intent;

                // Choose the next screen. The collection stage of a pickup-and-delivery stop
                // reopens this screen in its delivery stage, AWB stops go to EntregaAwb, and all
                // others go to FinalizarPonto.
                if (ponto.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA && !etapaEntrega) {
                    intent = new Intent(getApplicationContext(), TipoMaterialActivity.class);
                    intent.putExtra("etapaEntrega", true);
                } else if (etapaAwb) {
                    intent = new Intent(getApplicationContext(), EntregaAwb.class);
                    intent.putExtra("etapaAwb", true);
                } else {
                    intent = new Intent(getApplicationContext(), FinalizarPonto.class);
                }

                intent.putExtra("ponto", ponto);
                // With CLEAR_TOP, an existing instance of the target activity in the task has the
                // activities above it removed, so relaunching this screen does not stack copies.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Starting the next screen and finishing this one both happen on the UI thread,
                // after all checks have passed.
                runOnUiThread(() -> {
                    startActivity(intent);
                    finish();
                });
            }

        }).start();

    }


    /**
     * Método para carregar a qtd de itens coletados ainda não entregues
     */
    private void carregarQuantidadeNaoEntregue() {
        // Both lists start empty, so only the one filled by the branch below contributes to the
        // counts.
        List<Objeto> listaObjetos = new ArrayList<>();
        List<ObjetoEntrega> listaObjetoEntrega = new ArrayList<>();

        int possuiAmbiente = 0;
        int possuiCongelado = 0;
        int possuiRefrigerado = 0;
        int possuiOutros = 0;

        // Pickup-and-delivery stops count this stop's Objetos from the query with arguments 1, 1.
        // Other stops count every entry from listaObjetosComEtiqueta, which is not filtered by
        // stop in this call.
        if (ponto.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA) {
            listaObjetos = ObjetoModel.listaObjetoByPontoTipoSituacao(getApplicationContext(), ponto, 1, 1);
        } else {
            listaObjetoEntrega = ObjetoEntregaModel.listaObjetosComEtiqueta(getApplicationContext());
        }

        if(ponto.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA) {
            // Reports are not counted in either loop, so txtQtdLaudosEntregue is never filled.
            // Materials not matched by a case are ignored.
            for (Objeto o : listaObjetos) {
                switch (o.getTipoMaterial()) {
                    case Global.TP_MATERIAL_AMBIENTE:
                        possuiAmbiente++;
                        break;

                    case Global.TP_MATERIAL_CONGELADO:
                        possuiCongelado++;
                        break;

                    case Global.TP_MATERIAL_REFRIGERADO:
                        possuiRefrigerado++;
                        break;

                    case Global.TP_MATERIAL_OUTROS:
                        possuiOutros++;
                        break;
                }
            }
        } else {

            for (ObjetoEntrega objetoEntrega : listaObjetoEntrega) {

                switch (objetoEntrega.getTipoMaterial()) {
                    case Global.TP_MATERIAL_AMBIENTE:
                        possuiAmbiente++;
                        break;

                    case Global.TP_MATERIAL_CONGELADO:
                        possuiCongelado++;
                        break;

                    case Global.TP_MATERIAL_REFRIGERADO:
                        possuiRefrigerado++;
                        break;

                    case Global.TP_MATERIAL_OUTROS:
                        possuiOutros++;
                        break;

                }
            }
        }

        // A positive count shows the container, but a zero count never hides it, because
        // carregarQuantidadeColetada may have shown it already.
        if (possuiOutros > 0) {
            mViewOutros.setVisibility(View.VISIBLE);
            txtQtdOutrosEntregue.setVisibility(View.VISIBLE);
            // The label is pluralised by count: 1 gives "1 item coletado " and 3 gives "3 itens
            // coletados ".
            txtQtdOutrosEntregue.setText(possuiOutros + (possuiOutros == 1 ? " item coletado " : " itens coletados "));
        } else {
            // The shared container keeps what carregarQuantidadeColetada chose for it.
            txtQtdOutrosEntregue.setVisibility(View.GONE);
        }

        if (possuiAmbiente > 0) {
            mViewAmbiente.setVisibility(View.VISIBLE);
            txtQtdAmbienteEntregue.setVisibility(View.VISIBLE);
            txtQtdAmbienteEntregue.setText(possuiAmbiente + (possuiAmbiente == 1 ? " item coletado " : " itens coletados "));
        } else {
            txtQtdAmbienteEntregue.setVisibility(View.GONE);
        }

        if (possuiCongelado > 0) {
            mViewCongelado.setVisibility(View.VISIBLE);
            txtQtdCongeladoEntregue.setVisibility(View.VISIBLE);
            txtQtdCongeladoEntregue.setText(possuiCongelado + (possuiCongelado == 1 ? " item coletado " : " itens coletados "));
        } else {
            txtQtdCongeladoEntregue.setVisibility(View.GONE);
        }

        if (possuiRefrigerado > 0) {
            mViewRefrigerado.setVisibility(View.VISIBLE);
            txtQtdRefrigeradoEntregue.setVisibility(View.VISIBLE);
            txtQtdRefrigeradoEntregue.setText(possuiRefrigerado + (possuiRefrigerado == 1 ? " item coletado " : " itens coletados "));
        } else {
            txtQtdRefrigeradoEntregue.setVisibility(View.GONE);
        }

    }


    /**
     * Método para carregar a qtd de itens já coletados ou entregues
     */
    private void carregarQuantidadeColetada() {
        List<Objeto> listaObjetos = new ArrayList<>();

        int possuiAmbiente = 0;
        int possuiCongelado = 0;
        int possuiRefrigerado = 0;
        int possuiOutros = 0;
        int possuiLaudos = 0;

        // For pickup-and-delivery stops the query depends on the stage: its last argument is 1 in
        // the delivery stage and 2 in the collection stage. Other transport types take every
        // object of the stop's request id.
        if (ponto.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA) {
            if (etapaEntrega) {
                listaObjetos = ObjetoModel.listaObjetosByIdSolAndSituacao(getApplicationContext(), ponto.getIdSol(), 2, 1);
            } else {
                listaObjetos = ObjetoModel.listaObjetosByIdSolAndSituacao(getApplicationContext(), ponto.getIdSol(), 2, 2);
            }
        } else {
            listaObjetos = ObjetoModel.listaObjetosByIdSol(getApplicationContext(), ponto.getIdSol());
        }

        // This counts every loaded object, including those whose material type matches no case
        // below. The partial-volume check compares this number with totalVolume.
        totalVolumeAtendido = listaObjetos.size();
        for (Objeto o : listaObjetos) {
            switch (o.getTipoMaterial()) {
                case Global.TP_MATERIAL_AMBIENTE:
                    possuiAmbiente++;
                    break;

                case Global.TP_MATERIAL_CONGELADO:
                    possuiCongelado++;
                    break;

                case Global.TP_MATERIAL_REFRIGERADO:
                    possuiRefrigerado++;
                    break;

                case Global.TP_MATERIAL_OUTROS:
                    possuiOutros++;
                    break;

                case Global.TP_MATERIAL_LAUDOS:
                    possuiLaudos++;
                    break;
            }
        }

        // Each material type follows the same pattern. A positive count shows the container and
        // label, using "entregue" wording in a delivery stage or at a delivery stop and "coletado"
        // otherwise. A zero count hides both.
        if (possuiOutros > 0) {
            mViewOutros.setVisibility(View.VISIBLE);
            txtQtdOutrosEscaneado.setVisibility(View.VISIBLE);

            if (etapaEntrega || ponto.getEntrega() == 1) {
                txtQtdOutrosEscaneado.setText(possuiOutros + (possuiOutros == 1 ? " item entregue " : " itens entregues "));
            } else {
                txtQtdOutrosEscaneado.setText(possuiOutros + (possuiOutros == 1 ? " item coletado " : " itens coletados "));
            }
        } else {
            // The container is hidden here, but carregarQuantidadeNaoEntregue, which runs later,
            // may show it again.
            mViewOutros.setVisibility(View.GONE);
            txtQtdOutrosEscaneado.setVisibility(View.GONE);
        }

        if (possuiAmbiente > 0) {
            mViewAmbiente.setVisibility(View.VISIBLE);
            txtQtdAmbienteEscaneado.setVisibility(View.VISIBLE);

            if (etapaEntrega || ponto.getEntrega() == 1) {
                txtQtdAmbienteEscaneado.setText(possuiAmbiente + (possuiAmbiente == 1 ? " item entregue " : " itens entregues "));
            } else {
                txtQtdAmbienteEscaneado.setText(possuiAmbiente + (possuiAmbiente == 1 ? " item coletado " : " itens coletados "));
            }
        } else {
            mViewAmbiente.setVisibility(View.GONE);
            txtQtdAmbienteEscaneado.setVisibility(View.GONE);
        }

        if (possuiCongelado > 0) {
            mViewCongelado.setVisibility(View.VISIBLE);
            txtQtdCongeladoEscaneado.setVisibility(View.VISIBLE);

            if (etapaEntrega || ponto.getEntrega() == 1) {
                txtQtdCongeladoEscaneado.setText(possuiCongelado + (possuiCongelado == 1 ? " item entregue " : " itens entregues "));
            } else {
                txtQtdCongeladoEscaneado.setText(possuiCongelado + (possuiCongelado == 1 ? " item coletado " : " itens coletados "));
            }
        } else {
            mViewCongelado.setVisibility(View.GONE);
            txtQtdCongeladoEscaneado.setVisibility(View.GONE);
        }

        if (possuiRefrigerado > 0) {
            mViewRefrigerado.setVisibility(View.VISIBLE);
            txtQtdRefrigeradoEscaneado.setVisibility(View.VISIBLE);

            if (etapaEntrega || ponto.getEntrega() == 1) {
                txtQtdRefrigeradoEscaneado.setText(possuiRefrigerado + (possuiRefrigerado == 1 ? " item entregue " : " itens entregues "));
            } else {
                txtQtdRefrigeradoEscaneado.setText(possuiRefrigerado + (possuiRefrigerado == 1 ? " item coletado " : " itens coletados "));
            }
        } else {
            mViewRefrigerado.setVisibility(View.GONE);
            txtQtdRefrigeradoEscaneado.setVisibility(View.GONE);
        }

        if (possuiLaudos > 0) {
            mViewLaudos.setVisibility(View.VISIBLE);
            txtQtdLaudosEscaneado.setVisibility(View.VISIBLE);

            // Reports always use delivered wording, whatever the stage.
            txtQtdLaudosEscaneado.setText(possuiLaudos + (possuiLaudos == 1 ? " laudo entregue " : " laudos entregues"));
        } else {
            mViewLaudos.setVisibility(View.GONE);
            txtQtdLaudosEscaneado.setVisibility(View.GONE);
        }
    }

    /**
     * Método para aplicar o titulo correto da toolbar
     */
    private void tituloToolbar() {

        // Defaults apply to stops that fall through every branch, such as non-avulso stops flagged
        // for both collection and delivery.
        String tituloToolbar = "Atividades";
        String avancoFinalizar = "Avançar";

        // Collection-only and delivery-only stops are titled by their flags before the request
        // type is considered.
        if (ponto.getColeta() == 1 && ponto.getEntrega() == 0) {
            tituloToolbar = "Coleta";
        } else if (ponto.getColeta() == 0 && ponto.getEntrega() == 1) {
            tituloToolbar = "Entrega";
        } else if (ponto.getTipoSolicitacao() == Global.TP_SOL_AVULSO) {

            tituloToolbar = "Avulso";

            // The button reads "Finalizar" only in the delivery stage of an avulso request.
            // Everywhere else it keeps "Avançar".
            if (etapaEntrega) {
                avancoFinalizar = "Finalizar";
            }

            if (ponto.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA) {
                // Pickup-and-delivery avulso stops show their stage, for example "Avulso - Coleta"
                // before relaunch and "Avulso - Entrega" after.
                tituloToolbar = "Avulso" + (etapaEntrega ? " - Entrega" : " - Coleta");
            }
        }

        toolbar.setTitle(tituloToolbar);
        buttonFinalizar.setText(avancoFinalizar);
        // The title is set on the toolbar before it becomes the action bar.
        setSupportActionBar(toolbar);
    }

    /**
     * Runs on every resume. It rebinds all views and listeners, so each call reapplies the
     * visibility rules for the current stop.
     */
    private void instanciarCampos() {
        buttonFinalizar = findViewById(R.id.btnFinalizar);
        buttonFinalizar.setOnClickListener(view -> acaoButtonFinalizar());

        buttonAmbiente = findViewById(R.id.buttonAmbiente);
        buttonAmbiente.setOnClickListener(view -> acaoButtonsTemperaturas(Global.TP_MATERIAL_AMBIENTE));

        buttonCongelado = findViewById(R.id.buttonCongelado);
        buttonCongelado.setOnClickListener(view -> acaoButtonsTemperaturas(Global.TP_MATERIAL_CONGELADO));

        buttonRefrigerado = findViewById(R.id.buttonRefrigerado);
        buttonRefrigerado.setOnClickListener(view -> acaoButtonsTemperaturas(Global.TP_MATERIAL_REFRIGERADO));

        buttonLaudos = findViewById(R.id.buttonLaudos);
        buttonLaudos.setOnClickListener(view -> acaoButtonLaudos());

        buttonOutros = findViewById(R.id.buttonOutros);
        buttonOutros.setOnClickListener(view -> acaoButtonOutros());

        // Avulso requests show Outros and hide Laudos. Final stops choose by AWB. Other stops keep
        // the layout's default visibility.
        if (ponto.getTipoSolicitacao() == Global.TP_SOL_AVULSO) {
            buttonOutros.setVisibility(View.VISIBLE);
            buttonLaudos.setVisibility(View.GONE);
        } else if (ponto.getTipoPonto() == Global.TP_PONTO_FINAL){

            if (ponto.getPossuiAwb() == 1){
                buttonOutros.setVisibility(View.GONE);
                buttonLaudos.setVisibility(View.GONE);
                // At an AWB final stop, stored ObjetoEntrega entries of material type Outros are
                // deleted on every resume. This call runs on the main thread.
                ObjetoEntregaModel.deletarObjetoByTipoMaterialOutros(getApplicationContext());
            } else {
                buttonOutros.setVisibility(View.VISIBLE);
            }
        }

        // buttonFinalizar must already be bound because tituloToolbar sets its text.
        toolbar = findViewById(R.id.toolbar);
        tituloToolbar();

        textInfoVolume = findViewById(R.id.textInfoVolume);
        // Pickup-and-delivery stops never show the volume line, matching their exclusion from the
        // partial-volume check.
        if (totalVolume > 0 && ponto.getTipoTransporte() != Global.TP_TRANSP_COLETA_ENTREGA) {
            String infoVolume = "<b>" + "Qtde. Volumes: " + "</b>" + totalVolume;
            if (ponto.getIdOcorrVolume() != 0) {
                // The occurrence text is appended only when an occurrence id is stored, and it is
                // shown in lower case.
                infoVolume += "<br><b>" + "Ocorrência: " + "</b>" + "<i>" + ponto.getOcorrVolume().toLowerCase() + "</i>";
            }

            textInfoVolume.setVisibility(View.VISIBLE);
            // The string is built with HTML tags, so it goes through StringXmlUtils.getHtml to
            // show bold and italic text.
            textInfoVolume.setText(StringXmlUtils.getHtml(infoVolume));
        } else {
            textInfoVolume.setVisibility(View.GONE);
        }


        // These views must be bound before onResume calls the loaders, which read all of them.
        mViewAmbiente = findViewById(R.id.mViewAmbiente);
        mViewCongelado = findViewById(R.id.mViewCongelado);
        mViewRefrigerado = findViewById(R.id.mViewRefrigerado);
        mViewLaudos = findViewById(R.id.mViewLaudos);
        mViewOutros = findViewById(R.id.mViewOutros);

        txtQtdAmbienteEscaneado = findViewById(R.id.txtQtdAmbienteEscaneado);
        txtQtdCongeladoEscaneado = findViewById(R.id.txtQtdCongeladoEscaneado);
        txtQtdRefrigeradoEscaneado = findViewById(R.id.txtQtdRefrigeradoEscaneado);
        txtQtdLaudosEscaneado = findViewById(R.id.txtQtdLaudosEscaneado);
        txtQtdOutrosEscaneado = findViewById(R.id.txtQtdOutrosEscaneado);

        txtQtdAmbienteEntregue = findViewById(R.id.txtQtdAmbienteEntregue);
        txtQtdCongeladoEntregue = findViewById(R.id.txtQtdCongeladoEntregue);
        txtQtdRefrigeradoEntregue = findViewById(R.id.txtQtdRefrigeradoEntregue);
        txtQtdLaudosEntregue = findViewById(R.id.txtQtdLaudosEntregue);
        txtQtdOutrosEntregue = findViewById(R.id.txtQtdOutrosEntregue);

    }
}
