package com.urbanairship.http;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for Airship's HTTP response parser (Urban Airship is not served): turns a response's
 * status, headers and body into a result.
 */
public interface ResponseParser<T> {

    T parseResponse(int status, Map<String, List<String>> headers, String responseBody) throws Exception;
}
