package br.com.selteren.cpmtracking.afip.utils;

import android.content.Context;

import br.com.selteren.cpmtracking.afip.avulso.model.AssinaturaPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.FotoPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.model.AssinaturaPontoModel;
import br.com.selteren.cpmtracking.afip.model.FotoPontoModel;

/**
 * Counts over the local tables shared by the list screens.
 */
public class DBUtils {

    /**
     * Photos and signatures of route and standalone points still waiting to upload, one per
     * solicitation, counted as Login counts them. It reads the database: call it off the UI thread.
     */
    public static int countImagensPendente(Context context) {
        return FotoPontoModel.listarCountTodos(context).size()
                + FotoPontoAvulsoModel.listarCountTodos(context).size()
                + AssinaturaPontoModel.listarCountTodos(context).size()
                + AssinaturaPontoAvulsoModel.listarCountTodos(context).size();
    }
}
