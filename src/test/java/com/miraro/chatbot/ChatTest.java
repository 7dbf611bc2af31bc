/*
 * Drives the chat flow through ChatMessageManager and reads back what each chat list shows. The
 * first test opens chat through the game bridge with a message already pending, then checks
 * delivery to an activity and a fragment and the rating round-trip. The second checks which
 * entries are dropped and that bad input changes nothing.
 */
package com.miraro.chatbot;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.miraro.chatbot.message.ChatMessageManager;
import com.norvelix.ludostar.yalla.android.AppActivity;
import com.norvelix.ludostar.yalla.android.LudoAndroidApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Accepts an activity or a ListView; for an activity, the list is the first child of the
     * content frame, where setContentView put it.
     */
    static String rows(Object v) {
        ListView l = (ListView) (v instanceof Activity ? ((ViewGroup) ((Activity) v).findViewById(android.R.id.content)).getChildAt(0) : v);
        List<Object> r = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) r.add(l.getItemAtPosition(i));
        return r.toString();
    }

    @Test
    public void customerServiceOpensChatThatShowsMessagesAndSendsRatings() throws Exception {
        buildActivity(AppActivity.class).setup();
        ChatMessageManager m = ChatMessageManager.getInstance();
        // No chat screen exists yet, so this message is held as pending.
        m.handleMsgsJson("{\"msgs\":[{\"msg\":\"waiting\"}]}");
        LudoAndroidApi.customerService("p7", 3);
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatMainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("p7", i.getStringExtra("userName"));
        ChatMainActivity chat = buildActivity(ChatMainActivity.class, i).setup().get();
        ChatMainFragment f = new ChatMainFragment();
        // The fragment lives in a separate plain activity, so both screens are registered in
        // ChatViews at once.
        buildActivity(Activity.class).setup().get().getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        m.parseMessages("{\"msgs\":[{\"msg\":\"hi\",\"url\":{\"title\":\"t\",\"content\":\"u\"},\"actions\":[{\"action\":\"a\",\"reply\":\"r\"}]}]}", "q");
        // The activity also shows waiting, replayed from the pending batch on creation; the
        // fragment never drains it.
        assertEquals("[waiting, hi]", rows(chat));
        assertEquals("[hi]", rows(f.getView()));
        m.sendComment(true, "{\"id\":\"m1\"}");
        m.sendComment(false, "{\"id\":\"m2\"}");
        // Two comments reach two open screens, which gives four toasts.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Thank you, your rating was sent.", ShadowToast.getTextOfLatestToast());
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("ChatService");
        // A positive rating is logged as type 2 and a negative one as type 1, each with the id
        // from its JSON.
        assertEquals("m1 2", new JSONObject(sent.get(0).msg).getString("id") + " " + new JSONObject(sent.get(0).msg).getInt("type"));
        assertEquals("m2 1", new JSONObject(sent.get(1).msg).getString("id") + " " + new JSONObject(sent.get(1).msg).getInt("type"));
    }

    @Test
    public void skipsEntriesWithoutMsgAndIgnoresBadJson() {
        ChatMessageManager m = ChatMessageManager.getInstance();
        m.handleMsgsJson("{\"msgs\":[{\"msg\":\"kept\"}]}");
        // Neither an empty msgs array nor unparsable input replaces the pending kept batch, as the
        // list below shows.
        m.handleMsgsJson("{\"msgs\":[]}");
        m.handleMsgsJson("bad");
        ChatMainActivity chat = buildActivity(ChatMainActivity.class).setup().get();
        // url/url2 fields are not shown anywhere: only that such entries still appear is observable
        m.parseMessages("{\"msgs\":[{\"x\":1},{\"msg\":\"\"},2,{\"msg\":\"a\",\"url\":3},"
                + "{\"msg\":\"b\",\"alicekm\":{\"type\":\"faq\"},\"url2\":{},\"actions\":[4,{\"action\":\"x\"}]}]}", "q");
        m.parseMessages("bad", "q");
        // Only entries with a non-empty msg survive; a non-object url or extra fields do not drop
        // an entry.
        assertEquals("[kept, a, b]", rows(chat));
        // A second screen is empty because the first one consumed the pending batch.
        assertEquals("[]", rows(buildActivity(ChatMainActivity.class).setup().get()));
        m.sendComment(true, "bad");
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Invalid comment JSON still produces the thank-you toast but logs nothing.
        assertTrue(ShadowLog.getLogsForTag("ChatService").isEmpty());
    }
}
