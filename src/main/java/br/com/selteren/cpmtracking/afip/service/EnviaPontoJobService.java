/*
 * Uploads finalized points (Ponto) stored on the device to the server, one point per job run.
 * onStartJob reads the courier settings and the retry counter from SharedPreferences and loads the
 * first finalized point through verificaMov. When online, it starts MovTask for fixed-route points
 * or SolTask for one-off requests. Each task builds a JSON list of the point's objects on a
 * background thread, posts it with the point's fields through syncMov or syncSol, and deletes the
 * sent rows locally on a reply of "0" or "1". The tasks and the no-send branches schedule
 * FinalizaTask five seconds later; it saves or resets the retry count, then either calls
 * Utilidades.verificaPontos or sets a new PontoReceiver alarm, and ends the job.
 */
package br.com.selteren.cpmtracking.afip.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.Login;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.AwbModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoEntregaModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.receiver.PontoReceiver;
import br.com.selteren.cpmtracking.afip.utils.NetUtils;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serviço criado para enviar dados de um ponto finalizado para o servidor de forma transparente.
 *
 * Quando não há mais pontos a enviar ou as tentativas se esgotam, é configurado
 * um alarme para o BroadcastReceiver {@link PontoReceiver}.
 *
 */

public class EnviaPontoJobService extends JobService {
    /**
     * Objects of the current point with situation 2, loaded in onStartJob; both tasks iterate them
     * to build the JSON, and MovTask reads them again to delete their AWBs.
     */
    private List<Objeto> objetos;
    /**
     * The point being sent, set by verificaMov to the first finalized point; syncMov, syncSol and
     * both onPostExecute methods all read this shared field.
     */
    private Ponto ponto;
    /**
     * Courier data read from settings in onStartJob and posted with every sync; jsonObjetos keeps
     * the last JSON string a task built.
     */
    private String numCel, nomeEntregador, jsonObjetos;
    /**
     * tentativasMov is the failed-send counter kept across runs in SharedPreferences; a task
     * raises it by one per failure, and FinalizaTask stores it or resets it to 0.
     */
    private int idCel, tentativasMov;
    /**
     * Holds the most recently created Timer, so FinalizaTask can cancel the one that ran it.
     */
    private Timer timer;
    /**
     * Kept because jobFinished is called later from FinalizaTask, on another thread, after
     * onStartJob has returned.
     */
    private JobParameters params;

