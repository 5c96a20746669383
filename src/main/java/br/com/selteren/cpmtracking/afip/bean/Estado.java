package br.com.selteren.cpmtracking.afip.bean;

import java.io.Serializable;

/**
 * A destination state of AWB deliveries; it travels between screens in Intents.
 */
public class Estado implements Serializable {

    private int idEstado;
    private String estado;

    public int getIdEstado() {
        return idEstado;
    }

    public void setIdEstado(int idEstado) {
        this.idEstado = idEstado;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
