/*
 * Does no work of its own: each time the alarm fires it hands the context to Utilidades, and it
 * does not re-arm the alarm.
 */
package br.com.selteren.cpmtracking.afip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.selteren.cpmtracking.afip.utils.Utilidades;

/**
 * Alarm ALARME_ASSINATURA_AVULSO: retries the standalone point signatures.
 */
public class AssinaturaAvulsoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utilidades.verificaAssinaturasAvulso(context);
    }
}
