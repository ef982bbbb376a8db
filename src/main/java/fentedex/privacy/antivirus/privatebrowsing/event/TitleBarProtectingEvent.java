package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Switches the title bar to its protecting look.
 */
public class TitleBarProtectingEvent
{
}
