/*
 * Each gender holds a string resource id. getDescription resolves it through the given Context, so
 * the label follows the app's current locale.
 */
package br.com.almeren.taxi.drivermachine.obj.enumerator;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.R;

/**
 * The genders a driver may state at registration.
 */
public enum SexoEnum {
    MASCULINO(R.string.sexo_masculino),
    FEMININO(R.string.sexo_feminino),
    OUTRO(R.string.sexo_outro),
    NAO_INFORMAR(R.string.sexo_nao_informar);

    private final int descricao;

    SexoEnum(int descricao) {
        this.descricao = descricao;
    }

    public String getDescription(Context ctx) {
        return ctx.getString(descricao);
    }
}
