package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Tells the video controls that the current video can be downloaded.
 */
public class VideoDownloadableEvent
{
}
