/*
 * Holds one stop of a work route or request as a serializable record. The record carries ids, 0/1
 * flags, address, time-window, signature and position fields, plus request data shown for ad hoc
 * stops. The constructor and every String setter keep String fields non-null by turning null into
 * empty text, and the display builders rely on that when they call split, equals and substring.
 * getInformacoesPontoFixo and getInformacoesPontoAvulso turn the fields into HTML-like text with
 * <b> and <br> tags. The first may query AwbModel through the given Context. The second parses the
 * packed origem and contatoDestino strings and logs each missing piece through setLog instead of
 * failing. getStrHorarioChegada reformats the compact arrival timestamp for display.
 */
package br.com.selteren.cpmtracking.afip.bean;

import android.content.Context;
import android.util.Log;

import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.AwbModel;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.io.Serializable;
import java.util.List;

public class Ponto implements Serializable {

    /**
     * Local id; the constructor does not assign it, so it stays at the Java default of 0 until
     * set_id is called.
     */
    private int _id;
    private int idSol;
    private int idRotaPonto;
    private int idPonto;
    private int idRota;
    private String ponto;
    private String endereco;
    private String bairro;
    private String cidade;
    private String contato;
    private String tipo;
    /**
     * Kept as one compact string that getStrHorarioChegada slices by position into 2+2+4 date
     * characters and 2+2+2 time characters.
     */
    private String horarioChegada;
    private String horarioInicioAtendimento;
    private String horarioFim;
    private String janelaInicio;
    private String janelaFim;
    /**
     * Compared against 1 together with possuiAwb; only when both are 1 does
     * getInformacoesPontoFixo add the AWB summary line.
     */
    private int coleta;
    private int entrega;
    private int situacao;
    private String latitudeInicio;
    private String longitudeInicio;
    private String latitudeFim;
    private String longitudeFim;
    private String operacaoMobile;
    private String assinatura;
    private String nome;
    private String rg;
    private String posicaoCache;
    private String dtPosicaoCacheInicio;
    private String dtPosicaoCacheFim;
    private int idOcorrencia;
    private String ocorrencia;
    private int tipoPonto;
    private int tipoLocal;
    private String odometroFinal;
    private int privado;
    private int idMov;
    private String awb;
    private int ordemExecucao;
    private String folhaRotina;
    private int caixa;
    private String foto;
    /**
     * Tested by isSolRotaFixa and isSolAvulso against the two Global constants; it starts at 0.
     */
    private int tipoSolicitacao;
    private int possuiAwb;
    private String obsColeta;
    private String obsEntrega;
    private String rota;
    private int limiteAtraso;
    private int idOcorrenciaAtraso;
    private String ocorrenciaAtraso;
    /**
     * Inserted between endereco and bairro in the destination address line of
     * getInformacoesPontoAvulso.
     */
    private String complementoDestino;
    /**
     * Read as contact|phone: getInformacoesPontoAvulso shows index 0 as CONTATO and index 1 as
     * TEL.
     */
    private String contatoDestino;
    private int leituraManual;
    private int volumeAtividade;
    private int idOcorrVolume;
    private String ocorrVolume;
    //Dados da solicitação para exibir caso seja Avulso
    private int processo;
    /**
     * Packs the request header and the origin into one string: two sections joined by "##", each
     * split on "|". Section 0 gives filial [0], solicitante [1] and scheduled time [3]. Section 1
     * gives origin name [0], address parts [1]-[4], phone [5] and contact [6].
     */
    private String origem;
    /**
     * Printed after DESTINO; the destination address itself is built from this object's endereco,
     * bairro, cidade and cep fields.
     */
    private String destino;
    private String cep;
    private String uf;
    private String atividade;
    private int sequencia;
    private String descricao;
    private int tipoTransporte;
    private String coringa;


