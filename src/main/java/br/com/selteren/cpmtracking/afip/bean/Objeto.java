/*
 * Holds one record's data as private fields, each with a public getter and setter, and does
 * nothing beyond storing and returning values. Setters assign without validation, so every field
 * holds whatever was last set, including null for the reference types. Several fields start from
 * explicit defaults instead of Java's null or zero, and callers reading an unset instance will see
 * those defaults. The class implements Serializable so instances can go through object streams,
 * and every field is included because none is transient.
 */
package br.com.selteren.cpmtracking.afip.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure. Adding,
 * removing or retyping a field changes that value, and streams written with the earlier shape will
 * then fail to deserialize.
 */
public class Objeto implements Serializable {

    /**
     * Stays 0 until set_id is called; no code here assigns or checks it.
     */
    private int _id;
    private int idPonto;
    private int idRotaPonto;
    private String numObjeto;
    private int tipo;
    private int situacao;
    /**
     * Kept as a String, not a date type, so no parsing or format check happens here; the format is
     * whatever the caller supplies.
     */
    private String dtLeitura;
    private String operacaoMobileObjeto;
    private int privado;
    private int idSol;
    /**
     * The explicit 0 matches Java's default for int, so it only makes the starting value visible;
     * naoLido and semLeitura follow the same pattern.
     */
    private int semEtiqueta = 0;
    private String foto;
    private int semLeitura = 0;
    /**
     * Initialized to an empty string so getNumCaixa returns "" rather than null on a fresh
     * instance. setNumCaixa(null) still stores null, so the empty default is not an invariant. awb
     * and etiqueta behave the same way.
     */
    private String numCaixa = "";
    private int idSolOrigem;
    private String estado;
    private String awb = "";
    private String etiqueta = "";
    /**
     * Each numeric id here sits beside a text field: idEstado with estado, idAeroporto with
     * aeroporto, idCompanhia with companhia, and idOcorrencia with ocorrencia. Each setter updates
     * only its own field, so the pair is never kept in step automatically.
     */
    private int idEstado;
    private int idAeroporto;
    private String aeroporto;
    private int idCompanhia;
    private String companhia;
    private String numVoo;
    private int idOcorrencia;
    private String ocorrencia;
    private int naoLido = 0;
    private int tipoMaterial;

    /**
     * Both temperatures are stored as text and start as ""; this class does no numeric conversion
     * or unit handling on them.
     */
    private String temperaturaColeta = "";
    private String temperaturaEntrega = "";

    /**
     * Boxed Double rather than primitive, so the field can hold null. It starts at 0.0, but after
     * setPesoReal(null) the getter returns null, and unboxing that into a double throws
     * NullPointerException. pesoCubado works the same way.
     */
    private Double pesoReal = 0.0;
    private Double pesoCubado = 0.0;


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

    public int getIdRotaPonto() {
        return idRotaPonto;
    }

    public void setIdRotaPonto(int idRotaPonto) {
        this.idRotaPonto = idRotaPonto;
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

    public String getOperacaoMobileObjeto() {
        return operacaoMobileObjeto;
    }

    public void setOperacaoMobileObjeto(String operacaoMobileObjeto) {
        this.operacaoMobileObjeto = operacaoMobileObjeto;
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

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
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

    public int getIdSolOrigem() {
        return idSolOrigem;
    }

    public void setIdSolOrigem(int idSolOrigem) {
        this.idSolOrigem = idSolOrigem;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getAwb() {
        return awb;
    }

    public void setAwb(String awb) {
        this.awb = awb;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    public void setEtiqueta(String etiqueta) {
        this.etiqueta = etiqueta;
    }

    public int getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(int idEstado) {
        this.idEstado = idEstado;
    }

    public int getIdAeroporto() {
        return idAeroporto;
    }

    public void setIdAeroporto(int idAeroporto) {
        this.idAeroporto = idAeroporto;
    }

    public String getAeroporto() {
        return aeroporto;
    }

    public void setAeroporto(String aeroporto) {
        this.aeroporto = aeroporto;
    }

    public int getIdCompanhia() {
        return idCompanhia;
    }

    public void setIdCompanhia(int idCompanhia) {
        this.idCompanhia = idCompanhia;
    }

    public String getCompanhia() {
        return companhia;
    }

    public void setCompanhia(String companhia) {
        this.companhia = companhia;
    }

    public String getNumVoo() {
        return numVoo;
    }

    public void setNumVoo(String numVoo) {
        this.numVoo = numVoo;
    }

    public int getIdOcorrencia() {
        return idOcorrencia;
    }

    public void setIdOcorrencia(int idOcorrencia) {
        this.idOcorrencia = idOcorrencia;
    }

    public String getOcorrencia() {
        return ocorrencia;
    }

    public void setOcorrencia(String ocorrencia) {
        this.ocorrencia = ocorrencia;
    }

    public int getNaoLido() {
        return naoLido;
    }

    public void setNaoLido(int naoLido) {
        this.naoLido = naoLido;
    }

    public int getTipoMaterial() {
        return tipoMaterial;
    }

    public void setTipoMaterial(int tipoMaterial) {
        this.tipoMaterial = tipoMaterial;
    }

    public String getTemperaturaColeta() {
        return temperaturaColeta;
    }

    public void setTemperaturaColeta(String temperaturaColeta) {
        this.temperaturaColeta = temperaturaColeta;
    }

    public String getTemperaturaEntrega() {
        return temperaturaEntrega;
    }

    public void setTemperaturaEntrega(String temperaturaEntrega) {
        this.temperaturaEntrega = temperaturaEntrega;
    }

    public Double getPesoReal() {
        return pesoReal;
    }

    public void setPesoReal(Double pesoReal) {
        this.pesoReal = pesoReal;
    }

    public Double getPesoCubado() {
        return pesoCubado;
    }

    public void setPesoCubado(Double pesoCubado) {
        this.pesoCubado = pesoCubado;
    }
}
