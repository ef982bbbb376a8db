/*
 * Abstract ad description with a validity flag, a title and a description.
 */
package com.ralrilin.security.ads.api;

public abstract class AdInfo {
    public abstract boolean isValid();
    public abstract String getTitle();
    public abstract String getDescription();
}
