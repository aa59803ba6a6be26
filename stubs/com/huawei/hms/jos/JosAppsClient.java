package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

/** Stand-in for the HMS JOS client: init succeeds. */
public class JosAppsClient {
    public Task<Void> init(AppParams appParams) {
        return Task.forResult(null);
    }
}
