/*
 * A small stand-in for outside code that can't be had here: the resource ids of
 * com.google.android.gms that the app shows as images or backgrounds. play-services-ads 8.4.0
 * has these as strings, which can't be drawn, and lacks two of them; so each id here is the
 * app's placeholder drawable of the same name.
 */
package com.google.android.gms;

public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int common_google_play_services_install_title =
                com.ralmelin.plus.tuner3d.R.drawable.common_google_play_services_install_title;
        public static final int common_google_play_services_notification_ticker =
                com.ralmelin.plus.tuner3d.R.drawable.common_google_play_services_notification_ticker;
        public static final int common_google_play_services_update_text =
                com.ralmelin.plus.tuner3d.R.drawable.common_google_play_services_update_text;
        public static final int common_google_play_services_update_title =
                com.ralmelin.plus.tuner3d.R.drawable.common_google_play_services_update_title;
        public static final int common_open_on_phone =
                com.ralmelin.plus.tuner3d.R.drawable.common_open_on_phone;
        public static final int create_calendar_message =
                com.ralmelin.plus.tuner3d.R.drawable.create_calendar_message;
        public static final int create_calendar_title =
                com.ralmelin.plus.tuner3d.R.drawable.create_calendar_title;
        public static final int debug_menu_title =
                com.ralmelin.plus.tuner3d.R.drawable.debug_menu_title;
        public static final int debug_menu_troubleshooting =
                com.ralmelin.plus.tuner3d.R.drawable.debug_menu_troubleshooting;
        public static final int decline =
                com.ralmelin.plus.tuner3d.R.drawable.decline;
    }
}
