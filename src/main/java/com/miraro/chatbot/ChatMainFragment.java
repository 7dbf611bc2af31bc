/*
 * Embeddable form of the chat list that registers in ChatViews when its view is built and
 * unregisters when that view is destroyed. Unlike ChatMainActivity it never drains ChatState, so
 * it shows only messages delivered after it exists. Both update methods run through the host
 * activity's UI thread, so they need the fragment to be attached.
 */
package com.miraro.chatbot;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.miraro.chatbot.view.ChatViews;

import java.util.Map;

/** The chat list as a fragment for a host activity to embed. Its view is that ListView. */
public class ChatMainFragment extends Fragment {

    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(adapter);
        ChatViews.setChatMainFragment(this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        // The identity check keeps a newer fragment's registration when an older view is torn down
        // later.
        if (ChatViews.getChatMainFragment() == this) {
            ChatViews.setChatMainFragment(null);
        }
        super.onDestroyView();
    }

    public void addBotMessage(final Map<String, String> map) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.add(map.get("msg"));
            }
        });
    }

    public void onCommentSent() {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Thank you, your rating was sent.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
