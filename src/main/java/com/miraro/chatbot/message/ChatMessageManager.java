/*
 * Turns chat server JSON into bot messages and rating feedback for the chat screen. handleMsgsJson
 * only stores a non-empty "msgs" array in ChatState as pending work and does not display it.
 * parseMessages flattens each message's text, alicekm type, two url objects and action list into a
 * string map. dispatchMessage then hands that map to whichever of the chat activity and fragment
 * ChatViews currently holds. sendComment notifies those same screens and then passes the rating
 * and the message JSON to MsgCommentHandler.
 */
package com.miraro.chatbot.message;

import com.miraro.chatbot.ChatMainActivity;
import com.miraro.chatbot.ChatMainFragment;
import com.miraro.chatbot.data.model.ChatState;
import com.miraro.chatbot.data.model.JsonParams;
import com.miraro.chatbot.message2.handler.MsgCommentHandler;
import com.miraro.chatbot.view.ChatViews;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageManager {

    private static ChatMessageManager instance = null;

    private ChatMessageManager() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ChatMessageManager getInstance() {
        if (instance == null) {
            instance = new ChatMessageManager();
        }
        return instance;
    }


    public void handleMsgsJson(String str) {
        try {
            JSONObject html_msgs_json = new JSONObject(str);
            if (html_msgs_json.has("msgs")) {

                JSONArray msgArray = html_msgs_json.optJSONArray("msgs");
                // If "msgs" is present but is not an array, optJSONArray returns null and the
                // resulting exception is caught below, leaving ChatState unchanged.
                if (msgArray.length() > 0) {

                    // The array is kept as serialized text, and the flag marks it for later
                    // pickup; an empty array sets neither.
                    ChatState.setPendingMsgs(msgArray.toString());
                    ChatState.setHasPendingMsgs(true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The screens are told a rating was sent before obj is parsed, so they are notified even when
     * obj is not valid JSON and the handler is never reached.
     */
    public void sendComment(boolean isPositive, String obj) {
        try {
            ChatMainActivity chatMainActivity = ChatViews.getChatMainActivity();
            ChatMainFragment chatMainFragment = ChatViews.getChatMainFragment();
            if (chatMainActivity != null || chatMainFragment != null) {
                if (chatMainActivity != null) {
                    chatMainActivity.onCommentSent();
                }
                if (chatMainFragment != null) {
                    chatMainFragment.onCommentSent();
                }
            }

            Map<String, Object> map = new HashMap<String, Object>();
            // A positive rating is sent as type 2 and a negative one as type 1.
            if (isPositive) {
                map.put("type", 2);
            } else {
                map.put("type", 1);
            }
            MsgCommentHandler msgCommentHandler = new MsgCommentHandler(map);
            JsonParams jsonParams = new JsonParams(new JSONObject(obj));
            msgCommentHandler.handle(jsonParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The question argument is copied unchanged into the map of every message dispatched from this
     * payload.
     */
    public void parseMessages(String html_msgs_json, String question) {
        try {
            JsonParams params = new JsonParams(new JSONObject(html_msgs_json));
            if (params != null) {
                List<JsonParams> msgList = params.getObjectList("msgs");
                if (msgList != null && msgList.size() > 0) {
                    for (int i = 0; i < msgList.size(); i++) {
                        JsonParams msgJson = msgList.get(i);
                        if (msgJson != null) {
                            // Entries without a "msg" key or with an empty msg are skipped
                            // entirely, so nothing is dispatched for them.
                            if (msgJson.has("msg") && !msgJson.getString("msg").equals("")) {
                                String msg = "";
                                String is_comment = "0";
                                String url1_title = "";
                                String url1_url = "";
                                String url2_title = "";
                                String url2_url = "";
                                String url2_linktype = "";
                                String url2_linkid = "";
                                String messageOptionsAction = "";
                                String messageOptionsReply = "";

                                msg = msgJson.getString("msg");
                                if (msgJson.has("alicekm")) {
                                    JsonParams comment = msgJson.getObject("alicekm");
                                    if (comment.has("type")) {
                                        // commentStatus becomes "1" only when alicekm.type equals
                                        // "faq"; a missing alicekm, missing type or any other type
                                        // leaves "0".
                                        is_comment = comment.getString("type").equals("faq") ? "1" : "0";
                                    }
                                }
                                JsonParams url1Json = msgJson.getObject("url");
                                // When getObject gives null for "url", the title and content stay
                                // empty strings.
                                if (url1Json != null) {
                                    url1_title = url1Json.getString("title");
                                    url1_url = url1Json.getString("content");
                                }

                                JsonParams url2Json = msgJson.getObject("url2");
                                if (url2Json != null) {
                                    url2_title = url2Json.getString("title");
                                    url2_url = url2Json.getString("content");
                                    url2_linktype = url2Json.getString("type");
                                    url2_linkid = url2Json.getString("id");
                                }

                                // Actions and replies are joined with "|" in array order, with no
                                // separator after the last index. For example, two entries with
                                // actions "a" and "b" and replies "x" and "y" give "a|b" and
                                // "x|y". Both strings are appended in the same step, so their
                                // positions stay aligned.
                                StringBuilder actionBuffer = new StringBuilder();
                                StringBuilder replyBuffer = new StringBuilder();
                                List<JsonParams> message_options_list = msgJson.getObjectList("actions");
                                if (message_options_list != null) {
                                    for (int k = 0; k < message_options_list.size(); k++) {
                                        JsonParams messageOptionsJson = message_options_list.get(k);
                                        if (messageOptionsJson != null) {
                                            actionBuffer.append(messageOptionsJson.getString("action"));
                                            if (k != message_options_list.size() - 1) {
                                                actionBuffer.append("|");
                                            }

                                            replyBuffer.append(messageOptionsJson.getString("reply"));
                                            if (k != message_options_list.size() - 1) {
                                                replyBuffer.append("|");
                                            }

                                        }
                                    }
                                }
                                messageOptionsAction = actionBuffer.toString();
                                messageOptionsReply = replyBuffer.toString();


                                {
                                    // One dispatch per accepted message, in the order the array
                                    // lists them.
                                    dispatchMessage(msg,is_comment,url1_title,url1_url,url2_title,url2_url
                                    ,url2_linktype,url2_linkid,messageOptionsAction,messageOptionsReply,question);
                                }

                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Each message gets its own timestamp from the current time at dispatch. If both the activity
     * and the fragment are present, both receive the same map instance.
     */
    private void dispatchMessage(String msg,String is_comment,String url1_title,String url1_url,
                                 String url2_title,String url2_url,String url2_linktype,String url2_linkid,
                                 String messageOptionsAction,String messageOptionsReply,String question) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("timeStamp", Long.toString(System.currentTimeMillis()));
        map.put("msg", msg);
        map.put("commentStatus", is_comment);
        map.put("urlTitle", url1_title);
        map.put("urlContent", url1_url);
        map.put("url2Title", url2_title);
        map.put("url2Content", url2_url);
        map.put("url2Type", url2_linktype);
        map.put("url2Id", url2_linkid);
        map.put("actionStr", messageOptionsAction);
        map.put("replyStr", messageOptionsReply);
        map.put("question", question);

        ChatMainActivity chatMainActivity = ChatViews.getChatMainActivity();
        ChatMainFragment chatMainFragment = ChatViews.getChatMainFragment();
        if (chatMainActivity != null) {
            chatMainActivity.addBotMessage(map);
        }
        if (chatMainFragment != null) {
            chatMainFragment.addBotMessage(map);
        }
    }
}
