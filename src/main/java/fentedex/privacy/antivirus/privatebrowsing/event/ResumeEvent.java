package fentedex.privacy.antivirus.privatebrowsing.event;

/**
 * Posted on the browser bus when the browsing activity resumes.
 */
public class ResumeEvent
{
}
