/*
 * Serializable data bean for a record carrying origin, destination, times, coordinates, signature
 * and occurrence data, plus two methods that turn its stored text into display strings. Most
 * String fields start as "" and most String setters replace null with "", so code that calls
 * equals("") or split on them needs no null check. getInformacoesPontoAvulso builds an HTML-tagged
 * summary by splitting origem into "##" sections and "|" parts, reading destination fields
 * directly and splitting contatoDestino. Each missing part is logged through setLog and left out,
 * so the call itself does not fail on short input. getStrHorarioChegada reformats the compact
 * arrival timestamp by fixed character positions.
 */
package br.com.selteren.cpmtracking.afip.avulso.bean;

import android.util.Log;

import br.com.selteren.cpmtracking.afip.global.Global;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding, removing or retyping fields changes
 * the default serialized form.
 */
public class PontoAvulso implements Serializable {

    private int _id = 0;
    /**
     * Shown in the O.S. header of the summary and appended to every log line from setLog.
     */
    private int idSol = 0;
    private int idPonto = 0;
    /**
     * Holds "##"-separated sections of "|"-separated parts: section 0 carries filial, solicitante,
     * a part that is not displayed and the scheduling time; section 1 carries origin name, street,
     * two further address parts, CEP, phone and contact.
     */
    private String origem = "";
    private String destino = "";
    private String logradouro = "";
    private String bairro = "";
    private String cidade = "";
    private String cep = "";
    private String uf = "";
    private String atividade = "";
    private String descricao = "";
    /**
     * Compact arrival timestamp that getStrHorarioChegada slices by position over its first 14
     * characters.
     */
    private String horarioChegada = "";
    private String horarioInicioAtendimento = "";
    private String horarioFim = "";
    private int sequencia = 0;
    /**
     * Compared with Global.TP_TRANSP_QUEBRA_APARELHO in getInformacoesPontoAvulso; that value
     * hides both the origin and destination blocks.
     */
    private int tipoTransporte = 0;
    private int processo = 0;
    private int situacao = 0;
    private String latitudeInicio = "";
    private String longitudeInicio = "";
    private String latitudeFim = "";
    private String longitudeFim = "";
    private String operacaoMobile = "";
    private String assinatura = "";
    private String nome = "";
    private String rg = "";
    private String posicaoCache = "";
    private String dtPosicaoCacheInicio = "";
    private String dtPosicaoCacheFim = "";
    private int idOcorrencia = 0;
    private String ocorrencia = "";
    private String odometroFinal = "";
    private int idMov = 0;
    private int ordemExecucao = 0;
    private String foto = "";
    private String coringa = "";
    private int urgente = 0;
    private String awb = "";
    private int possuiAwb = 0;
    private String obsColeta = "";
    private String obsEntrega = "";
    private String complementoDestino = "";
    /**
     * "|"-separated, with part 0 the destination contact and part 1 its phone.
     */
    private String contatoDestino = "";
    private int volumeAtividade = 0;
    private int idOcorrVolume = 0;
    private String ocorrVolume = "";

