package com.belrorio.smspopuppro.util;

import android.text.format.DateUtils;

public class DateHelper {
    /**
     * Relative time from now, such as "5 minutes ago".
     */
    public static String getTimeAgo(long milliseconds) {
        return DateUtils.getRelativeTimeSpanString(milliseconds, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
