package br.com.selteren.cpmtracking.afip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.selteren.cpmtracking.afip.utils.Utilidades;

/**
 * Alarms ALARME_PONTO and ALARME_PONTO_AVULSO: from Android 8 both share one PendingIntent, so
 * either one checks both kinds of finished point.
 */
public class PontoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utilidades.verificaPontos(context);
        Utilidades.verificaPontosAvulso(context);
    }
}
