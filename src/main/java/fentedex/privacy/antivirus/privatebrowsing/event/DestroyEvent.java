package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted on the browser bus when the browsing activity is destroyed.
 */
public class DestroyEvent
{
}
