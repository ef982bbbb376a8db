/*
 * Keeps weakly referenced native and interstitial callbacks in one shared registry and sends each
 * ad event to every live callback of the matching kind. Loaders call the notify methods from their
 * SDK listeners, and UI code adds and removes callbacks. Because entries are weak, a callback
 * stays registered only while something else holds it strongly. Cleared entries are dropped when
 * later adds or removes walk the lists.
 */
package com.ads;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdListenerRegistry {

  private static class AdListenerRegistryHolder {
    private static AdListenerRegistry instance = new AdListenerRegistry();
  }

  public static AdListenerRegistry getInstance() {
    return AdListenerRegistryHolder.instance;
  }

  /**
   * Copy-on-write lists let the loops below remove entries while iterating, because each loop
   * walks a snapshot taken when it began.
   */
  private List<WeakReference<AdManager.NativeCallback>> nativeListeners;
  private List<WeakReference<AdManager.InterstitialCallback>> interstitialListeners;

  private AdListenerRegistry() {
    nativeListeners = new CopyOnWriteArrayList<>();
    interstitialListeners = new CopyOnWriteArrayList<>();
  }

  public void addNativeListener(AdManager.NativeCallback listener) {
    synchronized (this) {
      // The first pass drops entries whose referent has been collected. Removing an entry does not
      // disturb this loop, since the loop walks a snapshot.
      for (WeakReference<AdManager.NativeCallback> existListener : nativeListeners) {
        if (existListener.get() == null) {
          nativeListeners.remove(existListener);
        }
      }
      // Duplicates are matched by identity, so adding the same object twice keeps a single entry.
      for (WeakReference<AdManager.NativeCallback> existListener : nativeListeners) {
        if (existListener.get() != null && existListener.get() == listener) {
          return;
        }
      }
      nativeListeners.add(new WeakReference<AdManager.NativeCallback>(listener));
    }
  }

  public void addInterstitialListener(AdManager.InterstitialCallback listener) {
    synchronized (this) {
      // Same prune-then-deduplicate steps as addNativeListener, applied to the interstitial list.
      for (WeakReference<AdManager.InterstitialCallback> existListener : interstitialListeners) {
        if (existListener.get() == null) {
          interstitialListeners.remove(existListener);
        }
      }
      for (WeakReference<AdManager.InterstitialCallback> existListener : interstitialListeners) {
        if (existListener.get() != null && existListener.get() == listener) {
          return;
        }
      }
      interstitialListeners.add(new WeakReference<AdManager.InterstitialCallback>(listener));
    }
  }

  /**
   * Removes cleared entries met along the way and the entry that matches, then returns once the
   * match is removed.
   */
  public void removeInterstitialListener(AdManager.InterstitialCallback listener) {
    synchronized (this) {
      for (WeakReference<AdManager.InterstitialCallback> existListener : interstitialListeners) {
        AdManager.InterstitialCallback existImp = existListener.get();
        // When listener is null, a cleared entry also counts as the match. The first cleared entry
        // is then removed and the method returns.
        if (existImp == null || existImp == listener) {
          interstitialListeners.remove(existListener);
          if (existImp == listener) {
            return;
          }
        }
      }
    }
  }

  public void notifyNativeClicked(String adId) {
    synchronized (this) {
      // Each notify method runs the callbacks on the caller's thread while holding the registry
      // lock, so a slow callback delays other adds, removes and notifications. A callback that
      // adds or removes listeners re-enters the lock and does not change the snapshot this loop is
      // walking.
      for (WeakReference<AdManager.NativeCallback> listener : nativeListeners) {
        AdManager.NativeCallback listenerImp = listener.get();
        if (listenerImp != null) {
          listenerImp.onNativeClicked(adId);
        }
      }
    }
  }

  public void notifyNativeLoaded(String adId) {
    synchronized (this) {
      for (WeakReference<AdManager.NativeCallback> listener : nativeListeners) {
        AdManager.NativeCallback listenerImp = listener.get();
        if (listenerImp != null) {
          listenerImp.onNativeLoaded(adId);
        }
      }
    }
  }

  public void notifyNativeFailed(String adId, String error) {
    synchronized (this) {
      for (WeakReference<AdManager.NativeCallback> listener : nativeListeners) {
        AdManager.NativeCallback listenerImp = listener.get();
        if (listenerImp != null) {
          listenerImp.onNativeLoadFailed(adId, error);
        }
      }
    }
  }

  public void notifyInterstitialLoaded(String adId) {
    synchronized (this) {
      for (WeakReference<AdManager.InterstitialCallback> listener : interstitialListeners) {
        AdManager.InterstitialCallback listenerImp = listener.get();
        if (listenerImp != null) {
          listenerImp.onInterstitialLoaded(adId);
        }
      }
    }
  }

  public void notifyInterstitialShown(String adId) {
    synchronized (this) {
      for (WeakReference<AdManager.InterstitialCallback> listener : interstitialListeners) {
        AdManager.InterstitialCallback listenerImp = listener.get();
        if (listenerImp != null) {
          listenerImp.onInterstitialShown(adId);
        }
      }
    }
  }

  public void notifyInterstitialDismissed(String adId) {
    synchronized (this) {
      for (WeakReference<AdManager.InterstitialCallback> listener : interstitialListeners) {
        AdManager.InterstitialCallback listenerImp = listener.get();
        if (listenerImp != null) {
          listenerImp.onInterstitialDismissed(adId);
        }
      }
    }
  }
}
