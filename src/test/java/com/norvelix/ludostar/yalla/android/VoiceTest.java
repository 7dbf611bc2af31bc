/*
 * Checks voice chat through LudoAndroidApi. Joining asks for RECORD_AUDIO and creates the engine
 * only after the grant. The engine's event handler forwards join, mute, volume and offline events
 * to JS as JSON, and the mute and leave calls act on the engine once the main looper runs.
 * RtcEngine exposes its last instance, channel, uid, handler and mute flags, which the test reads
 * directly.
 */
package com.norvelix.ludostar.yalla.android;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.IRtcEngineEventHandler.AudioVolumeInfo;
import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static android.Manifest.permission.RECORD_AUDIO;
import static com.norvelix.ludostar.yalla.android.LudoAndroidApi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    @Test
    public void voiceChat() {
        AppActivity a = Js.start();
        joinVoice("tok", "room7", 42);
        ShadowLooper.idleMainLooper();
        PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Request code 22 is expected; the permission result below must be sent back with the same
        // code.
        assertEquals(22, r.requestCode);
        assertArrayEquals(new String[]{RECORD_AUDIO}, r.requestedPermissions);
        assertNull(RtcEngine.last);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RECORD_AUDIO);
        // Granting alone does not start the engine: the result callback must also be delivered by
        // hand, with 22 and a grant result of 0, which is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(22, r.requestedPermissions, new int[]{0});
        assertEquals(List.of("room7"), Js.calls("onAudioJoinSuccess"));
        RtcEngine e = RtcEngine.last;
        assertEquals("room7/42", e.channel + "/" + e.uid);
        IRtcEngineEventHandler h = e.handler;
        h.onUserJoined(7, 0);
        h.onUserMuteAudio(7, true);
        AudioVolumeInfo v = new AudioVolumeInfo();
        v.uid = 7;
        v.volume = 90;
        h.onAudioVolumeIndication(new AudioVolumeInfo[]{v}, 90);
        h.onUserOffline(7, 0);
        // Joins and offline events both map to onAudioOnline, told apart by the online flag. The
        // volume event carries the user's own volume rather than the total passed alongside.
        assertEquals(List.of("{\"uid\":7,\"online\":true}", "{\"uid\":7,\"online\":false}"), Js.calls("onAudioOnline"));
        assertEquals(List.of("{\"uid\":7,\"muted\":true}"), Js.calls("onAudioMute"));
        assertEquals(List.of("{\"uid\":7,\"volume\":90}"), Js.calls("onAudioVolume"));
        muteMic(true);
        ShadowLooper.idleMainLooper();
        // muteMic changes only the local flag; remote audio stays unmuted until muteRemoteAudio.
        assertEquals("true false", e.localMuted + " " + e.remoteMuted);
        muteRemoteAudio(true);
        leaveVoice();
        ShadowLooper.idleMainLooper();
        // The remote mute stays set after leaving, while leaving clears the channel.
        assertTrue(e.remoteMuted);
        assertNull(e.channel);
    }
}
