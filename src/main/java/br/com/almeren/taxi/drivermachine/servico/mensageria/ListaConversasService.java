/*
 * Fetches from mensageria/conversas the driver's message conversations, parsed as a
 * ListaConversasObj and handed to the callback.
 */
package br.com.almeren.taxi.drivermachine.servico.mensageria;

import android.content.Context;

import br.com.almeren.taxi.drivermachine.obj.json.ListaConversasObj;
import br.com.almeren.taxi.drivermachine.servico.core.ICallback;
import br.com.almeren.taxi.drivermachine.servico.core.ServicoRestJson;

/**
 * Fetches the driver's message conversations.
 */
public class ListaConversasService extends ServicoRestJson {

    public ListaConversasService(Context ctx, ICallback callback) {
        // true is the base class's get flag, so this is a GET.
        super(ctx, callback, "mensageria/conversas", true, ListaConversasObj.class);
    }
}
