/*
 * Shows the standalone points, signatures and photos that are still waiting to be sent, and keeps
 * re-reading them until none are left. onCreate binds the views, starts the three Utilidades sync
 * calls when the device is online, and then calls atualizaContador. atualizaContador reads all
 * three lists and switches the screen between an "all sent" state and a "pending" state. While
 * anything is pending it schedules a FinalizaTask six seconds ahead. That task posts a message to
 * mHandler, whose handleMessage calls atualizaContador again on the main thread, which forms a
 * polling loop. The menu's sync action repeats the sync calls and refreshes at once.
 */
package br.com.selteren.cpmtracking.afip.avulso;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.adapter.PontoPendenteAvulsoAdapter;
import br.com.selteren.cpmtracking.afip.avulso.bean.AssinaturaPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.FotoPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.AssinaturaPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.FotoPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListaPontosAvulsoPendentes extends AppCompatActivity {
    private ListView lv;
    private TextView textQtdePontos,textInfo;
    private Button btnOk;
    /**
     * A new Timer is created on every refresh that finds pending data, and onDestroy and
     * FinalizaTask cancel it. It stays null if the screen has only ever shown the empty state.
     */
    private Timer timer;
    private TextView textQtdeAssinatura;
    private TextView textQtdeFotoPonto;
    private TextView textImagensPendentes;

    private Button btnOkPontos;
    private ConstraintLayout layoutResumo;
    private List<PontoAvulso> pontos;
    private List<AssinaturaPontoAvulso> assinaturas;
    private List<FotoPontoAvulso> fotos;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, normally
     * the main thread, so refreshes posted from the Timer thread can safely touch views.
     * handleMessage ignores the message contents and always just refreshes.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            atualizaContador();
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_pontos_avulso_pendentes);
        Toolbar toolbar = findViewById(R.id.toolbar);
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

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnOkPontos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // When offline nothing is sent, but the counters are still filled from local data below.
        if(Utilidades.isOnline(this.getApplicationContext())) {
            Utilidades.verificaPontosAvulso(this.getApplicationContext());
            Utilidades.verificaAssinaturasAvulso(this.getApplicationContext());
            Utilidades.verificaFotosPontosAvulso(this.getApplicationContext());
        }else{
            Toast.makeText(this, "Sem conexão com a internet. Quando a internet estiver disponível clique em \"Sincronizar pontos\" no menu.", Toast.LENGTH_LONG).show();
        }
        atualizaContador();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers screens that never reached the pending branch.
        if (timer != null) {
            timer.cancel();
        }
        // A refresh already posted by a task must not run on the destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void atualizaContador(){
        // All three lists are re-read on every call, and the screen state depends only on their
        // sizes.
        pontos = PontoAvulsoModel.listaPontosFinalizados(this.getApplicationContext());
        assinaturas = AssinaturaPontoAvulsoModel.listarCountTodos(this.getApplicationContext());
        fotos = FotoPontoAvulsoModel.listarCountTodos(this.getApplicationContext());

        // For example, 0 points, 0 photos and 0 signatures show only textInfo and btnOk, and
        // schedule no timer, so polling stops. 0 points, 2 photos and 0 signatures take the else
        // branch.
        if(pontos.size() == 0 && fotos.size() == 0 && assinaturas.size() == 0){
            this.textInfo.setVisibility(View.VISIBLE);
            this.btnOk.setVisibility(View.VISIBLE);
            this.textQtdePontos.setVisibility(View.GONE);
            this.lv.setVisibility(View.GONE);
            this.textImagensPendentes.setVisibility(View.GONE);
            this.layoutResumo.setVisibility(View.GONE);
            this.btnOkPontos.setVisibility(View.GONE);

        }else{
            this.textInfo.setVisibility(View.GONE);
            this.btnOk.setVisibility(View.GONE);
            this.textQtdePontos.setVisibility(View.VISIBLE);
            this.lv.setVisibility(View.VISIBLE);
            this.textImagensPendentes.setVisibility(View.VISIBLE);
            this.layoutResumo.setVisibility(View.VISIBLE);
            // No points left but images or signatures pending: the long message replaces the
            // count, and btnOkPontos lets the user leave.
            if(pontos.size() == 0){
                this.textQtdePontos.setText("Todos os dados das solicitações foram transmitidos. \n\n Não desligue o seu telefone pois o sistema ainda está enviando os dados das imagens e das assinaturas. \n\nCaso queira abrir nova rota clique no botão abaixo.");
                this.btnOkPontos.setVisibility(View.VISIBLE);
            }else{
                this.textQtdePontos.setText(pontos.size()+"");
                this.btnOkPontos.setVisibility(View.GONE);
            }

            // The adapter is rebuilt each refresh with the newly read list.
            this.lv.setAdapter(new PontoPendenteAvulsoAdapter(this.getApplicationContext(), pontos));
            this.textQtdeFotoPonto.setText(fotos.size()+"");
            this.textQtdeAssinatura.setText(assinaturas.size()+"");

            // The toast appears on every pending refresh while online, so it repeats about every
            // six seconds.
            if(Utilidades.isOnline(this.getApplicationContext())) {
                Toast.makeText(this.getApplicationContext(), "Transmitindo informações.", Toast.LENGTH_SHORT).show();
            }
            // 6*1000 ms gives a single-shot task six seconds later. Each pending refresh schedules
            // exactly one, which produces the poll interval; a menu refresh replaces the one still
            // waiting, so only one poll runs.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new FinalizaTask(), 6*1000);
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pontos_pendentes, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The sync calls run only when online, and atualizaContador runs right after them, which
        // also schedules another timer.
        if (id == R.id.actionSincronizar) {
            if(Utilidades.isOnline(this.getApplicationContext())) {
                Utilidades.verificaPontosAvulso(this.getApplicationContext());
                Utilidades.verificaAssinaturasAvulso(this.getApplicationContext());
                Utilidades.verificaFotosPontosAvulso(this.getApplicationContext());
                Toast.makeText(this.getApplicationContext(), "Forçando sincronias em background", Toast.LENGTH_SHORT).show();
                atualizaContador();
            }else {
                Toast.makeText(this, "Sem conexão com a internet. Quando a internet estiver disponível clique em \"Sincronizar pontos\" no menu.", Toast.LENGTH_LONG).show();
            }
            return true;
        }


        // Other items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    // Stops the timer and asks the UI thread to refresh the counters.
    class FinalizaTask extends TimerTask {
        public void run() {
            // The task fires once, so the timer is cancelled here. The next refresh creates a
            // fresh one if data is still pending.
            timer.cancel();
            // The what value 1 is not read by handleMessage; any message triggers the refresh.
            mHandler.obtainMessage(1).sendToTarget();
        }
    }
}
