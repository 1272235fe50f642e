/*
 * Signs up, creates a child on the server, and uses its baby id to create a tag with
 * ImageTagServiceFactory.createTagSync, then lists the baby's tags to find it by name and id. The
 * same test checks that AutoImgTagHelper's getTagEntityWithString returns null in this build. The
 * second test calls the helper's private convertStr2TagName through reflection on its Kotlin
 * Companion object, with FirebaseVisionImageLabel lists, to pin down which labels become tag names
 * and in what order.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.milestone.bean.TagsForServer;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;

import com.google.firebase.ml.vision.label.FirebaseVisionImageLabel;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Auto tags are created on the server through createTagSync; the package gate stays. */
@RunWith(RobolectricTestRunner.class)
public class AutoImgTagHelperTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void tagCreatedOnTheServerAndGateKept() {
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail("a" + System.nanoTime() + "@x.com", "secret1", null, null, cb));
        UserEntity kid = new UserEntity();
        kid.setMName("Kid");
        kid.setMRelationship("son");
        kid.setMGender("male");
        UserRelation rel = (UserRelation) Stand.<UserRelation>answer(cb -> FamilyServerFactory.create(String.valueOf(UserProvider.getUserId()), kid, null, cb));
        long babyId = rel.getBabyId();

        // createTagSync returns the server's tag directly, with no callback.
        TagEntityForServer t = ImageTagServiceFactory.createTagSync(babyId, "beach");
        assertEquals("beach", t.tag.tag_name);
        Object all = Stand.<TagsForServer>answer(cb -> ImageTagServiceFactory.getAllTagsByBaby(babyId, cb));
        // Matching on tag_id as well as the name shows that the listed tag is the one just made.
        assertTrue(((TagsForServer) all).tags.stream()
                .anyMatch(e -> "beach".equals(e.tag_name) && t.tag.tag_id.equals(e.tag_id)));

        // this build's package is not the one the helper runs in: no tag, no server call
        assertNull(AutoImgTagHelper.Companion.getTagEntityWithString(babyId, "beach2"));
    }

    /** The label rules behind the gate (private, reached by reflection): first three only, screenshot/draw first, others above 0.65. */
    @Test
    public void labelRulesAndTheConfidenceThreshold() throws Exception {
        // The method is private on the Companion's class, so it is looked up there and opened with
        // setAccessible; invoke takes the Companion instance as the receiver.
        Method convert = AutoImgTagHelper.Companion.getClass().getDeclaredMethod("convertStr2TagName", List.class);
        convert.setAccessible(true);
        // The draw tag name is a string resource, so the expected value is read from resources
        // rather than typed.
        String draw = Global.getString(R.string.auto_tag_draw);
        // Poster and Paper give a single draw name between them, placed first, and Dog at 0.7 is
        // kept.
        assertEquals(Arrays.asList(draw, "Dog"), convert.invoke(AutoImgTagHelper.Companion, Arrays.asList(
                new FirebaseVisionImageLabel("Poster", 0.9f), new FirebaseVisionImageLabel("Paper", 0.8f), new FirebaseVisionImageLabel("Dog", 0.7f))));
        // Tree at 0.99 is dropped as the fourth label and Sky at exactly 0.65 fails the strict
        // threshold, while Screenshot is kept at 0.1 and placed ahead of Cat.
        assertEquals(Arrays.asList("Screenshot", "Cat"), convert.invoke(AutoImgTagHelper.Companion, Arrays.asList(
                new FirebaseVisionImageLabel("Cat", 0.66f), new FirebaseVisionImageLabel("Sky", 0.65f),
                new FirebaseVisionImageLabel("Screenshot", 0.1f), new FirebaseVisionImageLabel("Tree", 0.99f))));
    }
}
