/*
 * Serializable bean for an object listed under a point, read by the collection and delivery
 * adapters. Those adapters use _id as the row id, numObjeto as the row title, and
 * temperaturaColeta or temperaturaEntrega to show or hide the temperature line. The two
 * temperature strings start as ""; every other field starts at its Java default and changes only
 * through its setter.
 */
package br.com.selteren.cpmtracking.afip.avulso.bean;

import java.io.Serializable;

public class ObjetoAvulso implements Serializable {

    private int _id;
    private int idPonto;
    private String numObjeto;
    private int tipo;
    /**
     * Unlike ObjetoAlmoxarifado, this class carries tipoMaterial; it reads 0 until setTipoMaterial
     * is called.
     */
    private int tipoMaterial;
    private int situacao;
    private String dtLeitura;
    private int privado;
    private int idSol;
    private int semEtiqueta;
    private int semLeitura;
    private String numCaixa;
    /**
     * The "" default matters: both adapters call equals("") on these values, so an object whose
     * temperature was never set hides the line. Passing null to a setter would instead make that
     * call throw NullPointerException.
     */
    private String temperaturaEntrega = "";
    private String temperaturaColeta = "";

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

    public String getTemperaturaEntrega() {
        return temperaturaEntrega;
    }

    public void setTemperaturaEntrega(String temperaturaEntrega) {
        this.temperaturaEntrega = temperaturaEntrega;
    }

    public String getTemperaturaColeta() {
        return temperaturaColeta;
    }

    public void setTemperaturaColeta(String temperaturaColeta) {
        this.temperaturaColeta = temperaturaColeta;
    }

    public int getTipoMaterial(){
        return tipoMaterial;
    }

    public void setTipoMaterial(int tipoMaterial){
        this.tipoMaterial = tipoMaterial;
    }
}
