/*
 * Reports whether a privacy check passes, through a lazily created shared instance.
 */
package com.valvatec.task;

public class PrivacyGate {

    private PrivacyCheck checker;

    private static PrivacyGate instance = null;

    public static PrivacyGate getInstance() {
        if (instance == null) {
            synchronized (PrivacyGate.class) {
                if (instance == null) {
                    instance = new PrivacyGate();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        // With no checker the answer is false; otherwise it is whatever check() returns.
        if (checker != null)
            return checker.check();
        else return false;
     }


    public interface PrivacyCheck {

        boolean check();
    }


}
