/*
 * Serializable bean for one address row; each accessor only reads or writes its field with no
 * checks, so the strings may be null and both ids stay 0 until set. Being Serializable, it can be
 * passed whole between components.
 */
package br.com.selteren.cpmtracking.afip.avulso.bean;

import java.io.Serializable;

/**
 * One address of a two-address (quebra) solicitation, table endereco_sol_quebra.
 */
public class EnderecoSolQuebra implements Serializable {

    private int idQuebra;
    /**
     * Key of the solicitation this address belongs to, so the addresses of one solicitation share
     * this value.
     */
    private int idSol;
    private String endereco;
    private String bairro;
    private String cidade;
    /**
     * CEP and phone are kept as text, so leading zeros and any punctuation stay as typed.
     */
    private String cep;
    private String telefone;
    private String complemento;
    private String contato;

    public int getIdQuebra() {
        return idQuebra;
    }

    public void setIdQuebra(int idQuebra) {
        this.idQuebra = idQuebra;
    }

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }
}
