package com.seltanex.soltefen.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.ServerError;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class THNetworkHelperTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    @Test
    public void serverErrorsAndOfflineBecomeServerError() {
        String email = "e" + System.nanoTime() + "@x.com";
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail(email, "secret12", null, null, cb));
        Object wrong = Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(email, null, "wrong-pw", null, null, null, cb));
        assertTrue(String.valueOf(wrong), wrong instanceof ServerError);
        ServerError error = (ServerError) wrong;
        assertEquals("the server's own error code", 1001, error.code);
        assertEquals("invalid login or password", error.error);

        System.setProperty("soltefen.server.url", "http://127.0.0.1:9/");
        // Cached services still hold the old base URL, so they are cleared for the next call to be
        // built against the unreachable address.
        ServerServiceFactory.clearServiceCache();
        try {
            Object offline = Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(email, null, "secret12", null, null, null, cb));
            assertTrue(String.valueOf(offline), offline instanceof ServerError);
            assertEquals(-1, ((ServerError) offline).code);
        } finally {
            Stand.up();
            ServerServiceFactory.clearServiceCache();
        }
    }
}
