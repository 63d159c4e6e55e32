/*
 * Shows the address form bound to a CadastroEnderecoViewModel and stores that view model's fields
 * object in the shared registration object. onCreate must create the view model before it calls
 * inicializarView. inicializarView observes getValidFields so that the step's action is enabled
 * only while it reports true. carregarDados copies a saved address into the bound fields, and
 * salvarDados passes the bound fields object to setEndereco.
 */
package br.com.almeren.taxi.drivermachine.cadastro;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.databinding.FragmentCadastroEnderecoFormularioBinding;
import br.com.almeren.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoFields;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel;

/**
 * Registration step of the address: the fragment_cadastro_endereco_formulario form, its action
 * enabled while every field is valid. The state is picked from the states' list.
 */
public class CadastroEtapaEnderecoActivity extends CadastroBaseActivity {
    private CadastroEnderecoViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);
        viewModel = new ViewModelProvider(this).get(CadastroEnderecoViewModel.class);
        // Inflated straight into layCenter of the layout set just above, so it must follow
        // setContentView; with attachToParent true the form is added there at once.
        final FragmentCadastroEnderecoFormularioBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_cadastro_endereco_formulario, findViewById(R.id.layCenter), true);
        binding.setLifecycleOwner(this);
        binding.setModel(viewModel);
        // With no key listener the state field accepts no typing; it changes only through the
        // chooser below or through the binding.
        binding.estado.setKeyListener(null);
        binding.estado.setOnClickListener(v -> {
            // The dialog lists ufs in its own order, so the clicked position i selects ufs[i],
            // which is written into the fields and reaches the view through the two-way binding.
            final String[] ufs = getResources().getStringArray(R.array.lista_ufs);
            new AlertDialog.Builder(this).setTitle(R.string.cadastro_estado)
                    .setItems(ufs, (d, i) -> viewModel.getEndereco().setEstado(ufs[i])).show();
        });
        inicializarView();
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_ENDERECO;
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        setDescricao(getString(R.string.descricaoEndereco));
        viewModel.getEndereco().getValidFields().observe(this, this::setBtnActionEnabled);
    }

    /** A form saved before (the step opened again) comes back with its values. */
    @Override
    protected void carregarDados() {
        final CadastroEnderecoFields salvos = getCadTaxiObj().getEndereco();
        // Null when nothing was saved; the bound fields then keep whatever the view model started
        // with.
        if (salvos != null) {
            final CadastroEnderecoFields campos = viewModel.getEndereco();
            // Copied setter by setter into the fields object the form is bound to, so each bound
            // view picks up its value.
            campos.setCep(salvos.getCep());
            campos.setEndereco(salvos.getEndereco());
            campos.setNumero(salvos.getNumero());
            campos.setComplemento(salvos.getComplemento());
            campos.setBairro(salvos.getBairro());
            campos.setCidade(salvos.getCidade());
            campos.setEstado(salvos.getEstado());
        }
    }

    @Override
    protected void salvarDados() {
        getCadTaxiObj().setEndereco(viewModel.getEndereco());
    }
}
