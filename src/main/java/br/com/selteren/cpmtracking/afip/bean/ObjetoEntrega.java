/*
 * Holds a narrower record with a subset of the fields found in Objeto, each behind a plain getter
 * and setter with no validation or logic. It is a separate Serializable class, not a subclass, so
 * moving values between the two means copying them field by field; no such copy is done here.
 */
package br.com.selteren.cpmtracking.afip.bean;

import java.io.Serializable;

public class ObjetoEntrega implements Serializable {

    private int _id;
    private int idPonto;
    private String numObjeto;
    private int tipo;
    private int situacao;
    private String dtLeitura;
    private int privado;
    private int idSol;
    /**
     * These fields have no initializers, unlike the matching fields in Objeto. semEtiqueta and
     * semLeitura start at 0, but numCaixa starts as null rather than an empty string.
     */
    private int semEtiqueta;
    private int semLeitura;
    private String numCaixa;
    /**
     * An unchecked int; any value the caller sets is stored as is.
     */
    private int tipoMaterial;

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

    public int getTipoMaterial() {
        return tipoMaterial;
    }

    public void setTipoMaterial(int tipoMaterial) {
        this.tipoMaterial = tipoMaterial;
    }
}
