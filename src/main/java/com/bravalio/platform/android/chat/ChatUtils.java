package com.bravalio.platform.android.chat;

/**
 * The game's chat settings.
 */
public class ChatUtils {
    /**
     * The chat entry the game last set.
     */
    public static String chatEntry = "";

    /**
     * Replaces the entry as given, null included.
     */
    public static void setConstant(String chatEntry) {
        ChatUtils.chatEntry = chatEntry;
    }
}
