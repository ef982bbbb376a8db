package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Resets the title bar to its normal look and clears the title.
 */
public class TitleBarResetEvent
{
}
