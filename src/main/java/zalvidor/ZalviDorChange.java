package zalvidor;

import app.picture.ZalviDorEntry;
import app.remote.multiservice.PhoneNumber;

/**
 * A reverse directory entry together with the phone number it belongs to, as kept in the local
 * reverse directory table.
 */
public class ZalviDorChange extends ZalviDorEntry {

    private final PhoneNumber phoneNumber;

    public ZalviDorChange(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Copies every field of the entry, a user rename included.
     */
    public ZalviDorChange(PhoneNumber phoneNumber, ZalviDorEntry entry) {
        this(phoneNumber);
        if (entry.hasBeenModifiedByUser()) {
            updateName(entry.getName());
        } else {
            setName(entry.getName());
        }
        setStreet(entry.getStreet());
        setZipCode(entry.getZipCode());
        setCity(entry.getCity());
        setCategory(entry.getCategory());
        setNormalizedCategory(entry.getNormalizedCategory());
        setProvider(entry.getProvider());
        setIconUrl(entry.getIconUrl());
        setSmallProfileImageUrl(entry.getSmallProfileImageUrl());
        setMediumProfileImageUrl(entry.getMediumProfileImageUrl());
        setReasonForCall(entry.getReasonForCall());
        setSquareLogoUrl(entry.getSquareLogoUrl());
        setAvatarLogoUrl(entry.getAvatarLogoUrl());
        setBusiness(entry.isBusiness());
        setVerified(entry.isVerified());
        setPrivateNumber(entry.isPrivateNumber());
        setTimestamp(entry.getTimestamp());
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
