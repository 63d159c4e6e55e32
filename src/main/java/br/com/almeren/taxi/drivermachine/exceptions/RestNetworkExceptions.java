/*
 * Gives each HTTP error status its own IOException subclass under RestNetworkException, so a
 * caller can catch one status by its type or all of them through the base. Each subclass fixes its
 * status code and reason phrase and passes them, with the response body, to the base. The base
 * folds the code and the phrase into the exception message.
 */
package br.com.almeren.taxi.drivermachine.exceptions;

import java.io.IOException;

/**
 * The HTTP error statuses as exceptions; IOExceptions, so that OkHttp hands them to the call's
 * onFailure.
 */
public final class RestNetworkExceptions {

    /**
     * Only a holder for the nested classes, so it is never instantiated.
     */
    private RestNetworkExceptions() {
    }

    /**
     * Being an IOException, it is caught by any handler for IOException as well as by one for this
     * base.
     */
    public static class RestNetworkException extends IOException {
        public RestNetworkException(int code, String body, String msg) {
            // The message ends with the code in brackets: 429 with "Too Many Requests" gives "Too
            // Many Requests (429)".
            super(msg + " (" + code + ")");
        }
    }

    public static class BadRequest extends RestNetworkException {
        public BadRequest(String body) {
            super(400, body, "Bad Request");
        }
    }

    public static class Unauthorized extends RestNetworkException {
        public Unauthorized(String body) {
            super(401, body, "Unauthorized");
        }
    }

    public static class Forbidden extends RestNetworkException {
        public Forbidden(String body) {
            super(403, body, "Forbidden");
        }
    }

    public static class NotFound extends RestNetworkException {
        public NotFound(String body) {
            super(404, body, "Not Found");
        }
    }

    public static class MethodNotAllowed extends RestNetworkException {
        public MethodNotAllowed(String body) {
            super(405, body, "Method Not Allowed");
        }
    }

    public static class Conflict extends RestNetworkException {
        public Conflict(String body) {
            super(409, body, "Conflict");
        }
    }

    public static class TooManyRequestsException extends RestNetworkException {
        public TooManyRequestsException(String body) {
            super(429, body, "Too Many Requests");
        }
    }

    public static class InternalServerError extends RestNetworkException {
        public InternalServerError(String body) {
            super(500, body, "Internal Server Error");
        }
    }

    public static class BadGateway extends RestNetworkException {
        public BadGateway(String body) {
            super(502, body, "Bad Gateway");
        }
    }

    public static class ServiceUnavailable extends RestNetworkException {
        public ServiceUnavailable(String body) {
            super(503, body, "Service Unavailable");
        }
    }
}
