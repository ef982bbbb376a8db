package fentedex.privacy.antivirus.session;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the app's browsing session: it is running while at least one reference is held. Every
 * started browsing activity holds one (onAppStart / onAppStop); release drops one. Listeners hear
 * when the count leaves zero (started) and when it returns to zero (stopped).
 */
public class SessionManager {

    /** Session start and stop callbacks, delivered on the thread that changed the count. */
    public interface SessionListener {
        void onSessionStarted();

        void onSessionStopped();
    }

    private static final SessionManager instance = new SessionManager();

    private final List<SessionListener> listeners = new CopyOnWriteArrayList<SessionListener>();
    private int references = 0;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public void addListener(SessionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SessionListener listener) {
        listeners.remove(listener);
    }

    public void onAppStart() {
        boolean started;
        synchronized (this) {
            started = references++ == 0;
        }
        if (started) {
            for (SessionListener listener : listeners) {
                listener.onSessionStarted();
            }
        }
    }

    public void onAppStop() {
        release();
    }

    /** Drops one reference; the last one stops the session. Extra calls are ignored. */
    public void release() {
        boolean stopped;
        synchronized (this) {
            if (references == 0) {
                return;
            }
            stopped = --references == 0;
        }
        if (stopped) {
            for (SessionListener listener : listeners) {
                listener.onSessionStopped();
            }
        }
    }
}
