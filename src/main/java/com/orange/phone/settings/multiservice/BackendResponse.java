/*
 * An immutable result of one backend command. It holds the command name, a status code, and either
 * the raw body and parsed JSON or the exception that stopped the command. The exception has no
 * getter and appears only in toString.
 */
package com.orange.phone.settings.multiservice;

import org.json.JSONObject;

/**
 * Convenient data object used to have the status code and payload of a backend command
 */
public class BackendResponse {

    private final int code;
    private final String body;
    private final String command;
    private final Exception exception;
    private final JSONObject json;

    public BackendResponse(String command, int code) {
        // Body and JSON are null for a response that has only a code.
        this(command, code, null, null);
    }

    public BackendResponse(String command, int code, String body, JSONObject json) {
        this.command = command;
        this.code = code;
        this.body = body;
        this.exception = null;
        this.json = json;
    }

    public BackendResponse(String command, Exception exception) {
        this.command = command;
        this.exception = exception;
        // code used when the command failed with an exception
        this.code = -7;
        // With body and JSON null here, getBody and getJson return null for a command that failed
        // with an exception.
        this.body = null;
        this.json = null;
    }

    public int getCode() {
        return code;
    }

    public String getCommand() {
        return command;
    }

    public JSONObject getJson() {
        return json;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // Includes the full body, so a long body makes a long string.
        return "BackendResponse{" +
                "Code=" + code +
                ", Body='" + body + '\'' +
                ", Command='" + command + '\'' +
                ", Exception=" + exception +
                '}';
    }
}
