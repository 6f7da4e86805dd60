package app.extra;

/**
 * What ExtraInfoCache.showPreview and showDetailsSection pass on to the delegate.
 */
public class ExtraInfoDetails {
}
