/*
 * Hooks ToastManager calls to display and remove a queued toast; SafeToast's WindowToast
 * implements them.
 */
package fentedex.privacy.antivirus.toast;

public interface ToastCallback {

    void show();

    void hide();
}
