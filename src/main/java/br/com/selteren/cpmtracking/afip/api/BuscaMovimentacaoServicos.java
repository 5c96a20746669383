/*
 * Synchronises the locally stored standalone points of one movement with the server. The request
 * carries the movement id and the idSol of every point still without service. The reply may list
 * removed requests, settings saved through SharedUtils, and the current requests, which are
 * inserted into or refreshed in the local models. Entries whose tipoTransporte is 5 take a
 * separate path that also stores their address splits. Afterwards the unattended points are read
 * back to update the total count and the split flag, and the ListenerOnRun gets a Bundle with
 * RETORNO_OK or RETORNO_ERRO.
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;
import android.os.Bundle;

import br.com.selteren.cpmtracking.afip.avulso.bean.EnderecoSolQuebra;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulsoHistorico;
import br.com.selteren.cpmtracking.afip.avulso.model.EnderecoSolQuebraModel;
import br.com.selteren.cpmtracking.afip.avulso.model.ObjetoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoHistoricoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscaMovimentacaoServicos extends ApiUtils {

    private final Context mContext;
    private final ListenerOnRun mListener;
    private final SharedUtils mSp;

    /**
     * qtdeTotal starts from the caller's value, and run only ever raises it, never lowers it.
     */
    private int idMovAvulso;
    private int coletaAlmox;
    private int qtdeTotal;

    /**
     * Replaced in run by the unattended points read back after the merge.
     */
    private List<PontoAvulso> pontos = new ArrayList<>();

    public BuscaMovimentacaoServicos(int idMov, int coletaAlmoxarifado, int qtdeTotal, Context contexto, ListenerOnRun listener) {

        this.mContext = contexto;
        this.mListener = listener;
        mSp = new SharedUtils(mContext);

        this.idMovAvulso = idMov;
        this.coletaAlmox = coletaAlmoxarifado;
        this.qtdeTotal = qtdeTotal;

    }

    private HashMap<String, String> getParam() {
        HashMap<String, String> map = new HashMap<>();
        map.put("idMov", String.valueOf(idMovAvulso));
        // getJsPontos reads the local points while the request is built, so it reflects the state
        // before this reply's deletions and updates.
        map.put("pontos", getJsPontos());
        return map;
    }

    public void run() {

        try {

            mListener.onLoading(null);
            final JSONObject js = new JSONObject(NetUtils.performPostCall(getUrl(mContext, "buscaMovimentacaoServicos_v3.php"), getParam()));

            // Removed requests are deleted before "dados" is processed, so a point that is both
            // removed and listed again is reinserted only if no history row exists for its idSol.
            if (confereString(js, "excluidos")) {
                JSONArray excluidos = js.getJSONArray("excluidos");

                for (int i = 0; i < excluidos.length(); i++) {
                    JSONObject json = excluidos.getJSONObject(i);

                    // Both the point and its objects are removed by idSol; history rows stay in
                    // place.
                    PontoAvulsoModel.deletarPontoByIdSol(mContext, json.getInt("idSol"));
                    ObjetoAvulsoModel.deletarByIdSol(mContext, json.getInt("idSol"));
                }
            }

            if (confereString(js, "coletaAlmox")) {
                // The server's value is stored only when the caller passed 0, so a non-zero value
                // from the caller leaves the stored setting untouched.
                if (coletaAlmox == 0) {
                    mSp.setColetaAlmox(getInt(js, "coletaAlmox"));
                }
            }

            if (confereString(js, "mtsTotal")) {
                mSp.setMtsTotal(getInt(js, "mtsTotal"));
            }

            if (confereString(js, "kmLimite")) {
                mSp.setKmLimite(getInt(js, "kmLimite"));
            }

            if (confereString(js, "dados")) {
                final JSONArray dados = js.getJSONArray("dados");

                for (int i = 0; i < dados.length(); i++) {

                    final JSONObject json = dados.getJSONObject(i);

                    // Type 5 entries are built from a smaller set of fields (no destination
                    // address or sequence, but with urgente), stored, and then skip the general
                    // path through continue.
                    if (getInt(json, "tipoTransporte") == 5) {
                        PontoAvulso ponto = new PontoAvulso();

                        ponto.setIdMov(idMovAvulso);
                        ponto.setIdSol(getInt(json, "idSol"));
                        ponto.setOrigem(getString(json, "origem"));
                        ponto.setAtividade(getString(json, "atividade"));
                        ponto.setTipoTransporte(getInt(json, "tipoTransporte"));
                        ponto.setDescricao(getString(json, "descricao"));
                        ponto.setProcesso(getInt(json, "processo"));
                        ponto.setCoringa(getString(json, "coringa"));
                        ponto.setUrgente(getInt(json, "urgente"));
                        ponto.setVolumeAtividade(getInt(json, "volumeAtividade"));

                        ponto.setSituacao(Global.ST_PONTO_SEM_ATENDIMENTO);

                        PontoAvulso pontoAv = PontoAvulsoModel.getPontoByIdSol(mContext, ponto.getIdSol());

                        // A new point is inserted only when neither a point nor a history row
                        // exists for the idSol; the history row is written together with it, so a
                        // point that is later deleted locally is not brought back by the next
                        // sync.
                        if (pontoAv == null) {
                            PontoAvulsoHistorico historico = new PontoAvulsoHistorico();
                            historico.setIdMov(idMovAvulso);
                            historico.setIdSol(ponto.getIdSol());

                            PontoAvulsoHistorico phisto = PontoAvulsoHistoricoModel.getPontoAvulsoHistoricoByIdSol(mContext, historico.getIdSol());
                            if (phisto == null) {
                                PontoAvulsoModel.inserir(mContext, ponto);
                                PontoAvulsoHistoricoModel.inserir(mContext, historico);
                            }

                        } else {
                            // An existing point is refreshed only while it is still without
                            // service; its local id, arrival and start times, and start
                            // coordinates are copied from the stored record so the server data
                            // does not erase them. Points already in progress or finished are left
                            // as stored.
                            if (pontoAv.getSituacao() == Global.ST_PONTO_SEM_ATENDIMENTO) {
                                ponto.set_id(pontoAv.get_id());
                                ponto.setHorarioChegada(pontoAv.getHorarioChegada());
                                ponto.setHorarioInicioAtendimento(pontoAv.getHorarioInicioAtendimento());
                                ponto.setLatitudeInicio(pontoAv.getLatitudeInicio());
                                ponto.setLongitudeInicio(pontoAv.getLongitudeInicio());
                                PontoAvulsoModel.atualizar(mContext, ponto);
                            }
                        }

                        // Address splits are saved whenever they are present, even when the point
                        // itself was skipped above; each one is inserted only if no record with
                        // its idQuebra exists, so existing splits are never updated here.
                        if (confereString(json, "enderecos")) {
                            final JSONArray quebras = json.getJSONArray("enderecos");

                            for (int q = 0; q < quebras.length(); q++) {

                                final JSONObject quebraJs = quebras.getJSONObject(q);

                                EnderecoSolQuebra quebra = new EnderecoSolQuebra();

                                quebra.setIdSol(ponto.getIdSol());
                                quebra.setIdQuebra(getInt(quebraJs, "idQuebra"));
                                quebra.setEndereco(getString(quebraJs, "endereco"));
                                quebra.setBairro(getString(quebraJs, "bairro"));
                                quebra.setCidade(getString(quebraJs, "cidade"));
                                quebra.setCep(getString(quebraJs, "cep"));
                                quebra.setTelefone(getString(quebraJs, "telefone"));
                                quebra.setComplemento(getString(quebraJs, "complemento"));
                                quebra.setContato(getString(quebraJs, "contato"));

                                EnderecoSolQuebra enderecoSolQuebra = EnderecoSolQuebraModel.getEnderecoSolQuebraById(mContext, quebra.getIdQuebra());
                                if (enderecoSolQuebra == null) EnderecoSolQuebraModel.inserir(mContext, quebra);

                            }
                        }


                        continue;
                    }

                    PontoAvulso ponto = new PontoAvulso();

                    ponto.setIdMov(idMovAvulso);
                    ponto.setIdSol(getInt(json, "idSol"));
                    ponto.setOrigem(getString(json, "origem"));
                    ponto.setDestino(getString(json, "destino"));
                    ponto.setLogradouro(getString(json, "logradouro"));
                    ponto.setBairro(getString(json, "bairro"));
                    ponto.setCidade(getString(json, "cidade"));
                    ponto.setCep(getString(json, "cep"));
                    ponto.setUf(getString(json, "uf"));
                    ponto.setAtividade(getString(json, "atividade"));
                    ponto.setDescricao(getString(json, "descricao"));
                    ponto.setVolumeAtividade(getInt(json, "volumeAtividade"));
                    // sequencia is set only when the reply carries it; otherwise the PontoAvulso
                    // keeps its default.
                    if (confereString(json, "sequencia")) {
                        ponto.setSequencia(getInt(json, "sequencia"));
                    }

                    ponto.setSituacao(Global.ST_PONTO_SEM_ATENDIMENTO);
                    ponto.setTipoTransporte(getInt(json, "tipoTransporte"));
                    ponto.setProcesso(getInt(json, "processo"));
                    ponto.setCoringa(getString(json, "coringa"));

                    ponto.setComplementoDestino(getString(json, "complementoDestino"));
                    ponto.setContatoDestino(getString(json, "contatoDestino"));

                    // Uses the same insert-or-refresh rules as the type 5 path above.
                    PontoAvulso pontoAv = PontoAvulsoModel.getPontoByIdSol(mContext, ponto.getIdSol());

                    if (pontoAv == null) {
                        PontoAvulsoHistorico historico = new PontoAvulsoHistorico();
                        historico.setIdMov(idMovAvulso);
                        historico.setIdSol(ponto.getIdSol());

                        PontoAvulsoHistorico phisto = PontoAvulsoHistoricoModel.getPontoAvulsoHistoricoByIdSol(mContext, historico.getIdSol());
                        if (phisto == null) {
                            PontoAvulsoModel.inserir(mContext, ponto);
                            PontoAvulsoHistoricoModel.inserir(mContext, historico);
                        }

                    } else {
                        if (pontoAv.getSituacao() == Global.ST_PONTO_SEM_ATENDIMENTO) {
                            ponto.set_id(pontoAv.get_id());
                            ponto.setHorarioChegada(pontoAv.getHorarioChegada());
                            ponto.setHorarioInicioAtendimento(pontoAv.getHorarioInicioAtendimento());
                            ponto.setLatitudeInicio(pontoAv.getLatitudeInicio());
                            ponto.setLongitudeInicio(pontoAv.getLongitudeInicio());
                            PontoAvulsoModel.atualizar(mContext, ponto);
                        }
                    }
                }

                // Read back from the local models after the merge instead of counted from the
                // reply, so local deletions and skipped inserts are reflected.
                pontos = PontoAvulsoModel.listaPontosBySituacao(mContext, Global.ST_PONTO_SEM_ATENDIMENTO);

                // The total only grows: a caller value of 3 with 5 unattended points becomes 5,
                // while 7 with 5 stays 7.
                if (pontos.size() > qtdeTotal)
                    qtdeTotal = pontos.size();

                int solQuebra = 0;

                for (PontoAvulso p : pontos) {
                    if (p.getTipoTransporte() == 5) {
                        solQuebra = 1;
                        break;
                    }
                }

                // The flag is only ever set to 1 here; when no type 5 point remains, the stored
                // value is left as it was.
                if (solQuebra == 1) {
                    mSp.setSolQuebra(solQuebra);
                }

                mSp.setQtdeTotal(qtdeTotal);

            }

            // Success is reported even when the reply has no "dados" field, in which case the
            // total and the flag are not touched.
            informarSucesso();

        } catch (JSONException e) {
            e.printStackTrace();
            informarErro();
        }

    }

    /**
     * Builds {"pontos":[{"idSol":...},...]} from the unattended points; with none, or on any
     * exception, it returns an empty string, which is then sent as the parameter value.
     */
    private String getJsPontos() {

        try {

            List<PontoAvulso> lista = PontoAvulsoModel.listaPontosBySituacao(mContext, Global.ST_PONTO_SEM_ATENDIMENTO);

            if (lista.size() > 0) {
                JSONArray array = new JSONArray();

                for (PontoAvulso a : lista) {
                    JSONObject json = new JSONObject();
                    json.put("idSol", a.getIdSol());
                    array.put(json);
                }

                JSONObject js = new JSONObject();
                js.put("pontos", array);

                return "" + js;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private void informarErro() {
        final Bundle bundle = new Bundle();
        bundle.putString(ApiUtils.STR_RETORNO, ApiUtils.RETORNO_ERRO);
        mListener.onFinish(bundle);
    }

    private void informarSucesso() {
        final Bundle bundle = new Bundle();
        bundle.putString(ApiUtils.STR_RETORNO, ApiUtils.RETORNO_OK);
        mListener.onFinish(bundle);
    }

}
