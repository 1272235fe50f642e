package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.User;

/** Answer of sign-in, sign-up and user/auth: the token, the user, and whether it is a new account. */
public class AuthUserModel {
    public String auth_token;
    public User user;
    public boolean is_registration;
}
