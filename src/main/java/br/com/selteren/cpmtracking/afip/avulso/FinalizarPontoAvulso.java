/*
 * Closes out a standalone stop. The screen collects the receiver's name and RG, a required
 * signature, an optional photo of the stop and, when the stop has one, an AWB read from a barcode.
 * On finalize, the signature and photo are each stored as Base64 chunk rows, and the counters in
 * SharedPreferences are updated. Location updates then run for 6 seconds before FinalizaTask
 * writes the stop record and closes the screen. onActivityResult fills arquivo64 and
 * arquivo64Foto, which the Finalizar click reads. onLocationChanged and FinalizaTask both write
 * the end coordinates of pontoAvulso. The client must connect in onStart so that onConnected can
 * build mLocationRequest before finalize uses it.
 */
package br.com.selteren.cpmtracking.afip.avulso;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.selteren.cpmtracking.afip.R;
import br.com.selteren.cpmtracking.afip.activity.assinatura.Assinatura;
import br.com.selteren.cpmtracking.afip.activity.barcode.BarcodeScanner;
import br.com.selteren.cpmtracking.afip.activity.camera.CameraActivity;
import br.com.selteren.cpmtracking.afip.avulso.bean.AssinaturaPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.FotoPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.bean.PontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.AssinaturaPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.FotoPontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.avulso.model.PontoAvulsoModel;
import br.com.selteren.cpmtracking.afip.bean.Ocorrencia;
import br.com.selteren.cpmtracking.afip.global.Global;
import br.com.selteren.cpmtracking.afip.utils.Utilidades;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class FinalizarPontoAvulso extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener, LocationListener {

	/**
	 * ASSINATURA, TIRA_FOTO and BARCODE are matched in onActivityResult. The permission codes are
	 * matched in onRequestPermissionsResult, which has no case for the camera code.
	 */
	private static final int ASSINATURA = 101;
	private static final int TIRA_FOTO = 102;
	private static final int MY_PERMISSIONS_REQUEST_LOCATION = 123;
	private static final int MY_PERMISSIONS_REQUEST_STORAGE = 213;
	private static final int MY_PERMISSIONS_REQUEST_CAMERA = 313;
	private static final int BARCODE = 140;
	/**
	 * Number of chunks that both the signature and the photo are split into before they are
	 * stored.
	 */
	private static int PARTES_FOTO = 10;
	private ProgressDialog dialog;
	private Button btnOcorrencia, btnAssinar, btnExcluirAssinatura, btnFinalizar, btnFotoPonto, btnExcluirFotoPonto;
	private ImageButton btnAwb;
	private EditText editNome, editRg, editAwb;
	private TextView textOcorrencia, textOdometro, textAwb;
	private String assin = null;
	/**
	 * Set fresh each time the signature or camera screen is launched. The captured file's path
	 * comes back in the "arquivo" extra.
	 */
	private String file;
	private String path;
	/**
	 * Base64 JPEG of the signature and of the photo, with an empty string meaning none. Finalizing
	 * requires arquivo64 to be non-empty, while the photo is optional.
	 */
	private String arquivo64 = "", arquivo64Foto = "";
	private SharedPreferences settings;
	private String numCel;
	private String idEmpresa;
	private PontoAvulso pontoAvulso;
	/**
	 * Last known position read from preferences. It fills the start or end coordinates when the
	 * stop has none.
	 */
	private String latitudeCache;
	private String longitudeCache;
	private String dtPosicaoCache;
	/**
	 * Read once here, incremented on finalize and written back to the same preference keys.
	 */
	private int qtdeRealizados;
	private int qtdeOcorrencias;
	private int ordemExecucao;
	private ImageView imgAssinatura;
	private ImageView imgPonto;

	private Timer timer;
	private static final long UPDATE_INTERVAL = 2000, FASTEST_INTERVAL = 2000;
	/**
	 * Never changes, so onConnected always builds the location request.
	 */
	private Boolean mRequestingLocationUpdates = true;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalizar_ponto_avulso);

		settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);

		numCel = settings.getString("numCel", "");
		idEmpresa = settings.getString("idEmpresa", "");
		latitudeCache = settings.getString("latitudeCache", "");
		longitudeCache = settings.getString("longitudeCache", "");
		dtPosicaoCache = settings.getString("dtPosicaoCache", "");
		qtdeRealizados = settings.getInt("qtdeRealizados", 0);
		qtdeOcorrencias = settings.getInt("qtdeOcorrencias", 0);
		ordemExecucao = settings.getInt("ordemExecucao", 0);

		// The caller must pass the stop under "pontoAvulso", because it is dereferenced right
		// below and again in onResume.
		pontoAvulso = (PontoAvulso) getIntent().getSerializableExtra("pontoAvulso");

		// Built here, but connected only in onStart and disconnected in onStop.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addApi(LocationServices.API)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this)
			.build();

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);

		editNome = findViewById(R.id.editNome);
		editRg = findViewById(R.id.editRg);
		textOcorrencia = findViewById(R.id.textOcorrencia);
		textOdometro = findViewById(R.id.textOdometro);

		//Campo AWB
		textAwb = findViewById(R.id.textAwb);
		editAwb = findViewById(R.id.editAwb);
		btnAwb = findViewById(R.id.btnAwb);

		btnOcorrencia = findViewById(R.id.btnOcorrencia);
		btnAssinar = findViewById(R.id.btnAssinar);
		btnExcluirAssinatura = findViewById(R.id.btnExcluirAssinatura);
		btnFotoPonto = findViewById(R.id.btnFotoPonto);
		btnExcluirFotoPonto = findViewById(R.id.btnExcluirFotoPonto);
		btnFinalizar = findViewById(R.id.btnFinalizar);

		imgAssinatura = findViewById(R.id.imgAssinatura);
		imgPonto = findViewById(R.id.imgPonto);

		//Campo AWB
		if (pontoAvulso.getPossuiAwb() == 1) {
			textAwb.setVisibility(View.VISIBLE);
			editAwb.setVisibility(View.VISIBLE);
			btnAwb.setVisibility(View.VISIBLE);
		} else {
			textAwb.setVisibility(View.GONE);
			editAwb.setVisibility(View.GONE);
			btnAwb.setVisibility(View.GONE);
		}

		btnOcorrencia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				startLocationUpdates();

				// On return, onResume reloads the stop from storage, so whatever the occurrence
				// screen stored shows up in textOcorrencia.
				startActivity(new Intent(FinalizarPontoAvulso.this, InserirOcorrenciaAvulso.class)
					.putExtra("pontoAvulso", pontoAvulso)
					.putExtra("origem", 2)
					.putExtra("tipo", Ocorrencia.TP_OCORR_PROCESSO));
			}
		});

		btnAssinar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The request is made only when both storage permissions are missing. After it,
				// the user has to tap again, as the toast in onRequestPermissionsResult says.
				if (ActivityCompat.checkSelfPermission(FinalizarPontoAvulso.this,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(FinalizarPontoAvulso.this,
						android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(FinalizarPontoAvulso.this, new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
				} else {

					// The capture file sits in the app's internal files directory, named by a
					// yyyyMMddHHmmss timestamp such as a 14-digit string.
					path = getApplicationContext().getFilesDir().toString() + File.separator;

					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					Date d = new Date();
					file = sdf.format(d);

					Intent it = new Intent(FinalizarPontoAvulso.this, Assinatura.class);
					it.putExtra("path", path);
					it.putExtra("file", file);
					startActivityForResult(it, ASSINATURA);
				}
			}
		});

		btnExcluirAssinatura.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clearing also disables Finalizar. Only a new signature result in
				// onActivityResult enables it again.
				imgAssinatura.setImageResource(R.mipmap.ic_launcher);
				arquivo64 = "";
				btnAssinar.setEnabled(true);
				btnExcluirAssinatura.setEnabled(false);
				btnFinalizar.setEnabled(false);

			}
		});

		// No permission check here. The camera screen receives the same kind of path and timestamp
		// name as the signature screen.
		btnFotoPonto.setOnClickListener(view -> {
			path = getApplicationContext().getFilesDir().toString() + File.separator;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			file = sdf.format(new Date());
			Intent it = new Intent(FinalizarPontoAvulso.this, CameraActivity.class);
			it.putExtra("path", path);
			it.putExtra("file", file);
			it.putExtra("titulo", "Foto do ponto");
			startActivityForResult(it, TIRA_FOTO);
		});

		// Finalizar is left as it is, because the photo is not required to finish.
		btnExcluirFotoPonto.setOnClickListener(view -> {
			imgPonto.setImageResource(R.mipmap.ic_launcher);
			arquivo64Foto = "";

			btnFotoPonto.setEnabled(true);
			btnExcluirFotoPonto.setEnabled(false);
		});

		//Campo AWB
		btnAwb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Camera permission is checked first, then storage. Each missing permission costs
				// one extra tap, since nothing reopens the scanner after a grant.
				if (ActivityCompat.checkSelfPermission(FinalizarPontoAvulso.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(FinalizarPontoAvulso.this, new String[]{
						Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);

				} else {

					if (ActivityCompat.checkSelfPermission(FinalizarPontoAvulso.this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED
							&& ActivityCompat.checkSelfPermission(FinalizarPontoAvulso.this,
							android.Manifest.permission.READ_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						ActivityCompat.requestPermissions(FinalizarPontoAvulso.this, new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
					} else {

						Intent it = new Intent(FinalizarPontoAvulso.this, BarcodeScanner.class);
						// The scanner sends origem back, and onActivityResult fills editAwb only
						// when it is 1.
						it.putExtra("origem", 1);
						it.putExtra("titulo", "AWB");
						startActivityForResult(it, BARCODE);
					}
				}
			}
		});

		btnFinalizar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the name is required, so the RG may be saved empty.
				String nome = editNome.getText().toString().trim();
				String rg = editRg.getText().toString().trim();

				// Without location permission nothing is saved. The user grants it and taps
				// Finalizar again.
				if (ActivityCompat.checkSelfPermission(FinalizarPontoAvulso.this,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(FinalizarPontoAvulso.this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

					ActivityCompat.requestPermissions(FinalizarPontoAvulso.this,
							new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
									Manifest.permission.ACCESS_COARSE_LOCATION},
							MY_PERMISSIONS_REQUEST_LOCATION);

				} else {

					// Name and signature are the only required inputs. Photo and AWB are optional.
					if (!nome.equals("") && !arquivo64.equals("")) {

						// Not cancelable. FinalizaTask dismisses it about 6 seconds later.
						dialog = ProgressDialog.show(FinalizarPontoAvulso.this, "Aguarde", "Sincronizando dados.", true, false);

						// operacaoMobile ties the stop to all of its chunk rows. Its format is
						// ddMMyyyyHHmmss plus "_" and the phone number.
						SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
						String horario = sdf.format(new Date());
						String operacaoMobile = horario + "_" + numCel;

						pontoAvulso.setNome(nome);
						pontoAvulso.setRg(rg);
						pontoAvulso.setSituacao(3);
						pontoAvulso.setHorarioFim(horario);
						pontoAvulso.setAssinatura(arquivo64);
						// Both cache dates are cleared first, so each is filled only when a cached
						// position stands in for a missing coordinate, here or in FinalizaTask.
						pontoAvulso.setDtPosicaoCacheInicio("");
						pontoAvulso.setDtPosicaoCacheFim("");
						pontoAvulso.setOperacaoMobile(operacaoMobile);
						pontoAvulso.setOrdemExecucao(ordemExecucao);

						//Campo AWB
						if (pontoAvulso.getPossuiAwb() == 1) {
							pontoAvulso.setAwb(editAwb.getText().toString());
						}

						// A missing or empty start coordinate is replaced by the cached position
						// and its date.
						if (pontoAvulso.getLatitudeInicio() == null || pontoAvulso.getLongitudeInicio() == null
								|| pontoAvulso.getLatitudeInicio().equals("") || pontoAvulso.getLongitudeInicio().equals("")) {

							pontoAvulso.setLatitudeInicio(latitudeCache);
							pontoAvulso.setLongitudeInicio(longitudeCache);
							pontoAvulso.setDtPosicaoCacheInicio(dtPosicaoCache);
						}

						if (!arquivo64.equals("")) {

							String assinatura = pontoAvulso.getAssinatura();
							int partes = PARTES_FOTO;
							// Integer division drops the remainder, and the last chunk takes it. A
							// 1005-character string gives tamanhoParte 100: nine chunks of 100 and
							// a tenth of 105. Under 10 characters, tamanhoParte is 0, so nine
							// chunks are empty and the last holds everything.
							int tamanhoParte = assinatura.length() / partes;
							String[] array = new String[partes];

							for (int i = 0; i < partes; i++) {

								if (i == 0) {
									array[i] = assinatura.substring(0, tamanhoParte);
								} else if (i > 0 && i < (partes - 1)) {
									array[i] = assinatura.substring(tamanhoParte * i, (i + 1) * tamanhoParte);
								} else if (i == (partes - 1)) {
									// A última parte leva o resto da divisão
									array[i] = assinatura.substring(tamanhoParte * i);
								}
							}

							for (int i = 0; i < partes; i++) {

								// Each row records its 1-based part number, the total and its own
								// length, so the pieces can be checked and reassembled in order.
								AssinaturaPontoAvulso assinaturaPontoAvulso = new AssinaturaPontoAvulso();
								assinaturaPontoAvulso.setIdMov(pontoAvulso.getIdMov());
								assinaturaPontoAvulso.setIdSol(pontoAvulso.getIdSol());
								assinaturaPontoAvulso.setParte(i + 1);
								assinaturaPontoAvulso.setPartes(partes);
								assinaturaPontoAvulso.setTamanho(array[i].length());
								assinaturaPontoAvulso.setAssinatura(array[i]);
								assinaturaPontoAvulso.setOperacaoMobile(operacaoMobile);

								AssinaturaPontoAvulsoModel.inserir(getApplicationContext(), assinaturaPontoAvulso);
							}
						}

						// Same split as the signature, applied to the optional photo.
						if (!arquivo64Foto.equals("")) {

							int partes = PARTES_FOTO;
							int tamanhoParte = arquivo64Foto.length() / partes;
							String[] array = new String[partes];

							for (int i = 0; i < partes; i++) {

								if (i == 0) {
									array[i] = arquivo64Foto.substring(0, tamanhoParte);
								} else if (i > 0 && i < (partes - 1)) {
									array[i] = arquivo64Foto.substring(tamanhoParte * i, (i + 1) * tamanhoParte);
								} else if (i == (partes - 1)) {
									// A última parte leva o resto da divisão
									array[i] = arquivo64Foto.substring(tamanhoParte * i);
								}
							}
							for (int i = 0; i < partes; i++) {

								// Photo rows carry the same ids and operacaoMobile as the
								// signature rows, plus tipoFoto 2.
								FotoPontoAvulso fotoPontoAvulso = new FotoPontoAvulso();
								fotoPontoAvulso.setIdMov(pontoAvulso.getIdMov());
								fotoPontoAvulso.setParte(i + 1);
								fotoPontoAvulso.setPartes(partes);
								fotoPontoAvulso.setTamanho(array[i].length());
								fotoPontoAvulso.setFoto(array[i]);
								fotoPontoAvulso.setOperacaoMobile(operacaoMobile);
								fotoPontoAvulso.setIdSol(pontoAvulso.getIdSol());
								fotoPontoAvulso.setTipoFoto(Global.TP_FOTO_PONTO);

								FotoPontoAvulsoModel.inserir(getApplicationContext(), fotoPontoAvulso);
							}
						}

						qtdeRealizados++;

						// The stop counts as an occurrence only when it has an idOcorrencia above
						// zero.
						if (pontoAvulso.getIdOcorrencia() > 0) qtdeOcorrencias++;

						Log.d("qtdeRealizados", "" + qtdeRealizados);
						Log.d("qtdeOcorrencias", "" + qtdeOcorrencias);
						ordemExecucao++;

						SharedPreferences settings = getSharedPreferences(getString(R.string.SHAREDPREF_SETTINGS), MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putInt("qtdeRealizados", qtdeRealizados);
						editor.putInt("qtdeOcorrencias", qtdeOcorrencias);
						editor.putInt("ordemExecucao", ordemExecucao);
						// commit writes synchronously, so the counters are stored before the
						// delayed task runs.
						editor.commit();

						// From here on, every fix goes through onLocationChanged into the stop's
						// end coordinates. mLocationRequest exists only after onConnected has run;
						// without a connected client FinalizaTask falls back to the cached position.
						if (mGoogleApiClient.isConnected()) {
							LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest,
									FinalizarPontoAvulso.this);
						}

						// 6000 ms gives location updates time to deliver an end position before
						// the record is written.
						timer = new Timer();
						timer.schedule(new FinalizaTask(), 6000);

					} else {

						if (nome.equals("")) {
							editNome.setError("Campo obrigat\u00f3rio");
						}

						if (arquivo64.equals("")) {
							Toast.makeText(FinalizarPontoAvulso.this, "Assinatura \u00e9 obrigat\u00f3ria", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		//Restaura a assinatura salva
		if (savedInstanceState != null) {

			// Only the signature is restored. The bundle never carries the photo string.
			String a64 = savedInstanceState.getString("arquivo64");

			if (!a64.equals("")) {
				byte[] bytes = Base64.decode(a64, Base64.DEFAULT);
				Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				// 213x160 is the preview size used everywhere a signature or photo is shown.
				Bitmap bm = Bitmap.createScaledBitmap(bmp, 213, 160, true);

				imgAssinatura.setImageBitmap(bm);

				arquivo64 = a64;
				btnAssinar.setEnabled(false);
				btnExcluirAssinatura.setEnabled(true);
			} else {
				btnAssinar.setEnabled(true);
				btnExcluirAssinatura.setEnabled(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Replaces the in-memory stop with the stored record, so edits saved by other screens are
		// picked up on every return.
		pontoAvulso = PontoAvulsoModel.getPontoById(this, pontoAvulso.get_id());

		if (pontoAvulso.getIdOcorrencia() > 0) {
			textOcorrencia.setText(pontoAvulso.getOcorrencia());
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		//Salva a assinatura
		outState.putString("arquivo64", arquivo64);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ASSINATURA) {

			if (resultCode == RESULT_OK) {

				// The "arquivo" extra is a file path. The image is re-encoded as JPEG quality 90,
				// and Base64.DEFAULT inserts line breaks, which count toward chunk lengths.
				String f = data.getStringExtra("arquivo");
				Bitmap bitmap = BitmapFactory.decodeFile(f);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				byte[] b = baos.toByteArray();
				arquivo64 = Base64.encodeToString(b, Base64.DEFAULT);

				// The preview is decoded from the stored string itself, so it shows exactly what
				// finalize will save.
				byte[] bytes = Base64.decode(arquivo64, Base64.DEFAULT);
				Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				Bitmap bm = Bitmap.createScaledBitmap(bmp, 213, 160, true);

				imgAssinatura.setImageBitmap(bm);

				// After encoding, the temporary file is deleted and arquivo64 holds the only copy.
				File arq = new File(f);
				arq.delete();

				btnAssinar.setEnabled(false);
				btnExcluirAssinatura.setEnabled(true);
				// The only place that enables Finalizar.
				btnFinalizar.setEnabled(true);

			}
		} else if (requestCode == BARCODE) {

			if (resultCode == RESULT_OK) {

				// origem defaults to 0 when absent, which leaves editAwb untouched.
				int origem = data.getIntExtra("origem", 0);
				String retorno = data.getStringExtra("scanResult");

				if (origem == 1) {
					Log.d("retornoLeitura", retorno);
					editAwb.setText(retorno);
				}
			}
		} else if (requestCode == TIRA_FOTO) {
			if (resultCode == RESULT_OK) {
				// Same path-to-Base64 handling as the signature, stored in arquivo64Foto instead.
				String f = data.getStringExtra("arquivo");
				Bitmap bitmap = BitmapFactory.decodeFile(f);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
				byte[] b = baos.toByteArray();
				arquivo64Foto = Base64.encodeToString(b, Base64.DEFAULT);

				byte[] bytes = Base64.decode(arquivo64Foto, Base64.DEFAULT);
				Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				Bitmap bm = Bitmap.createScaledBitmap(bmp, 213, 160, true);
				imgPonto.setImageBitmap(bm);

				File arq = new File(f);
				arq.delete();

				btnFotoPonto.setEnabled(false);
				btnExcluirFotoPonto.setEnabled(true);
			}
		}
	}

	/**
	 * Runs once on the Timer's background thread after the finalize delay.
	 */
	class FinalizaTask extends TimerTask {
		@Override
		public void run() {

			// Cancelling stops the Timer thread, since the task is needed only once.
			timer.cancel();

			// If no fix arrived during the wait, the cached position and its date become the end
			// coordinates.
			if (pontoAvulso.getLatitudeFim() == null || pontoAvulso.getLongitudeFim() == null
					|| pontoAvulso.getLatitudeFim().equals("") || pontoAvulso.getLongitudeFim().equals("")) {

				pontoAvulso.setLatitudeFim(latitudeCache);
				pontoAvulso.setLongitudeFim(longitudeCache);
				pontoAvulso.setDtPosicaoCacheFim(dtPosicaoCache);
			}

			// A fix received during the wait is already in pontoAvulso, so this write keeps it.
			PontoAvulsoModel.atualizar(FinalizarPontoAvulso.this, pontoAvulso);

			Utilidades.verificaPontosAvulso(getApplicationContext());
			Utilidades.verificaAssinaturasAvulso(getApplicationContext());
			Utilidades.verificaFotosPontosAvulso(getApplicationContext());

			dialog.dismiss();

			// Closes the screen only after the stop and its chunk rows have all been written.
			finish();

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Connecting here leads to onConnected, which builds mLocationRequest, and finalize needs
		// that request.
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mGoogleApiClient.disconnect();

		Log.d("mGoogleApiClient", "desconectou");
	}

	/**
	 * Asks for high-accuracy fixes every 2000 ms, and no faster than that.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	@Override
	public void onConnected(Bundle bundle) {
		if (mRequestingLocationUpdates) {
			createLocationRequest();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix overwrites the end coordinates and is stored at once, so the latest fix before
		// FinalizaTask runs wins.
		pontoAvulso.setLatitudeFim("" + location.getLatitude());
		pontoAvulso.setLongitudeFim("" + location.getLongitude());

		if (!pontoAvulso.getLatitudeFim().equals("") && !pontoAvulso.getLongitudeFim().equals("")
				&& pontoAvulso.getLatitudeFim() != null && pontoAvulso.getLongitudeFim() != null) {
			PontoAvulsoModel.atualizar(this, pontoAvulso);

		} else {
			pontoAvulso.setLatitudeFim("");
			pontoAvulso.setLongitudeFim("");
		}
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		Log.d("Google Play Services", "Conex\u00e3o com LocationServices falhou");
	}

	protected void startLocationUpdates() {
	}

	/**
	 * A grant only shows a toast, so the user has to repeat the tap that asked for it. The camera
	 * code falls through with no message.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String permissions[],
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_LOCATION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Toast.makeText(this, "Permiss\u00e3o de localiza\u00e7\u00e3o definida com sucesso. Finalize o ponto novamente.", Toast.LENGTH_LONG).show();

				} else {

					Toast.makeText(this, "Permiss\u00e3o de localiza\u00e7\u00e3o negada. O aplicativo n\u00e3o funcionar\u00e1 corretamente", Toast.LENGTH_LONG).show();

				}
				break;
			}
			case MY_PERMISSIONS_REQUEST_STORAGE: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					Toast.makeText(this, "Permiss\u00e3o de armazenamento definida com sucesso. Assine novamente.", Toast.LENGTH_LONG).show();

				} else {

					Toast.makeText(this, "Permiss\u00e3o de armazenamento negada. O aplicativo n\u00e3o funcionar\u00e1 corretamente", Toast.LENGTH_LONG).show();

				}
				break;
			}
		}
	}
}
