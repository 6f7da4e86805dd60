package com.dorbevex.android.internal.activities;

import android.os.AsyncTask;

import com.dorbevex.android.internal.network.ApiClient;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this device's id with the campaign server under a user name (POST devices/register),
 * then shows the server's answer; a failed exchange shows as an error answer.
 */
class RegisterDeviceTask extends AsyncTask<String, Void, JSONObject> {

    private final DeviceIdActivity activity;

    RegisterDeviceTask(DeviceIdActivity activity) {
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(String... deviceIdAndUser) {
        try {
            return ApiClient.post("devices/register",
                    new JSONObject().put("device_id", deviceIdAndUser[0]).put("user", deviceIdAndUser[1]));
        } catch (IOException | JSONException e) {
            try {
                return new JSONObject().put("success", false).put("error_message", e.getMessage());
            } catch (JSONException impossible) {
                throw new IllegalStateException(impossible);
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.showResult(result);
    }
}
