/*
 * Holds one box record with its number, type, status, read time, photo and int flags, linked to a
 * point, a route point and a request.
 */
package br.com.selteren.cpmtracking.afip.bean;

import java.io.Serializable;

/**
 * Java serialization of a Caixa works because every field is a primitive or a String.
 */
public class Caixa implements Serializable {
	
	private int _id;
	private int idPonto;
	private int idRotaPonto;
	private String numCaixa;
	private int tipo;
	private int situacao;
	private String dtLeitura;
	private String operacaoMobileCaixa;
	/**
	 * A plain int with no initializer or range check, so any value set is stored as given.
	 */
	private int privado; 
	private int idSol;
	private int semEtiqueta = 0; //1 = True / 0 = False
	private String foto;
	/**
	 * The explicit 0 equals the value Java gives an uninitialized int field, so it documents the
	 * default rather than changing it.
	 */
	private int semLeitura = 0;
	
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
	public String getNumCaixa() {
		return numCaixa;
	}
	public void setNumCaixa(String numCaixa) {
		this.numCaixa = numCaixa;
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
	public String getOperacaoMobileCaixa() {
		return operacaoMobileCaixa;
	}
	public void setOperacaoMobileCaixa(String operacaoMobileCaixa) {
		this.operacaoMobileCaixa = operacaoMobileCaixa;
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
	
	
}
