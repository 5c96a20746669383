/*
 * Holds a signature record for a route point, linked by idRotaPonto, idPonto and idSol, with the
 * signature content kept as a String; the accessors do no checking, so the class enforces no
 * relation between parte, partes, tamanho and the length of assinatura.
 */
package br.com.selteren.cpmtracking.afip.bean;

public class AssinaturaPonto {
	
	/**
	 * Like every int field here, this is 0 until set, since no field has an initializer.
	 */
	private int _id;
	private int idRotaPonto;
	private int idPonto;
	private int parte;
	private int partes;
	private int tamanho;
	private String assinatura;
	private String operacaoMobile;
	private int idSol; //Solicitacao
	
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
	public int getIdPonto() {
		return idPonto;
	}
	public void setIdPonto(int idPonto) {
		this.idPonto = idPonto;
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
	public String getAssinatura() {
		return assinatura;
	}
	public void setAssinatura(String assinatura) {
		this.assinatura = assinatura;
	}
	public String getOperacaoMobile() {
		return operacaoMobile;
	}
	public void setOperacaoMobile(String operacaoMobile) {
		this.operacaoMobile = operacaoMobile;
	}
	public int getIdSol() {
		return idSol;
	}
	public void setIdSol(int idSol) {
		this.idSol = idSol;
	}
	
	
}
