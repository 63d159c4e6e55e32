package br.com.almeren.taxi.drivermachine.util;

import android.content.Context;
import android.net.Uri;

import br.com.almeren.taxi.drivermachine.R;

/**
 * Which server the app talks to.
 */
public class EnvironmentUtil {

    /**
     * A tag of the server in use ("host_port") when it is not the build's own; null for the
     * build's server.
     */
    public static String getBackendTag(Context ctx) {
        String url = Util.getURL(ctx);
        if (url.equals(ctx.getString(R.string.url_servidor))) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // Uri.getPort is -1 when the address names no port, giving "host_-1".
        return uri.getHost() + "_" + uri.getPort();
    }
}
