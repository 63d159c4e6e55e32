/*
 * Lists the registration steps as tappable rows and rebuilds them on every onResume, so completion
 * marks reflect changes made in the steps. The host, either the activity or a parent fragment,
 * supplies the incomplete steps and receives taps through CadastroEtapaMenuInterface. An
 * incomplete row shows a warning icon and its error text only while editing through the app is
 * allowed. The document step is hidden when no documents are required, and the vehicle step is
 * dimmed and not tappable while editing a registration whose vehicle type id is 4.
 */
package br.com.almeren.taxi.drivermachine.cadastro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.databinding.FragmentCadastroEtapaMenuBinding;
import br.com.almeren.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj;
import br.com.almeren.taxi.drivermachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.almeren.taxi.drivermachine.obj.telas.CadTaxiObj;
import br.com.almeren.taxi.drivermachine.util.Util;

import java.util.List;

public class CadastroEtapaMenuFragment extends Fragment {
    private CadastroEtapaMenuInterface mListener;
    private FragmentCadastroEtapaMenuBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_cadastro_etapa_menu, container, false);
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is checked first and the parent fragment second; if neither implements the
        // interface a RuntimeException is thrown, so mListener is set whenever the fragment is
        // attached.
        if (context instanceof CadastroEtapaMenuInterface) {
            mListener = (CadastroEtapaMenuInterface) context;
        } else {
            if (getParentFragment() instanceof CadastroEtapaMenuInterface) {
                mListener = (CadastroEtapaMenuInterface) getParentFragment();
            } else {
                throw new RuntimeException(context.toString() + " must implement CadastroEtapaMenuListener");
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        preencherItemList();
    }

    private void preencherItemList() {
        // Cleared first so that repeated onResume calls do not stack duplicate rows.
        binding.layItemList.removeAllViews();
        final CadastroEtapaEnum[] etapasRegistro = CadastroEtapaEnum.getEtapasRegistro();
        final Context context = getContext();
        // A null context, when the fragment is detached, leaves the list empty.
        if (context != null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final List<CadastroEtapaEnum> etapasIncompletas = mListener.getEtapasIncompletas();
            final ObterDadosCadastroObj.ObterDadosCadastroJson obterDadosCadastroJson = ObterDadosCadastroObj.ObterDadosCadastroJson.carregar(context);
            for (int i = 0; i < etapasRegistro.length; i++) {
                // Skips the document step, matched by its order, when the cached data lists no
                // documents; the other rows keep their own getNumeroEtapa numbers, so a gap can
                // appear.
                if (CadastroEtapaEnum.ETAPA_FOTO_DOCUMENTOS.getOrdem() == etapasRegistro[i].getOrdem() && Util.ehVazio(obterDadosCadastroJson.getDocumentos())) {
                    continue;
                }

                // Inflated with no parent and then added to layItemList a few lines below.
                final View textEntryView = inflater.inflate(R.layout.cadastro_etapa_row, null);
                final TextView itemTitulo = textEntryView.findViewById(R.id.txtItemTitulo);
                final TextView itemDescricao = textEntryView.findViewById(R.id.txtItemDescricao);
                itemTitulo.setText(etapasRegistro[i].getTitulo(getContext()));
                final TextView txtItemNumero = textEntryView.findViewById(R.id.txtItemNumero);
                txtItemNumero.setText(String.format("%d", etapasRegistro[i].getNumeroEtapa()));
                binding.layItemList.addView(textEntryView);

                final ImageView imgCheckedEtapa = textEntryView.findViewById(R.id.imgCheckedEtapa);

                final boolean isEtapaIncompleta = etapasIncompletas.contains(etapasRegistro[i]);
                final String descricaoEtapaError = etapasRegistro[i].getDescricaoError(getContext());
                // This is loaded again for each row inside the loop, though every row gets the
                // same value.
                final Boolean permiteAlterarCadastro = ConfiguracaoTaxistaSetupObj.carregar(context).isPermite_alterar_cadastro_pelo_app();
                final boolean permiteAlterarCadastroPeloApp = permiteAlterarCadastro == null ? true : permiteAlterarCadastro; //Se não definido na central assume como true

                itemDescricao.setText(descricaoEtapaError);
                // Example: an incomplete step with an empty error text shows only the icon, and
                // when app editing is disallowed neither the icon nor the text appears.
                itemDescricao.setVisibility(isEtapaIncompleta && !Util.ehVazio(descricaoEtapaError) && permiteAlterarCadastroPeloApp ? View.VISIBLE : View.GONE);

                imgCheckedEtapa.setVisibility(isEtapaIncompleta && permiteAlterarCadastroPeloApp ? View.VISIBLE : View.GONE);

                // The vehicle step is matched by its enum name; when this holds, the row is set to
                // half alpha and gets no click listener.
                if (CadTaxiObj.getInstance().isAlterandoCadastro() &&
                        CadTaxiObj.getInstance().getVeiculo_tipo_id() == 4 &&
                        etapasRegistro[i].name().equals("ETAPA_VEICULO")) {
                    final View layoutElement = textEntryView.findViewById(R.id.clCadastroEtapa);
                    layoutElement.setAlpha(0.5f);
                } else {
                    // The loop index is copied to a final local so the click lambda can capture
                    // it.
                    final int index = i;
                    textEntryView.setOnClickListener(view -> mListener.onEtapaSelecionada(etapasRegistro[index]));
                }
            }
        }
    }

    /**
     * Implemented by the host activity or parent fragment, found in onAttach.
     */
    public interface CadastroEtapaMenuInterface {
        List<CadastroEtapaEnum> getEtapasIncompletas();
        void onEtapaSelecionada(CadastroEtapaEnum etapa);
    }
}
