/*
 * The spam status, the call and the facts about the number are set after construction through
 * setters, and each shouldShow method is evaluated from their current values. The context and the
 * identify use case flag are fixed in the constructor. Several checks read shared singletons
 * (multiservice state, emergency numbers, blocked numbers, timers), so results can change between
 * calls even when no setter was used.
 */
package spam;

import android.content.Context;

import com.orange.phone.contact.contactcard.CallData;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.util.BlockedNumberCache;

/**
 * Decides which spam information a contact card shows.
 */

public class SpamCardConfig
{

	/**
	 * Used for the emergency number and number sending permission lookups.
	 */
	private final Context context;


	/**
	 * May stay null; each method decides separately whether a missing call hides its card.
	 */
	private CallData callData;

	private boolean isExternalProfile ;
	private boolean hasCallerId ;
	private boolean isReverse ;
	private boolean isContact ;
	private final boolean isIdentifyUseCase;
	private boolean isPremiumNumber;
	/**
	 * Null until set; every method checks it before reading its fields.
	 */
	private SpamStatus spamStatus;
	private boolean isM2MECallNumber;

	public SpamCardConfig(Context context,
			boolean isIdentifyUseCase) {
		this.context = context;
		this.isIdentifyUseCase = isIdentifyUseCase;
	}

	/**
	 * True only when the status exists, the user chose it, it marks spam, and multiservice is
	 * active.
	 */
	public boolean shouldShowSpamStatus() {
		return !(spamStatus == null || !spamStatus.userChoice || !spamStatus.isSpam || !SpamDisplay.isMultiserviceActive());
	}

	/**
	 * The banner needs an identify use case with an active service, a spam status that the user
	 * has not chosen and that has no offline status, and a number that is neither a contact, an
	 * external profile, an M2ME call number, an emergency number nor blocked. A reverse or premium
	 * number still qualifies when there is no caller id. A null callData skips the emergency and
	 * blocked checks instead of hiding the banner.
	 */
	public boolean shouldShowIdentifyBanner() {
		return !isContact && ((isIdentifyUseCase && SpamDisplay.isMultiserviceActive())
				&& spamStatus!=null
				&& spamStatus.isSpam
				&& !spamStatus.hasOfflineStatus()
				&& (!(spamStatus.userChoice) && ((!isReverse && !isPremiumNumber) || !hasCallerId))
				&&!isExternalProfile
				&&!isM2MECallNumber
				&& (callData == null || !EmergencyNumbers.isEmergencyNumber(context, callData.getNumber()))
				&& (callData == null || !BlockedNumberCache.getInstance().
				isBlockedByPhoneAccount(callData.getPhoneAccountHandle(), callData.getNumber())))
				;
	}

	/**
	 * The null callData test comes first so the short-circuit keeps later callData calls from
	 * running on null. Example: with a validity of one hour and a call two hours old, the elapsed
	 * time is not below the validity and the warning is hidden.
	 */
	public boolean shouldShowRecentCallWarning() {
		return !(callData==null
				|| isContact
				|| isReverse
				|| isExternalProfile
				|| isIdentifyUseCase
				|| isM2MECallNumber
				|| !SpamDisplay.isMultiserviceActive()
				|| (spamStatus!=null && spamStatus.userChoice)
				|| !SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted()
				|| EmergencyNumbers.isEmergencyNumber(context, callData.getNumber())
				|| BlockedNumberCache.getInstance().isBlockedByPhoneAccount(callData.getPhoneAccountHandle(), callData.getNumber())
				|| (System.currentTimeMillis() - callData.getDate()) >= DiallerTimers.getInstance().getSpamReportValidity());
	}

	/**
	 * Unlike the recent call warning, a null callData does not hide the prompt. The prompt is also
	 * hidden when the identify banner case applies, or when the status reports an error outside
	 * the identify use case.
	 */
	public boolean shouldShowSpamReviewPrompt() {
		return !(isContact || isReverse || isExternalProfile || isM2MECallNumber
				|| (callData != null && (EmergencyNumbers.isEmergencyNumber(context, callData.getNumber())
				|| BlockedNumberCache.getInstance().isBlockedByPhoneAccount(callData.getPhoneAccountHandle(), callData.getNumber())))
				|| !SpamDisplay.isMultiserviceActive()
				|| (spamStatus!=null && spamStatus.isSpam && !spamStatus.hasOfflineStatus() && (isIdentifyUseCase && (!isPremiumNumber || !hasCallerId) && !spamStatus.userChoice))
				|| (spamStatus!=null && spamStatus.error && !isIdentifyUseCase));
	}

	@Override
	public String toString() {
		return "ShowSpamInContactCardConfig : "
				+ " isReverse=" + isReverse
				+ ", isContact=" + isContact
				+ ", isExternalProfile=" + isExternalProfile
				+ ", isIdentifyUseCase=" + isIdentifyUseCase
				+ ", isPremiumNumber="+ isPremiumNumber
				+ ", isM2MECallNumber="+ isM2MECallNumber
				+ ", hasCallerId="+ hasCallerId
				+ ", callData="+ ((callData == null) ? "null" : callData.getNumber())
				+ ", isEmergency="+ ((callData == null) ? "null" : EmergencyNumbers.isEmergencyNumber(context, callData.getNumber()))
				+ ", spamStatus="+ ((spamStatus == null) ? "null" : spamStatus);
	}

	public SpamStatus getSpamStatus() {
		return spamStatus;
	}

	public void setCallData(CallData callData) {
		this.callData = callData;
	}


	public void setHasCallerId(boolean hasCallerId) {
		this.hasCallerId = hasCallerId;
	}

	public void setContact(boolean contact) {
		isContact = contact;
	}

	public void setExternalProfile(boolean externalProfile) {
		isExternalProfile = externalProfile;
	}

	public void setM2MECallNumber(boolean m2MECallNumber) {
		isM2MECallNumber = m2MECallNumber;
	}

	public void setPremiumNumber(boolean premiumNumber) {
		isPremiumNumber = premiumNumber;
	}

	public void setReverse(boolean isReverse) {
		this.isReverse = isReverse;
	}

	public void setSpamStatus(SpamStatus spamStatus) {
		this.spamStatus = spamStatus;
	}
}
