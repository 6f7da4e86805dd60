/*
 * Holds the dialler's timeouts, delays, cache validities and relevance windows, each read once
 * from a preferences store when the single instance is built, with a built-in default used when no
 * value is stored. init must run before getInstance, which returns null until then. All fields are
 * filled in the constructor and are not reread from the store afterwards. Only the spam report
 * validity can change at runtime: its setter updates the field and writes the value back under the
 * same key the constructor reads.
 */
package com.orange.phone.settings;

import android.content.Context;

import zalvidor.R;

public class DiallerTimers extends PreferencesStore{
	/**
	 * Null until init runs; set at most once, because init only builds an instance when this is
	 * null.
	 */
	private static DiallerTimers instance; 
	
	private long zalviDorCacheValidity;
	private long zalviDorRelevantTime;
	private long lrdRelevantTime;
	private long spamDbCacheValidity;
	private long spamRelevantTime;
	private long premiumDbCacheValidity;
	private long premiumNumberRelevantTime;
    private int queryTaskBeforeCallTimeout;
    private long spamDoneByUserRelevantTime;
	private int serverTimeout;
	private int serverResponseDelay;
	private long spamReportValidity;
    private long delayBeforeLateBackendWarning;
    private int forceEndCallTimeout;
	private long spamBlockAutoValidity;
	private long delayBetweenAnswerAndHangUp;
    private long showOutdatedSpamBannerDelay;
    private long delayBeforeAskAgainConsent;
    private long externalProfileAnalyticsDelay;
    private long displayDurationForSpamReport;
    private long externalProfileProvidersTimeout;

	/**
	 * Long defaults are written in milliseconds with an L suffix so the product is computed as
	 * long: 61*24*3600*1000L is 5,270,400,000 ms (61 days), which would overflow an int (max
	 * 2,147,483,647) without the suffix.
	 */
	private DiallerTimers(Context context){
        super(context);
        forceEndCallTimeout = readInteger("ForceEndCallTimeoutValue", 0);

        serverTimeout = readInteger("ServerTimeout", 7000);
	    serverResponseDelay = readInteger("ServerResponseDelay", 0);
        zalviDorRelevantTime = readLong("ZalviDorRelevantTimeForUser",61*24*3600*1000L);
        // This default comes from an integer resource, so it is read through the context's
        // resources at construction time.
        zalviDorCacheValidity = readLong("ZalviDorDbCacheValidity",context.getResources().getInteger(R.integer.least_recent_reverse_search_date));
        spamDbCacheValidity = readLong("SpamDbCacheValidity",24*3600*1000L);
        spamRelevantTime = readLong("SpamRelevantTimeForUser",61*24*3600*1000L);
        lrdRelevantTime = readLong("LRDRelevantTimeForUser",30*24*3600*1000L);
        premiumDbCacheValidity = readLong("PremiumDbCacheValidity",24*3600*1000L);
        premiumNumberRelevantTime = readLong("PremiumNumberRelevantTimeForUser",61*24*3600*1000L);
        queryTaskBeforeCallTimeout = readInteger("QueryTaskBeforeCallTimeout", 2000);
        spamDoneByUserRelevantTime = readLong("SpamDoneByUserRelevantTimeForUser",61*24*3600*1000L);
        spamReportValidity = readLong("SpamReportValidity",61*24*3600*1000L);
        delayBetweenAnswerAndHangUp = readLong("DelayBetweenAnswerAndHangUp", 1 * 1000L);
        delayBeforeLateBackendWarning = readLong("DelayBeforeLateBackendWarning", 2 * 1000L);
        // 2*7*24*3600*1000L = 1,209,600,000 ms, which is 14 days.
        spamBlockAutoValidity = readLong("SpamBlockAutoValidity",2*7*24*3600*1000L);
        externalProfileAnalyticsDelay = readLong("ExternalProfileAnalyticsDelay",24*3600*1000L);
        externalProfileProvidersTimeout = readLong("ExternalProfileProvidersTimeout",1*1000L);

        showOutdatedSpamBannerDelay = readLong("ShowOutdatedSpamBannerDelay",3*24*3600*1000L);
        // 182*24*3600*1000L = 15,724,800,000 ms, which is 182 days.
        delayBeforeAskAgainConsent = readLong("DelayBeforeAskAgainConsent",182*24*3600*1000L);
        displayDurationForSpamReport = readLong("DisplayDurationForSpamReport",3*1000L);
    }
	
	/**
	 * Synchronized with a null check so concurrent callers build only one instance; a later call
	 * with another context is ignored.
	 */
	public static synchronized void init(Context context){
        if (instance == null) {
			instance = new DiallerTimers(context);
		}		
	}
	
	/**
	 * Writes under the key "SpamReportValidity", the same key the constructor reads, so the value
	 * survives the next construction of the store.
	 */
	public void setSpamReportValidity(long spamReportValidity){
	    this.spamReportValidity = spamReportValidity;
	    writeLong("SpamReportValidity",this.spamReportValidity);    
	}
	
    /**
     * Not synchronized and does no lazy creation, so callers get null if init has not run.
     */
    public static DiallerTimers getInstance() {
        return instance;
    }
    
    public long getDelayBeforeAskAgainConsent(){
        return delayBeforeAskAgainConsent;
    }

    public long getDelayBeforeLateBackendWarning() {
        return delayBeforeLateBackendWarning;
    }

    public long getShowOutdatedSpamBannerDelay(){
        return showOutdatedSpamBannerDelay;
    }

    public long getDelayBetweenAnswerAndHangUp(){
        return delayBetweenAnswerAndHangUp;
    }

    public long getExternalProfileAnalyticsDelay(){
        return externalProfileAnalyticsDelay;
    }
    
    public long getDisplayDurationForSpamReport(){
        return displayDurationForSpamReport;
    }

    public int getForceEndCallTimeout() {
        return forceEndCallTimeout;
    }

    /**
     * Names the preferences store that every readLong, readInteger and writeLong call in this
     * class uses.
     */
    @Override
    protected String getPrefsName() {
        return "TheDiallerTimers";
    }

    public int getQueryTaskBeforeCallTimeout() {
        return queryTaskBeforeCallTimeout;
    }
    
    public long getLrdRelevantTime(){
        return lrdRelevantTime;
    }
    
    public long getPremiumDbCacheValidity() {
        return premiumDbCacheValidity;
    }    
    
    public long getPremiumNumberRelevantTime() {
        return premiumNumberRelevantTime;        
    }

	public long getZalviDorCacheValidity() {
		return this.zalviDorCacheValidity;
	}

	public long getZalviDorRelevantTime() {
		return this.zalviDorRelevantTime;
	}
	
    public int getServerResponseDelay() {
        return serverResponseDelay;
    }
    
    public int getServerTimeout() {
        return serverTimeout;
    }
    
    public long getSpamBlockAutoValidity(){
        return spamBlockAutoValidity;
    }
    
    public long getSpamDbCacheValidity() {
		return this.spamDbCacheValidity;
	}

	public long getSpamDoneByUserRelevantTime() {
		return spamDoneByUserRelevantTime;
	}

	public long getSpamRelevantTime() {
		return this.spamRelevantTime;
	}
    
	public long getSpamReportValidity(){
	    return spamReportValidity ;
	}
	
    public long getExternalProfileProvidersTimeout() {
        return externalProfileProvidersTimeout;
    }
}
