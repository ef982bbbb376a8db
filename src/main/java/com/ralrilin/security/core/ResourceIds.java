package com.ralrilin.security.core;

import com.phone.cleaner.browser.free.app.R;

/**
 * Resource ids used by the download code, grouped by type. Each field is the app's R value.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class StringIds {
        public static final int pb_mainpage_title = R.string.pb_mainpage_title;
        public static final int pb_download_download_completed = R.string.pb_download_download_completed;
    }

    public static final class DimenIds {
        public static final int pb_video_thumbnail_width = R.dimen.pb_video_thumbnail_width;
        public static final int pb_video_thumbnail_height = R.dimen.pb_video_thumbnail_height;
    }

    public static final class LayoutIds {
        public static final int intl_toast_applock_hint = R.layout.intl_toast_applock_hint;
    }

    public static final class IdIds {
        public static final int applock_toast_text = R.id.applock_toast_text;
    }
}
