/*
 * Plain holder pairing a request id with a route-point id and a privado value, using the same
 * field names as Ponto. It has no constructor, so all three fields start at 0.
 */
package br.com.selteren.cpmtracking.afip.bean;

public class PontoRotaHistorico {

    private int idSol;
    private int idRotaPonto;
    private int privado;


    public int getIdRotaPonto() {
        return idRotaPonto;
    }

    public void setIdRotaPonto(int idRotaPonto) {
        this.idRotaPonto = idRotaPonto;
    }

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public int getPrivado() {
        return privado;
    }

    public void setPrivado(int privado) {
        this.privado = privado;
    }
}
