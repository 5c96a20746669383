/*
 * Holds a photo for a route point and a request, with the photo as a String plus parte, partes and
 * tamanho ints that no accessor checks.
 */
package br.com.selteren.cpmtracking.afip.bean;

public class FotoPonto {
	
	private int _id;
	private int idRotaPonto;
	private int idPonto;
	private int idSol; // Id da solicitacao
	/**
	 * setTipoFoto accepts any int, so values other than the two listed are stored as given, and a
	 * bean that was never set reports 0.
	 */
	private int tipoFoto; // 1 - Percurso        2 - Ponto
	private int parte;
	private int partes;
	private int tamanho;
	/**
	 * Null until set, like operacaoMobile, since no String field here has an initializer.
	 */
	private String foto;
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
	public int getIdSol() {
		return idSol;
	}
	public void setIdSol(int idSol) {
		this.idSol = idSol;
	}
	public int getTipoFoto() {
		return tipoFoto;
	}
	public void setTipoFoto(int tipoFoto) {
		this.tipoFoto = tipoFoto;
	}
		
}
