package br.com.almeren.taxi.drivermachine.obj;

import java.io.Serializable;

/**
 * Base of every request and reply object: the server's replies share success, erros and
 * validationErrors; each subclass adds its own response.
 */
public class DefaultObj implements Serializable {

    private Boolean success;
    private String[] erros;
    private ValidationError[] validationErrors;

    public boolean isSuccess() {
        // A reply without success leaves it null, and null counts as failure.
        return Boolean.TRUE.equals(success);
    }

    /**
     * Null when the reply carries no errors.
     */
    public String[] getErros() {
        return erros;
    }

    public ValidationError[] getValidationErrors() {
        return validationErrors;
    }

    public static class ValidationError implements Serializable {
        private String field;
        private String message;

        public String getField() {
            return field;
        }

        public String getMessage() {
            return message;
        }
    }
}
