/*
 * Holds one log entry as an int id, an int type and its date as a String, so the class imposes no
 * date format.
 */
package br.com.selteren.cpmtracking.afip.bean;

public class LogCelular {
	
	private int idLog;
	private int tipoLog;
	private String dtLog;
	
	public int getIdLog() {
		return idLog;
	}
	public void setIdLog(int idLog) {
		this.idLog = idLog;
	}
	public int getTipoLog() {
		return tipoLog;
	}
	public void setTipoLog(int tipoLog) {
		this.tipoLog = tipoLog;
	}
	public String getDtLog() {
		return dtLog;
	}
	public void setDtLog(String dtLog) {
		this.dtLog = dtLog;
	}
	

}
