package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted on the browser bus when the back key is handled by the browsing activity.
 */
public class BackPressedEvent
{
}
