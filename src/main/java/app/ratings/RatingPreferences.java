/*
 * Keeps the rating-dialog state in the "DiallerRatings" preference store as one instance per
 * process. The constructor loads every value once. Each setter writes the store first and then the
 * in-memory field, so getters return cached values without reading the store again. Calls and
 * advanced-service views are counted up by one through those setters, and shouldShowRatingDialog
 * combines two caller flags with these counts and the seen flag. The yes and no choices are only
 * read, never written.
 */
package app.ratings;

import android.content.Context;

import com.orange.phone.settings.PreferencesStore;

public class RatingPreferences extends PreferencesStore {

    private static RatingPreferences instance;

    private int seenAdvancedServiceCount;
    private int maxCallCountBeforeRating;
    private final boolean yesChosen;
    private final boolean noChosen;
    private boolean dialogSeen;
    private int callCount;

    private RatingPreferences(Context context) {
        super(context);

        this.yesChosen = readBoolean("YesHasBeenChosen", false);
        this.callCount = readInteger("CallCount", 0);
        this.noChosen = readBoolean("NoHasBeenChosen", false);
        // With nothing stored, the dialog threshold is 100 calls.
        this.maxCallCountBeforeRating = readInteger("MaxCallCountBeforeRating", 100);
        this.dialogSeen = readBoolean("hasSeenDialog", false);
        this.seenAdvancedServiceCount = readInteger("SeenAdvancedServiceCount", 0);
    }

    public static RatingPreferences getInstance(Context context) {
        if (instance == null) {
            // The first caller creates the instance, which is bound to the application context
            // rather than the context passed in, and later calls reuse it.
            instance = new RatingPreferences(context.getApplicationContext());
        }

        return instance;
    }

    private boolean shouldShowRating() {
        // For example, with 3 advanced-service views, a call count of 100 and the default maximum
        // of 100, this is true until setDialogSeen(true) is called.
        return hasSeenAdvancedService() && getCallCount() >= getMaxCallCountBeforeRating() && !isDialogSeen();
    }

    public void setDialogSeen(boolean seen) {
        writeBoolean("hasSeenDialog", seen);
        this.dialogSeen = seen;
    }

    public void setCallCount(int count) {
        writeInteger("CallCount", count);
        this.callCount = count;
    }

    public void setMaxCallCountBeforeRating(int count) {
        writeInteger("MaxCallCountBeforeRating", count);
        this.maxCallCountBeforeRating = count;
    }

    public void setSeenAdvancedServiceCount(int seenAdvancedServiceCount) {
        writeInteger("SeenAdvancedServiceCount", seenAdvancedServiceCount);
        this.seenAdvancedServiceCount = seenAdvancedServiceCount;
    }

    private void incrementCallCount() {
        setCallCount(getCallCount() + 1);
    }

    private boolean hasSeenAdvancedService() {
        // The threshold is inclusive, so the third view is enough.
        return seenAdvancedServiceCount >= 3;
    }

    /**
     * Increments the stored call count.
     */
    public void recordCall() {
        incrementCallCount();
    }

    public boolean isDialogSeen() {
        return dialogSeen;
    }

    public void incrementSeenAdvancedServiceCount() {
        setSeenAdvancedServiceCount(seenAdvancedServiceCount + 1);
    }

    public void reset() {
    }

    public boolean isNoChosen() {
        return noChosen;
    }

    public int getCallCount() {
        return callCount;
    }

    public int getMaxCallCountBeforeRating() {
        return maxCallCountBeforeRating;
    }

    @Override
    protected String getPrefsName() {
        return "DiallerRatings";
    }

    public int getSeenAdvancedServiceCount() {
        return seenAdvancedServiceCount;
    }

    /**
     * Returns true if the Rating Dialog should be shown.
     *
     * Both flags must be set, the advanced service must have been seen at least 3 times, the call
     * count must have reached its maximum and the dialog must not have been seen yet.
     */
    public boolean shouldShowRatingDialog(boolean hasSeenOnboarding, boolean hasTapped) {
        // The caller's flags are checked first, so the stored counts are consulted only when both
        // are true.
        return hasSeenOnboarding
                && hasTapped
                && shouldShowRating();
    }

    public boolean isYesChosen() {
        return yesChosen;
    }
}
