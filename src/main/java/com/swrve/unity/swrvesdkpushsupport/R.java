package com.swrve.unity.swrvesdkpushsupport;

public final class R {

    public static final class integer {

        public static final int swrve_push_service_default_job_id = 0x7f0e0014;
    }
}
