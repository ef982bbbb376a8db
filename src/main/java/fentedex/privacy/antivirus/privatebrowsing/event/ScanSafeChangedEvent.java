package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted when the safe-browsing (URL scan) setting changes.
 */
public class ScanSafeChangedEvent
{
}
