/*
 * Checks that ServerServiceFactory returns the same service object on repeated calls, and that
 * clearServiceCache makes the next getBabyService call build a new one, so the reference taken
 * earlier no longer matches.
 */
package com.seltanex.soltefen.repository.server.factory;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerServiceFactoryTest {

    @Test
    public void servicesAreKeptUntilTheCacheIsCleared() {
        Object babies = ServerServiceFactory.getBabyService();
        assertSame(babies, ServerServiceFactory.getBabyService());
        assertSame(ServerServiceFactory.getFamilyTreeService(), ServerServiceFactory.getFamilyTreeService());
        ServerServiceFactory.clearServiceCache();
        assertNotSame(babies, ServerServiceFactory.getBabyService());
    }
}
