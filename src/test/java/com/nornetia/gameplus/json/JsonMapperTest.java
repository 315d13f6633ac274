/*
 * Robolectric tests of JsonMapper. They show that each key is set through the setter of the model
 * field with the same name, with numbers turned into text and unknown keys skipped. They also show
 * that list items which are not objects are dropped, and that bad or mismatched input gives null
 * rather than an exception. parseResponse is tested for its three text fields and its null result
 * when one of them is missing.
 */
package com.nornetia.gameplus.json;

import com.nornetia.gameplus.model.Profile;
import com.nornetia.gameplus.model.PushNotice;
import com.nornetia.gameplus.model.Pushconfig;
import com.nornetia.gameplus.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    /** Each key sets the model's field of that name through its setter, numbers as text; unknown keys are skipped. */
    @Test
    public void keysSetModelFields() {
        Profile profile = (Profile) JsonMapper.fromJson(
                "{\"userid\":\"10001\",\"nickname\":\"玩家\",\"reply_num\":3,\"unknown\":\"x\"}", Profile.class);
        assertEquals("10001", profile.getUserid());
        assertEquals("玩家", profile.getNickname());
        // The number 3 arrives as the string "3".
        assertEquals("3", profile.getReply_num());
        // A field with no key in the JSON reads as "", not null.
        assertEquals("", profile.getEmail());

        Pushconfig config = (Pushconfig) JsonMapper.fromJson("{\"ad_interval\":300,\"ad_login_show\":\"1\"}", Pushconfig.class);
        assertEquals("300", config.getAd_interval());
        assertEquals("1", config.getAd_login_show());
        assertEquals("100", ((Wallet) JsonMapper.fromJson("{\"g\":\"100\"}", Wallet.class)).getG());
        // Text that is not JSON gives null.
        assertNull(JsonMapper.fromJson("not json", Wallet.class));
    }

    /** A list maps each object and drops other items; a non-array gives null. */
    @Test
    public void listsOfModels() {
        // The 5 is not an object, so it is dropped and only one notice is left.
        List list = JsonMapper.fromJsonList("[{\"type\":\"1\",\"packageName\":\"p\",\"versionCode\":2}, 5]", PushNotice.class);
        assertEquals(1, list.size());
        PushNotice notice = (PushNotice) list.get(0);
        assertEquals("p", notice.getPackageName());
        assertEquals("2", notice.getVersionCode());
        assertEquals("", notice.getCallback());
        // An object where an array is expected gives null.
        assertNull(JsonMapper.fromJsonList("{}", PushNotice.class));
    }

    /** A reply gives code, message and data as text; one missing any of them gives null. */
    @Test
    public void parseResponse() {
        Map reply = JsonMapper.parseResponse("{\"code\":1000,\"message\":\"\",\"data\":{\"url\":\"u\"}}");
        assertEquals("1000", reply.get("code"));
        // An empty message still counts as present.
        assertEquals("", reply.get("message"));
        // A nested object in data comes back as its JSON text.
        assertEquals("{\"url\":\"u\"}", reply.get("data"));
        // This reply has no message key, so parseResponse gives null even though code and data are
        // there.
        assertNull(JsonMapper.parseResponse("{\"code\":\"1000\",\"data\":\"\"}"));
    }
}
