package com.fentedex.browser.safety.engine;

/**
 * Types of the url-safety engine that travel in intents.
 */
public final class Engine {

    private Engine() {
    }

    /**
     * Kind of sensitive url a private-browsing launch was made for; sent as the Serializable
     * intent extra "sensitive_url_type" and used as the launch config of the activity handler.
     * No sender in this app sets the extra, so no kind is defined yet.
     */
    public enum SensitiveUrlType {
    }
}
