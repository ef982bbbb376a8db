/*
 * Adds a home-screen shortcut that opens a given intent. Arguments are checked first, and a bad
 * one is thrown as a plain Exception. On Android O and later, ShortcutManager and
 * ShortcutInfo.Builder are reached by reflection to request a pinned shortcut. Reflective failures
 * there are printed and swallowed. Earlier releases send the launcher install-shortcut broadcast
 * instead.
 */
package com.ralrilin.util.compat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ShortcutCompat {
    /**
     * No bitmap is passed, so iconId must not be negative or validation throws.
     */
    public static void addShortcut(final Context context, final String name, int iconId, String shortcutId, Intent intent) throws Exception {
        addShortcutInternal(context, name, iconId, null, shortcutId, intent);
    }

    /**
     * Needs a non-null context and intent, a non-empty label, and either a non-negative resource
     * id or a bitmap; shortcutId is checked only on O and later.
     */
    private static void addShortcutInternal(Context context, String shortCutLabel, int iconResId, Bitmap iconBitmap, String shortcutId, Intent intent) throws Exception {
        if (null == context) {
            throw new Exception("ShortcutCompact >> context is null");
        }
        if (TextUtils.isEmpty(shortCutLabel)) {
            throw new Exception("ShortcutCompact >> shortCutLabel is empty");
        }
        if (null == intent) {
            throw new Exception("ShortcutCompact >> intent is null");
        }
        // Throws only when both icon sources are missing; a resource id of 0 passes this check.
        if (iconResId < 0 && null == iconBitmap) {
            throw new Exception("ShortcutCompact >> iconResId < 0 && iconBitmap is null");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (TextUtils.isEmpty(shortcutId)) {
                throw new Exception("ShortcutCompact >> shortcutId is empty");
            }
            // ShortcutManager and ShortcutInfo are accessed via reflection
            try {
                // findMethod walks up from the context's runtime class to the class that declares
                // getSystemService.
                Method getSystemServiceMethod = ShortcutCompat.findMethod(context.getClass(), "getSystemService", String.class);
                Object shortcutManagerObject = getSystemServiceMethod.invoke(context, Context.SHORTCUT_SERVICE);
                Class shortcutManagerClass = shortcutManagerObject.getClass();
                // Every method is resolved before the support check, so one missing method ends in
                // the NoSuchMethodException catch and nothing is pinned.
                Method isRequestPinShortcutSupportedMethod = findMethod(shortcutManagerClass, "isRequestPinShortcutSupported");

                Class shortcutInfoBuilderClass = Class.forName("android.content.pm.ShortcutInfo$Builder");
                Method setIconMethod = findMethod(shortcutInfoBuilderClass, "setIcon", Icon.class);
                Method setShortLabelMethod = findMethod(shortcutInfoBuilderClass, "setShortLabel", CharSequence.class);
                Method setIntentMethod = findMethod(shortcutInfoBuilderClass, "setIntent", Intent.class);
                Method buildMethod = findMethod(shortcutInfoBuilderClass, "build");

                // Builder(Context, String): shortcutId becomes the pinned shortcut's id.
                Constructor shortcutInfoBuilderConstructor = shortcutInfoBuilderClass.getConstructor(Context.class, String.class);

                // When the launcher does not support pin requests, the method returns quietly with
                // no error.
                boolean isSupported = (boolean) isRequestPinShortcutSupportedMethod.invoke(shortcutManagerObject);
                if (isSupported) {
                    // Only the component, extras and action are copied into a fresh intent; data,
                    // flags and categories of the input are dropped.
                    Intent shortCutIntent = new Intent();
                    shortCutIntent.setComponent(intent.getComponent());
                    if (intent.getExtras() != null) {
                        shortCutIntent.putExtras(intent.getExtras());
                    }
                    if (intent.getAction() != null) {
                        shortCutIntent.setAction(intent.getAction());
                    } else {
                        // ShortcutInfo needs an intent with an action, so ACTION_VIEW is the
                        // fallback.
                        shortCutIntent.setAction(Intent.ACTION_VIEW);
                    }

                    Class shortcutInfoClass = Class.forName("android.content.pm.ShortcutInfo");
                    Object builderObject = shortcutInfoBuilderConstructor.newInstance(context, shortcutId);

                    // A positive resource id wins over the bitmap; otherwise the bitmap is used.
                    if (iconResId > 0) {
                        Icon icon = Icon.createWithResource(context, iconResId);
                        setIconMethod.invoke(builderObject, icon);
                    } else {
                        Icon bitmapIcon = Icon.createWithBitmap(iconBitmap);
                        setIconMethod.invoke(builderObject, bitmapIcon);
                    }

                    setShortLabelMethod.invoke(builderObject, shortCutLabel);
                    setIntentMethod.invoke(builderObject, shortCutIntent);
                    Object shortcutInfoObject = buildMethod.invoke(builderObject);

                    Method requestPinShortcutMethod = findMethod(shortcutManagerClass, "requestPinShortcut", shortcutInfoClass, IntentSender.class);
                    // The null IntentSender means no callback is sent once the user confirms the
                    // pin.
                    requestPinShortcutMethod.invoke(shortcutManagerObject, shortcutInfoObject, null);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        } else {
            Intent addIntent = new Intent();
            // Asks the launcher not to add a second shortcut with the same name.
            addIntent.putExtra("duplicate", false);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortCutLabel);
            // Here a bitmap takes priority over the resource id, the reverse of the O branch.
            if (iconBitmap != null) {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
            } else {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(context, iconResId));
            }
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            // The broadcast gives no result, so the caller never learns whether a shortcut was
            // created.
            context.sendBroadcast(addIntent);
        }
    }

    // Looks up a declared method in the class or any of its superclasses.
    private static Method findMethod(Class c, String name, Class<?>... paramTypes) throws NoSuchMethodException {
        Method m = null;
        NoSuchMethodException error = null;
        // Climbs from c through its superclasses and stops at the first class that declares a
        // matching method. setAccessible lets private or protected methods be invoked.
        while (c != null && m == null) {
            try {
                m = c.getDeclaredMethod(name, paramTypes);
                m.setAccessible(true);
            } catch (NoSuchMethodException e) {
                error = e;
                c = c.getSuperclass();
            }
        }
        // When no class in the chain declares the method, the exception from the last class tried
        // is rethrown.
        if (m == null) {
            throw error;
        }

        return m;
    }
}
