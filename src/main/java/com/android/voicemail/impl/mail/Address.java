package com.android.voicemail.impl.mail;

/** An e-mail address with its personal name, as a message's From or To holds it. */
public class Address {

    final String address;
    final String personal;

    public Address(String address, String personal) {
        this.address = address;
        this.personal = personal;
    }

    public jakarta.mail.internet.InternetAddress toInternetAddress() throws MessagingException {
        try {
            return new jakarta.mail.internet.InternetAddress(address, personal);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new MessagingException("Bad address " + address, e);
        }
    }
}
