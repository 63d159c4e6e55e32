/*
 * Adapts a SexoEnum value to the selector, using its description as the title.
 */
package br.com.almeren.taxi.drivermachine.obj.optionselectorobjs;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.enumerator.SexoEnum;

/**
 * A gender offered in the personal-data form.
 */
public class SexoOptionSelectorItem extends OptionSelectorItem {

    private final SexoEnum sexo;
    private final String titulo;

    public SexoOptionSelectorItem(Context ctx, SexoEnum sexo) {
        this.sexo = sexo;
        // Computed once here from ctx, so getTitulo needs no Context later and does not follow any
        // later change in what ctx would give.
        this.titulo = sexo.getDescription(ctx);
    }

    public SexoEnum getSexo() {
        return sexo;
    }

    @Override
    public String getTitulo() {
        return titulo;
    }
}