    /**
     * Builds the text in a fixed order: O.S. header, general info, activity, origin and
     * destination blocks, then description. Each optional piece sits in its own try, so an
     * out-of-range index drops only that piece and logs which one was missing.
     */
    public String getInformacoesPontoAvulso() {
        String strExibir = "<b>O.S.: " + idSol + "</b><br>";

        // Example: "F|S|X|H##O|R|B|C|Z|T|K" gives info[0] = "F|S|X|H" and info[1] =
        // "O|R|B|C|Z|T|K"; with no "##" info has one element and the later read of info[1] throws
        // and is logged.
        String[] info = this.origem.split("##");

        String[] ponto = null;
        try {
            // split drops trailing empty strings, so "F|S||" yields only two parts and the
            // scheduling time at index 3 is treated as missing.
            ponto = info[0].split("\\|");//Ponto
        } catch (Exception e) {
            ponto = null;

            setLog("Falta: Todas as informações adicionais do Ponto!");
        }
        if (ponto != null) {
            try {
                strExibir += "<b>" + ponto[0] + "</b><br>";
            } catch (Exception e) {
                setLog("Falta: Filial!");
            }

            try {
                strExibir += "<b>" + ponto[1] + "</b><br>";
            } catch (Exception e) {
                setLog("Falta: Solicitante!");
            }

            try {
                // Index 2 is skipped; index 3 holds the scheduling time.
                strExibir += "<b>Horário Agendamento: </b>" + ponto[3] + "<br>";
            } catch (Exception e) {
                setLog("Falta: Horário Agendamento!");
            }
        }

        //Atividade
        if (!this.atividade.equals(""))
            strExibir += "<br><b>Atividade: </b>" + this.atividade + "<br>";

        strExibir += "<br>";

        // Origin and destination blocks are built only for transport types other than
        // QUEBRA_APARELHO; for that type the summary goes straight to the description.
        if (this.tipoTransporte != Global.TP_TRANSP_QUEBRA_APARELHO)//ATIVIDADE AVULSA
        {
            try {
                // ponto is reused from the general section and always reassigned here before being
                // read.
                ponto = info[1].split("\\|");//Origem
            } catch (Exception e) {
                ponto = null;

                setLog("Falta: Todas as informações de Origem do Ponto!");
            }
            if (ponto != null) {
                try {
                    strExibir += "<b>ORIGEM: </b>" + ponto[0] + "<br>";
                } catch (Exception e) {
                    setLog("Falta: Origem Ponto!");
                }

                try {
                    // Street and parts 2 to 4 go into a local string that is appended only after
                    // every index resolves, so a section with fewer than five parts drops the
                    // whole END. line instead of leaving half an address.
                    String strEnd = "<b>END.: </b>" + ponto[1];
                    if (ponto[2] != null)
                        strEnd += " - " + ponto[2];
                    if (ponto[3] != null)
                        strEnd += " - " + ponto[3];
                    if (ponto[4] != null)
                        strEnd += " - CEP: " + ponto[4];

                    strExibir += strEnd + "<br>";
                } catch (Exception e) {
                    setLog("Falta: Origem Endereço!");
                }

                try {
                    strExibir += "<b>TEL.: </b>" + ponto[5] + "<br>";
                } catch (Exception e) {
                    setLog("Falta: Origem Telefone!");
                }

                try {
                    strExibir += "<b>CONTATO: </b>" + ponto[6] + "<br>";
                } catch (Exception e) {
                    setLog("Falta: Origem Contato!");
                }

                strExibir += "<br>";
            }

            // contatoDestino defaults to "", and "".split gives one empty part, so the contact
            // prints empty while the phone at index 1 throws and is logged.
            ponto = this.contatoDestino.split("\\|");//Destino - Contato
            strExibir += "<b>DESTINO: </b>" + this.destino + "<br>";
            // String concatenation here cannot throw, so no try is needed; uf is not part of this
            // line.
            strExibir += "<b>END.: </b>" + this.logradouro + " " + this.complementoDestino + " - " + this.bairro + " - " + this.cidade + " - CEP: " + this.cep + "<br>";
            try {
                // The phone is part 1 but is printed before the contact at part 0.
                strExibir += "<b>TEL.: </b>" + ponto[1] + "<br>";
            } catch (Exception e) {
                setLog("Falta: Destino Telefone!");
            }

            try {
                strExibir += "<b>CONTATO: </b>" + ponto[0] + "<br>";
            } catch (Exception e) {
                setLog("Falta: Destino Contato!");
            }

            strExibir += "<br>";
        }

        if (!this.descricao.equals("")) {
            strExibir += "<b>DESCRIÇÃO: </b>" + this.descricao + "<br>";
        }

        return strExibir;
    }

    /**
     * Example: "01020304050607" becomes "01/02/0304 05:06:07", and characters after the 14th are
     * ignored. An empty value comes back unchanged; a non-empty value shorter than 14 characters
     * makes substring throw StringIndexOutOfBoundsException, which is not caught here.
     */
    public String getStrHorarioChegada() {
        if (this.horarioChegada.equals(""))
            return this.horarioChegada;
        else
            return this.horarioChegada.substring(0, 2) + "/" + this.horarioChegada.substring(2, 4) + "/" +
                    this.horarioChegada.substring(4, 8) + " " + this.horarioChegada.substring(8, 10) + ":" +
                    this.horarioChegada.substring(10, 12) + ":" + this.horarioChegada.substring(12, 14);
    }

