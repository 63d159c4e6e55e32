/*
 * The hosting screen must call setCallbacks before any click. Each button then reads the waiting
 * ride's id from the stored SolicitacaoSetupObj at click time and hands it to the matching
 * callback. atualizarCampos redraws the fields from that same stored data whenever the host asks.
 */
package br.com.almeren.taxi.drivermachine.taxista;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.obj.shared.SolicitacaoSetupObj;
import br.com.almeren.taxi.drivermachine.util.Util;

/**
 * The waiting second ride, in its own tab of the ride-details screen: its passenger and order,
 * and buttons that hand its id to the screen's message, call and cancel flows.
 */
public class CorridaEmEsperaFragment extends Fragment {

    /**
     * Set only through setCallbacks; a button clicked before that would call a null field.
     */
    private DetalhesCorridaActivity.IdSolicitacaoCallback callbackMensagem;
    private DetalhesCorridaActivity.IdSolicitacaoCallback callbackLigar;
    private DetalhesCorridaActivity.IdSolicitacaoCallback callbackCancelar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.corrida_em_espera, container, false);
        // The id is looked up on each click, so it follows whatever waiting ride is stored at that
        // moment.
        v.findViewById(R.id.btnMensagemEspera).setOnClickListener(b -> callbackMensagem.callback(idEspera()));
        v.findViewById(R.id.btnLigarEspera).setOnClickListener(b -> callbackLigar.callback(idEspera()));
        v.findViewById(R.id.btnCancelarEspera).setOnClickListener(b -> callbackCancelar.callback(idEspera()));
        return v;
    }

    public void setCallbacks(DetalhesCorridaActivity.IdSolicitacaoCallback mensagem, DetalhesCorridaActivity.IdSolicitacaoCallback ligar,
                             DetalhesCorridaActivity.IdSolicitacaoCallback cancelar) {
        callbackMensagem = mensagem;
        callbackLigar = ligar;
        callbackCancelar = cancelar;
    }

    /**
     * Needs the fragment attached, since requireContext throws otherwise.
     */
    private String idEspera() {
        return SolicitacaoSetupObj.carregar(requireContext()).getSolicitacaoEsperaID();
    }

    /**
     * Shows the waiting ride as now stored; the call button only when it has a phone.
     */
    public void atualizarCampos() {
        // Returns without change when no waiting ride is stored or the view is not created yet, so
        // it is safe to call early.
        SolicitacaoSetupObj.SolicitacaoEspera espera = SolicitacaoSetupObj.carregar(requireContext()).getSolicitacaoEspera();
        View v = getView();
        if (espera == null || v == null) {
            return;
        }
        ((TextView) v.findViewById(R.id.txtPedidoEspera)).setText(getString(R.string.num_pedido, espera.getId()));
        ((TextView) v.findViewById(R.id.txtNomeEspera)).setText(espera.getNome_passageiro());
        // An empty phone, such as "", hides the call button; any other value shows it.
        v.findViewById(R.id.btnLigarEspera).setVisibility(Util.ehVazio(espera.getTelefone_passageiro()) ? View.GONE : View.VISIBLE);
    }
}
