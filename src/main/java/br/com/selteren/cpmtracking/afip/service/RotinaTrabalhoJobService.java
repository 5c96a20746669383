/*
 * Runs the upload on a background thread and posts each row with the courier and device identity
 * read from SharedUtils. Sending stops at the first row that is not confirmed, so the rows after
 * it wait in the order the model lists them.
 */
package br.com.selteren.cpmtracking.afip.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.RotinaTrabalho;
import br.com.selteren.cpmtracking.afip.model.RotinaTrabalhoModel;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job that sends the closed work-shift rows (situacao 10: start "i", resume "r", end "f") and
 * deletes each one the server confirms; what is left waits for the data alarm.
 */
public class RotinaTrabalhoJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // Network calls must leave the main thread. Returning true keeps the job alive until
        // jobFinished, and false there asks for no system reschedule.
        new Thread(() -> {
            enviarRotinas();
            jobFinished(jobParameters, false);
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }

    private void enviarRotinas() {
        SharedUtils sp = new SharedUtils(this);
        String url = getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncRotinaTrabalho.php";

        for (RotinaTrabalho rotina : RotinaTrabalhoModel.listaRotinaBySituacao(this, 10)) {
            HashMap<String, String> dados = new HashMap<>();
            dados.put("numCel", sp.getNumCel());
            dados.put("idCel", "" + sp.getIdCel());
            dados.put("idBase", "" + sp.getIdBase());
            dados.put("idEntregador", "" + sp.getIdEntregador());
            dados.put("entregador", sp.getEntregador());
            dados.put("dtTrabalho", rotina.getDtTrabalho());
            dados.put("operacao", rotina.getOperacao());
            try {
                if (!new JSONObject(NetUtils.performPostCall(url, dados)).getString("confirma").equals("1")) {
                    break;
                }
            } catch (JSONException e) {
                // A reply that is not JSON, or has no confirma, ends the run just like a refusal.
                break;
            }
            // A row is deleted only after confirmation, so a failed row is retried on a later run.
            RotinaTrabalhoModel.deletarById(this, rotina.get_id());
        }

        // The rows are re-queried after the loop, so the alarm is armed whenever any row is still
        // pending.
        if (RotinaTrabalhoModel.listaRotinaBySituacao(this, 10).size() > 0) {
            Utilidades.setAlarmeDados(getApplicationContext());
        }
    }
}
