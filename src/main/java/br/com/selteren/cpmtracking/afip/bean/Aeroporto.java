/*
 * Holds one airport record as an int id, its name and the int id of its state, with accessors that
 * store and return values without checks.
 */
package br.com.selteren.cpmtracking.afip.bean;

public class Aeroporto {
	
	private int idAeroporto;
	private String aeroporto;
	private int idEstado;
	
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
	public int getIdEstado() {
		return idEstado;
	}
	public void setIdEstado(int idEstado) {
		this.idEstado = idEstado;
	}
	

}
