/*
 * Shows what is still waiting to be sent: finished points, point signatures and point photos, plus
 * their avulso counterparts, all read through the model classes. When online, onCreate asks
 * Utilidades to send every pending kind, and atualizaContador then fills the screen. Whenever
 * anything remains, atualizaContador arms a one-shot Timer. After six seconds FinalizaTask posts a
 * message to mHandler, which runs atualizaContador again on the main thread. The screen therefore
 * refreshes every six seconds until all five lists come back empty, and onDestroy cancels the
 * timer held in the field.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.adapter.PontoPendenteAdapter;
import br.com.selteren.cpmtracking.afip.avulso.bean.AssinaturaPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.FotoPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.AssinaturaPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.FotoPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.bean.AssinaturaPonto;
import br.com.selteren.cpmtracking.afip.bean.FotoPonto;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.model.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.afip.model.FotoPontoModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListaPontosPendentes extends BaseActivity {
    private ListView lv;
    private TextView textQtdePontos;
    private TextView textInfo;
    private Button btnOk;
    private Button btnOkPontos;
    /**
     * These five lists are replaced on every atualizaContador call and are used only for their
     * sizes, except pontos, which also feeds the list adapter.
     */
    private List<Ponto> pontos;
    private List<AssinaturaPonto> assinaturas;
    private List<AssinaturaPontoAvulso> assinaturasAvulso;
    private List<FotoPonto> fotos;
    private List<FotoPontoAvulso> fotosSol;
    private TextView textQtdeAssinatura;
    private TextView textQtdeFotoPonto;
    private ConstraintLayout layoutResumo;
    private TextView textImagensPendentes;
    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_pontos_pendentes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Pendentes");
        setSupportActionBar(toolbar);

        lv = findViewById(R.id.listaPontos);
        textQtdePontos = findViewById(R.id.textQtdePontos);
        textInfo = findViewById(R.id.textInfo);
        btnOk = findViewById(R.id.btnOk);
        textQtdeAssinatura = findViewById(R.id.textQtdeAssinatura);
        textQtdeFotoPonto = findViewById(R.id.textQtdeFotoPonto);
        textImagensPendentes = findViewById(R.id.textImagensPendentes);
        btnOkPontos = findViewById(R.id.btnOkPontos);
        layoutResumo = findViewById(R.id.layoutResumo);

        btnOk.setOnClickListener(v -> finish());
        btnOkPontos.setOnClickListener(v -> finish());

        // The send calls are started only when online; offline, the user is told to use the sync
        // menu item later, but the counters are still shown.
        if (Utilidades.isOnline(getApplicationContext())) {
            // enviando tudo que é pendente
            Utilidades.verificaPontos(getApplicationContext());
            Utilidades.verificaAssinaturas(getApplicationContext());
            Utilidades.verificaAssinaturasAvulso(getApplicationContext());
            Utilidades.verificaFotosPontos(getApplicationContext());
            Utilidades.verificaFotosPontosAvulso(getApplicationContext());
        } else {
            msg("Sem conexão com a internet. Quando a internet estiver disponível clique em \"Sincronizar pontos\" no menu.", true);
        }

        // Runs in both branches, so the screen always reflects the local database even if nothing
        // could be sent.
        atualizaContador();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        // A refresh already posted by FinalizaTask would otherwise arm a new timer.
        mHandler.removeMessages(1);
    }

    /**
     * Rebuilds the whole screen from fresh queries. It is called from onCreate, the sync menu item
     * and the timer handler, always on the main thread, because it touches views.
     */
    public void atualizaContador() {
        pontos = PontoModel.listaPontosFinalizados(getApplicationContext());
        assinaturas = AssinaturaPontoModel.listarCountTodos(getApplicationContext());
        assinaturasAvulso = AssinaturaPontoAvulsoModel.listarCountTodos(getApplicationContext());
        fotos = FotoPontoModel.listarCountTodos(getApplicationContext());
        fotosSol = FotoPontoAvulsoModel.listarCountTodos(getApplicationContext());

        // Empty state only when all five lists are empty. Any single pending photo or signature
        // keeps the summary visible and the polling going.
        if (pontos.size() == 0 && fotos.size() == 0 && assinaturas.size() == 0 && fotosSol.size() == 0 && assinaturasAvulso.size() == 0) {
            textInfo.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
            textQtdePontos.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
            textImagensPendentes.setVisibility(View.GONE);
            layoutResumo.setVisibility(View.GONE);
            btnOkPontos.setVisibility(View.GONE);

        } else {
            textInfo.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            textQtdePontos.setVisibility(View.VISIBLE);
            lv.setVisibility(View.VISIBLE);
            textImagensPendentes.setVisibility(View.VISIBLE);
            layoutResumo.setVisibility(View.VISIBLE);

            // Points can all be sent while images and signatures are still pending. In that case
            // the count is replaced by a waiting message, and btnOkPontos lets the user leave.
            if (pontos.size() == 0) {
                textQtdePontos.setText("Todos os dados das solicitações foram transmitidos. \n\n Não desligue o seu telefone pois o sistema ainda está enviando os dados das imagens e das assinaturas. \n\nCaso queira abrir nova rota clique no botão abaixo.");
                btnOkPontos.setVisibility(View.VISIBLE);
            } else {
                textQtdePontos.setText(pontos.size() + "");
                btnOkPontos.setVisibility(View.GONE);
            }

            lv.setAdapter(new PontoPendenteAdapter(getApplicationContext(), pontos));
            // The two sizes are added as ints before the empty string turns the sum into text. For
            // example, 2 photos and 1 avulso photo show "3", not "21".
            textQtdeFotoPonto.setText(fotos.size() + fotosSol.size() +"");
            textQtdeAssinatura.setText(assinaturas.size() + assinaturasAvulso.size() + "");

            if (Utilidades.isOnline(getApplicationContext())) {
                msg("Transmitindo informações.");
            }

            // A new Timer is created on each refresh that finds pending data, replacing one still
            // pending. The empty branch schedules nothing, which is what ends the polling.
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(new FinalizaTask(), 6000);
        }
    }

    class FinalizaTask extends TimerTask {
        @Override
        public void run() {
            // Cancelling inside the task stops the timer thread after this single run, so each
            // Timer fires at most once.
            timer.cancel();
            // The message number is not read by the handler; any message triggers a refresh.
            mHandler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Created during field initialisation on the main thread, so the no-argument Handler binds to
     * the main Looper, and handleMessage can update views.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            atualizaContador();
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pontos_pendentes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionSincronizar) {
            if (Utilidades.isOnline(getApplicationContext())) {
                // enviando tudo que é pendente
                Utilidades.verificaPontos(getApplicationContext());
                Utilidades.verificaAssinaturas(getApplicationContext());
                Utilidades.verificaAssinaturasAvulso(getApplicationContext());
                Utilidades.verificaFotosPontos(getApplicationContext());
                Utilidades.verificaFotosPontosAvulso(getApplicationContext());
                msg("Forçando sincronias em background");
                // Refreshes right away, and the resulting timer keeps polling while the background
                // sends proceed.
                atualizaContador();
            } else {
                msg("Sem conexão com a internet. Quando a internet estiver disponível clique em \"Sincronizar pontos\" no menu.", true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