    /**
     * Sets every String explicitly to empty text and every int to 0 except leituraManual, so a
     * fresh object already meets the non-null rule the display methods need.
     */
    public Ponto() {
        this.idSol = 0;
        this.idRotaPonto = 0;
        this.idPonto = 0;
        this.idRota = 0;
        this.ponto = "";
        this.endereco = "";
        this.bairro = "";
        this.cidade = "";
        this.contato = "";
        this.tipo = "";
        this.horarioChegada = "";
        this.horarioInicioAtendimento = "";
        this.horarioFim = "";
        this.janelaInicio = "";
        this.janelaFim = "";
        this.coleta = 0;
        this.entrega = 0;
        this.situacao = 0;
        this.latitudeInicio = "";
        this.longitudeInicio = "";
        this.latitudeFim = "";
        this.longitudeFim = "";
        this.operacaoMobile = "";
        this.assinatura = "";
        this.nome = "";
        this.rg = "";
        this.posicaoCache = "";
        this.dtPosicaoCacheInicio = "";
        this.dtPosicaoCacheFim = "";
        this.idOcorrencia = 0;
        this.ocorrencia = "";
        this.tipoPonto = 0;
        this.tipoLocal = 0;
        this.odometroFinal = "";
        this.privado = 0;
        this.idMov = 0;
        this.awb = "";
        this.ordemExecucao = 0;
        this.folhaRotina = "";
        this.caixa = 0;
        this.foto = "";
        this.tipoSolicitacao = 0;
        this.possuiAwb = 0;
        this.obsColeta = "";
        this.obsEntrega = "";
        this.rota = "";
        this.limiteAtraso = 0;
        this.idOcorrenciaAtraso = 0;
        this.ocorrenciaAtraso = "";
        this.complementoDestino = "";
        this.contatoDestino = "";
        // The only field whose constructor default is a Global constant rather than 0 or empty
        // text.
        this.leituraManual = Global.LEITURA_MANUAL_SIM;
        this.volumeAtividade = 0;
        this.idOcorrVolume = 0;
        this.ocorrVolume = "";

        //Dados da solicitação para exibir caso seja Avulso
        this.processo = 0;
        this.origem = "";
        this.destino = "";
        this.cep = "";
        this.uf = "";
        this.atividade = "";
        this.descricao = "";
        this.tipoTransporte = 0;
        this.sequencia = 0;
        this.coringa = "";
    }

    /**
     * True only when tipoSolicitacao equals the fixed-route constant; a value matching neither
     * constant makes both this and isSolAvulso false.
     */
    public boolean isSolRotaFixa() {
        return this.tipoSolicitacao == Global.TP_SOL_ROTA_FIXA;
    }

    public boolean isSolAvulso() {
        return this.tipoSolicitacao == Global.TP_SOL_AVULSO;
    }

    /**
     * Builds the display text for a fixed-route stop: order number, point name, address and time
     * window. janelaInicio goes through Utilidades.converteDataBr while janelaFim is printed as
     * stored. The Context is used only for the AWB lookup below.
     */
    public String getInformacoesPontoFixo(Context context) {

        String strInfo1 = "";
        String strInfo = "<b>O.S.: " + this.idSol + "</b><br>";
        strInfo += this.ponto + "<br><br>";
        strInfo += "<b>END.: </b>" + this.endereco + " " + this.bairro + " " + this.cidade + "<br><br>";
        strInfo += Utilidades.converteDataBr(this.janelaInicio) + " - " + this.janelaFim;

        // Example: if three entries come back and the first has estado X, the line reads "Possui
        // <b>3</b> awb's para coleta em <b>X</b>". An empty list gives the "Nenhuma awb" message
        // instead.
        if( this.coleta == 1 && this.possuiAwb == 1 ) {

            // Only the Context is passed, so no field of this Ponto takes part in choosing the
            // listed entries in this call.
            List<Awb> awb = AwbModel.listaAwbsGroup(context);

            // The size check comes before get(0), so the first element's estado is read only from
            // a non-empty list.
            if( awb.size() > 0 )
                strInfo1 = "Possui <b>" + awb.size() + "</b> awb's para coleta em <b>" + awb.get(0).getEstado() + "</b>";
            else
                strInfo1 = "Nenhuma awb para ser coletada";

            strInfo += "<br><br>" + strInfo1;

        }

        return strInfo;

    }

