/*
 * Pulls the data for one movement (idMov) from the server in a single POST and writes it into
 * local storage. Temperature ranges and an ordering flag go to shared preferences, while stops,
 * destinations, airline companies and AWB labels go to their models. run parses the response into
 * the field js and then calls the section readers in a fixed order: temperatures, stops,
 * destinations, companies, AWBs. A JSONException in any section skips the later ones, keeps what
 * was already written, and reports "erro". getPonto shares its current JSON entry and Ponto with
 * its helpers through the jsPontos and ponto fields, so those helpers depend on being called from
 * inside its loop.
 */
package br.com.selteren.cpmtracking.afip.api;

import android.content.Context;
import android.os.Bundle;

import br.com.selteren.cpmtracking.afip.avulso.bean.EnderecoSolQuebra;
import br.com.selteren.cpmtracking.afip.avulso.model.EnderecoSolQuebraModel;
import br.com.selteren.cpmtracking.afip.bean.Aeroporto;
import br.com.selteren.cpmtracking.afip.bean.Awb;
import br.com.selteren.cpmtracking.afip.bean.Companhia;
import br.com.selteren.cpmtracking.afip.bean.Estado;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.bean.PontoRotaHistorico;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.AeroportoModel;
import br.com.selteren.cpmtracking.afip.model.AwbModel;
import br.com.selteren.cpmtracking.afip.model.CompanhiaModel;
import br.com.selteren.cpmtracking.afip.model.EstadoModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.model.PontoRotaHistoricoModel;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscaPontos extends ApiUtils {

    private final Context mContext;
    private final ListenerOnRun mListener;
    /**
     * Movement id. It is the only request parameter and is copied onto every stop.
     */
    private final int mIdMov;
    /**
     * Route id. It is never sent to the server and is only copied onto each stop.
     */
    private final int mIdRota;

    /**
     * Parsed response, set by run. The public section readers read it, so calling them before run
     * finds it null.
     */
    private JSONObject js;
    /**
     * Entry of the stops array currently being processed. getPonto sets it before calling
     * pontoRotaFixa or pontoAvulso, which read from it.
     */
    private JSONObject jsPontos;
    private JSONArray arrPontos;
    /**
     * Stop being built for jsPontos. getPonto fills it partly, and the helper chosen for its
     * request type fills the rest.
     */
    private Ponto ponto;
    /**
     * Preference store for the temperature ranges and the any-order flag.
     */
    private final SharedUtils sp;

    public BuscaPontos(int idMov, int idRota, Context context, ListenerOnRun listener){
        this.mContext = context;
        this.mListener = listener;
        this.mIdMov = idMov;
        this.mIdRota = idRota;
        sp = new SharedUtils(mContext);

    }

    /**
     * Only idMov is posted; mIdRota is used locally.
     */
    private HashMap<String, String> getParam() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("idMov", String.valueOf(mIdMov));
        return hashMap;
    }

    public void run() {
        try {
            mListener.onLoading(null);

            String result = NetUtils.performPostCall(getUrl(mContext, "buscaPontos_v9.php"), getParam());

            js = new JSONObject(result);
            // Runs first and swallows its own errors, so bad temperature data never turns the
            // whole sync into an error.
            getTemperatura();

            getPonto();

            getDestinos();

            getCompanhias();

            getAwbs();

            // Reached only after every section finished without a JSONException.
            sp.setAtendQualquerOrdem(getInt(js, "atendQualquerOrdem"));

            informarSucesso();

        } catch (JSONException e) {
            e.printStackTrace();
            informarErro();
        }
    }
    /**
     * Builds one Ponto per entry of "pontos" and fills the fields shared by every request type.
     * The type-specific helper then fills the rest and decides whether to insert or update.
     * Entries whose tipoSolicitacao is neither TP_SOL_ROTA_FIXA nor TP_SOL_AVULSO are built but
     * never stored.
     */
    public void getPonto() throws JSONException {
        if (confereString(js, "pontos")){
            arrPontos = js.getJSONArray("pontos");
            for (int i = 0; i < arrPontos.length(); i++) {
                jsPontos = arrPontos.getJSONObject(i);

                // A new object for each entry, so fields set for one entry never carry over to the
                // next.
                ponto = new Ponto();

                ponto.setIdMov(mIdMov);
                ponto.setIdRota(mIdRota);
                ponto.setIdSol(getInt(jsPontos, "idSol"));
                ponto.setTipoSolicitacao(getInt(jsPontos, "tipoSolicitacao"));
                ponto.setVolumeAtividade(getInt(jsPontos, "volumeAtividades"));

                if(getInt(jsPontos, "tipoSolicitacao") == Global.TP_SOL_ROTA_FIXA){
                    pontoRotaFixa();
                }else if(getInt(jsPontos, "tipoSolicitacao") == Global.TP_SOL_AVULSO){
                    pontoAvulso();
                }
            }

            // Applied once to the whole movement after the loop, and only when "pontos" was
            // present.
            PontoModel.atualizarLeituraManual(mContext, mIdMov, getInt(js, "leituraManual"));
        }
    }
    /**
     * Rebuilds states and airports from "destinos". Both tables go through deletarTodos first.
     * After that, a state or airport is inserted only if the lookup by its id finds nothing, so an
     * id repeated within this response is inserted once, taking the first entry.
     */
    public void getDestinos() throws JSONException {
        if (confereString(js, "destinos")) {
            EstadoModel.deletarTodos(mContext);
            AeroportoModel.deletarTodos(mContext);

            JSONArray arr = js.getJSONArray("destinos");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsObj = arr.getJSONObject(i);

                Estado estado = new Estado();
                estado.setIdEstado(getInt(jsObj, "idEstado"));
                estado.setEstado(getString(jsObj, "estado"));

                Estado e = EstadoModel.getEstado(mContext, estado.getIdEstado());
                if (e == null) {
                    EstadoModel.inserir(mContext, estado);
                }

                // A state without "aeroportos" is still stored. Its airports take idEstado from
                // the enclosing state entry, not from the airport JSON.
                if (confereString(jsObj, "aeroportos")) {
                    JSONArray arrAero = jsObj.getJSONArray("aeroportos");
                    for (int j = 0; j < arrAero.length(); j++) {
                        JSONObject jsAero = arrAero.getJSONObject(j);
                        Aeroporto aeroporto = new Aeroporto();
                        aeroporto.setIdAeroporto(getInt(jsAero, "idAeroporto"));
                        aeroporto.setAeroporto(getString(jsAero, "aeroporto"));
                        aeroporto.setIdEstado(estado.getIdEstado());

                        Aeroporto a = AeroportoModel.getAeroporto(mContext, aeroporto.getIdAeroporto());
                        if(a == null){
                            AeroportoModel.inserir(mContext, aeroporto);
                        }
                    }
                }
            }

        }
    }
    /**
     * Same clear-then-insert pattern as getDestinos, for airline companies. An id already returned
     * by getCompanhia is not inserted a second time.
     */
    public void getCompanhias() throws JSONException {
        if (confereString(js, "companhias")) {
            CompanhiaModel.deletarTodos(mContext);

            JSONArray arr = js.getJSONArray("companhias");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jsObj = arr.getJSONObject(i);
                Companhia companhia = new Companhia();
                companhia.setIdCompanhia(getInt(jsObj, "idCompanhia"));
                companhia.setCompanhia(getString(jsObj, "companhia"));

                Companhia c = CompanhiaModel.getCompanhia(mContext, companhia.getIdCompanhia());
                if(c == null){
                    CompanhiaModel.inserir(mContext, companhia);
                }
            }
        }
    }
    /**
     * Flattens "awbs" into one row per label. For example, an AWB "X" with items coded "A" and "B"
     * becomes two Awb rows that both carry X's number, company, airport, state and origin route,
     * with etiqueta "A" and "B". Rows in situation -1 are removed first and each new row is marked
     * -1, so rows in any other situation survive the sync.
     */
    public void getAwbs() throws JSONException {
        if(confereString(js, "awbs")){
            AwbModel.deletarAwbBySituacao(mContext, -1);

            JSONArray arrAwb = js.getJSONArray("awbs");
            for (int j = 0; j < arrAwb.length(); j++) {
                JSONObject jsObjAwb = arrAwb.getJSONObject(j);
                // "itens" is read with getJSONArray directly, so an AWB entry without it throws
                // and the sync ends in error.
                JSONArray arr = jsObjAwb.getJSONArray("itens");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsObj = arr.getJSONObject(i);

                    // The raw material type passes through Awb.confereTipoMaterial before being
                    // stored.
                    int tipoMaterial = Awb.confereTipoMaterial(getInt(jsObj, "tipoMaterial"));

                    Awb awb = new Awb();
                    awb.setAwb(getString(jsObjAwb, "awb"));
                    awb.setCompanhia(getString(jsObjAwb, "companhia"));
                    awb.setAeroporto(getString(jsObjAwb, "aeroporto"));
                    awb.setEstado(getString(jsObjAwb, "estado"));
                    awb.setEtiqueta(getString(jsObj, "codigo"));
                    awb.setTipoMaterial(tipoMaterial);
                    awb.setSituacao(-1);
                    awb.setRotaOrigem(getString(jsObjAwb, "rotaOrigem"));

                    // The lookup is by AWB number plus label. A pair kept from an earlier sync in
                    // another situation therefore blocks a new -1 row for it.
                    Awb a = AwbModel.getAwb(mContext, awb.getAwb(), awb.getEtiqueta());
                    if(a == null){
                        AwbModel.inserir(mContext, awb);
                    }
                }
            }
        }
    }
    /**
     * Fills a fixed-route stop from jsPontos and marks it unattended. It is inserted only when
     * three conditions hold: no stored stop has the same idRotaPonto and privado, the stop is not
     * TP_PONTO_INICIO, and no history row exists for its idSol. An existing stop is never updated
     * on this path.
     */
    private void pontoRotaFixa() throws JSONException {
        ponto.setSituacao(Global.ST_PONTO_SEM_ATENDIMENTO);
        ponto.setIdPonto(getInt(jsPontos, "idPonto"));
        ponto.setIdRotaPonto(getInt(jsPontos, "idRotaPonto"));
        ponto.setPonto(getString(jsPontos, "ponto"));
        ponto.setEndereco(getString(jsPontos, "endereco"));
        ponto.setBairro(getString(jsPontos, "bairro"));
        ponto.setCidade(getString(jsPontos, "cidade"));
        ponto.setJanelaInicio(getString(jsPontos, "janelaInicio"));
        ponto.setJanelaFim(getString(jsPontos, "janelaFim"));
        ponto.setColeta(getInt(jsPontos, "coleta"));
        ponto.setEntrega(getInt(jsPontos, "entrega"));
        ponto.setTipoPonto(getInt(jsPontos, "tipoPonto"));
        ponto.setPrivado(getInt(jsPontos, "privado"));
        ponto.setTipoLocal(getInt(jsPontos, "tipoLocal"));
        ponto.setPossuiAwb(getInt(jsPontos, "awb"));
        ponto.setLimiteAtraso(getInt(jsPontos, "limiteAtraso"));

        Ponto p = PontoModel.getPontoByIdRotaPonto(mContext, ponto.getIdRotaPonto(), ponto.getPrivado());
        if(p == null && ponto.getTipoPonto() != Global.TP_PONTO_INICIO) {
            PontoRotaHistorico prh = new PontoRotaHistorico();
            prh.setIdSol(ponto.getIdSol());
            prh.setPrivado(ponto.getPrivado());
            prh.setIdRotaPonto(ponto.getIdRotaPonto());

            // A history row for this idSol blocks the insert even when no stop is stored. The stop
            // and its history are inserted together.
            PontoRotaHistorico h = PontoRotaHistoricoModel.getPontoRotaHistoricoByIdSol(mContext, ponto.getIdSol());
            if(h == null) {
                PontoModel.inserir(mContext, ponto);
                PontoRotaHistoricoModel.inserir(mContext, prh);
            }
        }
    }
    /**
     * Fills the fields every ad hoc request has, then branches on tipoTransporte. A value of 5
     * goes to pontoAvulsoSolQuebra, and any other value goes to pontoAvulsoSol.
     */
    private void pontoAvulso() throws JSONException {

        ponto.setOrigem(getString(jsPontos, "origem"));
        ponto.setAtividade(getString(jsPontos, "atividade"));
        ponto.setDescricao(getString(jsPontos, "descricao"));
        ponto.setCoringa(getString(jsPontos, "coringa"));

        if(getInt(jsPontos, "tipoTransporte") == 5){ //Tipo Quebra de Romaneio
            pontoAvulsoSolQuebra();
        }else {
            pontoAvulsoSol();
        }
    }
    /**
     * Ad hoc stops are matched by idSol rather than idRotaPonto. A new stop is inserted with its
     * history unless a history row already exists for that idSol. An existing stop is overwritten
     * with the server data only while it is still unattended.
     */
    private void pontoAvulsoSol() throws JSONException {
        ponto.setDestino(getString(jsPontos, "destino"));
        ponto.setEndereco(getString(jsPontos, "logradouro"));
        ponto.setBairro(getString(jsPontos, "bairro"));
        ponto.setCidade(getString(jsPontos, "cidade"));
        ponto.setCep(getString(jsPontos, "cep"));
        ponto.setUf(getString(jsPontos, "uf"));
        ponto.setSequencia(getInt(jsPontos, "sequencia"));
        ponto.setTipoTransporte(getInt(jsPontos, "tipoTransporte"));
        // A fixed start window rather than a value read from the server.
        ponto.setJanelaInicio("99:00:00");
        ponto.setTipoPonto(Global.TP_PONTO_NORMAL);
        ponto.setSituacao(Global.ST_PONTO_SEM_ATENDIMENTO);
        ponto.setComplementoDestino(getString(jsPontos, "complementoDestino"));
        ponto.setContatoDestino(getString(jsPontos, "contatoDestino"));

        Ponto p = PontoModel.getPontoByIdSol(mContext, ponto.getIdSol());
        if (p == null) {
            if (ponto.getTipoPonto() != Global.TP_PONTO_INICIO) {
                PontoRotaHistorico prh = new PontoRotaHistorico();
                prh.setIdRotaPonto(ponto.getIdRotaPonto());
                prh.setIdSol(ponto.getIdSol());
                prh.setPrivado(ponto.getPrivado());

                PontoRotaHistorico h = PontoRotaHistoricoModel.getPontoRotaHistoricoByIdSol(mContext, prh.getIdSol());
                if(h == null) {
                    PontoModel.inserir(mContext, ponto);
                    PontoRotaHistoricoModel.inserir(mContext, prh);
                }
            }
        } else {
            //Se o ponto já vier concluido em outros dados, não deve atualizar a solicitação;
            if (p.getSituacao() == Global.ST_PONTO_SEM_ATENDIMENTO) {
                // The fresh Ponto takes the stored row's _id and arrival time, neither of which is
                // read from the JSON. The update then carries those values instead of the fresh
                // object's unset ones.
                ponto.set_id(p.get_id());
                ponto.setHorarioChegada(p.getHorarioChegada());
                PontoModel.atualizar(mContext, ponto);
            }
        }
    }

    /**
     * This path sets no address fields on the Ponto itself. Instead, the "enderecos" array is
     * saved as EnderecoSolQuebra rows tied to the stop's idSol. Those addresses are read only when
     * the stop is newly inserted, so updating an existing stop does not touch its stored
     * addresses.
     */
    private void pontoAvulsoSolQuebra() throws JSONException {
        ponto.setProcesso(getInt(jsPontos, "processo"));
        Ponto p = PontoModel.getPontoByIdSol(mContext, ponto.getIdSol());
        if (p == null) {
            // tipoPonto is not set anywhere on this path, so this compares whatever value a new
            // Ponto starts with.
            if (ponto.getTipoPonto() != Global.TP_PONTO_INICIO) {
                PontoRotaHistorico prh = new PontoRotaHistorico();
                prh.setIdRotaPonto(ponto.getIdRotaPonto());
                prh.setIdSol(ponto.getIdSol());
                prh.setPrivado(ponto.getPrivado());

                PontoRotaHistorico h = PontoRotaHistoricoModel.getPontoRotaHistoricoByIdSol(mContext, prh.getIdSol());
                if (h == null) {
                    PontoModel.inserir(mContext, ponto);
                    PontoRotaHistoricoModel.inserir(mContext, prh);

                    // Read after the stop and its history are inserted. A missing "enderecos" key
                    // throws, ending the sync in error with those two rows already stored.
                    JSONArray arr = jsPontos.getJSONArray("enderecos");
                    for (int j = 0; j < arr.length(); j++) {
                        JSONObject jsObj = arr.getJSONObject(j);

                        EnderecoSolQuebra endCarga = new EnderecoSolQuebra();

                        endCarga.setIdSol(ponto.getIdSol());
                        endCarga.setIdQuebra(getInt(jsObj, "idQuebra"));
                        endCarga.setEndereco(getString(jsObj, "endereco"));
                        endCarga.setBairro(getString(jsObj, "bairro"));
                        endCarga.setCidade(getString(jsObj, "cidade"));
                        endCarga.setCep(getString(jsObj, "cep"));
                        endCarga.setTelefone(getString(jsObj, "telefone"));
                        endCarga.setComplemento(getString(jsObj, "complemento"));
                        endCarga.setContato(getString(jsObj, "contato"));

                        // Each address is skipped if its idQuebra is already stored, so repeated
                        // syncs do not duplicate it.
                        EnderecoSolQuebra e = EnderecoSolQuebraModel.getEnderecoSolQuebraById(mContext, endCarga.getIdQuebra());
                        if (e == null) {
                            EnderecoSolQuebraModel.inserir(mContext, endCarga);
                        }
                    }
                }
            }
        } else {
            //Se o ponto já vier concluido em outros dados, não deve atualizar a solicitação;
            if (p.getSituacao() == Global.ST_PONTO_SEM_ATENDIMENTO) {
                ponto.set_id(p.get_id());
                ponto.setHorarioChegada(p.getHorarioChegada());
                PontoModel.atualizar(mContext, ponto);
            }
        }
    }
    /**
     * Saves each range (ambient, frozen, refrigerated) only when both its min and max pass
     * confereString; a half-given range makes no setter call. With several entries, the setters
     * are called once per entry in array order. Every exception is caught here, so despite the
     * throws clause nothing reaches run.
     */
    private void getTemperatura() throws JSONException {
        try {
            if (confereString(js, "temperaturas")) {
                JSONArray arr = js.getJSONArray("temperaturas");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsObj = arr.getJSONObject(i);

                    if (confereString(jsObj, "ambienteMin") && confereString(jsObj, "ambienteMax")) {
                        sp.setTempAmbiente(getDouble(jsObj, "ambienteMin"), getDouble(jsObj, "ambienteMax"));
                    }

                    if (confereString(jsObj, "congeladoMin") && confereString(jsObj, "congeladoMax")) {
                        sp.setTempCongelado(getDouble(jsObj, "congeladoMin"), getDouble(jsObj, "congeladoMax"));
                    }

                    if (confereString(jsObj, "refrigeradoMin") && confereString(jsObj, "refrigeradoMax")) {
                        sp.setTempRefrigerado(getDouble(jsObj, "refrigeradoMin"), getDouble(jsObj, "refrigeradoMax"));
                    }

                }
            }
        }catch (Exception ignored){ }
    }

    /**
     * Both outcomes go through onFinish, and listeners tell them apart by the "retorno" value.
     */
    private void informarErro(){
        Bundle b = new Bundle();
        b.putString("retorno", "erro");
        mListener.onFinish(b);
    }

    private void informarSucesso(){
        Bundle b = new Bundle();
        b.putString("retorno", "ok");
        mListener.onFinish(b);
    }

}
