/*
 * Shows the photo of the Objeto passed under "objeto", with the label number as the title, or "Sem
 * Etiqueta" when getSemEtiqueta() is 1. The photo is stored as a Base64 string, which is decoded
 * to bytes and then to a Bitmap for the ImageView. OK only closes the dialog.
 */
package br.com.selteren.cpmtracking.afip.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.bean.Objeto;

public class FotoColetaDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View view = li.inflate(R.layout.foto_coleta_dialog, null);

        ImageView imgFoto = view.findViewById(R.id.imgFoto);

        Objeto objeto = (Objeto) getArguments().getSerializable("objeto");

        String titulo = "";

        // Any value other than 1 uses the object's number, turned into text by concatenating it
        // with an empty string.
        if(objeto.getSemEtiqueta() == 1){
            titulo = "Sem Etiqueta";
        } else {
            titulo = objeto.getNumObjeto()+"";
        }

        Log.d("getNumObjeto",objeto.getNumObjeto()+"");
        Log.d("getOperacaoMobileObjeto", objeto.getOperacaoMobileObjeto()+"");

        byte[] decodedString = Base64.decode(objeto.getFoto().getBytes(), Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a supported image, and the view then
        // shows no picture.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        imgFoto.setImageBitmap(decodedByte);
        // Lets the ImageView resize its bounds to keep the bitmap's aspect ratio.
        imgFoto.setAdjustViewBounds(true);

        return new AlertDialog.Builder(getActivity())
                .setTitle(titulo)
                .setView(view)
                .setCancelable(true)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {


                    }
                }).create();


    }

}
