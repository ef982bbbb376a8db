package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted when a browser shortcut has been added to the launcher.
 */
public class ShortcutAddedEvent
{
}
