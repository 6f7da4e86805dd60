package directory;

/**
 * One contacts directory of the device (ContactsContract.Directory row): its id, name, the account
 * that serves it and whether its contacts may be read out of it.
 */
public class DirectoryTypes {
    private final long id;
    private final String name;
    private final String accountName;
    private final String accountType;
    private final int exportSupport;

    public DirectoryTypes(long id, String name, String accountName, String accountType, int exportSupport) {
        this.id = id;
        this.name = name;
        this.accountName = accountName;
        this.accountType = accountType;
        this.exportSupport = exportSupport;
    }

    /** Exchange directories are told by their account type. */
    public static boolean isExchange(String type) {
        return type != null && type.toLowerCase().contains("exchange");
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The directory's type: the type of the account that serves it. */
    public String getType() {
        return accountType;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    /** Whether its contacts may be read out of it (any export support). */
    public boolean isAccessible() {
        return exportSupport != android.provider.ContactsContract.Directory.EXPORT_SUPPORT_NONE;
    }

    /** Exchange directories match a number only with a space after its country code. */
    public boolean needsSeparatedPrefix() {
        return isExchange(accountType);
    }
}
