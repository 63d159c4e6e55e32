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

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent c, View view, int layoutId) {
        // A matching layout id is not enough. The root's tag must also name the same layout with
        // the "_0" suffix, or no binding is made.
        final Object tag = view.getTag();
        if (layoutId == R.layout.fragment_cadastro_dados_pessoais_formulario && "layout/fragment_cadastro_dados_pessoais_formulario_0".equals(tag)) return new FragmentCadastroDadosPessoaisFormularioBindingImpl(c, view);
        if (layoutId == R.layout.fragment_cadastro_endereco_formulario && "layout/fragment_cadastro_endereco_formulario_0".equals(tag)) return new FragmentCadastroEnderecoFormularioBindingImpl(c, view);
        if (layoutId == R.layout.fragment_cadastro_etapa_menu && "layout/fragment_cadastro_etapa_menu_0".equals(tag)) return new FragmentCadastroEtapaMenuBinding(c, view);
        if (layoutId == R.layout.aceite_service && "layout/aceite_service_0".equals(tag)) return new AceiteServiceBindingImpl(c, view);
        // Any other layout, or a root tagged for another layout, gives null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent c, View[] views, int layoutId) {
        // Layouts with several roots are not mapped here, so this always returns null.
        return null;
    }

    /** Only DataBindingUtil.bind(View) without a layout asks this; nothing in the app does. */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    /** Only DataBindingUtil.convertBrIdToString asks this; nothing in the app does. */
    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
