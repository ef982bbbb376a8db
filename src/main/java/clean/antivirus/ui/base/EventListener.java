/*
 * Receives an integer event type with a payload whose type depends on that event.
 */
package clean.antivirus.ui.base;

public interface EventListener {
    public void onEvent(int eventType, Object eventData);
}