    /**
     * Logs at debug level under the tag "_AFIP", with idSol in brackets so messages from different
     * records can be told apart.
     */
    private void setLog(String strMensagem) {
        Log.d("_AFIP", strMensagem + " [" + this.idSol + "]");
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public int getIdPonto() {
        return idPonto;
    }

    public void setIdPonto(int idPonto) {
        this.idPonto = idPonto;
    }

    public String getOrigem() {
        return origem;
    }

    public void setOrigem(String origem) {
        // Null becomes "" so getInformacoesPontoAvulso can split origem without a null check.
        if (origem == null)
            origem = "";

        this.origem = origem;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        if (destino == null)
            destino = "";

        this.destino = destino;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        if (logradouro == null)
            logradouro = "";

        this.logradouro = logradouro;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        if (bairro == null)
            bairro = "";

        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        if (cidade == null)
            cidade = "";

        this.cidade = cidade;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        if (cep == null)
            cep = "";

        this.cep = cep;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        // Stores null as given, unlike the setters that replace it with "", so getUf may return
        // null.
        this.uf = uf;
    }

    public String getAtividade() {
        return atividade;
    }

    public void setAtividade(String atividade) {
        if (atividade == null)
            atividade = "";

        this.atividade = atividade;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        if (descricao == null)
            descricao = "";

        this.descricao = descricao;
    }

    public String getHorarioChegada() {
        return horarioChegada;
    }

    public void setHorarioChegada(String horarioChegada) {
        // Null becomes "" so getStrHorarioChegada takes its empty branch instead of calling equals
        // on null.
        if (horarioChegada == null)
            horarioChegada = "";

        this.horarioChegada = horarioChegada;
    }

    public String getHorarioInicioAtendimento() {
        return horarioInicioAtendimento;
    }

    public void setHorarioInicioAtendimento(String horarioInicioAtendimento) {
        if (horarioInicioAtendimento == null)
            horarioInicioAtendimento = "";

        this.horarioInicioAtendimento = horarioInicioAtendimento;
    }

    public String getHorarioFim() {
        return horarioFim;
    }

    public void setHorarioFim(String horarioFim) {
        if (horarioFim == null)
            horarioFim = "";

        this.horarioFim = horarioFim;
    }

    public int getProcesso() {
        return processo;
    }

    public void setProcesso(int processo) {
        this.processo = processo;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String getLatitudeInicio() {
        return latitudeInicio;
    }

    public void setLatitudeInicio(String latitudeInicio) {
        if (latitudeInicio == null)
            latitudeInicio = "";

        this.latitudeInicio = latitudeInicio;
    }

    public String getLongitudeInicio() {
        return longitudeInicio;
    }

    public void setLongitudeInicio(String longitudeInicio) {
        if (longitudeInicio == null)
            longitudeInicio = "";

        this.longitudeInicio = longitudeInicio;
    }

    public String getLatitudeFim() {
        return latitudeFim;
    }

    public void setLatitudeFim(String latitudeFim) {
        if (latitudeFim == null)
            latitudeFim = "";

        this.latitudeFim = latitudeFim;
    }

    public String getLongitudeFim() {
        return longitudeFim;
    }

    public void setLongitudeFim(String longitudeFim) {
        if (longitudeFim == null)
            longitudeFim = "";

        this.longitudeFim = longitudeFim;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        if (operacaoMobile == null)
            operacaoMobile = "";

        this.operacaoMobile = operacaoMobile;
    }

    public String getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(String assinatura) {
        if (assinatura == null)
            assinatura = "";

        this.assinatura = assinatura;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        if (nome == null)
            nome = "";

        this.nome = nome;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        if (rg == null)
            rg = "";

        this.rg = rg;
    }

    public String getPosicaoCache() {
        return posicaoCache;
    }

    public void setPosicaoCache(String posicaoCache) {
        if (posicaoCache == null)
            posicaoCache = "";

        this.posicaoCache = posicaoCache;
    }

    public String getDtPosicaoCacheInicio() {
        return dtPosicaoCacheInicio;
    }

    public void setDtPosicaoCacheInicio(String dtPosicaoCacheInicio) {
        // Stores null as given, so getDtPosicaoCacheInicio may return null, unlike
        // getDtPosicaoCacheFim.
        this.dtPosicaoCacheInicio = dtPosicaoCacheInicio;
    }

    public String getDtPosicaoCacheFim() {
        return dtPosicaoCacheFim;
    }

    public void setDtPosicaoCacheFim(String dtPosicaoCacheFim) {
        if (dtPosicaoCacheFim == null)
            dtPosicaoCacheFim = "";

        this.dtPosicaoCacheFim = dtPosicaoCacheFim;
    }

    public int getIdOcorrencia() {
        return idOcorrencia;
    }

    public void setIdOcorrencia(int idOcorrencia) {
        this.idOcorrencia = idOcorrencia;
    }

    public String getOcorrencia() {
        return ocorrencia;
    }

    public void setOcorrencia(String ocorrencia) {
        if (ocorrencia == null)
            ocorrencia = "";

        this.ocorrencia = ocorrencia;
    }

    public String getOdometroFinal() {
        return odometroFinal;
    }

    public void setOdometroFinal(String odometroFinal) {
        if (odometroFinal == null)
            odometroFinal = "";

        this.odometroFinal = odometroFinal;
    }

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public int getOrdemExecucao() {
        return ordemExecucao;
    }

    public void setOrdemExecucao(int ordemExecucao) {
        this.ordemExecucao = ordemExecucao;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        if (foto == null)
            foto = "";

        this.foto = foto;
    }

    public String getCoringa() {
        return coringa;
    }

    public void setCoringa(String coringa) {
        if (coringa == null)
            coringa = "";

        this.coringa = coringa;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int sequencia) {
        this.sequencia = sequencia;
    }

    public int getTipoTransporte() {
        return tipoTransporte;
    }

    public void setTipoTransporte(int tipoTransporte) {
        this.tipoTransporte = tipoTransporte;
    }

    public int getUrgente() {
        return urgente;
    }

    public void setUrgente(int urgente) {
        this.urgente = urgente;
    }

    public String getAwb() {
        return awb;
    }

    public void setAwb(String awb) {
        if (awb == null)
            awb = "";

        this.awb = awb;
    }

    public int getPossuiAwb() {
        return possuiAwb;
    }

    public void setPossuiAwb(int possuiAwb) {
        this.possuiAwb = possuiAwb;
    }

    public String getObsColeta() {
        return obsColeta;
    }

    public void setObsColeta(String obsColeta) {
        if (obsColeta == null)
            obsColeta = "";

        this.obsColeta = obsColeta;
    }

    public String getObsEntrega() {
        return obsEntrega;
    }

    public void setObsEntrega(String obsEntrega) {
        // Stores null as given, unlike setObsColeta, so getObsEntrega may return null.
        this.obsEntrega = obsEntrega;
    }

    public String getComplementoDestino() {
        return complementoDestino;
    }

    public void setComplementoDestino(String complementoDestino) {
        if (complementoDestino == null)
            complementoDestino = "";

        this.complementoDestino = complementoDestino;
    }

    public String getContatoDestino() {
        return contatoDestino;
    }

    public void setContatoDestino(String contatoDestino) {
        // Null becomes "" so the split in getInformacoesPontoAvulso yields one empty part instead
        // of throwing.
        if (contatoDestino == null)
            contatoDestino = "";

        this.contatoDestino = contatoDestino;
    }

    public int getVolumeAtividade() {
        return volumeAtividade;
    }

    public void setVolumeAtividade(int volumeAtividade) {
        this.volumeAtividade = volumeAtividade;
    }

    public int getIdOcorrVolume() {
        return idOcorrVolume;
    }

    public void setIdOcorrVolume(int idOcorrVolume) {
        this.idOcorrVolume = idOcorrVolume;
    }

    public String getOcorrVolume() {
        return ocorrVolume;
    }

    public void setOcorrVolume(String ocorrVolume) {
        if (ocorrVolume == null)
            ocorrVolume = "";

        this.ocorrVolume = ocorrVolume;
    }
}
