/*
 * Holds an idMov paired with an idSol through plain getters and setters; both start at 0 and
 * nothing is checked.
 */
package br.com.selteren.cpmtracking.afip.avulso.bean;

public class PontoAvulsoHistorico {

    private int idMov;
    private int idSol;

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }
}
