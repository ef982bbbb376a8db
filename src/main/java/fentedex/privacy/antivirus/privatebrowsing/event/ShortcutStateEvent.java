package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted when the launcher-shortcut component state changes, so the menu entry is refreshed.
 */
public class ShortcutStateEvent
{
}
