/*
 * BackendServer: a small working replacement of the company's PHP backend (the scripts under
 * /mobile/ that the app posts to), which can't be had here. It listens on 127.0.0.1:8089, reads the
 * app's form-encoded POSTs and answers each script from the data in stubs/backend-data.json (phones,
 * couriers, routes with their points and AWBs, service movements, urgent requests, occurrences, the
 * current app version), keeping what the app opens, closes and sends (movements, synced points,
 * signatures and photos rejoined from their parts, positions, work-shift rows). Tests drive it
 * through the static methods below, which talk HTTP to the running server, so they work from any
 * Robolectric sandbox.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The backend replacement and its test API.
 * <p>
 * {@link #state()} returns {"movimentacoes":[...], "pontos":[...], "assinaturas":[...],
 * "fotos":[...], "posicoes":[...], "rotinaTrabalho":[...]}:
 * <ul>
 * <li>movimentacoes: every movement, {idMov, tipo "rota"|"servicos", idRota (rota), status
 * "pendente"|"aberta"|"rejeitada"|"fechada", odometroIni, odometroFinal, placa, entregador, numCel,
 * latIni, lonIni, concluidas [idSol synced], urgentes [idSol of urgent requests taken]}.</li>
 * <li>pontos: each point stored by syncMovimentacoes_v7 / syncSolicitacoes_v4: its form fields, plus
 * "script"; itens, objsAlmoxarifado and objsNaoEntregues as the parsed arrays of their items.</li>
 * <li>assinaturas (syncAssinatura, syncAssinaturaSol) and fotos (syncFoto, syncFotoSol): {script,
 * idSol, operacaoMobile, partes, recebidas, completa, and when complete base64 (the rejoined image)
 * and bytes (its decoded length)}; fotos add tipoFoto, idRotaPonto, idPonto, idMov.</li>
 * <li>posicoes: each position of gpsMulti with numCel and idBase; rotinaTrabalho: each
 * syncRotinaTrabalho row.</li>
 * </ul>
 */
public final class BackendServer {

    public static final int PORTA = 8089;
    private static final String BASE = "http://127.0.0.1:" + PORTA;

    private static HttpServer servidor;

    // The live data and what was stored; only in the class that runs the server.
    private static JSONObject dados;
    private static Map<String, List<Map<String, String>>> recebidos;
    private static Map<Integer, JSONObject> movs;
    private static JSONArray pontos, posicoes, rotinas;
    private static Map<String, JSONObject> partes;
    private static Map<String, TreeMap<Integer, String>> pecas;
    private static int proximoIdMov;

    private BackendServer() {
    }

    // ---------------------------------------------------------------- test API (HTTP client side)

