/*
 * Serializable bean for one movement: idMov, the execution-date text dtExecucao, totSol and
 * coletaAlmox. MovimentacaoAvulsoAdapter uses idMov as the row id and shows it with dtExecucao.
 * Being Serializable with only primitive and String fields, it can travel in a Bundle.
 */
package br.com.selteren.cpmtracking.afip.avulso.bean;

import java.io.Serializable;

public class MovimentacaoAvulso implements Serializable {

    private int idMov;
    private String dtExecucao;
    private int totSol;
    private int coletaAlmox;

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public String getDtExecucao() {
        return dtExecucao;
    }

    public void setDtExecucao(String dtExecucao) {
        this.dtExecucao = dtExecucao;
    }

    public int getTotSol() {
        return totSol;
    }

    public void setTotSol(int totSol) {
        this.totSol = totSol;
    }

    public int getColetaAlmox() {
        return coletaAlmox;
    }

    public void setColetaAlmox(int coletaAlmox) {
        this.coletaAlmox = coletaAlmox;
    }
}
