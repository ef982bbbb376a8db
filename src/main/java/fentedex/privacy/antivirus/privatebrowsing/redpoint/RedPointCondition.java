/*
 * Decides whether a red-point badge item may be shown right now.
 */
package fentedex.privacy.antivirus.privatebrowsing.redpoint;

interface RedPointCondition {
    boolean check(RedPointItem item, RedPointDataHelper helper);
}
