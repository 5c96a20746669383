/*
 * Lists the standalone movements available to this device and opens the one chosen. On create it
 * reads the base, device id and phone number from stored values, starts the pending-image banner
 * and, when online, checks the app version. Only a successful version check leads to fetching
 * movements, whose result replaces the list and is shown on the UI thread. Other outcomes of the
 * check close loading and then show an error, send the user to ListaPontosPendentes or open the
 * intent BuscaVersao supplies. Choosing a movement starts InicioAvulso and closes this screen.
 */
package br.com.selteren.cpmtracking.afip.activity.avulso;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.ListaPontosPendentes;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.api.BuscaMovServicos;
import br.com.selteren.cpmtracking.afip.api.BuscaVersao;
import br.com.selteren.cpmtracking.afip.avulso.adapter.MovimentacaoAvulsoAdapter;
import br.com.selteren.cpmtracking.afip.avulso.bean.MovimentacaoAvulso;
import br.com.selteren.cpmtracking.afip.utils.DBUtils;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.ArrayList;
import java.util.List;

public class ListaMovimentacoes extends BaseActivity {
    ListView lv;
    TextView textInfo;
    private TextView textFotosPendentes;
    /**
     * Replaced by the fetch result, assigned on the worker thread and read by carregaLista
     * afterwards on the UI thread. It stays empty if no fetch has run.
     */
    List<MovimentacaoAvulso> movs = new ArrayList<>();

    /**
     * Read once in onCreate and never refreshed while this screen lives.
     */
    private int idCel, idBase;
    private String numCel;
    private SharedUtils sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_movimentacoes_avulso);
        permissao = new PermissaoUtils(this);

        sp = new SharedUtils(getApplicationContext());

        idBase = sp.getIdBase();
        idCel = sp.getIdCel();
        numCel = sp.getNumCel();

        initXml();
        // The image count runs at the same time as the version check.
        atualizarContador();
        initChecaVersao();
    }

    private void initXml() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Movimentação Avulsa");
        setSupportActionBar(toolbar);

        lv = findViewById(R.id.listaMovimentacoes);
        textInfo = findViewById(R.id.textInfo);
        textFotosPendentes = findViewById(R.id.textFotosPendentes);
    }

    private void atualizarContador() {
        Thread t = new Thread(() -> {
            int fotos = DBUtils.countImagensPendente(getApplicationContext());

            if (fotos == 0) {
                runOnUiThread(() -> textFotosPendentes.setVisibility(View.GONE));
            } else {
                runOnUiThread(() -> {
                    textFotosPendentes.setVisibility(View.VISIBLE);
                    textFotosPendentes.setText("Existem " + fotos + " imagens pendentes.");
                });
            }
        });
        t.start();
    }

    private void initChecaVersao() {
        // When offline, neither the version check nor the fetch starts. Only a message is shown.
        if (Utilidades.isOnline(this)) {
            buscaVersao();
        } else {
            lv.setVisibility(View.GONE);
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText("Seu celular está sem conexão com a internet ou conexão com a internet fraca.\n\nTente novamente.");
        }
    }

    public void carregaLista() {
        // An empty result, including a server reply with no movements, shows a message instead of
        // the list.
        if (movs.size() == 0) {
            lv.setVisibility(View.GONE);
            textInfo.setVisibility(View.VISIBLE);
            textInfo.setText("Você não possui movimentações para serem executadas.");
        } else {
            textInfo.setVisibility(View.GONE);
            lv.setVisibility(View.VISIBLE);

            MovimentacaoAvulsoAdapter adapter = new MovimentacaoAvulsoAdapter(getApplicationContext(), movs);
            lv.setAdapter(adapter);

            // Evento clique da movimentação.
            lv.setOnItemClickListener((parent, view, position, id) -> {
                Intent intent = new Intent(ListaMovimentacoes.this, InicioAvulso.class);

                // The chosen movement travels as the mov extra. Calling finish means back from
                // InicioAvulso does not return here.
                intent.putExtra("mov", movs.get(position));

                startActivity(intent);
                finish();
            });
        }
    }

    private void buscaVersao() {

        // The version service runs inside the worker thread, and each callback moves its UI work
        // to runOnUiThread. Only onSuccess goes on to buscaMovimentacao.
        Thread t = new Thread(() -> new BuscaVersao(sp, this, new BuscaVersao.ListenerOnBuscaVersao() {
            @Override
            public void onLoading() {
                runOnUiThread(() -> showLoading(ListaMovimentacoes.this, "Verificnado versão!"));
            }

            @Override
            public void onError() {
                runOnUiThread(() -> {
                    closeLoading();
                    msg("Erro ao realizar download. Tente novamente.", true);
                });
            }

            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    closeLoading();
                    buscaMovimentacao();
                });
            }

            @Override
            public void onPendenteSincronizacao() {
                // The flags start the activity as a new task and clear everything above an
                // existing ListaPontosPendentes, reusing it if it is on top.
                Intent intent = new Intent(ListaMovimentacoes.this, ListaPontosPendentes.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                runOnUiThread(() -> {
                    closeLoading();
                    msg("Você ainda possui pendências para sincronizar", true);
                    startActivity(intent);
                    finish();
                });
            }

            @Override
            public void onTrocaVersao(Intent intent) {
                runOnUiThread(() -> {
                    closeLoading();
                    startActivity(intent);
                    finish();
                });
            }
        }).run());
        t.start();
    }

    final void buscaMovimentacao() {
        // The fetch sends the base, device id and phone number read in onCreate, and reports back
        // through onFinish or onError.
        Thread t = new Thread(() -> new BuscaMovServicos(idBase, idCel, numCel, getApplicationContext(), new BuscaMovServicos.ListenerOnBuscaMovServicos() {
            @Override
            public void onLoading() {
                runOnUiThread(() -> showLoading(ListaMovimentacoes.this, "Buscando Movimentações!"));
            }

            @Override
            public void onFinish(List<MovimentacaoAvulso> movs) {
                // The field is set before posting to the UI thread so carregaLista sees the new
                // list.
                ListaMovimentacoes.this.movs = movs;
                runOnUiThread(() -> {
                    closeLoading();
                    carregaLista();
                });
            }

            @Override
            public void onError() {
                // A failed fetch shows the same no-connection message as the offline check.
                runOnUiThread(() -> {
                    closeLoading();
                    lv.setVisibility(View.GONE);
                    textInfo.setVisibility(View.VISIBLE);
                    textInfo.setText("Seu celular está sem conexão com a internet ou conexão com a internet fraca.\n\nTente novamente.");
                });
            }
        }).run());
        t.start();
    }
}
