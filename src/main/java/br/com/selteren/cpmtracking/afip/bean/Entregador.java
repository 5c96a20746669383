/*
 * Serializable courier record with plain accessors and no validation; unset ints read 0 and unset
 * strings read null.
 */
package br.com.selteren.cpmtracking.afip.bean;

import java.io.Serializable;

/**
 * A courier of the table entregadores; senha is the numeric PIN typed at login.
 */
public class Entregador implements Serializable {

    private int _id;
    private int idExp;
    /**
     * As an int, the PIN keeps no leading zeros: "0042" and "42" are the same value, 42, once
     * stored here.
     */
    private int senha;
    private String nome;
    private String aplicativo;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdExp() {
        return idExp;
    }

    public void setIdExp(int idExp) {
        this.idExp = idExp;
    }

    public int getSenha() {
        return senha;
    }

    public void setSenha(int senha) {
        this.senha = senha;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getAplicativo() {
        return aplicativo;
    }

    public void setAplicativo(String aplicativo) {
        this.aplicativo = aplicativo;
    }
}
