package app.extra;

/**
 * Handed with a banner slot to ExtraInfoCache.showBanner, which passes it on to the delegate.
 */
public interface BannerListener {
}
