package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the game window: its GUI-scaled size and the keys held down. Nothing is shown. */
public final class Window {
    public int width = 480, height = 270;
    public final Set<Integer> keys = new HashSet<>();

    /** The native window handle. */
    public long m_85439_() { return 1L; }
}
