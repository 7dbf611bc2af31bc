/*
 * Shows the bot's messages as a plain text list and toasts when a rating is sent. On creation it
 * registers in ChatViews, then replays any batch that ChatState held while no screen was open, by
 * wrapping the stored array as the msgs field for ChatMessageManager. The other two methods post
 * their work to the UI thread, so callers may use any thread.
 */
package com.miraro.chatbot;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.miraro.chatbot.data.model.ChatState;
import com.miraro.chatbot.message.ChatMessageManager;
import com.miraro.chatbot.view.ChatViews;

import java.util.Map;

/** The chat screen: a list of the bot's messages. Its content view is that ListView. */
public class ChatMainActivity extends Activity {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        setContentView(listView);
        ChatViews.setChatMainActivity(this);

        // Both pending fields are reset after parsing, so a later screen starts empty instead of
        // replaying the same batch.
        if (ChatState.hasPendingMsgs()) {
            ChatMessageManager.getInstance().parseMessages("{\"msgs\":" + ChatState.getPendingMsgs() + "}", "");
            ChatState.setPendingMsgs(null);
            ChatState.setHasPendingMsgs(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The registration is cleared only while it still points at this instance, so a newer
        // screen that registered meanwhile stays reachable.
        if (ChatViews.getChatMainActivity() == this) {
            ChatViews.setChatMainActivity(null);
        }
        super.onDestroy();
    }

    public void addBotMessage(final Map<String, String> map) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.add(map.get("msg"));
            }
        });
    }

    public void onCommentSent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ChatMainActivity.this, "Thank you, your rating was sent.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
