/*
 * Plain mutable bean holding one signature record: a string assinatura tied to idSol and idMov,
 * with counters parte, partes and tamanho and an operacaoMobile code. It has only getters and
 * setters and no validation; unset ints read 0 and unset strings read null.
 */
package br.com.selteren.cpmtracking.afip.avulso.bean;

public class AssinaturaPontoAvulso {

    private int _id;
    private int idSol;
    private int idMov;
    /**
     * No check ties parte to the range of partes, or tamanho to the length of assinatura; callers
     * must keep them consistent.
     */
    private int parte;
    private int partes;
    private int tamanho;
    private String assinatura;
    private String operacaoMobile;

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

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public int getParte() {
        return parte;
    }

    public void setParte(int parte) {
        this.parte = parte;
    }

    public int getPartes() {
        return partes;
    }

    public void setPartes(int partes) {
        this.partes = partes;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public String getAssinatura() {
        return assinatura;
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = assinatura;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile;
    }
}
