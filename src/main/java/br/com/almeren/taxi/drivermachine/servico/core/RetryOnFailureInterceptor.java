/*
 * Retries GET requests, and POST requests only when this is enabled, after network-level
 * exceptions. It waits two seconds between attempts and rewrites an existing "rc" query parameter
 * to the number of the attempt that failed. Up to maxRetries + 1 attempts are made. Any other
 * method, an exception whose message is "Canceled", an exception type other than socket timeout,
 * unknown host or socket exception, or a failure on the last attempt rethrows the exception.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import android.os.SystemClock;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryOnFailureInterceptor implements Interceptor {
    /**
     * The default of 3 allows four attempts in total.
     */
    private int maxRetries = 3;
    private boolean retryOnPostRequest = false;
    private static final int RETRY_SLEEP_TIME_MILLIS = 2000;

    RetryOnFailureInterceptor(boolean retryOnPostRequest) {
        this.retryOnPostRequest = retryOnPostRequest;
    }

    /**
     * A negative maxRetries is ignored and keeps the default 3. A value of 0 turns retrying off,
     * so the request proceeds once.
     */
    RetryOnFailureInterceptor(boolean retryOnPostRequest, int maxRetries) {
        this(retryOnPostRequest);
        if (maxRetries >= 0) {
            this.maxRetries = maxRetries;
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String method = request.method();

        if (maxRetries > 0) {
            // With maxRetries 3, i runs from 1 to 4. A failure when i is 4 hits the check below
            // and is rethrown.
            for (int i = 1; i <= maxRetries + 1; i++) {
                try {
                    return chain.proceed(request);
                } catch (Exception ex) {

                    if (!"GET".equalsIgnoreCase(method) && !"POST".equalsIgnoreCase(method)) {
                        throw ex;
                    }

                    if ("POST".equalsIgnoreCase(method) && !retryOnPostRequest) {
                        throw ex;
                    }

                    if ("Canceled".equalsIgnoreCase(ex.getMessage())) {
                        throw ex;
                    }

                    if (i >= maxRetries + 1) {
                        throw ex;
                    }

                    if (ex instanceof SocketTimeoutException || ex instanceof UnknownHostException || ex instanceof SocketException) {
                        // This blocks the thread that runs the interceptor for two seconds before
                        // the next attempt.
                        SystemClock.sleep(RETRY_SLEEP_TIME_MILLIS);

                        Request.Builder requestBuilder = chain.request().newBuilder();

                        // Set new rc value
                        HttpUrl httpUrl = chain.request().url();

                        if(httpUrl == null){
                            throw ex;
                        }

                        HttpUrl.Builder builder = httpUrl.newBuilder();

                        // Each parameter is removed and added again with its first value only, so
                        // repeated parameters collapse to one. "rc" is rewritten only if it is
                        // already in the URL; for example, rc=0 becomes rc=1 after the first
                        // failure. No rc parameter is added when it is absent.
                        for (String currentQP : httpUrl.queryParameterNames()) {
                            builder.removeAllQueryParameters(currentQP);
                            if ("rc".equalsIgnoreCase(currentQP)) {
                                builder.addQueryParameter(currentQP, String.valueOf(i));
                            } else {
                                builder.addQueryParameter(currentQP, httpUrl.queryParameter(currentQP));
                            }
                        }

                        requestBuilder.url(builder.build());

                        request = requestBuilder.build();
                    } else {
                        throw ex;
                    }

                }
            }
        } else {
            return chain.proceed(request);
        }

        return null;
    }
}
