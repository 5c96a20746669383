/*
 * Reads and writes the app's settings in one private SharedPreferences file whose name comes from
 * a string resource. A single editor is opened in the constructor and reused. Every save or set
 * method puts its values and then commits synchronously, so the write has finished before the call
 * returns. Getters return fixed defaults for absent keys: 0 for ints, an empty string for text,
 * true for rejeitarRota, and set limits for each temperature range.
 */
package br.com.selteren.cpmtracking.afip.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.selteren.cpmtracking.afip.R;

/**
 * Suppresses the lint warnings about commit and about an editor not being applied where it is
 * created, since the shared editor is committed by each writer method.
 */
@SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
public class SharedUtils {

    // Reused for all writes. Any value put but not yet committed would be written by whichever
    // commit comes next.
    private SharedPreferences.Editor spe;
    private SharedPreferences sp;

    public SharedUtils(Context context) {
        sp = context.getSharedPreferences(context.getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        spe = sp.edit();
    }

    // CONFIG ----------------------------------------

    public void saveAtivaCelular(String numCel, String tempoRastreio, int idCel, int idBase) {
        spe.putInt("idCel", idCel);
        spe.putInt("idBase", idBase);
        spe.putString("numCel", numCel);
        spe.putString("tempoRastreio", tempoRastreio);
        // commit writes on the calling thread and returns whether it succeeded; that result is
        // ignored here.
        spe.commit();
    }

    // USUARIO LOGADO --------------------------------

    public void saveEntregadorLogado(int idEntregador, String nomeEntregador) {
        spe.putInt("idEntregador", idEntregador);
        spe.putString("nomeEntregador", nomeEntregador);
        spe.commit();
    }

    // INICIO ROTA -----------------------------------

    public void saveInicioRotaRejeitada(int idMov, int idRota, int idRotaPonto, int mtsTotal, int kmLimite, String odometroInicial, String placa, String rota) {
        spe.putInt("idMov", idMov);
        spe.putInt("idRota", idRota);
        spe.putInt("idRotaPonto", idRotaPonto);
        spe.putInt("mtsTotal", mtsTotal);
        spe.putInt("kmLimite", kmLimite);
        spe.putString("odometroInicial", odometroInicial);
        spe.putString("placa", placa);
        // ordemExecucao restarts at 1 for a new route, and resetInicioRota puts it back to 0.
        spe.putInt("ordemExecucao", 1);
        spe.putString("rota", rota);
        spe.commit();
    }

    // Zeros the route ids and counters and clears rota. kmLimite, odometroInicial and placa keep
    // their last values.
    public void resetInicioRota() {
        spe.putInt("idMov", 0);
        spe.putInt("idRota", 0);
        spe.putInt("idRotaPonto", 0);
        spe.putInt("mtsTotal", 0);
        spe.putInt("tipoOperacao", 0);
        spe.putInt("caixa", 0);
        spe.putString("rota", "");
        spe.putInt("qtdeRealizados", 0);
        spe.putInt("qtdeOcorrencias", 0);
        spe.putInt("qtdeTotal", 0);
        spe.putInt("ordemExecucao", 0);
        spe.commit();
    }

    // MOV. SERVIÇOS --------------------------------

    public void saveInicioMovServicos(int idMovAvulso, int totSol, String dtExecucao, String odometroInicial) {
        // Uses the same odometroInicial and ordemExecucao keys as the route flow, so starting here
        // overwrites those route values. coletaAlmox starts at 0.
        spe.putInt("idMovAvulso", idMovAvulso);
        spe.putInt("totSol", totSol);
        spe.putString("dtExecucao", dtExecucao);
        spe.putString("odometroInicial", odometroInicial);
        spe.putInt("coletaAlmox", 0);
        spe.putInt("ordemExecucao", 1);
        spe.commit();
    }

    // PARAMETERS -----------------------------------

    public void setTempAmbiente(double min, double max) {
        // Doubles are stored as text by String.valueOf and parsed back by the matching getter. For
        // example, 15.5 is stored as "15.5" and read back as 15.5.
        spe.putString("ambienteMin", String.valueOf(min));
        spe.putString("ambienteMax", String.valueOf(max));
        spe.commit();
    }

    public void setTempCongelado(double min, double max) {
        spe.putString("congeladoMin", String.valueOf(min));
        spe.putString("congeladoMax", String.valueOf(max));
        spe.commit();
    }

    public void setTempRefrigerado(double min, double max) {
        spe.putString("refrigeradoMin", String.valueOf(min));
        spe.putString("refrigeradoMax", String.valueOf(max));
        spe.commit();
    }

    public void setColetaAlmox(int coleta) {
        set("coletaAlmox", coleta);
    }

    public void setMtsTotal(int mtsTotal) {
        set("mtsTotal", mtsTotal);
    }

    public void setKmLimite(int kmLimite) {
        set("kmLimite", kmLimite);
    }

    public void setSolQuebra(int solQuebra) {
        set("solQuebra", solQuebra);
    }

    public void setQtdeTotal(int qtdeTotal) {
        set("qtdeTotal", qtdeTotal);
    }

    public void setAtendQualquerOrdem(int atendQualquerOrdem) {
        set("atendQualquerOrdem", atendQualquerOrdem);
    }

    // RETORNOS --------------------------------------

    public String getNumCel() {
        return sp.getString("numCel", "");
    }

    public int getIdCel() {
        return sp.getInt("idCel", 0);
    }

    public int getIdBase() {
        return sp.getInt("idBase", 0);
    }

    public int getIdMov() {
        return sp.getInt("idMov", 0);
    }

    public int getIdMovAvulso() {
        return sp.getInt("idMovAvulso", 0);
    }

    public int getIdEntregador() {
        return sp.getInt("idEntregador", 0);
    }

    public String getEntregador() {
        return sp.getString("nomeEntregador", "");
    }

    public String getIdEmpresa() {
        return sp.getString("idEmpresa", "");
    }

    public int getColetaAlmox() {
        return sp.getInt("coletaAlmox", 0);
    }

    public int getQtdeRealizados() {
        return sp.getInt("qtdeRealizados", 0);
    }

    public int getQtdeOcorrencias() {
        return sp.getInt("qtdeOcorrencias", 0);
    }

    public int getQtdeTotal() {
        return sp.getInt("qtdeTotal", 0);
    }

    public int getSolQuebra() {
        return sp.getInt("solQuebra", 0);
    }

    public String getRota() {
        return sp.getString("rota", "");
    }

    // Returns true when the key has never been written.
    public boolean getRejeitarRota() {
        return sp.getBoolean("rejeitarRota", true);
    }

    public int getAtendQualquerOrdem() {
        return sp.getInt("atendQualquerOrdem", 0);
    }

    public double getAmbienteMin() {
        // If the stored text cannot be parsed, the stack trace is printed and the same default
        // used for an absent key is returned, 15.0 here.
        try {
            return Double.parseDouble(sp.getString("ambienteMin", "15.0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 15.0;
    }

    public double getAmbienteMax() {
        try {
            return Double.parseDouble(sp.getString("ambienteMax", "25.0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 25.0;
    }

    // Default range for congelado is -100.0 to 0.0, for refrigerado 2.0 to 8.0, and for ambiente
    // 15.0 to 25.0. Each getter falls back to its own default on an absent key or on bad text.
    public double getCongeladoMin() {
        try {
            return Double.parseDouble(sp.getString("congeladoMin", "-100.0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -100.0;
    }

    public double getCongeladoMax() {
        try {
            return Double.parseDouble(sp.getString("congeladoMax", "0.0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0.0;
    }

    public double getRefrigeradoMin() {
        try {
            return Double.parseDouble(sp.getString("refrigeradoMin", "2.0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 2.0;
    }

    public double getRefrigeradoMax() {
        try {
            return Double.parseDouble(sp.getString("refrigeradoMax", "8.0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 8.0;
    }

    // UTILS ----------------------------------------

    private void set(String key, int value) {
        spe.putInt(key, value);
        spe.commit();
    }

    private void set(String key, boolean value) {
        spe.putBoolean(key, value);
        spe.commit();
    }

    private void set(String key, String value) {
        spe.putString(key, value);
        spe.commit();
    }
}
