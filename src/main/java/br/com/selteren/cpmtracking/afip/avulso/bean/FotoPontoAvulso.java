/*
 * Plain mutable bean for a photo record: the string foto linked to idMov and idSol, counters
 * parte, partes and tamanho, an operacaoMobile code and an integer tipoFoto. It has accessors
 * only, with no validation.
 */
package br.com.selteren.cpmtracking.afip.avulso.bean;

public class FotoPontoAvulso {

    private int _id;
    private int idMov;
    private int idSol;
    /**
     * Stored as given; nothing relates parte, partes or tamanho to each other or to foto.
     */
    private int parte;
    private int partes;
    private int tamanho;
    private String foto;
    private String operacaoMobile;
    /**
     * An int whose values this class does not define; it reads 0 until setTipoFoto is called.
     */
    private int tipoFoto;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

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

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getOperacaoMobile() {
        return operacaoMobile;
    }

    public void setOperacaoMobile(String operacaoMobile) {
        this.operacaoMobile = operacaoMobile;
    }

    public int getTipoFoto(){
        return tipoFoto;
    }

    public void setTipoFoto(int tipoFoto){
        this.tipoFoto = tipoFoto;
    }
}
