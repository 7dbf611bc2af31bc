/*
 * Checks in one session when data reaches JS's onExtraData and when a push id is reported. Extra
 * data and payloads given to ah.deliver are held until initAfterLogin and then sent in arrival
 * order. After logout they are held again until the next login.
 */
package com.norvelix.ludostar.yalla.android;

import com.onesignal.ah;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static JSONObject n(int i) throws Exception {
        return new JSONObject().put("n", i);
    }

    @Test
    public void extraDataWaitsForLoginAndPushFollowsIt() throws Exception {
        Js.start();
        LudoAndroidApi.extraDataToJs(n(1));
        // A null argument is not queued: after login only n1 and n2 arrive.
        LudoAndroidApi.extraDataToJs(null);
        assertTrue(ah.deliver(n(2)));
        assertEquals(asList(), Js.calls("onExtraData"));
        LudoAndroidApi.initAfterLogin(1, false);
        assertEquals(asList("{\"n\":1}", "{\"n\":2}"), Js.calls("onExtraData"));
        // After a login with false, the test expects deliver to return false and no push id to be
        // reported.
        assertFalse(ah.deliver(n(3)));
        assertEquals(asList(), Js.calls("reportPushId"));

        LudoAndroidApi.initAfterLogin(1, true);
        String[] id = {null};
        ah.a((user, reg) -> id[0] = user);
        assertEquals(asList(id[0]), Js.calls("reportPushId"));
        assertTrue(ah.deliver(n(4)));
        LudoAndroidApi.extraDataToJs(null);
        assertEquals("{\"n\":4}", Js.last("onExtraData"));

        LudoAndroidApi.logout();
        assertEquals("logout", Js.last("reportPushId"));
        assertFalse(ah.deliver(n(5)));
        LudoAndroidApi.extraDataToJs(n(6));
        // Still three calls, n1, n2 and n4: n6 waits for the next login and n5 never arrives.
        assertEquals(3, Js.calls("onExtraData").size());
        LudoAndroidApi.initAfterLogin(1, false);
        assertEquals("{\"n\":6}", Js.last("onExtraData"));
    }
}
