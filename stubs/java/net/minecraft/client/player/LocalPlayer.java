package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for the player: the messages shown in its chat, also printed. */
public class LocalPlayer {
    public final List<String> chat = new ArrayList<>();

    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) {
        chat.add(message.getString());
        System.out.println("[chat] " + message.getString());
    }
}
