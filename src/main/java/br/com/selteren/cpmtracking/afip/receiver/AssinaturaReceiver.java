/*
 * Does no work itself: each broadcast hands the context to Utilidades.verificaAssinaturas, and
 * this receiver does not re-arm its alarm.
 */
package br.com.selteren.cpmtracking.afip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.selteren.cpmtracking.afip.utils.Utilidades;

/**
 * Alarm ALARME_ASSINATURA: retries the route point signatures.
 */
public class AssinaturaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utilidades.verificaAssinaturas(context);
    }
}
