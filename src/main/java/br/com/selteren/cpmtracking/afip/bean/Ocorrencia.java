/*
 * Pairs an id with a text and a numeric type, and lists seven type codes, 1 through 7, as static
 * ints.
 */
package br.com.selteren.cpmtracking.afip.bean;

public class Ocorrencia {

    public static int TP_OCORR_PONTO = 1;
    public static int TP_OCORR_PROCESSO = 2;
    public static int TP_OCORR_JUST_ATRASO = 3;
    public static int TP_OCORR_JUST_ATRASO_AWB = 4;
    public static int TP_OCORR_JUST_AEROPORTO = 5;
    public static int TP_OCORR_LIMPEZA_CAIXA = 6;
    public static int TP_OCORR_VOLUME = 7;


    private int _id;
    private String ocorrencia;
    /**
     * setTipo stores any int; nothing ties it to the listed codes. Unlike the other beans, this
     * class is not Serializable.
     */
    private int tipo;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getOcorrencia() {
        return ocorrencia;
    }

    public void setOcorrencia(String ocorrencia) {
        this.ocorrencia = ocorrencia;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
