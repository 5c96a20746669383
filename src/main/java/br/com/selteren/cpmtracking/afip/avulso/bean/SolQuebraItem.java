/*
 * Plain holder of three int ids, an arrival time and a latitude and longitude pair, with no logic
 * beyond getting and setting them.
 */
package br.com.selteren.cpmtracking.afip.avulso.bean;

public class SolQuebraItem {

    /**
     * With no initializers, the ints start at 0 and the Strings at null; unlike PontoAvulso, no
     * setter here replaces null with "".
     */
    private int _id, idQuebra, idSol;
    private String horarioChegada, latitude, longitude;

    public SolQuebraItem() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getIdQuebra() {
        return idQuebra;
    }

    public void setIdQuebra(int idQuebra) {
        this.idQuebra = idQuebra;
    }

    public int getIdSol() {
        return idSol;
    }

    public void setIdSol(int idSol) {
        this.idSol = idSol;
    }

    public String getHorarioChegada() {
        return horarioChegada;
    }

    public void setHorarioChegada(String horarioChegada) {
        this.horarioChegada = horarioChegada;
    }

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
}
