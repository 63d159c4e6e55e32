/*
 * Holds typed, non-null references to the views of the ride-offer layout R.layout.aceite_service,
 * plus one bindable AceiteViewModel slot. Callers get an instance through the static inflate or
 * bind methods. With or without an explicit component, these all end in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the same layout id, using
 * DataBindingUtil's default component when none is given. The concrete subclass that this
 * machinery creates hands every view to the protected constructor. The constructor copies them
 * once into final fields, so the references never change for the binding's lifetime. The view
 * model goes in through the abstract setViewmodel and comes back out through getViewmodel.
 */
package br.com.almeren.taxi.drivermachine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.taxista.ui.aceite.AceiteViewModel;
import br.com.almeren.taxi.drivermachine.util.NoSkipSeekBar;

public abstract class AceiteServiceBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAceitar;

  @NonNull
  public final Button btnRejeitar;

  @NonNull
  public final ConstraintLayout clBackground;

  @NonNull
  public final ConstraintLayout clBottomArrastavel;

  @NonNull
  public final ConstraintLayout clBottomClicavel;

  @NonNull
  public final ConstraintLayout clInfoTop;

  @NonNull
  public final ConstraintLayout clInfoValorKm;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ImageView imgAvaliacaoMedia;

  @NonNull
  public final ImageView imgEstimativaKm;

  @NonNull
  public final AppCompatImageView imgEstimativaKmPassageiro;

  @NonNull
  public final AppCompatImageView imgExpandir;

  @NonNull
  public final ImageView imgFatorDinamica;

  @NonNull
  public final ImageView imgObservacao;

  @NonNull
  public final ImageView imgParadas;

  @NonNull
  public final ImageView imgSeekAceitar;

  @NonNull
  public final ImageView imgSeekRejeitar;

  @NonNull
  public final LinearLayout layAceitar;

  @NonNull
  public final LinearLayout layRecusar;

  @NonNull
  public final RelativeLayout laySeekAceitar;

  @NonNull
  public final RelativeLayout laySeekRejeitar;

  @NonNull
  public final LinearLayout llAvaliacaoMedia;

  @NonNull
  public final LinearLayout llEstimativaKm;

  @NonNull
  public final LinearLayout llEstimativaKmPassageiro;

  @NonNull
  public final LinearLayout llFatorDinamica;

  @NonNull
  public final LinearLayout llParadas;

  @NonNull
  public final ProgressBar progressBarTemporizador;

  @NonNull
  public final RelativeLayout rlObservacao;

  @NonNull
  public final RecyclerView rvRota;

  @NonNull
  public final RecyclerView rvTags;

  @NonNull
  public final NoSkipSeekBar seekAceite;

  @NonNull
  public final NestedScrollView svRota;

  @NonNull
  public final TextView txtAvaliacaoMedia;

  @NonNull
  public final TextView txtEstimativaKm;

  @NonNull
  public final TextView txtEstimativaKmPassageiro;

  @NonNull
  public final TextView txtFatorDinamica;

  @NonNull
  public final TextView txtNovaSolicitacao;

  @NonNull
  public final TextView txtOS;

  @NonNull
  public final TextView txtObservacao;

  @NonNull
  public final TextView txtParadas;

  @NonNull
  public final TextView txtTemporizadorArrastavel;

  @NonNull
  public final TextView txtValorGanho;

  @NonNull
  public final TextView txtValorKm;

  @NonNull
  public final View viewSeparador;

  /**
   * Starts as null and is assigned by the subclass's setViewmodel; getViewmodel reads it back, so
   * it stays null until a view model is set.
   */
  @Bindable
  protected AceiteViewModel mViewmodel;

  /**
   * The first three arguments go straight to ViewDataBinding, and the rest are matched purely by
   * position. Swapping two arguments of the same type, for example two TextView arguments, would
   * still compile but would wire the wrong view into a field.
   */
  protected AceiteServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAceitar, Button btnRejeitar, ConstraintLayout clBackground,
      ConstraintLayout clBottomArrastavel, ConstraintLayout clBottomClicavel,
      ConstraintLayout clInfoTop, ConstraintLayout clInfoValorKm, ConstraintLayout constraintLayout,
      ConstraintLayout constraintLayout2, ImageView imgAvaliacaoMedia, ImageView imgEstimativaKm,
      AppCompatImageView imgEstimativaKmPassageiro, AppCompatImageView imgExpandir,
      ImageView imgFatorDinamica, ImageView imgObservacao, ImageView imgParadas,
      ImageView imgSeekAceitar, ImageView imgSeekRejeitar, LinearLayout layAceitar,
      LinearLayout layRecusar, RelativeLayout laySeekAceitar, RelativeLayout laySeekRejeitar,
      LinearLayout llAvaliacaoMedia, LinearLayout llEstimativaKm,
      LinearLayout llEstimativaKmPassageiro, LinearLayout llFatorDinamica, LinearLayout llParadas,
      ProgressBar progressBarTemporizador, RelativeLayout rlObservacao, RecyclerView rvRota,
      RecyclerView rvTags, NoSkipSeekBar seekAceite, NestedScrollView svRota,
      TextView txtAvaliacaoMedia, TextView txtEstimativaKm, TextView txtEstimativaKmPassageiro,
      TextView txtFatorDinamica, TextView txtNovaSolicitacao, TextView txtOS, TextView txtObservacao,
      TextView txtParadas, TextView txtTemporizadorArrastavel, TextView txtValorGanho,
      TextView txtValorKm, View viewSeparador) {
    // _localFieldCount tells ViewDataBinding how many observable slots to track;
    // AceiteServiceBindingImpl passes 0 here.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAceitar = btnAceitar;
    this.btnRejeitar = btnRejeitar;
    this.clBackground = clBackground;
    this.clBottomArrastavel = clBottomArrastavel;
    this.clBottomClicavel = clBottomClicavel;
    this.clInfoTop = clInfoTop;
    this.clInfoValorKm = clInfoValorKm;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.imgAvaliacaoMedia = imgAvaliacaoMedia;
    this.imgEstimativaKm = imgEstimativaKm;
    this.imgEstimativaKmPassageiro = imgEstimativaKmPassageiro;
    this.imgExpandir = imgExpandir;
    this.imgFatorDinamica = imgFatorDinamica;
    this.imgObservacao = imgObservacao;
    this.imgParadas = imgParadas;
    this.imgSeekAceitar = imgSeekAceitar;
    this.imgSeekRejeitar = imgSeekRejeitar;
    this.layAceitar = layAceitar;
    this.layRecusar = layRecusar;
    this.laySeekAceitar = laySeekAceitar;
    this.laySeekRejeitar = laySeekRejeitar;
    this.llAvaliacaoMedia = llAvaliacaoMedia;
    this.llEstimativaKm = llEstimativaKm;
    this.llEstimativaKmPassageiro = llEstimativaKmPassageiro;
    this.llFatorDinamica = llFatorDinamica;
    this.llParadas = llParadas;
    this.progressBarTemporizador = progressBarTemporizador;
    this.rlObservacao = rlObservacao;
    this.rvRota = rvRota;
    this.rvTags = rvTags;
    this.seekAceite = seekAceite;
    this.svRota = svRota;
    this.txtAvaliacaoMedia = txtAvaliacaoMedia;
    this.txtEstimativaKm = txtEstimativaKm;
    this.txtEstimativaKmPassageiro = txtEstimativaKmPassageiro;
    this.txtFatorDinamica = txtFatorDinamica;
    this.txtNovaSolicitacao = txtNovaSolicitacao;
    this.txtOS = txtOS;
    this.txtObservacao = txtObservacao;
    this.txtParadas = txtParadas;
    this.txtTemporizadorArrastavel = txtTemporizadorArrastavel;
    this.txtValorGanho = txtValorGanho;
    this.txtValorKm = txtValorKm;
    this.viewSeparador = viewSeparador;
  }

  /**
   * Left abstract so the concrete binding decides what setting a view model involves;
   * AceiteServiceBindingImpl only stores the reference in mViewmodel.
   */
  public abstract void setViewmodel(@Nullable AceiteViewModel viewmodel);

  /**
   * Returns whatever was last passed to setViewmodel, or null if nothing has been passed yet.
   */
  @Nullable
  public AceiteViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Resolves DataBindingUtil's default component and delegates to the four-argument overload, so
   * both forms build the same binding for R.layout.aceite_service.
   */
  @NonNull
  public static AceiteServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates R.layout.aceite_service and attaches the result to root only when
   * attachToRoot is true. When attachToRoot is false, LayoutInflater uses a non-null root only to
   * build layout params for the returned root view.
   */
  @Deprecated
  @NonNull
  public static AceiteServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AceiteServiceBinding>inflateInternal(inflater, R.layout.aceite_service, root, attachToRoot, component);
  }

  /**
   * For inflating without a parent; it forwards the default component to the two-argument
   * overload.
   */
  @NonNull
  public static AceiteServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null root and false, so the returned hierarchy has no parent and no parent-derived
   * layout params; the caller has to add it to a container itself.
   */
  @Deprecated
  @NonNull
  public static AceiteServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AceiteServiceBinding>inflateInternal(inflater, R.layout.aceite_service, null, false, component);
  }

  /**
   * For a view hierarchy that is already inflated; it forwards to the two-argument bind with the
   * default component.
   */
  @NonNull
  public static AceiteServiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * ViewDataBinding.bind builds or finds the binding for this layout id, and the result is cast to
   * this type, so the view passed in must come from R.layout.aceite_service.
   */
  @Deprecated
  @NonNull
  public static AceiteServiceBinding bind(@NonNull View view, @Nullable Object component) {
    return (AceiteServiceBinding)bind(component, view, R.layout.aceite_service);
  }
}
