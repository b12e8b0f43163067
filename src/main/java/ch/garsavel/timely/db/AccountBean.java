/*
 * Holds the single local account record: id, name, email, creation date, token and avatar bytes,
 * with populateFrom copying the email and avatar from a ClockUser.
 */
package ch.garsavel.timely.db;

import android.util.Base64;

import java.util.Date;

public final class AccountBean {

    private long id;
    private String name;
    private String email;
    private Date created;
    private String token;
    private byte[] avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        // The check runs only when assertions are enabled; otherwise any id is stored.
        assert(id == 1l);
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public byte[] getAvatar() {
        return avatar;
    }

    public void setAvatar(byte[] avatar) {
        this.avatar = avatar;
    }

    public void populateFrom(com.google.api.services.userendpoint.model.ClockUser user){
        setId(1L);
        setEmail(user.getEmail());
        // Base64.decode throws IllegalArgumentException on bad input, which leaves the id and
        // email already set; name, created and token are never touched here.
        setAvatar(Base64.decode(user.getUserSecret(), Base64.DEFAULT));
    }
}
