package com.orange.phone.settings;

/**
 * Boolean call-blocking preference with its stored key name and default value. The notification
 * preference defaults to true.
 */
public enum UserSettings$CallBlockingPreference {
    CALL_BLOCKING_NOTIFICATION("callBlockNotification", true); 

    private final String name;       
    private final boolean defaultValue;
    
    UserSettings$CallBlockingPreference(String name, boolean defaultValue) 
    {
        this.name = name;
        this.defaultValue = defaultValue;
    }
    
    public boolean getDefaultValue() { return defaultValue; }
    public String getName() { return name; }
}
