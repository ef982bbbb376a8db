package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted when a video source has been resolved and can be handled.
 */
public class VideoReadyEvent
{
}
