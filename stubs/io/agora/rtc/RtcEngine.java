package io.agora.rtc;

import android.content.Context;

/**
 * Stand-in for Agora's voice engine; not the real SDK. There is no voice server: the engine keeps
 * its settings in public fields, and a run plays the server's events by calling
 * RtcEngine.last.handler.
 */
public class RtcEngine {
    /** The engine created last. */
    public static RtcEngine last;

    public final Context context;
    public final String appId;
    public final IRtcEngineEventHandler handler;
    public String channel;
    public int uid;
    public int channelProfile;
    public int audioProfile;
    public int audioScenario;
    public boolean speakerphone;
    public int volumeInterval;
    public int volumeSmooth;
    public boolean localMuted;
    public boolean remoteMuted;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context;
        this.appId = appId;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        last = new RtcEngine(context, appId, handler);
        return last;
    }

    public static String getSdkVersion() {
        // This stub always returns a fixed string, where the library returns its real version.
        return "stand-in";
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        channel = channelName;
        this.uid = uid;
        // Here the join succeeds at once, with elapsed 0, on the caller's thread, unlike the
        // library, which reports it later from its own thread after connecting.
        handler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    public int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speaker) {
        speakerphone = speaker;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        volumeInterval = interval;
        volumeSmooth = smooth;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteMuted = muted;
        return 0;
    }
}
