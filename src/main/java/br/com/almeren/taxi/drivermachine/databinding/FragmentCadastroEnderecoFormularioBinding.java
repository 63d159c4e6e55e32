/*
 * Gives typed access to the address registration form in
 * R.layout.fragment_cadastro_endereco_formulario: edit texts for the address parts and e-mail,
 * TextInputLayout fields for the form, and a bindable CadastroEnderecoViewModel. The static
 * inflate and bind methods pick the default component when none is passed and defer to
 * ViewDataBinding with this layout id. The concrete subclass then calls the protected constructor,
 * which stores each view in a final field. The model goes in through the abstract setModel and
 * comes out through getModel.
 */
package br.com.almeren.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.viewmodels.cadastroenderecoviewmodel.CadastroEnderecoViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentCadastroEnderecoFormularioBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and never reassigned, so the same view
   * objects are returned for the life of the binding.
   */
  @NonNull
  public final TextInputEditText bairro;

  @NonNull
  public final TextInputEditText cep;

  @NonNull
  public final TextInputEditText cidade;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputEditText endereco;

  @NonNull
  public final TextInputEditText estado;

  @NonNull
  public final TextInputEditText numero;

  @NonNull
  public final TextInputLayout txtFieldBairro;

  @NonNull
  public final TextInputLayout txtFieldCEP;

  @NonNull
  public final TextInputLayout txtFieldCidade;

  @NonNull
  public final TextInputLayout txtFieldComplemento;

  @NonNull
  public final TextInputLayout txtFieldEnderecp;

  @NonNull
  public final TextInputLayout txtFieldEstado;

  @NonNull
  public final TextInputLayout txtFieldNumero;

  /**
   * Remains null until setModel runs; getModel hands back this same reference.
   */
  @Bindable
  protected CadastroEnderecoViewModel mModel;

  /**
   * The superclass call comes first, as Java requires, so ViewDataBinding holds the root before
   * any field is set. Each later argument lands in the field of the same name, in declaration
   * order.
   */
  protected FragmentCadastroEnderecoFormularioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText bairro, TextInputEditText cep,
      TextInputEditText cidade, TextInputEditText email, TextInputEditText endereco,
      TextInputEditText estado, TextInputEditText numero, TextInputLayout txtFieldBairro,
      TextInputLayout txtFieldCEP, TextInputLayout txtFieldCidade,
      TextInputLayout txtFieldComplemento, TextInputLayout txtFieldEnderecp,
      TextInputLayout txtFieldEstado, TextInputLayout txtFieldNumero) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bairro = bairro;
    this.cep = cep;
    this.cidade = cidade;
    this.email = email;
    this.endereco = endereco;
    this.estado = estado;
    this.numero = numero;
    this.txtFieldBairro = txtFieldBairro;
    this.txtFieldCEP = txtFieldCEP;
    this.txtFieldCidade = txtFieldCidade;
    this.txtFieldComplemento = txtFieldComplemento;
    this.txtFieldEnderecp = txtFieldEnderecp;
    this.txtFieldEstado = txtFieldEstado;
    this.txtFieldNumero = txtFieldNumero;
  }

  /**
   * Left to the concrete binding, which controls whether setting the model does more than fill
   * mModel.
   */
  public abstract void setModel(@Nullable CadastroEnderecoViewModel model);

  /**
   * Returns null when no model has been set yet.
   */
  @Nullable
  public CadastroEnderecoViewModel getModel() {
    return mModel;
  }

  /**
   * Delegates to the four-argument overload with DataBindingUtil's default component.
   */
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates fragment_cadastro_endereco_formulario under root, attaching only when
   * attachToRoot is true. When it is false, a non-null root serves only to build layout params.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroEnderecoFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_endereco_formulario, root, attachToRoot, component);
  }

  /**
   * For inflating the form without a parent; it forwards the default component.
   */
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null root and false, so the address form is returned without a parent.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroEnderecoFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_endereco_formulario, null, false, component);
  }

  /**
   * Binds an already-inflated view, using the default component.
   */
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of ViewDataBinding.bind for fragment_cadastro_endereco_formulario, so the
   * view must come from that layout.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroEnderecoFormularioBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCadastroEnderecoFormularioBinding)bind(component, view, R.layout.fragment_cadastro_endereco_formulario);
  }
}
