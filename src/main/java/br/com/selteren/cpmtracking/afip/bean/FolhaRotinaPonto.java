/*
 * Holds an image record for a route point, linked by idRotaPonto and idPonto, with the image kept
 * as a String and parte, partes and tamanho as plain ints that no accessor checks.
 */
package br.com.selteren.cpmtracking.afip.bean;

public class FolhaRotinaPonto {
	
	/**
	 * Unlike AssinaturaPonto and FotoPonto there is no idSol field, so this record cannot be
	 * matched to a request from its own data.
	 */
	private int _id;
	private int idRotaPonto;
	private int idPonto;
	private int parte;
	private int partes;
	private int tamanho;
	private String imagem;
	private String operacaoMobile;
	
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
	public String getImagem() {
		return imagem;
	}
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
	public String getOperacaoMobile() {
		return operacaoMobile;
	}
	public void setOperacaoMobile(String operacaoMobile) {
		this.operacaoMobile = operacaoMobile;
	}
	
}
