/*
 * Lists the options of an OptionSelectorViewModel that is shared with the host activity, filtered
 * as the user types. Typing in edtBusca sets a lowercase filter and rebuilds the rows. Touching a
 * row makes that option the only selected one, reports it with its index to the view model's
 * listener, and rebuilds the rows again. The selection lives in the options array itself, so every
 * rebuild reads the checkmarks from it.
 */
package br.com.almeren.taxi.drivermachine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import br.com.almeren.taxi.drivermachine.obj.optionselectorobjs.OptionSelectorItem;
import br.com.almeren.taxi.drivermachine.viewmodels.OptionSelectorViewModel;

import java.util.Locale;

/**
 * Lists the host's OptionSelectorViewModel options, those whose text holds the typed text; a
 * touched option becomes the only selected one and goes to the view model's click listener. An
 * option that arrives selected is published the same way.
 */
public class OptionSelectorWithSearchingFragment extends Fragment {

    private OptionSelectorViewModel<OptionSelectorItem> viewModel;
    private LinearLayout layOpcoes;
    /**
     * An empty filter matches every title, since contains("") is true, so all options show before
     * anything is typed.
     */
    private String busca = "";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_option_selector_with_searching, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is scoped to the activity, so this is the same instance the host filled
        // with options and a listener.
        viewModel = new ViewModelProvider(requireActivity()).get(OptionSelectorViewModel.class);
        layOpcoes = view.findViewById(R.id.layOpcoes);
        ((EditText) view.findViewById(R.id.edtBusca)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed and lowercased with Locale.ROOT, the same way titles are
                // lowercased in listar, so matching ignores case. For example, typing " Mas "
                // keeps titles that contain "mas".
                busca = s.toString().trim().toLowerCase(Locale.ROOT);
                listar();
            }
        });
        // An option that is already selected on arrival is reported at once, so the host gets the
        // starting choice without a touch. If several are selected, each one is reported in array
        // order.
        final OptionSelectorItem[] options = viewModel.getOptions();
        for (int i = 0; i < options.length; i++) {
            if (options[i].isSelected()) {
                viewModel.getOnItemClickListener().onItemClick(options[i], i);
            }
        }
        listar();
    }

    private void listar() {
        // Rows are rebuilt from scratch on every filter change and every click, so no row keeps
        // stale state.
        layOpcoes.removeAllViews();
        final OptionSelectorItem[] options = viewModel.getOptions();
        for (int i = 0; i < options.length; i++) {
            final OptionSelectorItem item = options[i];
            if (!item.getTitulo().toLowerCase(Locale.ROOT).contains(busca)) {
                continue;
            }
            final CheckedTextView linha = (CheckedTextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_single_choice, layOpcoes, false);
            linha.setText(item.getTitulo());
            linha.setChecked(item.isSelected());
            // The index is the option's position in the full array, not in the filtered list. A
            // row still shown under a filter therefore reports its original index.
            final int index = i;
            linha.setOnClickListener(v -> {
                for (OptionSelectorItem o : options) {
                    // The identity test deselects every other option, so at most one stays
                    // selected.
                    o.setSelected(o == item);
                }
                viewModel.getOnItemClickListener().onItemClick(item, index);
                // The rows are rebuilt so the checkmarks show the new selection.
                listar();
            });
            layOpcoes.addView(linha);
        }
    }
}
