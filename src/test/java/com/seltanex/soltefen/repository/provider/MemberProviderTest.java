/*
 * Registers a fresh user through UserServerFactory, adds a child for that user through
 * FamilyServerFactory, then refreshes members for that child and checks what MemberProvider holds:
 * the child, the user, the current selection, the children list, the server timeline order and the
 * assistant. signUpWithChild is public and static so other tests can reuse it to get a signed-in
 * account with one child, returned as the UserRelation the server sent back.
 */
package com.seltanex.soltefen.repository.provider;

import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberProviderTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test of the class, since every test here reaches the server through
        // Stand.
        Stand.up();
    }

    /** Signs up a new user and creates a child member through the factory; returns the child. */
    public static UserRelation signUpWithChild(String name) {
        // The address carries System.nanoTime so that calls do not reuse an email that is already
        // registered.
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail("m" + System.nanoTime() + "@x.com", "secret12", null, null, cb));
        UserEntity child = new UserEntity();
        child.setMName(name);
        child.setMGender("male");
        child._setRelationPrivate("son");
        // The birthday is about 400 days back: 400L × 86,400,000 ms = 34,560,000,000, which needs
        // the L suffix because it is far past the int limit of 2,147,483,647.
        child.setMBirthday(System.currentTimeMillis() - 400L * 86400000L);
        // UserProvider.getUserId() is the account just registered; appending "" turns it into the
        // string id the factory takes.
        Object created = Stand.<UserRelation>answer(cb -> FamilyServerFactory.create(UserProvider.getUserId() + "", child, "dad", cb));
        // answer returns Object, so a ServerError or other result fails here with its string form
        // as the message, rather than later as a ClassCastException.
        assertTrue(String.valueOf(created), created instanceof UserRelation);
        return (UserRelation) created;
    }

    @Test
    public void refreshFromServerFillsTheMembersAndTheCurrentMember() {
        String childId = signUpWithChild("Leo").getMId();
        MemberProvider provider = MemberProvider.getInstance();
        // The checks below read only what this refresh stored in the provider singleton.
        MiceTimelineFragmentTest.refreshMembers(childId);

        IMember child = provider.getMemberById(childId);
        assertEquals("Leo", child.getMName());
        assertNotNull("the user is a member too", provider.getMemberById(UserProvider.getUserId() + ""));
        // The id passed to refreshMembers becomes the selected member.
        assertEquals(childId, provider.getCurrentSelectedMember().getMId());
        assertTrue(provider.getMyChildren().stream().anyMatch(m -> childId.equals(m.getMId())));
        assertTrue("timeline order from the server", provider.getServerTimelineSort().contains(childId));
        assertNotNull("the assistant", provider.getAssistant());
    }
}
