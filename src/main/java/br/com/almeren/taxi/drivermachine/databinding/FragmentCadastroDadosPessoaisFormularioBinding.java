/*
 * Gives typed access to the personal-data registration form in
 * R.layout.fragment_cadastro_dados_pessoais_formulario: text inputs for the person's details,
 * TextInputLayout fields named after them, and a bindable CadastroDadosPessoaisViewModel. The
 * static inflate and bind methods use the default component when none is given and pass this
 * layout id to ViewDataBinding. ViewDataBinding's concrete subclass then calls the protected
 * constructor, which fixes every view field once. The model is set through the abstract setModel
 * and read back through getModel.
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
import br.com.almeren.taxi.drivermachine.viewmodels.cadastrodadospessoaisviewmodel.CadastroDadosPessoaisViewModel;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentCadastroDadosPessoaisFormularioBinding extends ViewDataBinding {
  /**
   * The TextInputEditText fields give access to the text the user enters. The TextInputLayout
   * fields expose the Material container API, such as setError, for the same form.
   */
  @NonNull
  public final TextInputEditText cpf;

  @NonNull
  public final TextInputEditText dataNascimento;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputEditText genero;

  @NonNull
  public final TextInputEditText mei;

  @NonNull
  public final TextInputEditText nomeCompleto;

  @NonNull
  public final TextInputEditText pix;

  @NonNull
  public final TextInputEditText telefone;

  @NonNull
  public final TextInputLayout txtDataNascimento;

  @NonNull
  public final TextInputLayout txtFieldCPF;

  @NonNull
  public final TextInputLayout txtFieldEmail;

  @NonNull
  public final TextInputLayout txtFieldMEI;

  @NonNull
  public final TextInputLayout txtFieldNomeCompleto;

  @NonNull
  public final TextInputLayout txtFieldPix;

  @NonNull
  public final TextInputLayout txtFieldTelefone;

  @NonNull
  public final TextInputLayout txtGenero;

  /**
   * Null until setModel assigns it; getModel returns it as it is.
   */
  @Bindable
  protected CadastroDadosPessoaisViewModel mModel;

  /**
   * Each argument is stored in the field of the same name. All the view parameters are
   * TextInputEditText or TextInputLayout, so reordering them compiles cleanly but would route
   * views into the wrong fields.
   */
  protected FragmentCadastroDadosPessoaisFormularioBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText cpf, TextInputEditText dataNascimento,
      TextInputEditText email, TextInputEditText genero, TextInputEditText mei,
      TextInputEditText nomeCompleto, TextInputEditText pix, TextInputEditText telefone,
      TextInputLayout txtDataNascimento, TextInputLayout txtFieldCPF, TextInputLayout txtFieldEmail,
      TextInputLayout txtFieldMEI, TextInputLayout txtFieldNomeCompleto, TextInputLayout txtFieldPix,
      TextInputLayout txtFieldTelefone, TextInputLayout txtGenero) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cpf = cpf;
    this.dataNascimento = dataNascimento;
    this.email = email;
    this.genero = genero;
    this.mei = mei;
    this.nomeCompleto = nomeCompleto;
    this.pix = pix;
    this.telefone = telefone;
    this.txtDataNascimento = txtDataNascimento;
    this.txtFieldCPF = txtFieldCPF;
    this.txtFieldEmail = txtFieldEmail;
    this.txtFieldMEI = txtFieldMEI;
    this.txtFieldNomeCompleto = txtFieldNomeCompleto;
    this.txtFieldPix = txtFieldPix;
    this.txtFieldTelefone = txtFieldTelefone;
    this.txtGenero = txtGenero;
  }

  /**
   * Implemented by the concrete binding, which decides what else happens besides storing the model
   * in mModel.
   */
  public abstract void setModel(@Nullable CadastroDadosPessoaisViewModel model);

  /**
   * Returns the last model given to setModel, or null if none has been set.
   */
  @Nullable
  public CadastroDadosPessoaisViewModel getModel() {
    return mModel;
  }

  /**
   * Supplies DataBindingUtil's default component, giving the same result as calling the
   * four-argument form with it.
   */
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates fragment_cadastro_dados_pessoais_formulario, adds it to root only
   * when attachToRoot is true, and returns the binding created for it.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroDadosPessoaisFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_dados_pessoais_formulario, root, attachToRoot, component);
  }

  /**
   * For inflating without a parent container; it delegates with the default component.
   */
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Null root and false attach, so the form comes back detached and must be added to a parent by
   * the caller.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentCadastroDadosPessoaisFormularioBinding>inflateInternal(inflater, R.layout.fragment_cadastro_dados_pessoais_formulario, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast only works when the view was inflated from
   * fragment_cadastro_dados_pessoais_formulario, because ViewDataBinding.bind builds the binding
   * for that layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentCadastroDadosPessoaisFormularioBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCadastroDadosPessoaisFormularioBinding)bind(component, view, R.layout.fragment_cadastro_dados_pessoais_formulario);
  }
}
