/*
 * Carries a java.net.HttpCookie through Java serialization by hand, because HttpCookie itself does
 * not implement Serializable. The cookie field is skipped by default serialization. writeObject
 * and readObject stream its attributes one by one in a fixed order, and readObject rebuilds an
 * equivalent cookie on the receiving side.
 */
package com.orange.phone.business.alias.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable {

    private static final long serialVersionUID = -6051428667568260064L;

    /**
     * Transient so default serialization never touches the cookie; it is only set by the
     * constructor or by readObject.
     */
    transient private HttpCookie cookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Reads fields in exactly the order writeObject wrote them. Name and value come first because
     * HttpCookie takes them in its constructor, and the remaining attributes are applied through
     * setters.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        this.cookie = new HttpCookie(name, value);
        this.cookie.setComment((String) in.readObject());
        this.cookie.setCommentURL((String) in.readObject());
        this.cookie.setDiscard(in.readBoolean());
        this.cookie.setDomain((String) in.readObject());
        this.cookie.setMaxAge(in.readLong());
        this.cookie.setPath((String) in.readObject());
        this.cookie.setPortlist((String) in.readObject());
        this.cookie.setSecure(in.readBoolean());
        this.cookie.setVersion(in.readInt());
    }

    /**
     * The cookie must be non-null here. Any change to this order or to a field's primitive type
     * must also be made in readObject.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.cookie.getName());
        out.writeObject(this.cookie.getValue());
        out.writeObject(this.cookie.getComment());
        out.writeObject(this.cookie.getCommentURL());
        out.writeBoolean(this.cookie.getDiscard());
        out.writeObject(this.cookie.getDomain());
        out.writeLong(this.cookie.getMaxAge());
        out.writeObject(this.cookie.getPath());
        out.writeObject(this.cookie.getPortlist());
        out.writeBoolean(this.cookie.getSecure());
        out.writeInt(this.cookie.getVersion());
    }

    public HttpCookie getCookie() {
        return this.cookie;
    }
}
