/*
 * Bridges the app to a voice chat engine: joinChannel requests RECORD_AUDIO if needed, creates and
 * configures an RtcEngine, and joins or leaves channels, reporting join, leave, mute, volume and
 * user presence events to one VoiceListener. Calls made before the engine exists are queued as
 * Command objects in pendingCommands and replayed in order by initEngine once the engine is built.
 * EngineEventHandler receives engine callbacks and posts them to the main looper, where the notify
 * methods pass them to the current listener. The single shared instance holds the engine, the
 * listener and the queue. onRequestPermissionsResult must be forwarded from the activity so that a
 * granted permission finishes initialisation.
 */
package com.norvelix.ludostar.yalla.android.logging;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayDeque;

import com.norvelix.ludostar.yalla.android.device.Logger;
import com.norvelix.ludostar.yalla.android.logging.agora.AgoraLog;

public class VoiceManager
{
    /**
     * volatile makes the double-checked locking in getInstance safe to read: another thread never
     * sees a reference to a half-constructed object.
     */
    private static volatile VoiceManager instance;

    private final IRtcEngineEventHandler eventHandler = new EngineEventHandler();
    /**
     * Engine callbacks are re-posted here, so listener methods run on the main thread whatever
     * thread the engine uses to call the handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Replaced on every joinChannel call, so engine events always go to the most recently supplied
     * listener.
     */
    private VoiceListener listener;
    private RtcEngine engine;
    /**
     * Calls made before the engine exists, in FIFO order: add appends at the tail and pop removes
     * from the head.
     */
    private ArrayDeque<Command> pendingCommands = new ArrayDeque<Command>();

    private VoiceManager()
    {
    }

    public static VoiceManager getInstance()
    {
        if (instance == null)
        {
            synchronized (VoiceManager.class)
            {
                if (instance == null)
                {
                    instance = new VoiceManager();
                }
            }
        }

        return instance;
    }

    /**
     * Must be forwarded from the activity's permission callback. It reacts only to request code
     * 22, the code joinChannel passes to ensurePermission.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // An empty result array, as when the request is interrupted, is ignored and leaves the
        // queue waiting.
        if (grantResults.length <= 0)
        {
            return;
        }
        AgoraLog.debug("AgoraManager", "onRequestPermissionsResult", grantResults[0] + " " + requestCode);
        // Only the first entry is checked because exactly one permission is requested with this
        // code.
        if (requestCode == 22)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                initEngine(activity);
            }
            else
            {
                // A denial is reported as a channel leave so the listener knows voice will not
                // start. Queued commands stay in the queue.
                notifyLeftChannel();
            }
        }
    }

    /**
     * Returns true only when the engine already exists and its join call returns 0. A queued call
     * returns false even if the replay later succeeds; actual success arrives later through
     * onJoinChannel.
     */
    public boolean joinChannel(@Nullable Activity activity, String agoraToken, String channelId, int uid, VoiceManager.VoiceListener listener)
    {
        this.listener = listener;
        if (engine == null)
        {
            // Type 1 marks a join; processPendingCommands casts it back to VoiceCommand.
            pendingCommands.add(new VoiceCommand(1, agoraToken, channelId, uid, listener));
            AgoraLog.debug("AgoraManager", "cmdQueue", pendingCommands.size());
            // If the permission is already held, the engine is built at once and the queue,
            // including this command, is replayed. Otherwise initEngine waits for
            // onRequestPermissionsResult. A null activity, as in a replay, skips both paths.
            if (activity != null && ensurePermission(activity, Manifest.permission.RECORD_AUDIO, 22))
            {
                initEngine(activity);
            }
            return false;
        }
        // Any current channel is left before joining, so only one channel is active at a time.
        leaveChannel();
        final String agoraAppId = "YOUR_AGORA_APP_ID";
        int res = engine.joinChannel(agoraToken, channelId, "", uid);
        AgoraLog.debug("AgoraManager", "joinAgoraChannel", "agoraId: " + agoraAppId + ", channelId: " + channelId + ", uid: " + uid + ", res: " + res);

        // A nonzero res is returned as false; the code itself goes only to the debug log.
        return (res == 0);
    }

    public void leaveChannel()
    {
        if (engine == null)
        {
            // Type 0 marks a leave. Queuing it keeps call order: join A then leave gives [join A,
            // leave], so the replay joins A and then leaves.
            pendingCommands.add(new Command(0));
            return;
        }
        engine.leaveChannel();
    }

    /**
     * Before the engine exists this is ignored, not queued, so a mute set then is lost.
     */
    public void muteLocalAudio(final boolean mute)
    {
        if (engine == null)
        {
            return;
        }
        engine.muteLocalAudioStream(mute);
    }

    /**
     * Like muteLocalAudio, this is ignored until the engine exists.
     */
    public void muteRemoteAudio(final boolean mute)
    {
        if (engine == null)
        {
            return;
        }
        engine.muteAllRemoteAudioStreams(mute);
    }

