package com.seltanex.soltefen.repository.server.model;

/** GET users/login_available: result is true while no account uses the login. */
public class EmailCheckModel {
    public boolean result;
    /** The avatar and name of the account that holds the login, when there is one. */
    public String profile_picture;
    public String user_name;
}
