/*
 * Parts are read from the database as string maps and posted one per request with the phone number
 * added. Each part is removed locally only once the server confirms it. Subclasses swap the
 * script, the part list and the delete through the protected hooks, and dadosParte builds the
 * fields both kinds share.
 */
package br.com.selteren.cpmtracking.afip.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.FotoPonto;
import br.com.selteren.cpmtracking.afip.model.FotoPontoModel;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job that uploads the stored photo parts of route points one by one, deleting each part only
 * after the server confirms it. The first unconfirmed part ends the run; the parts left wait for
 * the data alarm (AlarmeDadosReceiver), which schedules this job again.
 */
public class EnviaFotoPontoJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // onStartJob runs on the main thread, so the network and database work move to a
        // background thread.
        new Thread(() -> {
            enviarPartes();
            // false asks the system not to reschedule this run; leftover parts rely on the alarm
            // instead.
            jobFinished(jobParameters, false);
        }).start();
        // true tells the system the job keeps running until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // If the system stops the job, returning false means it is not rescheduled.
        return false;
    }

    /** Script that receives the parts. */
    protected String getScript() {
        return "syncFoto.php";
    }

    /** The parts waiting to be sent, each as the fields it is posted with plus "_id". */
    protected List<HashMap<String, String>> listarPartes() {
        List<HashMap<String, String>> partes = new ArrayList<>();
        for (FotoPonto foto : FotoPontoModel.listarTodos(this)) {
            HashMap<String, String> dados = dadosParte(foto.get_id(), foto.getIdSol(), foto.getOperacaoMobile(),
                    foto.getFoto(), foto.getParte(), foto.getPartes(), foto.getTipoFoto());
            dados.put("idRotaPonto", "" + foto.getIdRotaPonto());
            dados.put("idPonto", "" + foto.getIdPonto());
            partes.add(dados);
        }
        return partes;
    }

    protected void deletarParte(int id, int parte) {
        FotoPontoModel.deletarByParte(this, id, parte);
    }

    protected HashMap<String, String> dadosParte(int id, int idSol, String operacaoMobile, String foto, int parte, int partes, int tipoFoto) {
        HashMap<String, String> dados = new HashMap<>();
        dados.put("_id", "" + id);
        dados.put("idSol", "" + idSol);
        dados.put("operacaoMobile", "" + operacaoMobile);
        dados.put("foto", "" + foto);
        // tamanho is the length of this part's text, or 0 when foto is null. Note that "" + null
        // posts the text "null" in the foto field.
        dados.put("tamanho", "" + (foto == null ? 0 : foto.length()));
        dados.put("parte", "" + parte);
        dados.put("partes", "" + partes);
        dados.put("tipoFoto", "" + tipoFoto);
        return dados;
    }

    private void enviarPartes() {
        String numCel = new SharedUtils(this).getNumCel();
        String url = getString(R.string.urlDominio) + getString(R.string.pathMobile) + getScript();

        if (Utilidades.isOnline(getApplicationContext())) {
            for (HashMap<String, String> dados : listarPartes()) {
                // _id is removed so it is not posted. It is kept only to delete the part
                // afterwards.
                int id = Integer.parseInt(dados.remove("_id"));
                dados.put("numCel", numCel);
                // The first unconfirmed part stops the run, so later parts are not tried.
                if (!confirmado(NetUtils.performPostCall(url, dados))) {
                    break;
                }
                deletarParte(id, Integer.parseInt(dados.get("parte")));
            }
        }

        // The table is read again, so the data alarm is armed whenever anything is left, including
        // when the device was offline and nothing was sent.
        if (listarPartes().size() > 0) {
            Utilidades.setAlarmeDados(getApplicationContext());
        }
    }

    private boolean confirmado(String resposta) {
        try {
            // Only a JSON object whose confirma is "1" counts. Text that is not JSON, or lacks
            // confirma, throws JSONException and counts as a failure.
            return new JSONObject(resposta).getString("confirma").equals("1");
        } catch (JSONException e) {
            Log.d("EnviaFotoJobService", "resposta: " + resposta);
            return false;
        }
    }
}
