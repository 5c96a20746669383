/*
 * Shows one service point received in the "ponto" extra and routes the driver to the next screen
 * for it. onCreate chooses a layout by tipoSolicitacao and wires the buttons. onResume relabels
 * the start button and shows the AWB list button when the point's flags allow it. Starting service
 * either opens InicioAtendimentoFragment, when no start time is stored yet, or goes straight to
 * iniciarProcesso. inicioAtendimento stamps and saves the start time before routing the same way,
 * and every forward route except the AWB list finishes this screen.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.FinalizarPonto;
import br.com.selteren.cpmtracking.afip.InserirOcorrencia;
import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.awb.ColetaAeroporto;
import br.com.selteren.cpmtracking.afip.activity.awb.EntregaAeroportoEstados;
import br.com.selteren.cpmtracking.afip.activity.awb.ListaAwb;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.dialog.InicioAtendimentoFragment;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.utils.StringXmlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IndexPonto extends BaseActivity {

    /**
     * Deserialized from the launching intent. All buttons and routes read it, and
     * inicioAtendimento changes it and saves it.
     */
    private Ponto ponto;
    private Button btnIniciarAtendimento;
    private Button btnVerAwb;
    private Button btnOcorrencia;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads this object, so the launching intent must carry a Ponto under
        // "ponto".
        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        instanciarCampos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty start time means service has not begun. Otherwise the same button continues it,
        // and its click handler skips the start dialog.
        if(!ponto.getHorarioInicioAtendimento().equals("")){
            btnIniciarAtendimento.setText("Continuar atendimento");
        }

        // The AWB button, which only the tipoSolicitacao 1 layout has, appears only when possuiAwb
        // and coleta are both 1. Its listener is set again on every resume and replaces the
        // previous one.
        if(ponto.getTipoSolicitacao() == Global.TP_SOL_ROTA_FIXA && ponto.getPossuiAwb() == 1 && ponto.getColeta() == 1){
            btnVerAwb.setVisibility(View.VISIBLE);
            btnVerAwb.setOnClickListener(view -> {
                Intent it = new Intent(IndexPonto.this, ListaAwb.class);
                it.putExtra("ponto", ponto);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            });
        }
    }

    /**
     * Only tipoSolicitacao 1 and 2 assign the buttons used after the branches, so the point must
     * carry one of those values. Type 1 uses index_ponto with the fixed-point details and also
     * looks up btnVerAwb. Type 2 uses the urgent layout with the loose-point details.
     */
    private void instanciarCampos(){
        if (ponto.getTipoSolicitacao() == Global.TP_SOL_ROTA_FIXA) {
            setContentView(R.layout.index_ponto);

            btnIniciarAtendimento = findViewById(R.id.btnIniciarAtendimento);
            btnOcorrencia = findViewById(R.id.btnOcorrencia);
            btnVerAwb = findViewById(R.id.btnVerAwb);
            TextView textInfoPonto = findViewById(R.id.textInfoPonto);

            textInfoPonto.setText(StringXmlUtils.getHtml(ponto.getInformacoesPontoFixo(getApplicationContext()) +
                                                         "<br><br><b>Chegada: </b>"+ponto.getStrHorarioChegada()));
        } else if (ponto.getTipoSolicitacao() == Global.TP_SOL_AVULSO ){
            setContentView(R.layout.index_ponto_urgente);

            btnIniciarAtendimento = findViewById(R.id.btnIniciarAtendimento);
            btnOcorrencia = findViewById(R.id.btnOcorrencia);

            TextView textInfoPonto = findViewById(R.id.textInfoPonto);
            textInfoPonto.setText(StringXmlUtils.getHtml(
                    ponto.getInformacoesPontoAvulso() + "<br><b>Chegada: </b>"+ponto.getStrHorarioChegada()));
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Ponto de Atendimento");
        setSupportActionBar(toolbar);

        // Chooses between asking to start service and continuing it, depending on whether a start
        // time is already stored.
        btnIniciarAtendimento.setOnClickListener(view -> {
            if(ponto.getHorarioInicioAtendimento().equals("")){
                InicioAtendimentoFragment frag = new InicioAtendimentoFragment();
                frag.show(getSupportFragmentManager(), "Iniciar Atendimento");
            } else {
                iniciarProcesso();
            }
        });

        // tipoPonto 9 hides the occurrence button; any other value shows it.
        btnOcorrencia.setVisibility(ponto.getTipoPonto() == Global.TP_PONTO_FINAL ? View.GONE : View.VISIBLE);
        // Opens the occurrence screen with origem 1 and tipo 1 and closes this screen, so going
        // back does not return here.
        btnOcorrencia.setOnClickListener(view -> {
            Intent intent = new Intent(IndexPonto.this, InserirOcorrencia.class);
            intent.putExtra("ponto", ponto);
            intent.putExtra("origem", 1);
            intent.putExtra("tipo", Ocorrencia.TP_OCORR_PONTO );
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Stamps the current time as fourteen digits, ddMMyyyyHHmmss with a 24-hour clock, and saves
     * the point through PontoModel before routing. A later visit therefore sees the button as
     * continue.
     */
    public void inicioAtendimento(){
        @SuppressLint("SimpleDateFormat")
        String dt = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        ponto.setHorarioInicioAtendimento(dt);

        PontoModel.atualizar(this, ponto);
        iniciarProcesso();
    }



    /**
     * Type 1 with AWB goes to EntregaAeroportoEstados when entrega is 1; this is checked first, so
     * it wins when coleta is also 1. Otherwise it goes to ColetaAeroporto when coleta is 1, and if
     * neither is 1 it shows a message and stays here. Type 1 without AWB goes to
     * TipoMaterialActivity. Type 2 goes to TipoMaterialActivity for tipoTransporte 1, 2, 3 or 6
     * and to FinalizarPonto for any other value. Any other tipoSolicitacao does nothing.
     */
    public void iniciarProcesso(){
        if (ponto.getTipoSolicitacao() == Global.TP_SOL_ROTA_FIXA) {
            if (ponto.getPossuiAwb() == 1) {
                Intent it;
                if (ponto.getEntrega() == 1) {

                    it = new Intent(this, EntregaAeroportoEstados.class);
                    it.putExtra("ponto", ponto);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    finish();

                } else if (ponto.getColeta() == 1 ) {

                    it = new Intent(this, ColetaAeroporto.class);
                    it.putExtra("ponto", ponto);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(it);
                    finish();

                } else {
                    msg("Nenhuma operação encontrada para este ponto.");
                }
            } else {

                // Also sends indexPonto true, which the AWB routes above do not send.
                Intent it = new Intent(this, TipoMaterialActivity.class);
                it.putExtra("ponto", ponto);
                it.putExtra("indexPonto", true);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
            }
        } else if ( ponto.getTipoSolicitacao() == Global.TP_SOL_AVULSO){
            Intent intent;
            switch (ponto.getTipoTransporte()){
                case Global.TP_TRANSP_ENTREGA:
                case Global.TP_TRANSP_RETIRA:
                case Global.TP_TRANSP_COLETA_ENTREGA:
                case Global.TP_TRANSP_COLETA_DOMICILIAR:
                    intent = new Intent(this, TipoMaterialActivity.class);
                    break;
                default:
                    intent = new Intent(getApplicationContext(), FinalizarPonto.class);
                    break;
            }
            intent.putExtra("ponto", ponto);
            intent.putExtra("indexPonto", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
