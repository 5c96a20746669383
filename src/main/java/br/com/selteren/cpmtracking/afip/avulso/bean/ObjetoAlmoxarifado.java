/*
 * Serializable bean for an object record with the same fields as ObjetoAvulso, minus tipoMaterial
 * and the two temperature strings. It has getters and setters only, with no validation and no
 * value-based equals. Two instances with the same numObjeto therefore remain distinct objects.
 */
package br.com.selteren.cpmtracking.afip.avulso.bean;

import java.io.Serializable;

public class ObjetoAlmoxarifado implements Serializable {

    /**
     * _id, idPonto and idSol are plain ints; nothing here checks that they refer to existing
     * records, and when unset they read 0.
     */
    private int _id;
    private int idPonto;
    private String numObjeto;
    private int tipo;
    private int situacao;
    /**
     * Kept as text; the class neither parses nor formats the reading date.
     */
    private String dtLeitura;
    private int privado;
    private int idSol;
    /**
     * semEtiqueta and semLeitura are ints whose values this class does not interpret.
     */
    private int semEtiqueta;
    private int semLeitura;
    private String numCaixa;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdPonto() {
        return idPonto;
    }

    public void setIdPonto(int idPonto) {
        this.idPonto = idPonto;
    }

    public String getNumObjeto() {
        return numObjeto;
    }

    public void setNumObjeto(String numObjeto) {
        this.numObjeto = numObjeto;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String getDtLeitura() {
        return dtLeitura;
    }

    public void setDtLeitura(String dtLeitura) {
        this.dtLeitura = dtLeitura;
    }

    public int getPrivado() {
        return privado;
    }

    public void setPrivado(int privado) {
        this.privado = privado;
    }

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public int getSemEtiqueta() {
        return semEtiqueta;
    }

    public void setSemEtiqueta(int semEtiqueta) {
        this.semEtiqueta = semEtiqueta;
    }

    public int getSemLeitura() {
        return semLeitura;
    }

    public void setSemLeitura(int semLeitura) {
        this.semLeitura = semLeitura;
    }

    public String getNumCaixa() {
        return numCaixa;
    }

    public void setNumCaixa(String numCaixa) {
        this.numCaixa = numCaixa;
    }
}
