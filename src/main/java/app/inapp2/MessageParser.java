package app.inapp2;

import com.urbanairship.json.JsonException;

/**
 * Reads an in-app message from the body of a successful server response.
 */
interface MessageParser {

    MessageResult parse(String responseBody) throws JsonException;
}
