/*
 * Holds one Awb record with carrier, airport, state, label, status, occurrence and temperature
 * data, and normalizes the material type code. Several fields start with non-null values, so a
 * reader calling their getters before any setter gets "" or -1 rather than null or 0.
 */
package br.com.selteren.cpmtracking.afip.bean;

import br.com.selteren.cpmtracking.afip.global.Global;

import java.io.Serializable;

/**
 * Java serialization of an Awb works because every field is a primitive or a String.
 */
public class Awb implements Serializable {
	
	private int _id;
	private String awb;
	private String companhia;
	private String aeroporto;
	private String estado;
	private String etiqueta;
	private int situacao;
	private String dtLeitura = "";
	/**
	 * Starts at -1 rather than Java's default 0, so an unset occurrence id differs from an id of
	 * 0.
	 */
	private int idOcorrencia = -1;
	private String ocorrencia;
	private int tipoMaterial; // 1 - AWB   2 - Avulso 3 - Cabine
	private String temperaturaColeta = "";
	private String temperaturaEntrega = "";
	private String rotaOrigem = "";
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getAwb() {
		return awb;
	}
	public void setAwb(String awb) {
		this.awb = awb;
	}
	public String getCompanhia() {
		return companhia;
	}
	public void setCompanhia(String companhia) {
		this.companhia = companhia;
	}
	public String getAeroporto() {
		return aeroporto;
	}
	public void setAeroporto(String aeroporto) {
		this.aeroporto = aeroporto;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getEtiqueta() {
		return etiqueta;
	}
	public void setEtiqueta(String etiqueta) {
		this.etiqueta = etiqueta;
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
	
	
	public String getRotaOrigem() {
		return rotaOrigem;
	}
	public void setRotaOrigem(String rotaOrigem) {
		this.rotaOrigem = rotaOrigem;
	}

	// tipos conhecidos (1, 2, 3) são mantidos; qualquer outro vira 99
	public static int confereTipoMaterial(int idTipoMaterial){
		if(idTipoMaterial == 1 || idTipoMaterial == 2 || idTipoMaterial == 3){
			return idTipoMaterial;
		}else{
			// Any code other than 1, 2 or 3, including 0 and negatives, maps to
			// Global.TP_MATERIAL_GERAL: confereTipoMaterial(2) returns 2, while
			// confereTipoMaterial(5) returns that constant.
			return Global.TP_MATERIAL_GERAL;
		}
	}


}