    /**
     * Função onStartJob
     * onde o serviço é iniciado.
     * Ele carrega as configurações do entregador e envia o primeiro ponto finalizado
     *
     * @param params parâmetros do job
     * @return boolean sempre true: o job termina com jobFinished na FinalizaTask
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        // Must be stored before any path schedules FinalizaTask, which passes this value to
        // jobFinished.
        this.params = params;
        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
        numCel = sharedPref.getString("numCel", "");
        idCel = sharedPref.getInt("idCel", 0);
        nomeEntregador = sharedPref.getString("nomeEntregador", "");
        // A missing key reads as 0, so a first run starts with no failed attempts.
        tentativasMov = sharedPref.getInt("tentativasMov", 0);

        // não há pontos finalizados para enviar: agenda a finalização sem novas tentativas
        if(verificaMov() == 0){
            // Any value above 5 makes FinalizaTask take its reset branch. For example, 99 > 5 sets
            // the counter back to 0 and arms the PontoReceiver alarm instead of retrying now.
            tentativasMov = 99;
            timer = new Timer();
            timer.schedule(new FinalizaTask(), 5 * 1000);

        // se existe internet
        }else if(Utilidades.isOnline(getApplicationContext()) ){
           // verificaMov has just loaded ponto, the first finalized point.
           if(this.ponto != null){
               // Only objects whose situation is 2 for this point are sent. The list is read here,
               // on the main thread, before either task starts.
               objetos = ObjetoModel.listaObjetoByPontoSituacao(this, this.ponto, 2);
               // se é movimentação
               if(this.ponto.getTipoSolicitacao() == Global.TP_SOL_ROTA_FIXA){
                    // Fixed-route points go through MovTask and syncMov, which also send route and
                    // AWB data.
                    new MovTask().execute();
                }else if(this.ponto.getTipoSolicitacao() == Global.TP_SOL_AVULSO){
                    // One-off requests go through SolTask and syncSol, with the shorter field set.
                    new SolTask().execute();
               }
           }else{
               // Same as the no-point case: forces the reset branch of FinalizaTask so a later
               // alarm tries again.
               tentativasMov = 99;
               timer = new Timer();
               timer.schedule(new FinalizaTask(), 5 * 1000);
           }
        }else{
            // Offline: nothing is sent, the counter is not raised, and the next attempt waits for
            // the PontoReceiver alarm.
            tentativasMov = 99;
            timer = new Timer();
            timer.schedule(new FinalizaTask(), 5 * 1000);
        }
        // true tells the scheduler the work goes on: the AsyncTask and Timer keep running, and
        // FinalizaTask ends the job with jobFinished.
        return true;
    }



    /**
     * Função notificacao
     * responsável por mostrar a tela de notificação do sistema
     *
     * @param msg mensagem a ser exibida
     */
    public void notificacao(String msg){
        // Every status message goes through here; both tasks use it for "sending", "sent" and "not
        // sent" messages.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle("Cpmtracking")
                        .setContentText(msg);
        // Tapping the notification opens the Login activity, built through a task stack so Back
        // behaves as if it were opened from the launcher.
        Intent resultIntent = new Intent(this, Login.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A fixed notification id, so each new message replaces the previous one instead of
        // stacking.
        mNotificationManager.notify(R.string.idNotificacaoMovimentacao, mBuilder.build());
    }

    /**
     * Função verificaMov
     * verifica se há pontos finalizados e guarda o primeiro
     *
     * @return int 1 = há ponto, 0 não há
     */
    public int verificaMov(){
        // Only the first element is used, so one job run sends at most one point; the rest wait
        // for later runs started through verificaPontos.
        List<Ponto> pontoAux = PontoModel.listaPontosFinalizados(getApplicationContext());
        if(pontoAux.size() > 0){
            // Updates the shared ponto field; FinalizaTask calls this again to see whether points
            // remain after a send.
            ponto = pontoAux.get(0);
            return 1;
        }else{
            // With nothing left, the service is stopped here as well as in FinalizaTask.
            this.stopSelf();
            return 0;
        }
    }

    /**
     * Função syncMov
     * envia a movimentação do ponto para o servidor
     *
     * @param jsonObjetos objetos da movimentação
     * @return String resposta do servidor
     */
    private String syncMov(String jsonObjetos) {
        // Values are joined with "" so numbers become text and a null getter result becomes the
        // text "null".
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("numCel", "" + this.numCel);
        postDataParams.put("idCel", "" + this.idCel);
        postDataParams.put("idMov", "" + this.ponto.getIdMov());
        postDataParams.put("idSol", "" + this.ponto.getIdSol());
        postDataParams.put("idPonto", "" + this.ponto.getIdPonto());
        postDataParams.put("idRotaPonto", "" + this.ponto.getIdRotaPonto());
        postDataParams.put("rota", "" + this.ponto.getRota());
        postDataParams.put("entregador", "" + this.nomeEntregador);
        postDataParams.put("nomeRecebe", "" + this.ponto.getNome());
        postDataParams.put("rgRecebe", "" + this.ponto.getRg());
        postDataParams.put("awb","" + this.ponto.getAwb());
        postDataParams.put("operacaoMobile", "" + this.ponto.getOperacaoMobile());
        postDataParams.put("dtChegada", "" + this.ponto.getHorarioChegada());
        postDataParams.put("dtAtend", "" + this.ponto.getHorarioInicioAtendimento());
        postDataParams.put("dtSaida", "" + this.ponto.getHorarioFim());
        postDataParams.put("latIni", "" + this.ponto.getLatitudeInicio());
        postDataParams.put("lonIni", "" + this.ponto.getLongitudeInicio());
        postDataParams.put("latFim", "" + this.ponto.getLatitudeFim());
        postDataParams.put("lonFim", "" + this.ponto.getLongitudeFim());
        postDataParams.put("idOcorrencia", "" + this.ponto.getIdOcorrencia());
        postDataParams.put("ocorrencia", "" + this.ponto.getOcorrencia());
        postDataParams.put("coleta", "" + this.ponto.getColeta());
        postDataParams.put("entrega", "" + this.ponto.getEntrega());
        postDataParams.put("tipoPonto", "" + this.ponto.getTipoPonto());
        postDataParams.put("tipoLocal", "" + this.ponto.getTipoLocal());
        postDataParams.put("privado", "" + this.ponto.getPrivado());
        postDataParams.put("dtPosicaoCacheInicio", "" + this.ponto.getDtPosicaoCacheInicio());
        postDataParams.put("dtPosicaoCacheFim", "" + this.ponto.getDtPosicaoCacheFim());
        postDataParams.put("ordemExecucao", "" + this.ponto.getOrdemExecucao());
        postDataParams.put("idOcorrenciaAtraso", "" + this.ponto.getIdOcorrenciaAtraso());
        postDataParams.put("ocorrenciaAtraso", "" + this.ponto.getOcorrenciaAtraso());
        postDataParams.put("obsColeta",""+this.ponto.getObsColeta());
        // The object list goes as a single JSON string in one form field, as built by MovTask.
        postDataParams.put("itens", "" + jsonObjetos);
        postDataParams.put("idOcorrenciaVolume",""+this.ponto.getIdOcorrVolume());
        // Unlike the other fields, this value is put without "" concatenation, so it is passed
        // exactly as the getter returns it.
        postDataParams.put("ocorrenciaVolume",this.ponto.getOcorrVolume());


        // se for um ponto do tipo 9 inclui o odômetro final
        if(this.ponto.getTipoPonto() == Global.TP_PONTO_FINAL){
            // Only final points send the closing odometer reading; other point types omit the key
            // entirely.
            postDataParams.put("odometroFinal", "" + this.ponto.getOdometroFinal());
        }

        // The raw response string is returned as is; MovTask.onPostExecute treats "0" and "1" as
        // success.
        return NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncMovimentacoes_v7.php", postDataParams);
    }

    /**
     * Función syncSol
     * a sync das solicitações
     *
     * @param jsonObjetos objetos da solicitação
     * @return String resposta do servidor
     */
    private String syncSol(String jsonObjetos) {
        // Sends a subset of the syncMov fields, with no route, point-type, collection or delay
        // fields.
        HashMap<String, String> postDataParams = new HashMap<>();
        postDataParams.put("numCel", "" + this.numCel);
        postDataParams.put("idCel", "" + this.idCel);
        postDataParams.put("idMov", "" + this.ponto.getIdMov());
        postDataParams.put("idSol", "" + this.ponto.getIdSol());
        postDataParams.put("awb","" + this.ponto.getAwb());
        postDataParams.put("entregador", "" + this.nomeEntregador);
        postDataParams.put("nomeRecebe", "" + this.ponto.getNome());
        postDataParams.put("rgRecebe", "" + this.ponto.getRg());
        postDataParams.put("operacaoMobile", "" + this.ponto.getOperacaoMobile());
        postDataParams.put("dtChegada", "" + this.ponto.getHorarioChegada());
        postDataParams.put("dtAtend", "" + this.ponto.getHorarioInicioAtendimento());
        postDataParams.put("dtSaida", "" + this.ponto.getHorarioFim());
        postDataParams.put("latIni", "" + this.ponto.getLatitudeInicio());
        postDataParams.put("lonIni", "" + this.ponto.getLongitudeInicio());
        postDataParams.put("latFim", "" + this.ponto.getLatitudeFim());
        postDataParams.put("lonFim", "" + this.ponto.getLongitudeFim());
        postDataParams.put("idOcorrencia", "" + this.ponto.getIdOcorrencia());
        postDataParams.put("ocorrencia", "" + this.ponto.getOcorrencia());
        postDataParams.put("dtPosicaoCacheInicio", "" + this.ponto.getDtPosicaoCacheInicio());
        postDataParams.put("dtPosicaoCacheFim", "" + this.ponto.getDtPosicaoCacheFim());
        postDataParams.put("ordemExecucao", "" + this.ponto.getOrdemExecucao());
        postDataParams.put("obsColeta",""+this.ponto.getObsColeta());
        postDataParams.put("itens", "" + jsonObjetos);
        postDataParams.put("idOcorrenciaVolume",""+this.ponto.getIdOcorrVolume());
        postDataParams.put("ocorrenciaVolume",this.ponto.getOcorrVolume());

        // The reply is checked in SolTask.onPostExecute, which also counts "0" and "1" as success.
        return NetUtils.performPostCall(getString(R.string.urlDominio) + getString(R.string.pathMobile) + "syncSolicitacoes_v4.php", postDataParams);
    }

    /**
     * Função onStopJob
     * quando o job precisa ser parado
     *
     * @return boolean
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false tells JobScheduler not to reschedule the job if the system stops it
        // early.
        return false;
    }

    /**
     * Classe SolTask
     * AsyncTask Para envio de solicitações
     *
     *
     */
    public class SolTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on the background thread, so the "sending" notification appears before the
            // network call blocks.
            notificacao("Enviando dados...");
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject jsonItem;
                JSONArray jsonArray = new JSONArray();
                // Each object becomes one item; an empty list still sends {"itens":[]}.
                for(Objeto objeto : objetos){

                    //diferentes Objetos de entrega e coleta para ocorrencia
                    jsonItem = new JSONObject();
                    jsonItem.put("etiqueta", objeto.getNumObjeto());
                    jsonItem.put("dtLeitura", "" + objeto.getDtLeitura());
                    jsonItem.put("idSol", "" + objeto.getIdSol());
                    jsonItem.put("tipoMaterial", "" + objeto.getTipoMaterial());
                    jsonItem.put("temperaturaColeta", "" + objeto.getTemperaturaColeta());
                    jsonItem.put("temperaturaEntrega", "" + objeto.getTemperaturaEntrega());
                    // Type 1 is sent as "E" and type 2 as "C"; any other type gets no "tipo" key.
                    if(objeto.getTipo() == 1){
                        jsonItem.put("tipo", "E");
                    }else if(objeto.getTipo() == 2){
                        jsonItem.put("tipo", "C");
                    }

                    jsonArray.put(jsonItem);
                }
                jsonObject.put("itens", jsonArray);
            } catch (JSONException e) {
                // On a JSON error the exception is only printed, and whatever was built so far is
                // still posted.
                e.printStackTrace();
            }
            jsonObjetos = "" + jsonObject;
            // The network call runs here, off the main thread; its reply is passed to
            // onPostExecute.
            return syncSol("" + jsonObject);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where showing a Toast is allowed.
            if(result.equals("0")) {
                // ponto enviado, exclui todas informações do ponto do banco
                ObjetoModel.deletarByIdSol(EnviaPontoJobService.this, ponto.getIdSol());
                // The objects are deleted by idSol first and the point last, so all local traces
                // of the request go once the server accepts it.
                PontoModel.deletarPonto(EnviaPontoJobService.this, ponto);

                notificacao("Ponto enviado.");
                Toast.makeText(EnviaPontoJobService.this, "Ponto enviado.", Toast.LENGTH_SHORT).show();

                // enviou com sucesso
                timer = new Timer();
                // After a success FinalizaTask runs with the unchanged counter, and verificaMov
                // inside it finds the next point, if any.
                timer.schedule(new FinalizaTask(), 5 * 1000);

            }else if(result.equals("1")){
                ObjetoModel.deletarByIdSol(EnviaPontoJobService.this, ponto.getIdSol());
                PontoModel.deletarPonto(EnviaPontoJobService.this, ponto);
                notificacao("Ponto enviado.");
                Toast.makeText(EnviaPontoJobService.this, "Ponto enviado.", Toast.LENGTH_SHORT).show();
                // enviou com sucesso
                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5 * 1000);

            }else {
                // não foi retornado um valor indicando sucesso
                notificacao("Dados n\u00e3o enviados. Tente novamente");
                // Any reply other than "0" or "1" counts as a failure; the point and objects stay
                // in the database for the next try.
                Toast.makeText(EnviaPontoJobService.this, "Dados n\u00e3o enviados. Tente novamente", Toast.LENGTH_SHORT).show();
                // conta mais uma tentativa
                tentativasMov++;
                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5 * 1000);
            }
        }
    }


    /**
     * Classe MovTask
     * AsyncTask para envio do ponto
     *
     */
    public class MovTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Same flow as SolTask.doInBackground, with more item fields per object.
            notificacao("Enviando dados...");
            JSONObject jsonObject = new JSONObject();
            try {
                JSONObject jsonItem;
                JSONArray jsonArray = new JSONArray();
                for(Objeto objeto : objetos){

                    //diferentes Objetos de entrega e coleta para ocorrencia
                    jsonItem = new JSONObject();
                    jsonItem.put("etiqueta", objeto.getNumObjeto());
                    jsonItem.put("dtLeitura", "" + objeto.getDtLeitura());
                    jsonItem.put("operacaoMobileObjeto", "" + objeto.getOperacaoMobileObjeto());
                    jsonItem.put("privado", "" + objeto.getPrivado());
                    jsonItem.put("semLeitura", "" + objeto.getSemLeitura());
                    jsonItem.put("tipoMaterial", "" + objeto.getTipoMaterial());
                    jsonItem.put("temperaturaColeta", "" + objeto.getTemperaturaColeta());
                    jsonItem.put("temperaturaEntrega", "" + objeto.getTemperaturaEntrega());
                    jsonItem.put("pesoReal", "" + objeto.getPesoReal());
                    jsonItem.put("pesoCubado", "" + objeto.getPesoCubado());

                    // For deliveries (type 1) the request id comes from idSolOrigem; for
                    // collections (type 2) it comes from idSol.
                    if(objeto.getTipo() == 1){
                        jsonItem.put("tipo", "E");
                        jsonItem.put("idSol", "" + objeto.getIdSolOrigem());
                    }else if(objeto.getTipo() == 2){
                        jsonItem.put("tipo", "C");
                        jsonItem.put("idSol", "" + objeto.getIdSol());
                    }

                    // se possui awb
                    if(ponto.getPossuiAwb() == 1) {
                        // Entrega
                        if(objeto.getTipo() == 1) {
                            // Awb
                            jsonItem.put("awb", "" + objeto.getAwb());
                            // Etiqueta Awb
                            jsonItem.put("volumeAwb", "" + objeto.getEtiqueta());
                            // Voo
                            jsonItem.put("idEstado", "" + objeto.getIdEstado());
                            // Delivery items of an AWB point also carry the AWB, its volume label
                            // and the flight's state, airline, airport and flight number.
                            jsonItem.put("estado", "" + objeto.getEstado());
                            jsonItem.put("idCompanhia", "" + objeto.getIdCompanhia());
                            jsonItem.put("companhia", "" + objeto.getCompanhia());
                            jsonItem.put("idAeroporto", "" + objeto.getIdAeroporto());
                            jsonItem.put("aeroporto", "" + objeto.getAeroporto());
                            jsonItem.put("numeroVoo", "" + objeto.getNumVoo());
                            // Coleta
                        }else if(objeto.getTipo() == 2){
                            jsonItem.put("awb","" + objeto.getAwb());
                            // Collection items of an AWB point carry the AWB and the not-read
                            // flag; the AWB occurrence is added only when its id is above 0.
                            jsonItem.put("naoLido", "" + objeto.getNaoLido());
                            // ocorrência do Awb
                            if (objeto.getIdOcorrencia() > 0){
                                jsonItem.put("idOcorrenciaAwb", "" + objeto.getIdOcorrencia());
                                jsonItem.put("ocorrenciaAwb", "" + objeto.getOcorrencia());
                            }
                        }
                    }

                    jsonArray.put(jsonItem);
                }
                jsonObject.put("itens", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObjetos = "" + jsonObject;
            // Logs the full JSON being sent to help trace what the server received.
            Log.d("jsonObjetos",""+jsonObjetos);
            // Posts on this background thread; the reply goes to onPostExecute.
            return syncMov("" + jsonObject);
        }

        @Override
        protected void onPostExecute(String result) {
            if(result.equals("0")) {
                // ponto enviado, exclui todas informações do ponto do banco
                if (result.equals("0")){
                    // For AWB points, each object's AWB row is deleted by its AWB number before
                    // the objects themselves are removed.
                    if (ponto.getPossuiAwb() == 1){
                        // remove todos os Awb de acordo com os objetos conferidos
                        for (Objeto objeto:objetos){
                            AwbModel.deletarAwbByAwb(EnviaPontoJobService.this, objeto.getAwb());
                        }
                    }
                    // Objects are removed by route point and privado, not by idSol as in SolTask.
                    ObjetoModel.deletarByIdRotaPonto(EnviaPontoJobService.this, ponto.getIdRotaPonto(), ponto.getPrivado());
                    PontoModel.deletarPonto(EnviaPontoJobService.this, ponto);
                    // deletar toda a base de objetos se o ponto for do tipo 9
                    if(ponto.getTipoPonto() == Global.TP_PONTO_FINAL){
                        // A final point ends the route, so every stored object and delivery object
                        // is cleared, not just this point's.
                        ObjetoModel.deletarTodos(EnviaPontoJobService.this);
                        ObjetoEntregaModel.deletarTodos(EnviaPontoJobService.this);
                    }

                    notificacao("Ponto enviado.");
                    Toast.makeText(EnviaPontoJobService.this, "Ponto enviado.", Toast.LENGTH_SHORT).show();

                    // enviou com sucesso
                    timer = new Timer();
                    // Five seconds later FinalizaTask checks for further points with the counter
                    // unchanged.
                    timer.schedule(new FinalizaTask(), 5 * 1000);
                }else {
                    notificacao("Dados n\u00e3o enviados. Tente novamente");
                    Toast.makeText(EnviaPontoJobService.this, "Dados n\u00e3o enviados. Tente novamente", Toast.LENGTH_SHORT).show();

                    // conta mais uma tentativa
                    tentativasMov++;
                    timer = new Timer();
                    timer.schedule(new FinalizaTask(), 5 * 1000);
                }

            }else if(result.equals("1")){
                // The "1" reply deletes the objects, the point and, for final points, all objects,
                // without the AWB loop of the "0" branch.
                ObjetoModel.deletarByIdRotaPonto(EnviaPontoJobService.this, ponto.getIdRotaPonto(), ponto.getPrivado());
                PontoModel.deletarPonto(EnviaPontoJobService.this, ponto);
                // deletar toda a base de objetos se o ponto for do tipo 9
                if(ponto.getTipoPonto() == Global.TP_PONTO_FINAL){
                    ObjetoModel.deletarTodos(EnviaPontoJobService.this);
                    ObjetoEntregaModel.deletarTodos(EnviaPontoJobService.this);
                }
                notificacao("Ponto enviado.");
                Toast.makeText(EnviaPontoJobService.this, "Ponto enviado.", Toast.LENGTH_SHORT).show();
                // enviou com sucesso
                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5 * 1000);

            }else {
                // não foi retornado um valor indicando sucesso
                notificacao("Dados n\u00e3o enviados. Tente novamente");
                Toast.makeText(EnviaPontoJobService.this, "Dados n\u00e3o enviados. Tente novamente", Toast.LENGTH_SHORT).show();
                // conta mais uma tentativa
                tentativasMov++;
                // Each failure adds one. Starting from 0, the sixth failure in a row gives 6,
                // which sends FinalizaTask to its reset branch.
                timer = new Timer();
                timer.schedule(new FinalizaTask(), 5 * 1000);
            }
        }
    }


    /**
     * Classe FinalizaTask
     * salva o número de tentativas, reagenda o envio e para o serviço
     *
     *
     */
    class FinalizaTask extends TimerTask{

        @Override
        public void run() {
            // Runs on the Timer's own thread; cancelling stops that Timer so its thread does not
            // stay alive after this single run.
            timer.cancel();
            // Up to 5 failures allow an immediate retry path; above 5, including the 99 set in
            // onStartJob, the count is reset.
            if (tentativasMov <= 5) {
                // Reloads ponto; a point still pending after a success or a failure keeps the
                // current count.
                if(verificaMov() == 1){
                    // seta o numero de tentativas
                    SharedPreferences sharedPref = getSharedPreferences(
                            getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("tentativasMov", tentativasMov);
                    // commit writes synchronously, so the count is on disk before the next job
                    // reads it in onStartJob.
                    editor.commit();
                    // verifica se existem outros pontos
                    Utilidades.verificaPontos(getApplicationContext());

                }else {
                    // zera contador de tentativas
                    tentativasMov = 0;
                    SharedPreferences sharedPref = getSharedPreferences(
                            getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putInt("tentativasMov", tentativasMov);
                    editor.commit();
                    // configura um novo alarme para a próxima verificação
                    Utilidades.setAlarme(getApplicationContext(), 5, "ALARME_PONTO", PontoReceiver.class, 2);
                }
            }else {
                // zera contador de tentativas
                tentativasMov = 0;
                SharedPreferences sharedPref = getSharedPreferences(
                        getString(R.string.SHAREDPREF_SETTINGS), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("tentativasMov", tentativasMov);
                editor.commit();
                // configura um novo alarme para a próxima verificação
                Utilidades.setAlarme(getApplicationContext(), 5, "ALARME_PONTO", PontoReceiver.class, 2);
            }
            // Both calls run on every branch; passing false to jobFinished asks the scheduler not
            // to reschedule this job.
            stopSelf();
            jobFinished(params, false);
        }
    }

}
