/*
 * Base callback for the dialog buttons; each hook does nothing unless overridden.
 */
package fentedex.privacy.antivirus.privatebrowsing.dialog;

public abstract class DialogCallback {
    public void onPositive() {
    }

    public void onTutorial() {
    }

    public void onCancel() {
    }
}
