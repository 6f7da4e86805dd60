package com.orange.phone.business.alias;

/** Possible environments: */
public enum IAliasManager$OTPlatform {
        /**
         * Declaration order fixes ordinal(), so add new environments at the end.
         */
        PROD, // production environment
        PREPROD, // preproduction environment
        STAGING,
        DEV
    }
