package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted when the page script reports a change of the DOM, so form scripts run again.
 */
public class DomChangedEvent
{
}