    /**
     * Builds the display text for an ad hoc stop from origem, atividade, the destination fields,
     * contatoDestino and descricao. Each piece sits in its own try, so a missing array index only
     * drops that line and logs a "Falta" message. The method returns whatever was assembled.
     */
    public String getInformacoesPontoAvulso() {

        String[] separador,
                 origem = null;
        String   strInfoAdicional = "<b>O.S.: " + this.idSol + "</b><br>";

        // String.split drops trailing empty strings, so empty fields at the end of origem or of a
        // section shorten the arrays and turn into logged gaps below.
        separador = this.origem.split("##");

        try {
            // When origem yields no first section, the exception is caught and the whole header
            // block is skipped.
            origem = separador[0].split("\\|");
        } catch (Exception e) {
            origem = null;
            setLog("Falta: Todas as informações adicionais do Ponto!");
        }

        if( origem != null ) {

            try {
                strInfoAdicional += "<b>" + origem[0] + "</b><br>";
            } catch (Exception e) {
                setLog("Falta: Filial!");
            }

            try {
                strInfoAdicional += "<b>" + origem[1] + "</b><br>";
            } catch (Exception e) {
                setLog("Falta: Solicitante!");
            }

            // Index 2 of the header section is not displayed; the scheduled time is taken from
            // index 3.
            try {
                strInfoAdicional += "<b>Horário Agendamento: </b>" + origem[3] + "<br>";
            } catch (Exception e) {
                setLog("Falta: Horário Agendamento!");
            }

        }

        // atividade is non-null by the setter rule, so equals is safe to call here; an empty value
        // omits the line.
        if( !this.atividade.equals("") )
            strInfoAdicional += "<br><b>Atividade: </b>" + this.atividade + "<br>";

        strInfoAdicional += "<br>";

        try {
            // An origem without "##" has no separador[1]; the out-of-bounds exception is caught
            // and the whole origin block is skipped.
            origem = separador[1].split("\\|");
        } catch (Exception e) {
            origem = null;
            setLog("Falta: Todas as informações de Origem do Ponto!");
        }

        if( origem != null ) {

            try {
                strInfoAdicional += "<b>ORIGEM: </b>" + origem[0] + "<br>";
            } catch (Exception e) {
                setLog("Falta: Origem Ponto!");
            }

            // Example: a section "O|R|B|C" has indices 0-3. ORIGEM prints, but reading origem[4]
            // throws and no END. line is added; TEL and CONTATO then fail and log too.
            try {
                // The address is only appended when all of its parts are present
                String strEndereco = "<b>END.: </b>" + origem[1];
                if (origem[2] != null) strEndereco += " - " + origem[2];
                if (origem[3] != null) strEndereco += " - " + origem[3];
                if (origem[4] != null) strEndereco += " - CEP: " + origem[4];
                strInfoAdicional += strEndereco + "<br>";
            } catch (Exception e) {
                setLog("Falta: Origem Endereço!");
            }

            try {
                strInfoAdicional += "<b>TEL.: </b>" + origem[5] + "<br>";
            } catch (Exception e) {
                setLog("Falta: Origem Telefone!");
            }

            try {
                strInfoAdicional += "<b>CONTATO: </b>" + origem[6] + "<br>";
            } catch (Exception e) {
                setLog("Falta: Origem Contato!");
            }

            strInfoAdicional += "<br>";

        }

        // origem is reused here for the destination pair. An empty contatoDestino splits to one
        // empty element, so CONTATO prints empty while TEL is logged as missing.
        origem = contatoDestino.split("\\|");

        strInfoAdicional += "<b>DESTINO: </b>" + this.destino + "<br>";
        // Always appended: every field used here is non-null, so empty parts only leave blank gaps
        // between the separators.
        strInfoAdicional += "<b>END.: </b>" + endereco + " " + complementoDestino + " - " + bairro + " - " + cidade + " - CEP: " + this.cep + "<br>";

        try {
            // TEL reads index 1 and is appended before CONTATO at index 0, so the display order is
            // the reverse of the stored order.
            strInfoAdicional += "<b>TEL.: </b>" + origem[1] + "<br>";
        } catch (Exception e) {
            setLog("Falta: Destino Telefone!");
        }

        try {
            strInfoAdicional += "<b>CONTATO: </b>" + origem[0] + "<br>";
        } catch (Exception e) {
            setLog("Falta: Destino Contato!");
        }

        // An empty descricao omits the DESCRIÇÃO line entirely.
        if( !this.descricao.equals("") )
            strInfoAdicional += "<br><b>DESCRIÇÃO: </b>" + this.descricao + "<br>";

        return strInfoAdicional;

    }

