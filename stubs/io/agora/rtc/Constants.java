package io.agora.rtc;

/** Stand-in for Agora's constants; not the real SDK. Ordinals follow the library's numbering. */
public class Constants {
    /**
     * Each enum holds only its first two values here, while the library's enums go on with more.
     */
    public enum AudioProfile { DEFAULT, SPEECH_STANDARD }

    public enum AudioScenario { DEFAULT, CHATROOM_ENTERTAINMENT }
}
