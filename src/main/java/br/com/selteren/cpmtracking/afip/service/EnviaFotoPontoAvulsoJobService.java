/*
 * Reuses the whole send loop of its parent and changes only three hooks: the script, where the
 * parts come from and how a confirmed part is deleted.
 */
package br.com.selteren.cpmtracking.afip.service;

import br.com.selteren.cpmtracking.afip.avulso.bean.FotoPontoAvulso;
import br.com.selteren.cpmtracking.afip.avulso.model.FotoPontoAvulsoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Job that uploads the stored photo parts of standalone points, as EnviaFotoPontoJobService does
 * those of route points.
 */
public class EnviaFotoPontoAvulsoJobService extends EnviaFotoPontoJobService {

    @Override
    protected String getScript() {
        // The parent prepends the domain and mobile path to this name.
        return "syncFotoSol.php";
    }

    @Override
    protected List<HashMap<String, String>> listarPartes() {
        List<HashMap<String, String>> partes = new ArrayList<>();
        for (FotoPontoAvulso foto : FotoPontoAvulsoModel.listarTodos(this)) {
            HashMap<String, String> dados = dadosParte(foto.get_id(), foto.getIdSol(), foto.getOperacaoMobile(),
                    foto.getFoto(), foto.getParte(), foto.getPartes(), foto.getTipoFoto());
            // Standalone photos carry idMov, where route photos carry idRotaPonto and idPonto.
            dados.put("idMov", "" + foto.getIdMov());
            partes.add(dados);
        }
        return partes;
    }

    @Override
    protected void deletarParte(int id, int parte) {
        // The inherited loop calls this only after the server confirms that part.
        FotoPontoAvulsoModel.deletarByParte(this, id, parte);
    }
}
