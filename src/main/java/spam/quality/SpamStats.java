/*
 * Mutable holder for the four anti-spam counters filled by the response parser and read by
 * SpamQualityPrefs; its constructor and accessors are package-private, so only spam.quality code
 * can build or read it.
 */
package spam.quality;

public class SpamStats {
	private int nbDistinctSpammedUsers;
	private int nbDistinctCallingSpammer;
	private int nbDistinctReportingUsers;
	private int nbDistinctReportedSpammer;
	/**
	 * Set to the current clock when the object is created; toString omits it.
	 */
	private long createdAtMillis = System.currentTimeMillis();

	SpamStats() {
	}

	int getNbDistinctCallingSpammer() {
		return nbDistinctCallingSpammer;
	}

	int getNbDistinctReportingUsers() {
		return nbDistinctReportingUsers;
	}

	int getNbDistinctSpammedUsers() {
		return nbDistinctSpammedUsers;
	}

	int getNbDistinctReportedSpammer() {
		return nbDistinctReportedSpammer;
	}

	void setNbDistinctCallingSpammer(int nbDistinctCallingSpammer) {
		this.nbDistinctCallingSpammer = nbDistinctCallingSpammer;
	}

	void setNbDistinctReportedSpammer(int nbDistinctReportedSpammer) {
		this.nbDistinctReportedSpammer = nbDistinctReportedSpammer;
	}

	void setNbDistinctReportingUsers(int nbDistinctReportingUsers) {
		this.nbDistinctReportingUsers = nbDistinctReportingUsers;
	}

	void setNbDistinctSpammedUsers(int nbDistinctSpammedUsers) {
		this.nbDistinctSpammedUsers = nbDistinctSpammedUsers;
	}

	@Override
	public String toString() {
		// Produces one line per counter, each ending with a newline, for example
		// NbDistinctSpammedUsers : 3.
		return "NbDistinctSpammedUsers : " + nbDistinctSpammedUsers +
				"\nNbDistinctCallingSpammer : " + nbDistinctCallingSpammer +
				"\nNbDistinctReportingUsers : " + nbDistinctReportingUsers +
				"\nNbDistinctReportedSpammer : " + nbDistinctReportedSpammer +
				"\n";
	}
}