    /**
     * Returns empty text when horarioChegada is empty; otherwise it reformats the first 14
     * characters as "xx/xx/xxxx xx:xx:xx". Example: "AABBCCCCDDEEFF" becomes "AA/BB/CCCC
     * DD:EE:FF". A non-empty value shorter than 14 characters makes substring throw
     * StringIndexOutOfBoundsException, and characters past the fourteenth are ignored.
     */
    public String getStrHorarioChegada() {

        String strHorarioChegada = "";

        if( this.horarioChegada.equals("") ) {
            return this.horarioChegada;
        } else {
            strHorarioChegada = this.horarioChegada.substring(0,2) +
                    "/" +
                    this.horarioChegada.substring(2,4) +
                    "/" +
                    this.horarioChegada.substring(4,8) +
                    " " +
                    this.horarioChegada.substring(8,10) +
                    ":" +
                    this.horarioChegada.substring(10,12) +
                    ":" +
                    this.horarioChegada.substring(12,14);
            return strHorarioChegada;
        }

    }

    /**
     * Writes a debug log under the tag _AFIP with the request id appended, e.g. "Falta: Filial!
     * [42]" when idSol is 42.
     */
    private void setLog(String strMsg) {
        Log.d("_AFIP", strMsg + " [" + this.idSol + "]");
    }

