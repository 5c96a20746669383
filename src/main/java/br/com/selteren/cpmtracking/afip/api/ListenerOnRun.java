/*
 * Callbacks for the api calls: onLoading when run starts, then onFinish with the result Bundle.
 */
package br.com.selteren.cpmtracking.afip.api;

import android.os.Bundle;

public interface ListenerOnRun {
    void onLoading(Bundle param);
    void onFinish(Bundle param);
}