    /** Listens on 127.0.0.1:8089 unless something already does. */
    public static synchronized void ensureStarted() {
        if (servidor != null || responde()) {
            return;
        }
        try {
            carregar();
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORTA), 0);
            s.createContext("/", BackendServer::atender);
            // Started from a daemon thread, so its dispatcher thread is a daemon too.
            Thread t = new Thread(s::start);
            t.setDaemon(true);
            t.start();
            t.join();
            servidor = s;
        } catch (Exception e) {
            if (!responde()) {
                throw new RuntimeException("backend replacement could not start on " + BASE, e);
            }
        }
    }

    /** Live data back to the data file; forgets everything received and stored. */
    public static void reset() {
        ensureStarted();
        chamar("POST", "/reset", "");
    }

    /** Replaces one top-level key of the live data until the next reset. */
    public static void setData(String key, String json) {
        ensureStarted();
        chamar("POST", "/data", "key=" + codificar(key) + "&json=" + codificar(json));
    }

    /** The form params of each POST to the script, in order. */
    public static List<Map<String, String>> received(String script) {
        ensureStarted();
        try {
            JSONArray arr = new JSONArray(chamar("GET", "/received?script=" + codificar(script), null));
            List<Map<String, String>> lista = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Map<String, String> m = new LinkedHashMap<>();
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    m.put(k, o.getString(k));
                }
                lista.add(m);
            }
            return lista;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /** What the server stored (see the class comment). */
    public static JSONObject state() {
        ensureStarted();
        try {
            return new JSONObject(chamar("GET", "/state", null));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean responde() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/state").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(5000);
            boolean ok = c.getResponseCode() == 200;
            c.disconnect();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }

    private static String chamar(String metodo, String caminho, String corpo) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + caminho).openConnection();
            c.setRequestMethod(metodo);
            if (corpo != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(corpo.getBytes("UTF-8"));
                }
            }
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException(metodo + " " + caminho + " -> " + c.getResponseCode());
            }
            try (InputStream is = c.getInputStream()) {
                return ler(is);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- server side

    private static synchronized void atender(HttpExchange ex) throws IOException {
        String resposta;
        int codigo = 200;
        try {
            String caminho = ex.getRequestURI().getPath();
            Map<String, String> p = formulario(ler(ex.getRequestBody()));
            if (caminho.startsWith("/mobile/")) {
                String script = caminho.substring("/mobile/".length());
                resposta = script(script, p);
                if (resposta == null) {
                    codigo = 404;
                    resposta = "script desconhecido: " + script;
                } else {
                    List<Map<String, String>> l = recebidos.get(script);
                    if (l == null) {
                        recebidos.put(script, l = new ArrayList<>());
                    }
                    l.add(p);
                }
            } else if (caminho.equals("/reset")) {
                carregar();
                resposta = "ok";
            } else if (caminho.equals("/data")) {
                dados.put(p.get("key"), new JSONTokener(p.get("json")).nextValue());
                semear(p.get("key"));
                resposta = "ok";
            } else if (caminho.equals("/received")) {
                JSONArray arr = new JSONArray();
                List<Map<String, String>> l = recebidos.get(formulario(ex.getRequestURI().getRawQuery()).get("script"));
                if (l != null) {
                    for (Map<String, String> m : l) {
                        arr.put(new JSONObject(m));
                    }
                }
                resposta = arr.toString();
            } else if (caminho.equals("/state")) {
                resposta = estado().toString();
            } else {
                codigo = 404;
                resposta = "";
            }
        } catch (Exception e) {
            codigo = 500;
            resposta = String.valueOf(e);
        }
        byte[] b = resposta.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(codigo, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** The answer of one PHP script, or null for a script it doesn't know. */
    private static String script(String script, Map<String, String> p) throws JSONException {
        switch (script) {
            case "ativaCel.php": return ativaCel(p);
            case "buscaSenhas.php": return buscaSenhas(p);
            case "buscaVersao.php": return buscaVersao();
            case "buscaRotas.php": return buscaRotas(p);
            case "inicioRota_v5.php": return inicioRota(p);
            case "inicioRotaRejeitada.php": return inicioRotaRejeitada(p);
            case "buscaPontos_v9.php": return buscaPontos(p);
            case "buscaOcorrencias.php": return buscaOcorrencias(p);
            case "rejeitarMov.php": return rejeitarMov(p);
            case "buscaSolUrgente_v3.php": return buscaSolUrgente(p);
            case "buscaMovServicos_v2.php": return buscaMovServicos(p);
            case "inicioMovServicos_v2.php": return inicioMovServicos(p);
            case "buscaMovimentacaoServicos_v3.php": return buscaMovimentacaoServicos(p);
            case "syncMovimentacoes_v7.php": return syncPonto(script, p, "rota");
            case "syncSolicitacoes_v4.php": return syncPonto(script, p, null);
            case "syncAssinatura.php":
            case "syncAssinaturaSol.php": return syncPartes(script, p, "assinatura");
            case "syncFoto.php":
            case "syncFotoSol.php": return syncPartes(script, p, "foto");
            case "gpsMulti.php": return gpsMulti(p);
            case "syncRotinaTrabalho.php": return syncRotinaTrabalho(p);
            default: return null;
        }
    }

    private static String ativaCel(Map<String, String> p) throws JSONException {
        JSONObject cel = celular(p.get("numCel"));
        if (cel == null || !cel.getString("senha").equals(p.get("senha"))) {
            return new JSONObject().put("confirma", "0").toString();
        }
        return new JSONObject().put("confirma", "1").put("idCel", cel.getInt("idCel")).put("idBase", cel.getInt("idBase"))
                .put("dadosEntregador", entregadores(cel.getInt("idBase"))).toString();
    }

    /** An unknown phone gets a body that isn't JSON, which the app reports as erro. */
    private static String buscaSenhas(Map<String, String> p) throws JSONException {
        JSONObject cel = celular(p.get("numCel"));
        if (cel == null || cel.getInt("idCel") != num(p.get("idCel"))) {
            return "celular nao ativado";
        }
        return new JSONObject().put("dadosEntregador", entregadores(cel.getInt("idBase"))).toString();
    }

    private static String buscaVersao() throws JSONException {
        JSONObject v = dados.getJSONObject("versao");
        return new JSONObject().put("dados", new JSONObject().put("ultimaVersao", v.getString("ultimaVersao"))
                .put("urlVersao", v.getString("urlVersao"))).toString();
    }

    /** The routes of the phone's base that no open movement runs. */
    private static String buscaRotas(Map<String, String> p) throws JSONException {
        JSONArray arr = new JSONArray();
        JSONObject cel = celular(p.get("numCel"));
        JSONArray rotas = dados.getJSONArray("rotas");
        for (int i = 0; cel != null && i < rotas.length(); i++) {
            JSONObject r = rotas.getJSONObject(i);
            if (r.getInt("idBase") == cel.getInt("idBase") && movAberta(r.getInt("id_rota")) == null) {
                arr.put(new JSONObject().put("id_rota", r.getInt("id_rota")).put("id_rota_ponto", r.getInt("id_rota_ponto"))
                        .put("rota", r.getString("rota")));
            }
        }
        return new JSONObject().put("dados", arr).toString();
    }

    private static String inicioRota(Map<String, String> p) throws JSONException {
        JSONObject cel = celular(p.get("numCel"));
        JSONObject rota = rota(num(p.get("idRota")));
        if (cel == null || rota == null || rota.getInt("idBase") != cel.getInt("idBase")
                || movAberta(rota.getInt("id_rota")) != null) {
            return new JSONObject().put("idMov", 0).put("mtsTotal", 0).put("kmLimite", 0).toString();
        }
        int idMov = proximoIdMov++;
        JSONObject m = novaMov(idMov, "rota", "aberta").put("idRota", rota.getInt("id_rota"));
        abrir(m, p).put("lonIni", texto(p.containsKey("lonIni") ? p.get("lonIni") : p.get("lonFim")));
        return new JSONObject().put("idMov", idMov).put("mtsTotal", rota.getInt("mtsTotal"))
                .put("kmLimite", rota.getInt("kmLimite")).toString();
    }

    /** Takes a rejected route movement by its code (its idMov). */
    private static String inicioRotaRejeitada(Map<String, String> p) throws JSONException {
        JSONObject m = movs.get(num(p.get("idMov")));
        if (celular(p.get("numCel")) == null || m == null || !m.getString("tipo").equals("rota")
                || !m.getString("status").equals("rejeitada")) {
            return new JSONObject().put("confirma", "erro").toString();
        }
        JSONObject rota = rota(m.getInt("idRota"));
        String odometro = m.getString("odometroIni");
        String placa = m.getString("placa");
        abrir(m, p).put("status", "aberta").put("odometroIni", odometro).put("placa", placa);
        return new JSONObject().put("confirma", "ok").put("idMov", m.getInt("idMov")).put("idRota", rota.getInt("id_rota"))
                .put("idRotaPonto", rota.getInt("id_rota_ponto")).put("mtsTotal", rota.getInt("mtsTotal"))
                .put("kmLimite", rota.getInt("kmLimite")).put("odometroIni", odometro).put("placa", placa)
                .put("rota", rota.getString("rota")).toString();
    }

    /** The open points of the route movement, the urgent requests it took, and the reference tables. */
    private static String buscaPontos(Map<String, String> p) throws JSONException {
        JSONObject m = movs.get(num(p.get("idMov")));
        if (m == null || !m.getString("tipo").equals("rota") || !m.getString("status").equals("aberta")) {
            return new JSONObject().put("pontos", new JSONArray()).toString();
        }
        JSONObject rota = rota(m.getInt("idRota"));
        JSONArray lista = new JSONArray();
        JSONArray pts = rota.getJSONArray("pontos");
        for (int i = 0; i < pts.length(); i++) {
            if (!contem(m.getJSONArray("concluidas"), pts.getJSONObject(i).getInt("idSol"))) {
                lista.put(pts.getJSONObject(i));
            }
        }
        JSONArray urg = m.getJSONArray("urgentes");
        for (int i = 0; i < urg.length(); i++) {
            if (!contem(m.getJSONArray("concluidas"), urg.getInt(i))) {
                JSONObject s = copia(urgente(urg.getInt(i)).getJSONObject("solicitacao"));
                lista.put(s.put("volumeAtividades", s.optInt("volumeAtividade")));
            }
        }
        // The labels still to collect: those no synced point of this movement brought.
        List<String> lidas = new ArrayList<>();
        for (int i = 0; i < pontos.length(); i++) {
            JSONObject pt = pontos.getJSONObject(i);
            JSONArray itens = pt.optJSONArray("itens");
            for (int j = 0; itens != null && num(pt.optString("idMov")) == m.getInt("idMov") && j < itens.length(); j++) {
                lidas.add(itens.getJSONObject(j).optString("etiqueta"));
            }
        }
        JSONArray awbs = new JSONArray();
        JSONArray ra = rota.getJSONArray("awbs");
        for (int i = 0; i < ra.length(); i++) {
            JSONObject a = copia(ra.getJSONObject(i));
            JSONArray itens = new JSONArray();
            for (int j = 0; j < a.getJSONArray("itens").length(); j++) {
                JSONObject it = a.getJSONArray("itens").getJSONObject(j);
                if (!lidas.contains(it.getString("codigo"))) {
                    itens.put(it);
                }
            }
            if (itens.length() > 0) {
                awbs.put(a.put("itens", itens));
            }
        }
        return new JSONObject().put("temperaturas", dados.getJSONArray("temperaturas")).put("pontos", lista)
                .put("leituraManual", dados.getInt("leituraManual")).put("destinos", dados.getJSONArray("destinos"))
                .put("companhias", dados.getJSONArray("companhias")).put("awbs", awbs)
                .put("atendQualquerOrdem", dados.getInt("atendQualquerOrdem")).toString();
    }

    private static String buscaOcorrencias(Map<String, String> p) throws JSONException {
        JSONArray cels = dados.getJSONArray("celulares");
        for (int i = 0; i < cels.length(); i++) {
            if (cels.getJSONObject(i).getInt("idCel") == num(p.get("idCel"))) {
                return new JSONObject().put("ocorrencias", dados.getJSONArray("ocorrencias")).toString();
            }
        }
        return new JSONObject().put("ocorrencias", new JSONArray()).toString();
    }

    /** Releases an open route movement; it can then be taken by its code (inicioRotaRejeitada). */
    private static String rejeitarMov(Map<String, String> p) throws JSONException {
        JSONObject m = movs.get(num(p.get("idMov")));
        if (m == null || !m.getString("tipo").equals("rota") || !m.getString("status").equals("aberta")) {
            return new JSONObject().put("confirma", "erro").toString();
        }
        m.put("status", "rejeitada");
        return new JSONObject().put("confirma", "ok").toString();
    }

    /** Attaches an urgent request to the open movement asking for it (route or services). */
    private static String buscaSolUrgente(Map<String, String> p) throws JSONException {
        JSONObject m = movs.get(num(p.get("idMov")));
        JSONObject u = null;
        JSONArray urgs = dados.getJSONArray("solicitacoesUrgentes");
        for (int i = 0; i < urgs.length(); i++) {
            if (num(urgs.getJSONObject(i).getString("numSol")) == num(p.get("numSol")) && num(p.get("numSol")) != 0) {
                u = urgs.getJSONObject(i);
            }
        }
        JSONObject erro = new JSONObject().put("confirma", "erro");
        if (u == null || m == null || celular(p.get("numCel")) == null || !m.getString("status").equals("aberta")) {
            return erro.toString();
        }
        int idSol = u.getJSONObject("solicitacao").getInt("idSol");
        for (JSONObject outra : movs.values()) {
            if (outra != m && contem(outra.getJSONArray("urgentes"), idSol)) {
                return erro.toString();
            }
        }
        if (contem(m.getJSONArray("concluidas"), idSol)) {
            return erro.toString();
        }
        if (!contem(m.getJSONArray("urgentes"), idSol)) {
            m.getJSONArray("urgentes").put(idSol);
        }
        return new JSONObject().put("confirma", "ok").put("solicitacao", u.getJSONObject("solicitacao")).toString();
    }

    /** The service movements of the phone's base not yet closed. */
    private static String buscaMovServicos(Map<String, String> p) throws JSONException {
        JSONArray arr = new JSONArray();
        JSONObject cel = celular(p.get("numCel"));
        JSONArray ms = dados.getJSONArray("movServicos");
        for (int i = 0; cel != null && i < ms.length(); i++) {
            JSONObject d = ms.getJSONObject(i);
            JSONObject m = movs.get(d.getInt("idMov"));
            if (d.getInt("idBase") == cel.getInt("idBase") && m != null && !m.getString("status").equals("fechada")) {
                int tot = 0;
                JSONArray sols = d.getJSONArray("solicitacoes");
                for (int j = 0; j < sols.length(); j++) {
                    tot += sols.getJSONObject(j).optInt("cancelada") == 1 ? 0 : 1;
                }
                arr.put(new JSONObject().put("idMov", d.getInt("idMov")).put("dtExecucao", d.getString("dtExecucao")).put("totSol", tot));
            }
        }
        return new JSONObject().put("dados", arr).toString();
    }

    private static String inicioMovServicos(Map<String, String> p) throws JSONException {
        JSONObject cel = celular(p.get("numCel"));
        JSONObject m = movs.get(num(p.get("idMov")));
        JSONObject d = movServicos(num(p.get("idMov")));
        if (cel == null || m == null || d == null || d.getInt("idBase") != cel.getInt("idBase")
                || m.getString("status").equals("fechada")) {
            return new JSONObject().put("idMov", 0).toString();
        }
        abrir(m, p).put("status", "aberta");
        return new JSONObject().put("idMov", m.getInt("idMov")).toString();
    }

    /** The open requests of the service movement; those the phone holds that are cancelled go in excluidos. */
    private static String buscaMovimentacaoServicos(Map<String, String> p) throws JSONException {
        JSONObject m = movs.get(num(p.get("idMov")));
        JSONObject d = movServicos(num(p.get("idMov")));
        if (m == null || d == null || !m.getString("status").equals("aberta")) {
            return new JSONObject().put("dados", new JSONArray()).toString();
        }
        JSONArray lista = new JSONArray();
        List<Integer> abertas = new ArrayList<>();
        JSONArray sols = d.getJSONArray("solicitacoes");
        for (int i = 0; i < sols.length(); i++) {
            JSONObject s = copia(sols.getJSONObject(i));
            if (s.optInt("cancelada") != 1 && !contem(m.getJSONArray("concluidas"), s.getInt("idSol"))) {
                s.remove("cancelada");
                lista.put(s);
                abertas.add(s.getInt("idSol"));
            }
        }
        JSONArray urg = m.getJSONArray("urgentes");
        for (int i = 0; i < urg.length(); i++) {
            if (!contem(m.getJSONArray("concluidas"), urg.getInt(i))) {
                lista.put(urgente(urg.getInt(i)).getJSONObject("solicitacao"));
                abertas.add(urg.getInt(i));
            }
        }
        JSONArray excluidos = new JSONArray();
        String naFila = p.get("pontos");
        if (naFila != null && naFila.trim().startsWith("{")) {
            JSONArray doCel = new JSONObject(naFila).optJSONArray("pontos");
            for (int i = 0; doCel != null && i < doCel.length(); i++) {
                int idSol = doCel.getJSONObject(i).optInt("idSol");
                if (!abertas.contains(idSol) && !contem(m.getJSONArray("concluidas"), idSol)) {
                    excluidos.put(new JSONObject().put("idSol", idSol));
                }
            }
        }
        return new JSONObject().put("excluidos", excluidos).put("coletaAlmox", d.getInt("coletaAlmox"))
                .put("mtsTotal", d.getInt("mtsTotal")).put("kmLimite", d.getInt("kmLimite")).put("dados", lista).toString();
    }

    /**
     * A served point: 0 stored now, 1 the same idSol + operacaoMobile was stored before. The final
     * point (tipoPonto 9) and the closing record (idSol -1) with odometroFinal close the movement.
     */
    private static String syncPonto(String script, Map<String, String> p, String tipo) throws JSONException {
        JSONObject m = movs.get(num(p.get("idMov")));
        if (celular(p.get("numCel")) == null || m == null || (tipo != null && !m.getString("tipo").equals(tipo))) {
            return "erro";
        }
        for (int i = 0; i < pontos.length(); i++) {
            JSONObject pt = pontos.getJSONObject(i);
            if (pt.optString("idSol").equals(p.get("idSol")) && pt.optString("operacaoMobile").equals(p.get("operacaoMobile"))) {
                return "1";
            }
        }
        JSONObject pt = new JSONObject(p).put("script", script);
        for (String k : new String[]{"itens", "objsAlmoxarifado", "objsNaoEntregues"}) {
            String v = p.get(k);
            if (v != null && v.trim().startsWith("{")) {
                pt.put(k, new JSONObject(v).optJSONArray("itens"));
            }
        }
        pontos.put(pt);
        int idSol = num(p.get("idSol"));
        if (idSol > 0 && !contem(m.getJSONArray("concluidas"), idSol)) {
            m.getJSONArray("concluidas").put(idSol);
        }
        boolean fim = script.startsWith("syncMov") ? num(p.get("tipoPonto")) == 9 : "-1".equals(p.get("idSol"));
        if (fim && !texto(p.get("odometroFinal")).isEmpty()) {
            m.put("status", "fechada").put("odometroFinal", p.get("odometroFinal"));
        }
        return "0";
    }

    /** One part of a signature or photo; when all parts are there they are rejoined into the image. */
    private static String syncPartes(String script, Map<String, String> p, String tipo) throws JSONException {
        int parte = num(p.get("parte"));
        int total = num(p.get("partes"));
        if (celular(p.get("numCel")) == null || parte < 1 || parte > total || p.get("foto") == null) {
            return new JSONObject().put("confirma", "0").toString();
        }
        String chave = script + "|" + p.get("idSol") + "|" + p.get("operacaoMobile") + "|" + texto(p.get("tipoFoto"));
        JSONObject reg = partes.get(chave);
        if (reg == null) {
            reg = new JSONObject().put("tipo", tipo).put("script", script).put("idSol", p.get("idSol"))
                    .put("operacaoMobile", p.get("operacaoMobile")).put("partes", total).put("completa", false);
            for (String k : new String[]{"tipoFoto", "idRotaPonto", "idPonto", "idMov"}) {
                if (p.containsKey(k)) {
                    reg.put(k, p.get(k));
                }
            }
            partes.put(chave, reg);
            pecas.put(chave, new TreeMap<Integer, String>());
        }
        TreeMap<Integer, String> recebidas = pecas.get(chave);
        if (!reg.getBoolean("completa")) {
            recebidas.put(parte, p.get("foto"));
            reg.put("recebidas", recebidas.size());
            if (recebidas.size() == total) {
                StringBuilder sb = new StringBuilder();
                for (String s : recebidas.values()) {
                    sb.append(s);
                }
                // Base64.DEFAULT breaks the text into lines: the whole is joined without them.
                String b64 = sb.toString().replaceAll("\\s", "");
                byte[] img = Base64.getDecoder().decode(b64);
                reg.put("completa", true).put("base64", b64).put("bytes", img.length);
            }
        }
        return new JSONObject().put("confirma", "1").toString();
    }

    private static String gpsMulti(Map<String, String> p) throws JSONException {
        String txt = p.get("posicoes");
        if (celular(p.get("numCel")) == null || txt == null || !txt.trim().startsWith("{")) {
            return new JSONObject().put("confirma", "0").toString();
        }
        JSONArray arr = new JSONObject(txt).getJSONArray("posicoes");
        for (int i = 0; i < arr.length(); i++) {
            posicoes.put(arr.getJSONObject(i).put("numCel", p.get("numCel")).put("idBase", p.get("idBase")));
        }
        return new JSONObject().put("confirma", "1").toString();
    }

    /** A work-shift row (i start, r resume, f end); a resent row is kept once. */
    private static String syncRotinaTrabalho(Map<String, String> p) throws JSONException {
        if (celular(p.get("numCel")) == null || texto(p.get("dtTrabalho")).isEmpty()) {
            return new JSONObject().put("confirma", "0").toString();
        }
        boolean nova = true;
        for (int i = 0; i < rotinas.length(); i++) {
            JSONObject r = rotinas.getJSONObject(i);
            nova &= !(r.optString("idEntregador").equals(p.get("idEntregador")) && r.optString("dtTrabalho").equals(p.get("dtTrabalho"))
                    && r.optString("operacao").equals(p.get("operacao")));
        }
        if (nova) {
            rotinas.put(new JSONObject(p));
        }
        return new JSONObject().put("confirma", "1").toString();
    }

    // ---------------------------------------------------------------- data

    private static void carregar() throws IOException, JSONException {
        try (InputStream is = new FileInputStream(new File(System.getProperty("user.dir"), "stubs/backend-data.json"))) {
            dados = new JSONObject(ler(is));
        }
        recebidos = new HashMap<>();
        movs = new TreeMap<>();
        pontos = new JSONArray();
        posicoes = new JSONArray();
        rotinas = new JSONArray();
        partes = new LinkedHashMap<>();
        pecas = new HashMap<>();
        proximoIdMov = dados.getInt("proximoIdMov");
        semear("rotasRejeitadas");
        semear("movServicos");
    }

    /** The movements the data holds: rejected route movements and service movements not yet started. */
    private static void semear(String chave) throws JSONException {
        if (chave.equals("proximoIdMov")) {
            proximoIdMov = dados.getInt("proximoIdMov");
        }
        if (!chave.equals("rotasRejeitadas") && !chave.equals("movServicos")) {
            return;
        }
        JSONArray arr = dados.getJSONArray(chave);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject d = arr.getJSONObject(i);
            if (chave.equals("rotasRejeitadas")) {
                novaMov(d.getInt("idMov"), "rota", "rejeitada").put("idRota", d.getInt("idRota"))
                        .put("odometroIni", d.getString("odometroIni")).put("placa", d.getString("placa"))
                        .put("entregador", d.optString("entregador"));
            } else {
                novaMov(d.getInt("idMov"), "servicos", "pendente");
            }
        }
    }

    private static JSONObject novaMov(int idMov, String tipo, String status) throws JSONException {
        JSONObject m = new JSONObject().put("idMov", idMov).put("tipo", tipo).put("status", status)
                .put("concluidas", new JSONArray()).put("urgentes", new JSONArray());
        movs.put(idMov, m);
        return m;
    }

    private static JSONObject abrir(JSONObject m, Map<String, String> p) throws JSONException {
        return m.put("numCel", p.get("numCel")).put("entregador", texto(p.get("entregador")))
                .put("odometroIni", texto(p.get("odometro"))).put("placa", texto(p.get("placa")))
                .put("latIni", texto(p.get("latIni"))).put("lonIni", texto(p.get("lonIni")));
    }

    private static JSONObject movAberta(int idRota) throws JSONException {
        for (JSONObject m : movs.values()) {
            if (m.getString("tipo").equals("rota") && m.getInt("idRota") == idRota && m.getString("status").equals("aberta")) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject celular(String numCel) throws JSONException {
        return achar("celulares", "numCel", texto(numCel).trim());
    }

    private static JSONObject rota(int idRota) throws JSONException {
        return achar("rotas", "id_rota", String.valueOf(idRota));
    }

    private static JSONObject movServicos(int idMov) throws JSONException {
        return achar("movServicos", "idMov", String.valueOf(idMov));
    }

    private static JSONObject urgente(int idSol) throws JSONException {
        JSONArray arr = dados.getJSONArray("solicitacoesUrgentes");
        for (int i = 0; i < arr.length(); i++) {
            if (arr.getJSONObject(i).getJSONObject("solicitacao").getInt("idSol") == idSol) {
                return arr.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject achar(String lista, String campo, String valor) throws JSONException {
        JSONArray arr = dados.getJSONArray(lista);
        for (int i = 0; i < arr.length(); i++) {
            if (arr.getJSONObject(i).getString(campo).equals(valor)) {
                return arr.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray entregadores(int idBase) throws JSONException {
        JSONArray arr = new JSONArray();
        JSONArray todos = dados.getJSONArray("entregadores");
        for (int i = 0; i < todos.length(); i++) {
            JSONObject e = todos.getJSONObject(i);
            if (e.getInt("idBase") == idBase) {
                arr.put(new JSONObject().put("idEntregador", e.getInt("idEntregador")).put("entregador", e.getString("entregador"))
                        .put("senha", e.get("senha")));
            }
        }
        return arr;
    }

    private static JSONObject estado() throws JSONException {
        JSONArray ms = new JSONArray();
        for (JSONObject m : movs.values()) {
            ms.put(m);
        }
        JSONArray assinaturas = new JSONArray();
        JSONArray fotos = new JSONArray();
        for (JSONObject r : partes.values()) {
            (r.getString("tipo").equals("foto") ? fotos : assinaturas).put(r);
        }
        return new JSONObject().put("movimentacoes", ms).put("pontos", pontos).put("assinaturas", assinaturas)
                .put("fotos", fotos).put("posicoes", posicoes).put("rotinaTrabalho", rotinas);
    }

    // ---------------------------------------------------------------- helpers

    private static boolean contem(JSONArray arr, int v) throws JSONException {
        for (int i = 0; i < arr.length(); i++) {
            if (arr.getInt(i) == v) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject copia(JSONObject o) throws JSONException {
        return new JSONObject(o.toString());
    }

    /** The number in the text, or 0 ("", "null", not a number). */
    private static int num(String s) {
        try {
            return Integer.parseInt(texto(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String texto(String s) {
        return s == null ? "" : s;
    }

    private static Map<String, String> formulario(String corpo) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (corpo == null || corpo.isEmpty()) {
            return m;
        }
        for (String par : corpo.split("&")) {
            int i = par.indexOf('=');
            String k = i < 0 ? par : par.substring(0, i);
            m.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String codificar(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static String ler(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
