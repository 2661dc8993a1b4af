/*
 * Error body listing validation messages per field, with one list each for name and password.
 */
package com.dorrara.dorrara.data.user;

import java.util.List;

public class RegistrationError {


    public Error errors;

    public static class Error {
        public List<NameError> name;
        public List<PasswordError> password;
    }

    public static class NameError {
        public String message;
    }

    public static class PasswordError {
        public String message;
    }
}
