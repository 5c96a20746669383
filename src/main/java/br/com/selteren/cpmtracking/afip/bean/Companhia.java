/*
 * Holds a company as an int id and its name, with accessors that store and return values
 * unchanged.
 */
package br.com.selteren.cpmtracking.afip.bean;

public class Companhia {
	
	private int idCompanhia;
	private String companhia;
	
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
	

}
