/*
 * Holds a photo linked to one object and a route point, storing the photo as a String alongside
 * parte, partes and tamanho; accessors do no checks, and String fields stay null until set.
 */
package br.com.selteren.cpmtracking.afip.bean;

public class FotoObjeto {
	
	private int _id;
	private int idRotaPonto;
	private int idObjeto; // Id caixa/AWB/Avulso
	private String numObjeto;  // Numero Caixa/Awb/Avulso
	private String numCaixa; // Numero da caixa para AWb
	/**
	 * An int that is 0 until set; the class enforces no link between it and idObjeto.
	 */
	private int idSolObjeto;
	private int parte;
	private int partes;
	private int tamanho;
	private String foto;
	/**
	 * Free text; the class gives it no fixed set of values.
	 */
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
	public int getIdObjeto() {
		return idObjeto;
	}
	public void setIdObjeto(int idObjeto) {
		this.idObjeto = idObjeto;
	}
	public String getNumObjeto() {
		return numObjeto;
	}
	public void setNumObjeto(String numObjeto) {
		this.numObjeto = numObjeto;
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
	public int getIdSolObjeto() {
		return idSolObjeto;
	}
	public void setIdSolObjeto(int idSolObjeto) {
		this.idSolObjeto = idSolObjeto;
	}
	public String getNumCaixa() {
		return numCaixa;
	}
	public void setNumCaixa(String numCaixa) {
		this.numCaixa = numCaixa;
	}

	
		
}
