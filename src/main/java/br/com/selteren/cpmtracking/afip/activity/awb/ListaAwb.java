/*
 * Lists AWBs grouped by AwbModel.listaAwbsGroup in a single ListView, loaded once when the screen
 * is created.
 */
package br.com.selteren.cpmtracking.afip.activity.awb;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.adapter.ListaAwbsColetaAdapter;
import br.com.selteren.cpmtracking.afip.bean.Awb;
import br.com.selteren.cpmtracking.afip.model.AwbModel;

import java.util.List;

public class ListaAwb extends BaseActivity {

    private ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_awb);

        //TOOLBAR
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Lista de AWB");
        setSupportActionBar(mToolbar);

        // Called only from onCreate, so the list is not refreshed when the user comes back to this
        // screen.
        carregaLista();
    }

    public void carregaLista() {
        // Looks up the view on each call, so carregaLista works no matter when it is invoked.
        lv = findViewById(R.id.listaAwbs);

        List<Awb> awbs = AwbModel.listaAwbsGroup(getApplicationContext());
        lv.setAdapter(new ListaAwbsColetaAdapter(ListaAwb.this, awbs));
    }

}
