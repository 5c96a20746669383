/*
 * Fetches one urgent request from the server for the given movement, courier and device, and
 * stores it locally as a standalone point or as a fixed-route point depending on mTipoSol. run
 * posts the form from getParam, checks the reply, keeps its "solicitacao" object in jsSol and
 * hands off to solAvulsa or solAvulsaFixa. Each of those two inserts a new point plus a history
 * row when the idSol is unknown, or refreshes a stored point that is still unattended. The
 * listener gets onLoading first, then onFinish with "retorno" set to "ok" or "erro".
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;
import android.os.Bundle;

import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulsoHistorico;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoHistoricoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.bean.PontoRotaHistorico;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.model.PontoRotaHistoricoModel;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class BuscaSolicitacaoUrgente extends ApiUtils {

    private final int mIdMov;
    private final int mIdCel;
    private final int mIdEntregador;
    private final String mNumCel;
    private final String mNumSol;
    private final int mTipoSol;
    private final ListenerOnRun mListener;
    private final Context mContext;

    /**
     * Holds the "solicitacao" object of the last confirmed reply. run sets it before calling
     * solAvulsa or solAvulsaFixa, so those two methods depend on run having reached that step.
     */
    private JSONObject jsSol;

    public BuscaSolicitacaoUrgente(int idMov, int idCel, int idEntregador, String numCel, String numSol, int tipoSol, Context context, ListenerOnRun listener) {
        mContext = context;
        mListener = listener;
        mIdMov = idMov;
        mIdCel = idCel;
        mIdEntregador = idEntregador;
        mTipoSol = tipoSol;
        mNumCel = numCel;
        mNumSol = numSol;
    }

    /**
     * Builds the POST form. mTipoSol is not among the fields; it only picks the local storage
     * branch in run.
     */
    private HashMap<String, String> getParam(){
        HashMap<String, String> param = new HashMap<>();

        param.put("idMov", String.valueOf(mIdMov));
        param.put("idEntregador", String.valueOf(mIdEntregador));
        param.put("idCel", String.valueOf(mIdCel));
        param.put("numCel", mNumCel);
        param.put("numSol", mNumSol);

        return param;
    }

    public void run() {
        try{
            mListener.onLoading(null);

            // The reply body is parsed straight into a JSONObject. A body that is not JSON throws
            // JSONException and ends in informarErro.
            JSONObject obj = new JSONObject(NetUtils.performPostCall(getUrl(mContext, "buscaSolUrgente_v3.php"), getParam()));

            // Nothing is stored unless confirmaOk accepts the "confirma" field. An unrecognised
            // mTipoSol also reports an error after a confirmed reply, and stores nothing.
            if (confirmaOk(obj, "confirma")) {
                jsSol = obj.getJSONObject("solicitacao");

                if (mTipoSol == Global.TP_SOL_AVULSO) {
                    solAvulsa();
                    informarSucesso();
                } else if (mTipoSol == Global.TP_SOL_ROTA_FIXA) {
                    solAvulsaFixa();
                    informarSucesso();
                } else {
                    informarErro();
                }

            }else{
                informarErro();
            }
        }catch (JSONException e){
            e.printStackTrace();

            informarErro();
        }
    }

    /**
     * Maps the reply onto a PontoAvulso. Every JSON read happens before the first database call,
     * so a JSONException thrown here leaves the database untouched.
     */
    private void solAvulsa() throws JSONException {

        PontoAvulso po = new PontoAvulso();
        po.setIdMov(mIdMov);
        po.setSituacao(Global.ST_PONTO_SEM_ATENDIMENTO);
        po.setIdSol(getInt(jsSol, "idSol"));
        po.setOrigem(getString(jsSol, "origem"));
        po.setDestino(getString(jsSol, "destino"));
        po.setLogradouro(getString(jsSol, "logradouro"));
        po.setBairro(getString(jsSol, "bairro"));
        po.setCidade(getString(jsSol, "cidade"));
        po.setCep(getString(jsSol, "cep"));
        po.setUf(getString(jsSol, "uf"));
        po.setAtividade(getString(jsSol, "atividade"));
        po.setVolumeAtividade(getInt(jsSol, "volumeAtividade"));
        po.setDescricao(getString(jsSol, "descricao"));
        po.setProcesso(getInt(jsSol, "processo"));
        po.setSequencia(getInt(jsSol, "sequencia"));
        po.setTipoTransporte(getInt(jsSol, "tipoTransporte"));
        po.setCoringa(getString(jsSol, "coringa"));
        po.setUrgente(getInt(jsSol, "urgente"));
        po.setComplementoDestino(getString(jsSol, "complementoDestino"));
        po.setContatoDestino(getString(jsSol, "contatoDestino"));

        // The lookup by idSol decides between insert and update; idSol is the key that ties the
        // reply to a stored point.
        PontoAvulso pontoBanco = PontoAvulsoModel.getPontoByIdSol(mContext, po.getIdSol());

        if (pontoBanco == null) {
            PontoAvulsoHistorico poh = new PontoAvulsoHistorico();
            poh.setIdMov(mIdMov);
            poh.setIdSol(po.getIdSol());

            PontoAvulsoHistorico ultimaSolicitacao = PontoAvulsoHistoricoModel.getPontoAvulsoHistoricoByIdSol(mContext, poh.getIdSol());

            // If a history row exists for this idSol but no point row does, the request is not
            // inserted again. Otherwise the point and its history row are inserted together.
            if (ultimaSolicitacao == null) {
                PontoAvulsoModel.inserir(mContext, po);
                PontoAvulsoHistoricoModel.inserir(mContext, poh);
            }
        } else {

            // A point that has moved past the unattended state keeps its stored data. The server
            // copy only replaces rows that are still waiting.
            if (pontoBanco.getSituacao() == Global.ST_PONTO_SEM_ATENDIMENTO) {
                // The stored row's id and its arrival/start stamps are carried, so atualizar
                // changes that row without undoing the local progress.
                po.set_id(pontoBanco.get_id());
                po.setHorarioChegada(pontoBanco.getHorarioChegada());
                po.setHorarioInicioAtendimento(pontoBanco.getHorarioInicioAtendimento());
                po.setLatitudeInicio(pontoBanco.getLatitudeInicio());
                po.setLongitudeInicio(pontoBanco.getLongitudeInicio());
                PontoAvulsoModel.atualizar(mContext, po);
            }

        }
    }

    /**
     * Same flow as solAvulsa, but for the fixed-route point table and with its own field set:
     * logradouro goes into endereco, urgente is not read, and leituraManual and tipoSolicitacao
     * are. All JSON reads again come before any database call.
     */
    private void solAvulsaFixa() throws JSONException {
        Ponto po = new Ponto();
        po.setIdMov(mIdMov);
        po.setSituacao(Global.ST_PONTO_SEM_ATENDIMENTO);
        po.setIdSol(getInt(jsSol, "idSol"));
        po.setOrigem(getString(jsSol, "origem"));
        po.setDestino(getString(jsSol, "destino"));
        po.setEndereco(getString(jsSol, "logradouro"));
        po.setBairro(getString(jsSol, "bairro"));
        po.setCidade(getString(jsSol, "cidade"));
        po.setCep(getString(jsSol, "cep"));
        po.setUf(getString(jsSol, "uf"));
        po.setAtividade(getString(jsSol, "atividade"));
        po.setVolumeAtividade(getInt(jsSol, "volumeAtividade"));
        po.setDescricao(getString(jsSol, "descricao"));
        po.setProcesso(getInt(jsSol, "processo"));
        po.setSequencia(getInt(jsSol, "sequencia"));
        po.setTipoTransporte(getInt(jsSol, "tipoTransporte"));
        po.setCoringa(getString(jsSol, "coringa"));

        po.setComplementoDestino(getString(jsSol, "complementoDestino"));
        po.setContatoDestino(getString(jsSol, "contatoDestino"));

        po.setLeituraManual(getInt(jsSol, "leituraManual"));
        po.setTipoSolicitacao(getInt(jsSol, "tipoSolicitacao"));
        // The start window and the point type are fixed values here, not taken from the reply.
        po.setJanelaInicio("99:00:00");
        po.setTipoPonto(Global.TP_PONTO_NORMAL);

        Ponto pontoBanco = PontoModel.getPontoByIdSol(mContext, po.getIdSol());

        if (pontoBanco == null) {

            // tipoPonto was set to TP_PONTO_NORMAL just above, so whether this block runs depends
            // only on that constant differing from TP_PONTO_INICIO.
            if (po.getTipoPonto() != Global.TP_PONTO_INICIO) {
                PontoRotaHistorico poh = new PontoRotaHistorico();
                // idRotaPonto and privado are read from po, which never set them from the JSON, so
                // they hold Ponto's defaults (0).
                poh.setIdRotaPonto(po.getIdRotaPonto());
                poh.setIdSol(po.getIdSol());
                poh.setPrivado(po.getPrivado());

                PontoRotaHistorico ultimaSolicitacao = PontoRotaHistoricoModel.getPontoRotaHistoricoByIdSol(mContext, poh.getIdSol());

                if (ultimaSolicitacao == null) {
                    PontoModel.inserir(mContext, po);
                    PontoRotaHistoricoModel.inserir(mContext, poh);
                }
            }

        } else {

            // Only the row id is carried over from the stored point, unlike solAvulsa, which also
            // keeps the arrival and start stamps.
            if (pontoBanco.getSituacao() == Global.ST_PONTO_SEM_ATENDIMENTO) {
                po.set_id(pontoBanco.get_id());
                PontoModel.atualizar(mContext, po);
            }
        }
    }

    /**
     * Every outcome reaches the listener as a Bundle whose "retorno" is "erro" here, or "ok" in
     * informarSucesso.
     */
    private void informarErro(){
        Bundle param = new Bundle();

        param.putString("retorno", "erro");
        mListener.onFinish(param);
    }

    private void informarSucesso(){
        Bundle param = new Bundle();

        param.putString("retorno", "ok");
        mListener.onFinish(param);
    }
}
