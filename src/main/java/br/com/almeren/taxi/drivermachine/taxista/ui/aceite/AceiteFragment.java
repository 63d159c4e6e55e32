/*
 * The offer's values come from an AceiteViewModel, loaded in onCreateView from the arguments
 * newInstance stores. The view model also keeps the countdown's end, so a recreated sheet goes on
 * with the time left instead of starting over. A CountDownTimer refreshes the seconds and the bar
 * on each tick and calls fechar when it ends. aceitar and rejeitar report to their callback and
 * then call fechar. fechar cancels the timer, removes the fragment and calls onFinishCallback, so
 * onFinish runs however the sheet closes.
 */
package br.com.almeren.taxi.drivermachine.taxista.ui.aceite;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import br.com.almeren.taxi.drivermachine.R;
import br.com.almeren.taxi.drivermachine.databinding.AceiteServiceBinding;
import br.com.almeren.taxi.drivermachine.taxista.adapters.RotaAdapter;
import br.com.almeren.taxi.drivermachine.taxista.adapters.TagsAdapter;
import br.com.almeren.taxi.drivermachine.util.Util;

import java.io.Serializable;

/**
 * The offer sheet: one ride (aceite_service, values from AceiteViewModel) with its route and tags,
 * and a countdown. The driver accepts or rejects it by dragging the slider to either end, or, in
 * button mode, with the buttons; the answer goes to the callbacks and the sheet closes. When the
 * time runs out it closes with no answer.
 */
public class AceiteFragment extends Fragment {

    /**
     * It runs on every close: after accept, after reject and after the time runs out.
     */
    public interface OnFinishCallback {
        void onFinish();
    }

    public interface OnAceitarCallback {
        /**
         * aceitar fills the second flag from the ride's company and always passes false as the
         * third.
         */
        void onAceitar(String solID, boolean isCorporativa, boolean isCoorporativa);
    }

    public interface OnRejeitarCallback {
        void onRejeitar(String solID);
    }

    /**
     * These are the keys of the argument bundle that newInstance builds and onCreateView reads.
     */
    private static final String ARG_TIPO_CORRIDA = "tipoCorrida";
    private static final String ARG_CORRIDA = "corrida";
    private static final String ARG_BOTOES = "botoes";

    /**
     * These are plain fields, not arguments, so a fragment recreated by the system has none until
     * the host sets them again. That is why each one is null-checked before the call.
     */
    private OnFinishCallback onFinishCallback;
    private OnAceitarCallback onAceitarCallback;
    private OnRejeitarCallback onRejeitarCallback;

    private AceiteServiceBinding binding;
    private AceiteViewModel viewModel;
    private CountDownTimer temporizador;
    private boolean observacaoExpandida;

