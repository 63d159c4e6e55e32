package androidx.databinding;

import android.view.View;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.databinding.AceiteServiceBindingImpl;
import br.com.almeren.taxi.drivermachine.databinding.FragmentCadastroDadosPessoaisFormularioBindingImpl;
import br.com.almeren.taxi.drivermachine.databinding.FragmentCadastroEnderecoFormularioBindingImpl;
import br.com.almeren.taxi.drivermachine.databinding.FragmentCadastroEtapaMenuBinding;

/**
 * Made by the data-binding compiler in a Gradle build; DataBindingUtil creates it by name. Maps
 * each binding layout (its root tagged "layout/<name>_0") to its binding class: one line each.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String[] BR_NOMES = {"_all", "ano", "bairro", "cep", "cidade", "cnh", "cnpj", "cor", "cpf",
            "email", "endereco", "estado", "genero", "model", "modelo", "nome", "numero", "pix", "placa",
            "placaTextWatcher", "telefoneContato", "viewmodel"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent c, View view, int layoutId) {
        final Object tag = view.getTag();
        if (layoutId == R.layout.fragment_cadastro_dados_pessoais_formulario && "layout/fragment_cadastro_dados_pessoais_formulario_0".equals(tag)) return new FragmentCadastroDadosPessoaisFormularioBindingImpl(c, view);
        if (layoutId == R.layout.fragment_cadastro_endereco_formulario && "layout/fragment_cadastro_endereco_formulario_0".equals(tag)) return new FragmentCadastroEnderecoFormularioBindingImpl(c, view);
        if (layoutId == R.layout.fragment_cadastro_etapa_menu && "layout/fragment_cadastro_etapa_menu_0".equals(tag)) return new FragmentCadastroEtapaMenuBinding(c, view);
        if (layoutId == R.layout.aceite_service && "layout/aceite_service_0".equals(tag)) return new AceiteServiceBindingImpl(c, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent c, View[] views, int layoutId) {
        return null;
    }

    /** "layout/<name>_0" -> R.layout.<name>, or 0. */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        try {
            return R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NOMES.length ? BR_NOMES[id] : null;
    }
}
