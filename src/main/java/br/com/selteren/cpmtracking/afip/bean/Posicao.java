package br.com.selteren.cpmtracking.afip.bean;

/**
 * One GPS fix of the table posicao, waiting to be sent to the server.
 */
public class Posicao {

    private String latitude;
    private String longitude;
    private String provider;
    private String dtCadastro;
    private int idMov;
    private long id;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getDtCadastro() {
        return dtCadastro;
    }

    public void setDtCadastro(String dtCadastro) {
        this.dtCadastro = dtCadastro;
    }

    public int getIdMov() {
        return idMov;
    }

    public void setIdMov(int idMov) {
        this.idMov = idMov;
    }

    /** The row id SQLite gives the position in its table. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
