// Stand-in for the app's fork of EaseUI, HeaderSignaturePreferenceUtil: maps a chat user name to the app's id.
package com.hyphenate.easeui.utils;

import android.content.Context;

public class HeaderSignaturePreferenceUtil {
    private static HeaderSignaturePreferenceUtil instance;

    public static synchronized HeaderSignaturePreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new HeaderSignaturePreferenceUtil();
        }
        return instance;
    }

    /** "doctor12" gives "12", "doctorcase34" gives "34": the id is the number after the name's prefix. */
    public String getUserIdFromHxUserName(String hxUserName) {
        return hxUserName.replaceFirst("^\\D+", "");
    }
}