    /**
     * Builds and configures the engine, then drains the queue. It runs only after RECORD_AUDIO is
     * known to be granted.
     */
    private void initEngine(Activity activity)
    {
        try
        {
            AgoraLog.debug("AgoraManager", "initializeAgoraEngine", "RtcEngine SDK ver: " + RtcEngine.getSdkVersion());
            activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            final String appId = "YOUR_AGORA_APP_ID";
            // The base context and the shared eventHandler are bound here; every later engine
            // event reaches EngineEventHandler.
            engine = RtcEngine.create(activity.getBaseContext(), appId, eventHandler);
            engine.setChannelProfile(0);
            engine.setAudioProfile(Constants.AudioProfile.SPEECH_STANDARD.ordinal(), Constants.AudioScenario.CHATROOM_ENTERTAINMENT.ordinal());
            engine.setDefaultAudioRoutetoSpeakerphone(true);
            engine.enableAudioVolumeIndication(300, 3);
            // The replay must come after engine is assigned: a replayed join on a null engine
            // would re-queue itself and the drain loop would never end.
            processPendingCommands();
        }
        catch (Exception e)
        {
            Logger.logError(e, "initializeAgoraEngine");
            // Any failure is rethrown with its stack trace, crashing the caller instead of
            // continuing with a null engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Empties the queue oldest first. An unknown type is popped and dropped.
     */
    private void processPendingCommands()
    {
        AgoraLog.debug("AgoraManager", "dealCommandQueue", pendingCommands.size());
        while (!pendingCommands.isEmpty())
        {
            Command command = pendingCommands.pop();
            switch (command.type)
            {
                case 1:
                    VoiceCommand joinCommand = (VoiceCommand) command;
                    // The replay passes a null activity, so no permission check runs. It goes
                    // through joinChannel, which leaves first and resets the listener.
                    joinChannel(null, joinCommand.token, joinCommand.channelId, joinCommand.uid, joinCommand.listener);
                    break;
                case 0:
                    leaveChannel();
                    break;
            }
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it starts an asynchronous
     * request, whose answer comes back through onRequestPermissionsResult with the same
     * requestCode, and returns false.
     */
    private boolean ensurePermission(@NonNull Activity activity, String permission, int requestCode)
    {
        AgoraLog.debug("AgoraManager", "checkSelfPermission", permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
        {
            // Only the requested permission is included, which is why onRequestPermissionsResult
            // reads only index 0.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Each notify method drops the event when no listener is set, since joinChannel may not have
     * been called yet.
     */
    private void notifyJoined(String channelId)
    {
        if (this.listener != null)
        {
            this.listener.onJoinChannel(channelId);
        }
    }

    private void notifyLeftChannel()
    {
        if (this.listener != null)
        {
            this.listener.onLeaveChannel();
        }
    }

    private void notifyVolume(int uid, int volume)
    {
        if (this.listener != null)
        {
            this.listener.onVolume(uid, volume);
        }
    }

    private void notifyMute(int uid, boolean mute)
    {
        if (this.listener != null)
        {
            this.listener.onMuteChanged(uid, mute);
        }
    }

    private void notifyUserOnline(int uid, boolean online)
    {
        if (this.listener != null)
        {
            this.listener.onUserStateChanged(uid, online);
        }
    }

    public interface VoiceListener
    {
        void onJoinChannel(String channel);

        void onLeaveChannel();

        void onUserStateChanged(int uid, boolean online);

        void onVolume(int uid, int volume);

        void onMuteChanged(int uid, boolean mute);
    }

    /**
     * Every listener-facing event is posted to mainHandler; warnings and errors are only logged.
     */
    private class EngineEventHandler extends IRtcEngineEventHandler
    {
        @Override
        public void onUserJoined(final int uid, int elapsed)
        {
            // uid and the other values are final so the posted Runnable can capture them for the
            // main thread.
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyUserOnline(uid, true);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyUserOnline(uid, false);
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean mute)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyMute(uid, mute);
                }
            });
        }

        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume)
        {
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A null or empty speaker array produces no listener calls. Otherwise each
                    // speaker gives one onVolume call.
                    if (speakers != null && speakers.length > 0)
                    {
                        for (AudioVolumeInfo speaker : speakers)
                        {
                            notifyVolume(speaker.uid, speaker.volume);
                        }
                    }
                }
            });
        }

        @Override
        public void onJoinChannelSuccess(final String channel, int uid, int elapsed)
        {
            AgoraLog.debug("AgoraManager", "onJoinChannelSuccess", uid);
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    notifyJoined(channel);
                }
            });
        }

        /**
         * Warnings are logged only and never reach the listener.
         */
        @Override
        public void onWarning(int warn)
        {
            AgoraLog.debug("AgoraManager", "onWarning", warn);
        }

        @Override
        public void onError(int err)
        {
            AgoraLog.debug("AgoraManager", "onError", err);
        }
    }

    /**
     * Carries the join arguments so a queued join can be replayed exactly as it was called.
     */
    private static class VoiceCommand extends Command
    {

        public VoiceCommand(int type, String token, String channelId, int uid, VoiceManager.VoiceListener listener)
        {
            super(type);

            this.token = token;
            this.channelId = channelId;
            this.uid = uid;
            this.listener = listener;
        }

        public String token;
        public String channelId;
        public int uid;
        public VoiceManager.VoiceListener listener;
    }

    /**
     * type 0 means leave and 1 means join, as processPendingCommands reads it.
     */
    private static class Command
    {
        public Command(int type)
        {
            this.type = type;
        }

        public int type;
    }
}
