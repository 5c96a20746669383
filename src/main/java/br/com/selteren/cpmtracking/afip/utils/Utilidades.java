/*
 * Static helpers that arm broadcast alarms, queue one-shot jobs with JobScheduler and reformat or
 * parse date strings. Below Android O a repeating alarm is registered once, guarded by a
 * FLAG_NO_CREATE lookup; on O and later a single exact alarm is set that fires once, and nothing
 * here re-arms it. Each verifica method loads a model's pending records and, when any exist and
 * the matching service is not listed as running, schedules that service's job under its own fixed
 * id (1 to 8). The class holds no state; every call reads the clock and system services fresh.
 */
package br.com.selteren.cpmtracking.afip.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.avulso.model.AssinaturaPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.FotoPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.model.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.afip.model.FotoPontoModel;
import br.com.selteren.cpmtracking.afip.model.PontoModel;
import br.com.selteren.cpmtracking.afip.model.PosicaoModel;
import br.com.selteren.cpmtracking.afip.model.RotinaTrabalhoModel;
import br.com.selteren.cpmtracking.afip.receiver.AlarmeDadosReceiver;
import br.com.selteren.cpmtracking.afip.service.EnviaAssinaturaAvulsoJobService;
import br.com.selteren.cpmtracking.afip.service.EnviaAssinaturaJobService;
import br.com.selteren.cpmtracking.afip.service.EnviaFotoPontoAvulsoJobService;
import br.com.selteren.cpmtracking.afip.service.EnviaFotoPontoJobService;
import br.com.selteren.cpmtracking.afip.service.EnviaPontoAvulsoJobService;
import br.com.selteren.cpmtracking.afip.service.EnviaPontoJobService;
import br.com.selteren.cpmtracking.afip.service.PosicaoJobService;
import br.com.selteren.cpmtracking.afip.service.RotinaTrabalhoJobService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utilidades {

    /**
     * Arms the data alarm with request code 0 and a fixed 180000 ms (3 minute) period: below O the
     * first broadcast comes about 3 seconds from now and then repeats; on O and later one
     * broadcast comes 3 minutes from now.
     */
    public static void setAlarmeDados(Context context)
    {
        Calendar calendario = Calendar.getInstance();
        calendario.setTimeInMillis(System.currentTimeMillis());
        // This now-plus-3-seconds time is only used as the first trigger in the pre-O branch.
        calendario.add(Calendar.SECOND, 3);
        // Trigger time for the O-and-later branch, e.g. now = 1,000,000 ms gives 1,180,000 ms.
        long intervaloMilisegundos = System.currentTimeMillis() + 180000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so non-null means
            // the alarm is already registered and it is not set again; the request code and action
            // string must stay identical to those on the next getBroadcast or this check never
            // matches.
            boolean alarmeIniciado = PendingIntent.getBroadcast(context, 0, new Intent(context.getResources().getString(R.string.projectPackage) + ".ALARME_DADOS"), PendingIntent.FLAG_NO_CREATE) != null;
            if (alarmeIniciado) {
                Log.d("AlarmeDados", "Alarme já está ativo");
            } else {
                Log.d("AlarmeDados", "Iniciando alarme");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context.getResources().getString(R.string.projectPackage) + ".ALARME_DADOS"), PendingIntent.FLAG_UPDATE_CURRENT);
                // With RTC_WAKEUP the device is woken at each trigger; the first trigger is the
                // calendar time, not intervaloMilisegundos.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendario.getTimeInMillis(), 180000, pendingIntent);
            }
        }
        else{

            Log.d("AlarmeDados", "Iniciando alarme");
            // The intent names AlarmeDadosReceiver explicitly instead of using the action, and
            // there is no already-set check; an equal PendingIntent replaces any earlier alarm, so
            // repeated calls keep one pending alarm.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, intervaloMilisegundos, PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmeDadosReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Same pattern for any alarm: intervaloMinuto is in minutes, inAction is appended to the
     * package action for pre-O, inReceiver is the target on O and later, and idJob is the request
     * code, so alarms with different ids do not replace each other.
     */
    public static void setAlarme(Context context,long intervaloMinuto, String inAction, Class inReceiver, int idJob)
    {
        Calendar calendario = Calendar.getInstance();
        calendario.setTimeInMillis(System.currentTimeMillis());
        calendario.add(Calendar.SECOND, 3);
        // Minutes to milliseconds, e.g. 5 becomes 300000.
        long intervalo = intervaloMinuto * 60000;
        long intervaloMilisegundos = System.currentTimeMillis() + intervalo;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            boolean alarmeIniciado = PendingIntent.getBroadcast(context, idJob, new Intent(context.getResources().getString(R.string.projectPackage) + "." + inAction), PendingIntent.FLAG_NO_CREATE) != null;
            if (alarmeIniciado) {
                Log.d("AlarmeDados", "Alarme já está ativo");
            } else {
                Log.d("AlarmeDados", "Iniciando alarme");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idJob, new Intent(context.getResources().getString(R.string.projectPackage) + "." + inAction), PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendario.getTimeInMillis(), intervalo, pendingIntent);
            }
        }
        else{

            Log.d("setAlarme", "Iniciando alarme pacote: " + inAction);
            // On this branch inAction is only logged; the receiver class alone decides the target.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, intervaloMilisegundos, PendingIntent.getBroadcast(context, idJob, new Intent(context, inReceiver), PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }

    /**
     * Queues a job to run almost at once: latency and override deadline are both 1 ms. Scheduling
     * with an idJob already in use replaces the pending job with that id; a null bundle leaves the
     * extras empty.
     */
    public static void scheduleJob(Context context, Class<?> Classe, PersistableBundle persistableBundle, int idJob)
    {
        ComponentName componentName = new ComponentName(context, Classe);
        JobInfo.Builder jobBuilder = new JobInfo.Builder(idJob, componentName);
        jobBuilder.setMinimumLatency(1);
        jobBuilder.setOverrideDeadline(1);
        if(persistableBundle != null)
            jobBuilder.setExtras(persistableBundle);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobBuilder.build());
    }

    /**
     * Método verifica se está online ou não
     * @param inContext Context
     * @return boolean
     */
    public static boolean isOnline(Context inContext)
    {
        ConnectivityManager cm = (ConnectivityManager) inContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which makes the result false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * getRunningServices is deprecated; from Android O it still returns the caller's own services,
     * which covers the app's own job services checked here.
     */
    @SuppressWarnings("deprecation")
    private static boolean isMyServiceRunning(Context context, Class<?> inClasse)
    {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of each running service.
            if (inClasse.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Schedules EnviaPontoJobService as job 1 when finished points exist. The sibling methods use
     * ids 2 to 8; every id must stay distinct or one job type would replace another's pending job.
     */
    public static void verificaPontos(Context context) {
        // The whole list is loaded only to test that it is not empty.
        if(PontoModel.listaPontosFinalizados(context).size() > 0) {
            if (!isMyServiceRunning(context, EnviaPontoJobService.class)) {
                scheduleJob(context, EnviaPontoJobService.class, null, 1);
            }
        }
    }

    public static void verificaFotosPontos(Context context) {
        if(FotoPontoModel.listarTodos(context).size() > 0) {
            if (!isMyServiceRunning(context, EnviaFotoPontoJobService.class)) {
                scheduleJob(context, EnviaFotoPontoJobService.class, null, 5);
            }
        }
    }

    public static void verificaAssinaturas(Context context) {
        if(AssinaturaPontoModel.listarTodos(context).size() > 0) {
            if (!isMyServiceRunning(context, EnviaAssinaturaJobService.class)) {
                scheduleJob(context, EnviaAssinaturaJobService.class, null, 3);
            }
        }
    }

    public static void verificaPosicoes(Context context) {
        if(PosicaoModel.listaPosicao(context).size() > 0) {
            if (!isMyServiceRunning(context, PosicaoJobService.class)) {
                scheduleJob(context, PosicaoJobService.class, null, 4);
            }
        }
    }

    public static void verificaPontosAvulso(Context context) {
        if(PontoAvulsoModel.listaPontosFinalizados(context).size() > 0) {
            if (!isMyServiceRunning(context, EnviaPontoAvulsoJobService.class)) {
                scheduleJob(context, EnviaPontoAvulsoJobService.class, null, 2);
            }
        }
    }

    public static void verificaAssinaturasAvulso(Context context) {
        if(AssinaturaPontoAvulsoModel.listarTodos(context).size() > 0) {
            if (!isMyServiceRunning(context, EnviaAssinaturaAvulsoJobService.class)) {
                scheduleJob(context, EnviaAssinaturaAvulsoJobService.class, null, 6);
            }
        }
    }

    public static void verificaFotosPontosAvulso(Context context) {
        if(FotoPontoAvulsoModel.listarTodos(context).size() > 0) {
            if (!isMyServiceRunning(context, EnviaFotoPontoAvulsoJobService.class)) {
                scheduleJob(context, EnviaFotoPontoAvulsoJobService.class, null, 7);
            }
        }
    }

    public static void verificaRotinaTrabalho(Context context) {
        // Only routines with situation code 10 count as pending here.
        if(RotinaTrabalhoModel.listaRotinaBySituacao(context, 10).size() > 0) {
            if (!isMyServiceRunning(context, RotinaTrabalhoJobService.class)) {
                scheduleJob(context, RotinaTrabalhoJobService.class, null, 8);
            }
        }
    }

    /**
     * Reorders a "yyyy-MM-dd..." string into "dd/MM/yyyy" by fixed character positions without
     * checking separators. Shorter than 10 characters gives an empty string, and a null argument
     * throws NullPointerException at length().
     */
    public static String converteDataBr(String data)
    {
        String dataRetorno = "", mes,ano,dia;

        if(data.length() >= 10) {
            dia = data.substring(8, 10);
            mes = data.substring(5, 7);
            ano = data.substring(0, 4);
            dataRetorno = dia + "/" + mes + "/" + ano;
        }
        // Only exactly 19 characters keeps the time: characters 10 to 18, separator included, so
        // "yyyy-MM-dd HH:mm:ss" becomes "dd/MM/yyyy HH:mm:ss"; longer inputs, such as ones with
        // milliseconds, lose the time.
        if(data.length() == 19)
            dataRetorno += data.substring(10, 19);

        return dataRetorno;
    }

    /**
     * Parses "dd/MM/yyyy HH:mm:ss" in the default time zone; on a parse failure the stack trace is
     * printed and null is returned, so callers must check for null.
     */
    public static Date stringToDate(String aDataTime) {

        // A new formatter per call means no formatter state is shared between threads.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
        simpledateformat.setLenient(false);
        Date data = null;

        try {
            data = simpledateformat.parse(aDataTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return data;

    }

}
