package dev.emi.emi.config;

import dev.emi.emi.input.EmiBind;

import org.lwjgl.glfw.GLFW;

/** Stand-in for EMI's settings: its key binds and which sidebar is the search panel (set from emi.json, see EmiPersistentData). */
public final class EmiConfig {
    public static EmiBind favorite = new EmiBind(GLFW.GLFW_KEY_A);
    public static EmiBind focusSearch = new EmiBind(GLFW.GLFW_KEY_F);
    public static EmiBind clearSearch = new EmiBind(GLFW.GLFW_KEY_DELETE);
    public static SidebarSide searchSidebar = SidebarSide.RIGHT;

    private EmiConfig() {
    }
}
