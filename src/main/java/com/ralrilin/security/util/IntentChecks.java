/*
 * Returns true when reading the "SecurityCheck" string-array extra completes, even if the extra is
 * absent, and false when the read throws, as with a null intent.
 */
package com.ralrilin.security.util;

import android.content.Intent;

public class IntentChecks {
    public static boolean hasSecurityCheckExtra(Intent intent) {
        try {
            intent.getStringArrayExtra("SecurityCheck");
            return true;
        }catch (Exception e) {
            return false;
        }
    }
}