    public int get_id() {
        return this._id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdSol() {
        return this.idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public int getIdPonto() {
        return this.idPonto;
    }

    public void setIdPonto(int idPonto) {
        this.idPonto = idPonto;
    }

    public int getIdRotaPonto() {
        return this.idRotaPonto;
    }

    public void setIdRotaPonto(int idRotaPonto) {
        this.idRotaPonto = idRotaPonto;
    }

    public int getIdRota() {
        return this.idRota;
    }

    public void setIdRota(int idRota) {
        this.idRota = idRota;
    }

    public String getPonto() {
        return this.ponto;
    }

    /**
     * Like every String setter in this class, it stores null as empty text. Getters therefore
     * never return null, and the display builders can call equals, split and substring directly.
     */
    public void setPonto(String ponto) {
        this.ponto = ((ponto == null) ? "" : ponto);
    }

    public String getEndereco() {
        return this.endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = ((endereco == null) ? "" : endereco);
    }

    public String getBairro() {
        return this.bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = ((bairro == null) ? "" : bairro);
    }

    public String getCidade() {
        return this.cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = ((cidade == null) ? "" : cidade);
    }

    public String getContato() {
        return this.contato;
    }

    public void setContato(String contato) {
        this.contato = ((contato == null) ? "" : contato);
    }

    public String getTipo() {
        return this.tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = ((tipo == null) ? "" : tipo);
    }

    public String getHorarioChegada() {
        return this.horarioChegada;
    }

    /**
     * No length check is made here; getStrHorarioChegada needs either empty text or at least 14
     * characters.
     */
    public void setHorarioChegada(String horarioChegada) {
        this.horarioChegada = ((horarioChegada == null) ? "" : horarioChegada);
    }

    public String getHorarioInicioAtendimento() {
        return this.horarioInicioAtendimento;
    }

    public void setHorarioInicioAtendimento(String horarioInicioAtendimento) {
        this.horarioInicioAtendimento = ((horarioInicioAtendimento == null) ? "" : horarioInicioAtendimento);
    }

    public String getHorarioFim() {
        return this.horarioFim;
    }

    public void setHorarioFim(String horarioFim) {
        this.horarioFim = ((horarioFim == null) ? "" : horarioFim);
    }

    public String getJanelaInicio() {
        return this.janelaInicio;
    }

    public void setJanelaInicio(String janelaInicio) {
        this.janelaInicio = ((janelaInicio == null) ? "" : janelaInicio);
    }

    public String getJanelaFim() {
        return this.janelaFim;
    }

    public void setJanelaFim(String janelaFim) {
        this.janelaFim = ((janelaFim == null) ? "" : janelaFim);
    }

    public int getColeta() {
        return this.coleta;
    }

    public void setColeta(int coleta) {
        this.coleta = coleta;
    }

    public int getEntrega() {
        return this.entrega;
    }

    public void setEntrega(int entrega) {
        this.entrega = entrega;
    }

    public int getSituacao() {
        return this.situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String getLatitudeInicio() {
        return this.latitudeInicio;
    }

    public void setLatitudeInicio(String latitudeInicio) {
        this.latitudeInicio = ((latitudeInicio == null) ? "" : latitudeInicio);
    }

    public String getLongitudeInicio() {
        return this.longitudeInicio;
    }

    public void setLongitudeInicio(String longitudeInicio) {
        this.longitudeInicio = ((longitudeInicio == null) ? "" : longitudeInicio);
    }

    public String getLatitudeFim() {
        return this.latitudeFim;
    }

    public void setLatitudeFim(String latitudeFim) {
        this.latitudeFim = ((latitudeFim == null) ? "" : latitudeFim);
    }

    public String getLongitudeFim() {
        return this.longitudeFim;
    }

    public void setLongitudeFim(String longitudeFim) {
        this.longitudeFim = ((longitudeFim == null) ? "" : longitudeFim);
    }

    public String getAssinatura() {
        return this.assinatura;
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = ((assinatura == null) ? "" : assinatura);
    }

    public String getNome() {
        return this.nome;
    }

    public void setNome(String nome) {
        this.nome = ((nome == null) ? "" : nome);
    }

    public String getRg() {
        return this.rg;
    }

    public void setRg(String rg) {
        this.rg = ((rg == null) ? "" : rg);
    }

    public String getPosicaoCache() {
        return this.posicaoCache;
    }

    public void setPosicaoCache(String posicaoCache) {
        this.posicaoCache = ((posicaoCache == null) ? "" : posicaoCache);
    }

    public String getDtPosicaoCacheInicio() {
        return this.dtPosicaoCacheInicio;
    }

    public void setDtPosicaoCacheInicio(String dtPosicaoCacheInicio) {
        this.dtPosicaoCacheInicio = ((dtPosicaoCacheInicio == null) ? "" : dtPosicaoCacheInicio);
    }

    public String getDtPosicaoCacheFim() {
        return this.dtPosicaoCacheFim;
    }

    public void setDtPosicaoCacheFim(String dtPosicaoCacheFim) {
        this.dtPosicaoCacheFim = ((dtPosicaoCacheFim == null) ? "" : dtPosicaoCacheFim);
    }

    public String getOperacaoMobile() {
        return this.operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = ((operacaoMobile == null) ? "" : operacaoMobile);
    }

    public int getIdOcorrencia() {
        return this.idOcorrencia;
    }

    public void setIdOcorrencia(int idOcorrencia) {
        this.idOcorrencia = idOcorrencia;
    }

    public String getOcorrencia() {
        return this.ocorrencia;
    }

    public void setOcorrencia(String ocorrencia) {
        this.ocorrencia = ((ocorrencia == null) ? "" : ocorrencia);
    }

    public int getTipoPonto() {
        return this.tipoPonto;
    }

    public void setTipoPonto(int tipoPonto) {
        this.tipoPonto = tipoPonto;
    }

    public String getOdometroFinal() {
        return this.odometroFinal;
    }

    public void setOdometroFinal(String odometroFinal) {
        this.odometroFinal = ((odometroFinal == null) ? "" : odometroFinal);
    }

    public int getPrivado() {
        return this.privado;
    }

    public void setPrivado(int privado) {
        this.privado = privado;
    }

    public int getIdMov() {
        return this.idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public int getTipoLocal() {
        return this.tipoLocal;
    }

    public void setTipoLocal(int tipoLocal) {
        this.tipoLocal = tipoLocal;
    }

    public String getAwb() {
        return this.awb;
    }

    public void setAwb(String awb) {
        this.awb = ((awb == null) ? "" : awb);
    }

    public int getOrdemExecucao() {
        return this.ordemExecucao;
    }

    public void setOrdemExecucao(int ordemExecucao) {
        this.ordemExecucao = ordemExecucao;
    }

    public String getFolhaRotina() {
        return this.folhaRotina;
    }

    public void setFolhaRotina(String folhaRotina) {
        this.folhaRotina = ((folhaRotina == null) ? "" : folhaRotina);
    }

    public int getCaixa() {
        return this.caixa;
    }

    public void setCaixa(int caixa) {
        this.caixa = caixa;
    }

    public String getFoto() {
        return this.foto;
    }

    public void setFoto(String foto) {
        this.foto = ((foto == null) ? "" : foto);
    }

    public int getTipoSolicitacao() {
        return this.tipoSolicitacao;
    }

    public void setTipoSolicitacao(int tipoSolicitacao) {
        this.tipoSolicitacao = tipoSolicitacao;
    }

    public int getProcesso() {
        return this.processo;
    }

    public void setProcesso(int processo) {
        this.processo = processo;
    }

    public String getOrigem() {
        return this.origem;
    }

    /**
     * No format check is made here. A value without "##" or with fewer "|" fields only drops lines
     * and logs messages in getInformacoesPontoAvulso.
     */
    public void setOrigem(String origem) {
        this.origem = ((origem == null) ? "" : origem);
    }

    public String getDestino() {
        return this.destino;
    }

    public void setDestino(String destino) {
        this.destino = ((destino == null) ? "" : destino);
    }

    public String getCep() {
        return this.cep;
    }

    public void setCep(String cep) {
        this.cep = ((cep == null) ? "" : cep);
    }

    public String getUf() {
        return this.uf;
    }

    public void setUf(String uf) {
        this.uf = ((uf == null) ? "" : uf);
    }

    public String getAtividade() {
        return this.atividade;
    }

    public void setAtividade(String atividade) {
        this.atividade = ((atividade == null) ? "" : atividade);
    }

    public int getSequencia() {
        return this.sequencia;
    }

    public void setSequencia(int sequencia) {
        this.sequencia = sequencia;
    }

    public String getDescricao() {
        return this.descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = ((descricao == null) ? "" : descricao);
    }

    public int getTipoTransporte() {
        return this.tipoTransporte;
    }

    public void setTipoTransporte(int tipoTransporte) {
        this.tipoTransporte = tipoTransporte;
    }

    public String getCoringa() {
        return coringa;
    }

    public void setCoringa(String coringa) {
        this.coringa = ((coringa == null) ? "" : coringa);
    }

    public int getPossuiAwb() {
        return possuiAwb;
    }

    /**
     * Only the value 1 enables the AWB lookup in getInformacoesPontoFixo, and only together with
     * coleta equal to 1.
     */
    public void setPossuiAwb(int possuiAwb) {
        this.possuiAwb = possuiAwb;
    }

    public String getObsColeta() {
        return this.obsColeta;
    }

    public void setObsColeta(String obsColeta) {
        this.obsColeta = ((obsColeta == null) ? "" : obsColeta);
    }

    public String getObsEntrega() {
        return this.obsEntrega;
    }

    public void setObsEntrega(String obsEntrega) {
        this.obsEntrega = ((obsEntrega == null) ? "" : obsEntrega);
    }

    public String getRota() {
        return this.rota;
    }

    public void setRota(String rota) {
        this.rota = ((rota == null) ? "" : rota);
    }

    public int getLimiteAtraso() {
        return this.limiteAtraso;
    }

    public void setLimiteAtraso(int limiteAtraso) {
        this.limiteAtraso = limiteAtraso;
    }

    public int getIdOcorrenciaAtraso() {
        return this.idOcorrenciaAtraso;
    }

    public void setIdOcorrenciaAtraso(int idOcorrenciaAtraso) {
        this.idOcorrenciaAtraso = idOcorrenciaAtraso;
    }

    public String getOcorrenciaAtraso() {
        return this.ocorrenciaAtraso;
    }

    public void setOcorrenciaAtraso(String ocorrenciaAtraso) {
        this.ocorrenciaAtraso = ((ocorrenciaAtraso == null) ? "" : ocorrenciaAtraso);
    }

    public String getComplementoDestino() {return complementoDestino;}

    public void setComplementoDestino(String complementoDestino) {this.complementoDestino = ((complementoDestino == null) ? "" : complementoDestino);}

    public String getContatoDestino() {return contatoDestino;}

    /**
     * Any text is accepted. Text without "|" leaves only the CONTATO line in
     * getInformacoesPontoAvulso.
     */
    public void setContatoDestino(String contatoDestino) {this.contatoDestino = ((contatoDestino == null) ? "" : contatoDestino);}

    public int getLeituraManual() {return leituraManual;}

    public void setLeituraManual(int leituraManual) {this.leituraManual = leituraManual;}

    public int getVolumeAtividade() {return volumeAtividade;}

    public void setVolumeAtividade(int volumeAtividade) {this.volumeAtividade = volumeAtividade;}

    public int getIdOcorrVolume() {return idOcorrVolume;}

    public void setIdOcorrVolume(int idOcorrVolume) {this.idOcorrVolume = idOcorrVolume;}

    public String getOcorrVolume() {return ocorrVolume;}

    public void setOcorrVolume(String ocorrVolume) {this.ocorrVolume = ((ocorrVolume == null) ? "" : ocorrVolume);}
}
