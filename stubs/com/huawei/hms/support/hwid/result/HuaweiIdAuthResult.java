package com.huawei.hms.support.hwid.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the HMS sign-in screen's result: reads the status code from its JSON. */
public class HuaweiIdAuthResult {
    private Status status;

    public HuaweiIdAuthResult fromJson(String json) throws JSONException {
        status = new Status(new JSONObject(json).getInt("statusCode"), null, null);
        return this;
    }

    public Status getStatus() { return status; }
}
