/*
 * Wraps one registration item so a selector can list it, with its title taken from the item's
 * nome.
 */
package br.com.almeren.taxi.drivermachine.obj.optionselectorobjs;

import br.com.almeren.taxi.drivermachine.obj.json.ObterDadosCadastroObj;

/**
 * A centrals' group offered in the registration's first step.
 */
public class CentralOptionSelectorItem extends OptionSelectorItem {

    private final ObterDadosCadastroObj.ItemCadastro grupoBandeira;

    public CentralOptionSelectorItem(ObterDadosCadastroObj.ItemCadastro grupoBandeira) {
        this.grupoBandeira = grupoBandeira;
    }

    public ObterDadosCadastroObj.ItemCadastro getGrupoBandeira() {
        return grupoBandeira;
    }

    @Override
    public String getTitulo() {
        // Reads the name on every call, so a null grupoBandeira fails here and not in the
        // constructor.
        return grupoBandeira.getNome();
    }
}
