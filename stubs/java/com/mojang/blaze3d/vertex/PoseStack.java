package com.mojang.blaze3d.vertex;

/** Stand-in for Minecraft's matrix stack; the draw record keeps screen coordinates only. */
public final class PoseStack {
    /** pushPose */
    public void m_85836_() {
    }

    /** popPose */
    public void m_85849_() {
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
    }
}
