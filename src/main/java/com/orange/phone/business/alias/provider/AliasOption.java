package com.orange.phone.business.alias.provider;

/**
 * The options of the alias service that the user has set; stored by name.
 */
public enum AliasOption {
    DEFAULT
}
