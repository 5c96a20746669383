/*
 * Holder for a work-day record: a local _id, the work date as text, a situacao code and an
 * operation string. The constructor and setters keep both strings non-null by replacing null with
 * empty text, while _id stays at the Java default of 0 until set.
 */
package br.com.selteren.cpmtracking.afip.bean;

public class RotinaTrabalho {

    private int _id;
    private String dtTrabalho;
    private int situacao;
    private String operacao;

    public RotinaTrabalho() {
        this.situacao = 0;
        this.operacao = "";
        this.dtTrabalho = "";
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getDtTrabalho() {
        return dtTrabalho;
    }

    public void setDtTrabalho(String dtTrabalho) {
        this.dtTrabalho = ((dtTrabalho == null) ? "" : dtTrabalho);
    }

    public int getSituacao() {
        return situacao;
    }

    public void setSituacao(int situacao) {
        this.situacao = situacao;
    }

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = ((operacao == null) ? "" : operacao);
    }
}
