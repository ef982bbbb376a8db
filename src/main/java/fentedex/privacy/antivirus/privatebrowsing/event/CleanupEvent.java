package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Asks holders of scheduled work (e.g. suggestion fetches) to cancel it.
 */
public class CleanupEvent
{
}
