package com.seltanex.soltefen.eventbus;

import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The subscriber index is in the default bus and every subscriber it names registers. */
@RunWith(RobolectricTestRunner.class)
public class SimpleBusIndexTest {

    @Test
    public void defaultBusUsesTheIndexAndEveryIndexedSubscriberResolves() {
        Object finder = ReflectionHelpers.getField(EventBus.getDefault(), "subscriberMethodFinder");
        List<?> indexes = ReflectionHelpers.getField(finder, "subscriberInfoIndexes");
        assertTrue("installed once", indexes.size() == 1 && indexes.get(0) instanceof SimpleBusIndex);

        Map<Class<?>, SubscriberInfo> index = ReflectionHelpers.getStaticField(SimpleBusIndex.class, "SUBSCRIBER_INDEX");
        assertTrue(index.size() > 40);
        for (SubscriberInfo info : index.values()) {
            // the lookup register() makes: each listed onEvent(type) must exist, or it throws
            assertTrue(info.getSubscriberClass().getName(), info.getSubscriberMethods().length > 0);
        }
    }
}
