package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Base type of events sent from browser views on the browser bus.
 */
public class BrowserEvent
{
}