    /**
     * @param tipoCorrida the tab the ride comes from (TipoCorridaEnum id)
     * @param corrida     the ride, as the rides list holds it
     * @param botoes      true: accept and reject with buttons; false: with the slider
     */
    public static AceiteFragment newInstance(int tipoCorrida, Serializable corrida, boolean botoes) {
        // An argument bundle is restored when the system recreates the fragment, which constructor
        // parameters would not be.
        Bundle args = new Bundle();
        args.putInt(ARG_TIPO_CORRIDA, tipoCorrida);
        args.putSerializable(ARG_CORRIDA, corrida);
        args.putBoolean(ARG_BOTOES, botoes);
        AceiteFragment fragment = new AceiteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnFinishCallback(OnFinishCallback onFinishCallback) {
        this.onFinishCallback = onFinishCallback;
    }

    public void setOnAceitarCallback(OnAceitarCallback onAceitarCallback) {
        this.onAceitarCallback = onAceitarCallback;
    }

    public void setOnRejeitarCallback(OnRejeitarCallback onRejeitarCallback) {
        this.onRejeitarCallback = onRejeitarCallback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AceiteServiceBinding.inflate(inflater, container, false);
        // The view model is scoped to this fragment and outlives configuration changes, keeping
        // the timer's end. carregar still runs on each new view and recomputes the same values
        // from the arguments.
        viewModel = new ViewModelProvider(this).get(AceiteViewModel.class);
        viewModel.carregar(requireContext(), requireArguments().getInt(ARG_TIPO_CORRIDA), requireArguments().getSerializable(ARG_CORRIDA));
        binding.setViewmodel(viewModel);

        binding.txtNovaSolicitacao.setText(viewModel.getTitulo());
        binding.txtOS.setText(viewModel.getOs());
        binding.txtValorGanho.setText(viewModel.getValor());
        binding.txtEstimativaKmPassageiro.setText(viewModel.getDistanciaPassageiro());
        // The distance is null when the ride has no km estimate, so its row is hidden.
        binding.llEstimativaKmPassageiro.setVisibility(viewModel.getDistanciaPassageiro() == null ? View.GONE : View.VISIBLE);
        binding.txtParadas.setText(getString(R.string.aceite_paradas, viewModel.getQtdParadas()));
        binding.llParadas.setVisibility(viewModel.getQtdParadas() > 0 ? View.VISIBLE : View.GONE);

        binding.rvRota.setLayoutManager(new LinearLayoutManager(requireContext()));
        // A missing km estimate is passed to the route adapter as 0.
        binding.rvRota.setAdapter(new RotaAdapter(requireContext(), R.layout.list_rota_row, false, viewModel.getQtdParadas(),
                viewModel.getRota(), viewModel.getRotaInteira(), viewModel.getCorrida().getEmpresa(),
                viewModel.getCorrida().getEstimativaKmPassageiro() == null ? 0 : viewModel.getCorrida().getEstimativaKmPassageiro(),
                0, viewModel.getCorrida().getTipo_operacao(), viewModel.getCorrida().isRetorno()));
        binding.rvTags.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.rvTags.setAdapter(new TagsAdapter(requireContext(), viewModel.getTags()));

        binding.txtObservacao.setText(viewModel.getObservacao());
        binding.rlObservacao.setVisibility(Util.ehVazio(viewModel.getObservacao()) ? View.GONE : View.VISIBLE);
        binding.rlObservacao.setOnClickListener(v -> {
            observacaoExpandida = !observacaoExpandida;
            // Integer.MAX_VALUE lifts the line limit. The arrow turns between 90 and 270 degrees
            // to match.
            binding.txtObservacao.setMaxLines(observacaoExpandida ? Integer.MAX_VALUE : 2);
            binding.imgExpandir.setRotation(observacaoExpandida ? 270 : 90);
        });

        boolean botoes = requireArguments().getBoolean(ARG_BOTOES);
        // Only one of the two answer areas is visible. Both get their listeners, so either mode
        // works.
        binding.clBottomArrastavel.setVisibility(botoes ? View.GONE : View.VISIBLE);
        binding.clBottomClicavel.setVisibility(botoes ? View.VISIBLE : View.GONE);
        binding.btnAceitar.setOnClickListener(v -> aceitar());
        binding.btnRejeitar.setOnClickListener(v -> rejeitar());
        binding.seekAceite.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The answer is taken when the finger lifts. Released at 95 it accepts, at 5 it
                // rejects, and at 60 it snaps back to 50, the middle.
                int resultado = AceiteViewModel.resultadoSlider(seekBar.getProgress());
                if (resultado == AceiteViewModel.SLIDER_ACEITAR) {
                    aceitar();
                } else if (resultado == AceiteViewModel.SLIDER_REJEITAR) {
                    rejeitar();
                } else {
                    seekBar.setProgress(50);
                }
            }
        });

        // This must run before getMillisRestantes. It sets the end only on its first call, so
        // after a rotation with 12 s left the new timer counts from 12 s.
        viewModel.iniciarTemporizador();
        // This fills the label and the bar before the timer starts.
        mostrarTemporizador();
        // If no time is left (getMillisRestantes gives 0), the timer finishes almost at once and
        // the sheet closes with no answer.
        temporizador = new CountDownTimer(viewModel.getMillisRestantes(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mostrarTemporizador();
            }

            @Override
            public void onFinish() {
                fechar();
            }
        }.start();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This stops ticks and the final fechar from touching a view that is gone.
        temporizador.cancel();
    }

    private void mostrarTemporizador() {
        // The seconds are rounded up, and the bar takes 0 to 100, the share of the 20 s left.
        binding.txtTemporizadorArrastavel.setText(getString(R.string.aceite_segundos, viewModel.getSegundosRestantes()));
        binding.progressBarTemporizador.setProgress(viewModel.getProgressoTemporizador());
    }

    private void aceitar() {
        if (onAceitarCallback != null) {
            // The ride data has one corporate mark (its company), given as the first flag.
            onAceitarCallback.onAceitar(viewModel.getSolicitacaoId(), viewModel.isCorporativa(), false);
        }
        // The sheet closes even when no callback is set.
        fechar();
    }

    private void rejeitar() {
        if (onRejeitarCallback != null) {
            onRejeitarCallback.onRejeitar(viewModel.getSolicitacaoId());
        }
        // As with accepting, the sheet closes whether or not a callback was set.
        fechar();
    }

    private void fechar() {
        // The timer is cancelled first, so its own onFinish cannot call fechar a second time after
        // an answer.
        temporizador.cancel();
        // Allowing state loss lets the removal go through when it comes after the host's state is
        // saved, for example when the timer ends in the background.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (onFinishCallback != null) {
            onFinishCallback.onFinish();
        }
    }
}
