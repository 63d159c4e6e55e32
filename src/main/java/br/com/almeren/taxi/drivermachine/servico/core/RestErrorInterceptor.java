/*
 * An OkHttp interceptor that turns HTTP error status codes into typed exceptions carrying the
 * response body text. It first lets the request proceed, then maps 400, 401, 403, 404, 405, 409,
 * 429, 500, 502 and 503 to their own exception classes. Any other code of 400 or above becomes a
 * generic RestNetworkException that keeps the numeric code. Codes below 400 return the response
 * unchanged.
 */
package br.com.almeren.taxi.drivermachine.servico.core;

import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.BadGateway;
import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.BadRequest;
import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.Conflict;
import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.Forbidden;
import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.InternalServerError;
import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.MethodNotAllowed;
import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.NotFound;
import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.RestNetworkException;
import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.ServiceUnavailable;
import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.TooManyRequestsException;
import br.com.almeren.taxi.drivermachine.exceptions.RestNetworkExceptions.Unauthorized;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class RestErrorInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Reading the body with string() consumes it. That is acceptable on these paths, because
        // they throw instead of returning the response.
        switch (response.code()) {
            case 400:
                throw new BadRequest(response.body().string());
            case 401:
                throw new Unauthorized(response.body().string());
            case 403:
                throw new Forbidden(response.body().string());
            case 404:
                throw new NotFound(response.body().string());
            case 405:
                throw new MethodNotAllowed(response.body().string());
            case 409:
                throw new Conflict(response.body().string());
            case 429:
                throw new TooManyRequestsException(response.body().string());
            case 500:
                throw new InternalServerError(response.body().string());
            case 502:
                throw new BadGateway(response.body().string());
            case 503:
                throw new ServiceUnavailable(response.body().string());
            default:
                // For example, 418 or 504 reaches this branch and throws the generic exception,
                // while 200 or 304 falls through and is returned.
                if (response.code() >= 400) {
                    throw new RestNetworkException(response.code(), response.body().string(), "Response error");
                }
                return response;
        }
    }
}
