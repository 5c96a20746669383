/*
 * Shows one point of a standalone route, received as a serialized PontoAvulso in the intent. From
 * here the user can start or continue service there, or record an occurrence. Starting for the
 * first time opens InicioAtendimentoAvulsoFragment; inicioAtendimento then stamps and saves the
 * start time. iniciarProcesso opens the next screen based on the transport type. Every way out
 * passes the same point along and finishes this activity.
 */
package br.com.selteren.cpmtracking.afip.avulso;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.utils.StringXmlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IndexPontoAvulso extends AppCompatActivity {
    /**
     * Set from the "pontoAvulso" extra in onCreate; onResume and both buttons read it, so that
     * extra must be present.
     */
    private PontoAvulso pontoAvulso;
    private Button btnIniciarAtendimento;
    private Button btnOcorrencia;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index_ponto_avulso);
        instanciarCampos();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty start time means service has not begun; otherwise the button is relabeled to
        // continue.
        if (!pontoAvulso.getHorarioInicioAtendimento().equals("")) {
            btnIniciarAtendimento.setText("Continuar atendimento");
        }
    }

    private void instanciarCampos() {
        pontoAvulso = (PontoAvulso) getIntent().getSerializableExtra("pontoAvulso");

        btnIniciarAtendimento = findViewById(R.id.btnIniciarAtendimento);
        btnOcorrencia = findViewById(R.id.btnOcorrencia);
        TextView textInfoPonto = findViewById(R.id.textInfoPonto);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Point details plus the arrival time in bold, rendered as HTML.
        textInfoPonto.setText(StringXmlUtils.getHtml(pontoAvulso.getInformacoesPontoAvulso() +
                "<br>" +
                "<b>Chegada: </b>" + pontoAvulso.getStrHorarioChegada()));

        cliqueBotoes();
    }

    private void cliqueBotoes() {
        btnIniciarAtendimento.setOnClickListener(view -> {
            // First press asks for confirmation through the dialog; later presses skip straight to
            // the next screen.
            if (pontoAvulso.getHorarioInicioAtendimento().equals("")) {
                InicioAtendimentoAvulsoFragment dialogInicioAtendimento = new InicioAtendimentoAvulsoFragment();
                dialogInicioAtendimento.show(getSupportFragmentManager(), "Iniciar Atendimento");
            } else {
                iniciarProcesso();
            }
        });

        // Opens the occurrence screen with origem and tipo both 1. The flags clear activities
        // above it, and this screen finishes.
        btnOcorrencia.setOnClickListener(view -> {
            Intent i = new Intent(IndexPontoAvulso.this, InserirOcorrenciaAvulso.class);
            i.putExtra("pontoAvulso", pontoAvulso);
            i.putExtra("origem", 1);
            i.putExtra("tipo", Ocorrencia.TP_OCORR_PONTO);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        });
    }

    /**
     * Stamps the start in the same ddMMyyyyHHmmss form used elsewhere and saves the point before
     * moving on, so a return visit sees service as started.
     */
    public void inicioAtendimento() {
        String horarioInicioAtendimento = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
        pontoAvulso.setHorarioInicioAtendimento(horarioInicioAtendimento);

        PontoAvulsoModel.atualizar(this, pontoAvulso);
        iniciarProcesso();
    }

    /**
     * Transport types 1, 2, 3 and 6 go to TipoMaterialAvulsoActivity, type 5 goes to
     * IndexSolQuebra, and any other value goes to FinalizarPontoAvulso.
     */
    public void iniciarProcesso() {
        Intent i;
        switch (pontoAvulso.getTipoTransporte()) {
            case Global.TP_TRANSP_ENTREGA:
                i = new Intent(getApplicationContext(), TipoMaterialAvulsoActivity.class);
                i.putExtra("pontoAvulso", pontoAvulso);
                startActivity(i);
                finish();
                break;
            case Global.TP_TRANSP_QUEBRA_APARELHO:
                i = new Intent(IndexPontoAvulso.this, IndexSolQuebra.class);
                i.putExtra("pontoAvulso", pontoAvulso);
                startActivity(i);
                finish();
                break;
            case Global.TP_TRANSP_RETIRA:
                i = new Intent(getApplicationContext(), TipoMaterialAvulsoActivity.class);
                i.putExtra("pontoAvulso", pontoAvulso);
                startActivity(i);
                finish();
                break;
            case Global.TP_TRANSP_COLETA_ENTREGA:
                i = new Intent(getApplicationContext(), TipoMaterialAvulsoActivity.class);
                i.putExtra("pontoAvulso", pontoAvulso);
                startActivity(i);
                finish();
                break;
            case Global.TP_TRANSP_COLETA_DOMICILIAR:
                i = new Intent(getApplicationContext(), TipoMaterialAvulsoActivity.class);
                i.putExtra("pontoAvulso", pontoAvulso);
                startActivity(i);
                finish();
                break;
            default:
                i = new Intent(IndexPontoAvulso.this, FinalizarPontoAvulso.class);
                i.putExtra("pontoAvulso", pontoAvulso);
                startActivity(i);
                finish();
                break;
        }
    }
}
