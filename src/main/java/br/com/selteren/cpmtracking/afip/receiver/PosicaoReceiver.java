package br.com.selteren.cpmtracking.afip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import br.com.selteren.cpmtracking.afip.model.PosicaoModel;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

/**
 * Alarm ALARME_POSICAO: sends the stored positions. PosicaoJobService re-arms the alarm after each
 * send; when there is nothing to send the job does not run, so the alarm is re-armed here.
 */
public class PosicaoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utilidades.verificaPosicoes(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PosicaoModel.listaPosicao(context).isEmpty()) {
            Utilidades.setAlarme(context, 10, "ALARME_POSICAO", PosicaoReceiver.class, 1);
        }
    }
}
