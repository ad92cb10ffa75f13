/*
 * Each draw call adds one line to drawn, in call order, and no pixels are drawn; text colour, the
 * shadow flag, and a blit's size and texture coordinates are not recorded, while a fill records
 * its colour as eight hex digits.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's GUI renderer: it keeps a readable record of what it was asked to draw. */
public class GuiGraphics {
    public final List<String> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** flush */
    public void m_280262_() {
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %d,%d %d,%d #%08X", x1, y1, x2, y2, color));
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        drawn.add("item " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + " " + x + "," + y);
    }

    /** blit of a texture region */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        drawn.add("sprite " + texture + " " + x + "," + y);
    }

    /** drawString */
    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text \"" + text + "\" " + x + "," + y);
    }

    /** drawString of a component */
    public void m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawCenteredString */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - text.length() * 3, y, color, true);
    }

    /** drawCenteredString of a component */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    public void renderTooltip(List<ClientTooltipComponent> lines, int x, int y) {
        drawn.add("tooltip " + lines.stream().map(line -> line.text().text()).collect(Collectors.joining(" | ")) + " " + x + "," + y);
    }
}
