package com.pribetra.core.security;

/**
 * Provides the Ankf user login and password credentials.
 */
public interface AnkfCredential {

    String getCredential();

    /**
     * Builds a credential string from the given values instead of the stored ones.
     */
    String getCredential(String login, String password);

    String getLogin();

    String getPassword();
}
