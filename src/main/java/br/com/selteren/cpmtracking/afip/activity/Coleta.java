/*
 * Collection screen for one pickup point, received as the "ponto" intent extra. Scanned or typed
 * labels go through registraObjeto, which validates them, checks them against ObjetoModel and
 * ObjetoEntregaModel, and saves them as tipo 2, situacao 2 records for the current tipoMaterial.
 * carregaLista re-queries those records on every resume and after each change. A photo result is
 * saved on the last registered object (objetoColeta) and split into PARTES_FOTO parts keyed by its
 * operacaoMobile string. tipoMaterial is read in onCreate, so it is always set before onResume
 * first loads the list.
 */
package br.com.selteren.cpmtracking.afip.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.afip.activity.base.BaseActivity;
import br.com.selteren.cpmtracking.afip.activity.camera.CameraActivity;
import br.com.selteren.cpmtracking.afip.adapter.ColetaObjetoAdapter;
import br.com.selteren.cpmtracking.afip.bean.FotoObjeto;
import br.com.selteren.cpmtracking.afip.bean.Objeto;
import br.com.selteren.cpmtracking.afip.bean.Ponto;
import br.com.selteren.cpmtracking.afip.dialog.ErroDialog;
import br.com.selteren.cpmtracking.afip.dialog.FotoColetaDialog;
import br.com.selteren.cpmtracking.afip.dialog.TemperaturaDialog;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.model.FotoObjetoModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoEntregaModel;
import br.com.selteren.cpmtracking.afip.model.ObjetoModel;
import br.com.selteren.cpmtracking.afip.utils.PermissaoUtils;
import br.com.selteren.cpmtracking.afip.utils.SharedUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class Coleta extends BaseActivity {

    private ListView lv;
    private Ponto ponto;
    /**
     * objetoColeta is the last object built by registraObjeto and is the one the photo result
     * (request 102) is attached to; objetoSelecionado is the row chosen by long-press for
     * deletion.
     */
    private Objeto objetoColeta, objetoSelecionado;
    private List<Objeto> objetos;
    private TextView textQtdeRealizados;
    private Button btnLeitura, btnAvancar;
    private String operacaoMobile, numCel, textTitle = "Coleta", fotoRetorno = "";
    private Toolbar toolbar;
    private SharedUtils sp;

    /**
     * Number of FotoObjeto rows each Base64 photo is split into; every part records this value in
     * setPartes.
     */
    private static int PARTES_FOTO = 15;

    /**
     * Filters both the list query and new inserts. It also picks the toolbar suffix and whether a
     * temperature is asked for.
     */
    private int tipoMaterial;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coleta);
        instanciarCampos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregaLista();
    }

    /**
     * Reads the phone number used in every operacaoMobile key and sets up the permission helper
     * used by both the scan button and the manual-reading menu item.
     */
    private void instanciarCampos() {
        sp = new SharedUtils(getApplicationContext());
        numCel = sp.getNumCel();
        permissao = new PermissaoUtils(this);

        ponto = (Ponto) getIntent().getSerializableExtra("ponto");
        textQtdeRealizados = findViewById(R.id.textQtdeRealizados);
        btnLeitura = findViewById(R.id.btnLeitura);
        btnAvancar = findViewById(R.id.btnAvancar);
        cliqueBotoes();
        lv = findViewById(R.id.listaObjetos);

        toolbar = findViewById(R.id.toolbar);
        tituloToolbar();
        setSupportActionBar(toolbar);
    }

    private void tituloToolbar() {
        // Defaults to 0 when the extra is absent, so a missing extra shows ": Outros" and is
        // stored as material 0.
        tipoMaterial = getIntent().getIntExtra("tipoMaterial", 0);
        switch (tipoMaterial) {
            case Global.TP_MATERIAL_OUTROS:
                toolbar.setTitle(textTitle + ": Outros");
                break;
            case Global.TP_MATERIAL_AMBIENTE:
                toolbar.setTitle(textTitle + ": Ambiente");
                break;
            case Global.TP_MATERIAL_CONGELADO:
                toolbar.setTitle(textTitle + ": Congelado");
                break;
            case Global.TP_MATERIAL_REFRIGERADO:
                toolbar.setTitle(textTitle + ": Refrigerado");
                break;
            // Any value outside 0..3, including 4 (which showDialogCodigoTemperatura treats like
            // 0), shows only the bare title.
            default:
                toolbar.setTitle(textTitle);
        }
    }

    private void cliqueBotoes() {
        btnLeitura.setOnClickListener(v -> {
            // When either permission is missing nothing happens, with no message to the user.
            if (permissao.isCamera() && permissao.isArmazenamento()) {
                Intent it;
                it = new Intent(this, BarcodeScanner.class);
                // origem 1 is echoed back by the scanner and checked in onActivityResult before a
                // dialog is opened; 140 is the request code handled there.
                it.putExtra("origem", 1);
                it.putExtra("titulo", "Coleta");
                startActivityForResult(it, REQUEST_BARCODE);
            }
        });

        btnAvancar.setOnClickListener(v -> {
            // tipoSolicitacao 1 just closes the screen. Value 2 may first copy the objects, and
            // any other value leaves the screen open.
            if (ponto.getTipoSolicitacao() == Global.TP_SOL_ROTA_FIXA) {
                finish();
            } else if (ponto.getTipoSolicitacao() == Global.TP_SOL_AVULSO) {
                if (ponto.getTipoTransporte() == Global.TP_TRANSP_COLETA_ENTREGA) {
                    List<Objeto> objs = ObjetoModel
                            .listaObjetoByPontoTipoSituacaoAndTipoMaterial(getApplicationContext(), ponto, 2, 2, tipoMaterial);
                    // Each collected object (tipo 2, situacao 2) is changed in memory to tipo 1,
                    // situacao 1 with an empty dtLeitura and inserted. The lookup by number, tipo
                    // 1 and idSol skips numbers already present, so pressing the button twice adds
                    // no duplicates.
                    for (Objeto o : objs) {
                        o.setTipo(1);
                        o.setSituacao(1);
                        o.setDtLeitura("");

                        if (ObjetoModel.getObjetoByNumObjetoTipoIdSol(getApplicationContext(), o.getNumObjeto(), 1, ponto.getIdSol()) == null) {
                            ObjetoModel.inserir(getApplicationContext(), o);
                        }
                    }
                }
                finish();
            }
        });
    }

    /**
     * Runs on every onResume and after each insert or delete, so the count and list always match
     * the current query for tipo 2, situacao 2 and tipoMaterial.
     */
    public void carregaLista() {
        objetos = ObjetoModel
                .listaObjetoByPontoTipoSituacaoAndTipoMaterial(getApplicationContext(), ponto, 2, 2, tipoMaterial);
        lv.setAdapter(new ColetaObjetoAdapter(Coleta.this, objetos));
        lv.setOnItemLongClickListener((parent, view, position, id) -> {
            // Remembers the pressed row for onContextItemSelected. Returning false leaves the
            // long-press unconsumed, so the context menu can still open.
            objetoSelecionado = objetos.get(position);
            registerForContextMenu(lv);
            return false;
        });
        // A tap shows the row's photo, once the camera has given one.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            Objeto objeto = objetos.get(position);
            if (objeto.getFoto() != null) {
                Bundle args = new Bundle();
                args.putSerializable("objeto", objeto);
                FotoColetaDialog dialog = new FotoColetaDialog();
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "foto_coleta");
            }
        });
        textQtdeRealizados.setText(String.valueOf(objetos.size()));
        btnAvancar.setEnabled(true);
    }

    public void registraObjeto(String numObjeto, String temperatura) {
        // Empty or non-alphanumeric codes return early without reloading the list. For example
        // "AB-12" fails the whole-string match because of the hyphen.
        if (numObjeto.length() == 0) {
            Toast.makeText(getApplicationContext(), "Código Obrigatório.", Toast.LENGTH_LONG).show();
            return;
        } else {
            Pattern pattern = Pattern.compile("[a-zA-Z0-9]+");
            Matcher matcher = pattern.matcher(numObjeto);
            if (!matcher.matches()) {
                Toast.makeText(getApplicationContext(), "Etiqueta fora de padrão, somente são permitidos letras e números. Tente novamente", Toast.LENGTH_LONG).show();
                return;
            } else {
                // A number unknown to both ObjetoModel and ObjetoEntregaModel is new and is
                // collected. A number already in ObjetoEntregaModel only is rejected as already
                // collected.
                if (ObjetoModel.getObjetoByNumObjeto(getApplicationContext(), numObjeto) == null) {
                    if (ObjetoEntregaModel.getObjetoByNumObjeto(getApplicationContext(), numObjeto) == null) {
                        @SuppressLint("SimpleDateFormat")
                        String codAdd = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());
                        // Builds a key such as "05032024143000_AB12_<numCel>", timestamp first.
                        // Photo parts carry this key, and deletion finds them by it.
                        operacaoMobile = codAdd + "_" + numObjeto + "_" + numCel;

                        objetoColeta = new Objeto();
                        objetoColeta.setNumObjeto(numObjeto);
                        objetoColeta.setIdRotaPonto(ponto.getIdRotaPonto());
                        objetoColeta.setIdPonto(ponto.getIdPonto());
                        objetoColeta.setIdSol(ponto.getIdSol());
                        objetoColeta.setDtLeitura(codAdd);
                        objetoColeta.setTipo(2);
                        objetoColeta.setSituacao(2);
                        objetoColeta.setOperacaoMobileObjeto(operacaoMobile);
                        objetoColeta.setPrivado(ponto.getPrivado());
                        objetoColeta.setSemEtiqueta(0);
                        objetoColeta.setTipoMaterial(tipoMaterial);
                        objetoColeta.setTemperaturaColeta(temperatura);

                        objetoColeta.set_id((int) ObjetoModel.inserir(getApplicationContext(), objetoColeta));
                        msg("Objeto registrado com sucesso..");
                        tiraFoto();
                    } else {
                        msg("Número já coletado. Tente novamente.");
                    }
                } else {
                    // A number already in ObjetoModel may only be collected again when a tipo 1
                    // record exists for it. A second tipo 2 record is then inserted beside it.
                    if (ObjetoModel.getObjetoByNumObjetoTipo(getApplicationContext(), numObjeto, 1) != null) {
                        @SuppressLint("SimpleDateFormat")
                        String codAdd = new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date());

                        operacaoMobile = codAdd + "_" + numObjeto + "_" + numCel;

                        objetoColeta = new Objeto();
                        objetoColeta.setNumObjeto(numObjeto);
                        objetoColeta.setIdRotaPonto(ponto.getIdRotaPonto());
                        objetoColeta.setIdPonto(ponto.getIdPonto());
                        objetoColeta.setIdSol(ponto.getIdSol());
                        objetoColeta.setDtLeitura(codAdd);
                        objetoColeta.setTipo(2);
                        objetoColeta.setSituacao(2);
                        objetoColeta.setOperacaoMobileObjeto(operacaoMobile);
                        objetoColeta.setPrivado(ponto.getPrivado());
                        objetoColeta.setSemEtiqueta(0);
                        objetoColeta.setTipoMaterial(tipoMaterial);
                        objetoColeta.setTemperaturaColeta(temperatura);

                        objetoColeta.set_id((int) ObjetoModel.inserir(getApplicationContext(), objetoColeta));
                        msg("Objeto registrado com sucesso..");
                        tiraFoto();
                    } else {
                        msg("Número não disponível para coleta neste ponto. Tente novamente.");
                    }
                }
            }
        }
        // Also reached on the rejection messages in both lookup branches, so the list is refreshed
        // even when nothing was inserted.
        carregaLista();
    }

    @Override
    protected void onActivityResult(final int RequestCode, int ResultCode, Intent ResultIntent) {
        super.onActivityResult(RequestCode, ResultCode, ResultIntent);
        switch (RequestCode) {
            case REQUEST_TIRA_FOTO:
                if (ResultCode == Activity.RESULT_OK) {
                    // The result carries a file path. The image is re-encoded as JPEG at quality
                    // 90, Base64-encoded, stored on objetoColeta and saved through
                    // ObjetoModel.atualizar.
                    fotoRetorno = ResultIntent.getStringExtra("arquivo");
                    Bitmap foto = BitmapFactory.decodeFile(fotoRetorno);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    foto.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                    byte[] imageArray = baos.toByteArray();
                    String fotoBase64 = Base64.encodeToString(imageArray, Base64.DEFAULT);
                    objetoColeta.setFoto(fotoBase64);
                    ObjetoModel.atualizar(this, objetoColeta);
                    // Divide a foto em PARTES_FOTO partes; a última leva o restante
                    String[] fotoShorter = new String[PARTES_FOTO];
                    // queb is the integer share per part, and the last part takes the remainder.
                    // For 1000 chars, queb = 66: parts 1-14 hold 66 chars each (924 in total) and
                    // part 15 holds the last 76. With fewer than 15 chars, queb is 0, so parts
                    // 1-14 are empty and part 15 holds the whole string.
                    Integer queb = fotoBase64.length() / PARTES_FOTO;
                    for (int i = 0; i < PARTES_FOTO; i++) {
                        if (i == 0) {
                            fotoShorter[i] = fotoBase64.substring(0, queb);
                        } else if (i > 0 && i <= PARTES_FOTO - 1) {
                            fotoShorter[i] = i == PARTES_FOTO - 1
                                    ? fotoBase64.substring(queb * i)
                                    : fotoBase64.substring(queb * i, queb * (i + 1));
                        }
                    }
                    // Every part stores its 1-based index, the total part count and its own
                    // length, so the parts can be put back in order. All parts share
                    // objetoColeta's operacaoMobile.
                    for (int i = 0; i < PARTES_FOTO; i++) {
                        FotoObjeto fotoObj = new FotoObjeto();
                        fotoObj.setNumObjeto(objetoColeta.getNumObjeto());
                        fotoObj.setIdRotaPonto(ponto.getIdRotaPonto());
                        fotoObj.setParte(i + 1);
                        fotoObj.setPartes(PARTES_FOTO);
                        fotoObj.setTamanho(fotoShorter[i].length());
                        fotoObj.setFoto(fotoShorter[i]);
                        fotoObj.setOperacaoMobile(objetoColeta.getOperacaoMobileObjeto());
                        fotoObj.setIdSolObjeto(objetoColeta.getIdSol());
                        FotoObjetoModel.inserir(getApplicationContext(), fotoObj);
                    }
                    // Clears the per-object state on both success and cancel, so the same photo
                    // cannot be attached to a later object.
                    objetoColeta = new Objeto();
                    operacaoMobile = "";
                    fotoRetorno = "";
                    msg("Foto registrada com sucesso..");
                    carregaLista();
                } else {
                    objetoColeta = new Objeto();
                    operacaoMobile = "";
                    fotoRetorno = "";
                }
                break;
            case REQUEST_BARCODE:
                if (ResultCode == Activity.RESULT_OK) {
                    int origem = ResultIntent.getIntExtra("origem", 0);
                    String numObjeto = ResultIntent.getStringExtra("scanResult");

                    // Only results marked with origem 1, as set by the scan button, open the
                    // code/temperature flow.
                    if(origem == 1) {
                        showDialogCodigoTemperatura(numObjeto);
                    }
                    break;
                }
        }
    }

    /**
     * Opens the camera for the object just registered; its photo comes back as REQUEST_TIRA_FOTO.
     */
    private void tiraFoto() {
        Intent it = new Intent(this, CameraActivity.class);
        it.putExtra("path", getApplicationContext().getFilesDir().toString() + File.separator);
        it.putExtra("file", operacaoMobile);
        it.putExtra("titulo", "Foto do objeto");
        startActivityForResult(it, REQUEST_TIRA_FOTO);
    }

    private void showDialogCodigoTemperatura(String numObjeto) {
        // Materials 0 and 4 take no temperature. A scanned code is registered at once with an
        // empty temperature, and an empty code opens a code-only dialog. All other materials
        // always open a dialog for the code and temperature.
        if (tipoMaterial==Global.TP_MATERIAL_OUTROS || tipoMaterial==Global.TP_MATERIAL_LAUDOS) {
            if (numObjeto.equals("")) {
                TemperaturaDialog.newDialogCodigo(this::registraObjeto).show(getSupportFragmentManager(), "fragment_alert");
            } else {
                registraObjeto(numObjeto, "");
            }
        } else {
            TemperaturaDialog.newDialogCodigoTemperatura(numObjeto, tipoMaterial, this::registraObjeto).show(getSupportFragmentManager(), "fragment_alert");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.coleta, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionLeituraManual) {
            // leituraManual 0 blocks typing codes and shows an error. Otherwise the empty code
            // sends the flow into a dialog, under the same camera and storage check as scanning.
            if (ponto.getLeituraManual() == Global.LEITURA_MANUAL_NAO) {
                showDialogError();
            } else if (permissao.isCamera() && permissao.isArmazenamento()) {
                showDialogCodigoTemperatura("");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialogError() {
        new ErroDialog().newInstance(getResources().getString(R.string.msg_erro_leitura_manual))
                .show(getSupportFragmentManager(), "error_dialog");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.coleta_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionDeletar) {
            // Deletes the object, then removes its photo parts by the operacaoMobile key they were
            // saved with.
            ObjetoModel.deletarObjeto(getApplicationContext(), objetoSelecionado);
            FotoObjetoModel.deletarByOperacaoMobile(getApplicationContext(), objetoSelecionado.getOperacaoMobileObjeto());
            msg("Objeto excluído com sucesso.");
            carregaLista();
            return true;
        }
        return super.onContextItemSelected(item);
    }

}
