/*
 * Runs the personal-data registration step. Its form is data-bound to a
 * CadastroDadosPessoaisViewModel and inflated into the base frame's centre, and the form's
 * validity drives the action button. Values saved earlier in CadTaxiObj are copied back into the
 * view model when the step opens. Pressing the action stores the view model's fields object there
 * again. The order in onCreate matters: the view model and binding must exist before
 * inicializarView runs, because the base class calls carregarDados from it and that reads the view
 * model.
 */
package br.com.almeren.taxi.drivermachine.cadastro;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.lifecycle.ViewModelProvider;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.databinding.FragmentCadastroDadosPessoaisFormularioBinding;
import br.com.almeren.taxi.drivermachine.obj.enumerator.CadastroEtapaEnum;
import br.com.almeren.taxi.drivermachine.obj.optionselectorobjs.SexoOptionSelectorItem;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisFields;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;

/**
 * Registration step of the personal data: the fragment_cadastro_dados_pessoais_formulario form,
 * its action enabled while every field is valid. Gender is picked from the view model's options;
 * the CNPJ and Pix fields show as the central allows.
 */
public class CadastroEtapaDadosPessoaisActivity extends CadastroBaseActivity {
    private CadastroDadosPessoaisViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro_etapa);
        viewModel = new ViewModelProvider(this).get(CadastroDadosPessoaisViewModel.class);
        // The central's flags come from the stored registration data and are set before the model
        // is bound, so the first bind already sees them.
        viewModel.setIsExibirCadastroPix(getObterDadosCadastroJson().isExibirCadastroPix());
        viewModel.setIsPermitirCnpjCondutor(getObterDadosCadastroJson().isPermitirCnpjCondutor());
        // With attachToParent true, the form is added to layCenter at once, and the call returns
        // the binding rather than the root view.
        final FragmentCadastroDadosPessoaisFormularioBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_cadastro_dados_pessoais_formulario, findViewById(R.id.layCenter), true);
        // A lifecycle owner lets LiveData used in the binding's expressions update the views.
        binding.setLifecycleOwner(this);
        binding.setModel(viewModel);
        // With its key listener removed, the date field cannot be typed into; the same is done for
        // gender.
        binding.dataNascimento.setKeyListener(null);
        binding.genero.setKeyListener(null);
        // Gender is set only through the dialog opened on a click.
        binding.genero.setOnClickListener(v -> escolherGenero());
        // The fields' setters revalidate the form; a picked date must too.
        viewModel.getDadosPessoais().dataNascimento.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                viewModel.getDadosPessoais().validateFields();
            }
        });
        inicializarView();
    }

    @Override
    public CadastroEtapaEnum etapaAtual() {
        return CadastroEtapaEnum.ETAPA_DADOS_PESSOAIS;
    }

    @Override
    public void inicializarView() {
        super.inicializarView();
        setDescricao(getString(R.string.descricaoDadosPessoais));
        // The button follows each validity value, and observation stops when this activity is
        // destroyed.
        viewModel.getDadosPessoais().getValidFields().observe(this, this::setBtnActionEnabled);
    }

    private void escolherGenero() {
        final SexoOptionSelectorItem[] opcoes = viewModel.getOpcoesGenero();
        final String[] titulos = new String[opcoes.length];
        for (int i = 0; i < opcoes.length; i++) {
            titulos[i] = opcoes[i].getTitulo();
        }
        // The index a dialog item reports maps straight into opcoes, because titulos was built in
        // the same order.
        new AlertDialog.Builder(this).setTitle(R.string.cadastro_genero)
                .setItems(titulos, (d, i) -> viewModel.getDadosPessoais().setGeneroEnum(this, opcoes[i].getSexo())).show();
    }

    /** A form saved before (the step opened again) comes back with its values. */
    @Override
    protected void carregarDados() {
        final CadastroDadosPessoaisFields salvos = getCadTaxiObj().getDadosPessoais();
        // The saved fields are null the first time the step opens, which leaves the view model's
        // fields untouched.
        if (salvos != null) {
            final CadastroDadosPessoaisFields campos = viewModel.getDadosPessoais();
            campos.setNome(salvos.getNome());
            campos.setEmail(salvos.getEmail());
            campos.setCpf(salvos.getCpf());
            campos.setCnpj(salvos.getCnpj());
            campos.setTelefoneContato(salvos.getTelefoneContato());
            // The date is an observable field and is set directly. Setting it also fires the
            // revalidation callback added in onCreate, since that callback already exists when
            // carregarDados runs.
            campos.dataNascimento.set(salvos.dataNascimento.get());
            // Gender is copied only when one was saved, so setGeneroEnum never receives null from
            // here.
            if (salvos.getGeneroEnum() != null) {
                campos.setGeneroEnum(this, salvos.getGeneroEnum());
            }
            campos.setPix(salvos.getPix());
        }
    }

    @Override
    protected void salvarDados() {
        // CadTaxiObj is handed the view model's fields object, and carregarDados reads from it
        // when the step opens again.
        getCadTaxiObj().setDadosPessoais(viewModel.getDadosPessoais());
    }
}
