/*
 * Serializable holder for a route entry: a local _id, the route-point id, an operation type, a
 * caixa value and the route text. Unlike Ponto, setRota stores null as given and no constructor
 * sets defaults, so rota starts as null and the ints start at 0.
 */
package br.com.selteren.cpmtracking.afip.bean;

import java.io.Serializable;

public class Rota implements Serializable{

    private int _id;
    private int idRotaPonto;
    private int tipoOperacao;
    private int caixa;
    private String rota;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdRotaPonto() {
        return idRotaPonto;
    }

    public void setIdRotaPonto(int idRotaPonto) {
        this.idRotaPonto = idRotaPonto;
    }

    public String getRota() {
        return rota;
    }

    public void setRota(String rota) {
        // Null is kept as null here, so callers reading getRota must expect it.
        this.rota = rota;
    }

    public int getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(int tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    public int getCaixa() {
        return caixa;
    }

    public void setCaixa(int caixa) {
        this.caixa = caixa;
    }
}
