package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted when the landing page is hidden.
 */
public class OnHideLandingPageEvent
{
}
