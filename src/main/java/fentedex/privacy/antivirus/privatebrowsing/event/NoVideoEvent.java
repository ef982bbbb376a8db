package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted when a probed URL turns out not to be a playable video.
 */
public class NoVideoEvent
{
}
