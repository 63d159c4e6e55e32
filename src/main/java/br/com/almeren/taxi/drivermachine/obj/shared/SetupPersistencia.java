package br.com.almeren.taxi.drivermachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps the obj.shared objects between runs: each one is written as JSON under its own key in the
 * app's preferences, and read back (or created empty) by its carregar.
 */
public final class SetupPersistencia {

    private static final String PREFS = "SETUP_OBJ";
    private static final Gson GSON = new Gson();

    private SetupPersistencia() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static <T> T carregar(Context ctx, Class<T> tipo) {
        // The key is the class's full name; renaming or moving a class leaves its stored JSON
        // unread.
        String json = prefs(ctx).getString(tipo.getName(), null);
        try {
            if (json != null) {
                T obj = GSON.fromJson(json, tipo);
                // fromJson gives null for an empty string; a new instance is returned then.
                if (obj != null) {
                    return obj;
                }
            }
            // Needs an accessible no-argument constructor, else IllegalStateException; malformed
            // JSON is not caught here.
            return tipo.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void salvar(Context ctx, Object obj) {
        // Keyed by the runtime class; apply writes in the background.
        prefs(ctx).edit().putString(obj.getClass().getName(), GSON.toJson(obj)).apply();
    }

    public static void apagar(Context ctx, Class<?> tipo) {
        prefs(ctx).edit().remove(tipo.getName()).apply();
    }
}
