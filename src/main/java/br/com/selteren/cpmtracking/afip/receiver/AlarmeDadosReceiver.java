package br.com.selteren.cpmtracking.afip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.selteren.cpmtracking.afip.utils.Utilidades;

/**
 * Alarm ALARME_DADOS (every 3 minutes): schedules every upload job that has data waiting. From
 * Android 8 the alarm fires once, so it is armed again here.
 */
public class AlarmeDadosReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utilidades.verificaPontos(context);
        Utilidades.verificaPontosAvulso(context);
        Utilidades.verificaAssinaturas(context);
        Utilidades.verificaAssinaturasAvulso(context);
        Utilidades.verificaFotosPontos(context);
        Utilidades.verificaFotosPontosAvulso(context);
        Utilidades.verificaPosicoes(context);
        Utilidades.verificaRotinaTrabalho(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utilidades.setAlarmeDados(context);
        }
    }
}
