/*
 * Draws a translucent square behind each favorite on the current favorites page that FolderBridge
 * gives a folder tint, so folder members stand out in the sidebar.
 */
package dev.meltavel.client;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.config.SidebarType;
import dev.emi.emi.runtime.EmiDrawContext;
import dev.emi.emi.screen.EmiScreenManager;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public final class FolderBackgrounds {
    private FolderBackgrounds() {
    }

    public static void render(EmiScreenManager.ScreenSpace space, EmiDrawContext context, int page) {
        // Only the favorites sidebar is tinted, and a zero page size leaves nothing to draw.
        if (space.getType() != SidebarType.FAVORITES || space.pageSize == 0) return;
        List<? extends EmiIngredient> stacks = space.getStacks();
        GuiGraphics graphics = context.raw();
        // The page value is an offset into the stacks, so with 40 stacks, offset 36 and page size
        // 12, only 4 slots are drawn.
        int end = Math.min(space.pageSize, stacks.size() - page);
        for (int i = 0; i < end; i++) {
            int color = FolderBridge.backgroundColor(stacks.get(page + i));
            // Stored tints always carry the 0x38 alpha bits, so zero only means the stack has no
            // folder tint.
            if (color == 0) continue;
            // Inset one pixel from the slot's raw origin to cover a 16 by 16 area.
            int x = space.getRawX(i) + 1;
            int y = space.getRawY(i) + 1;
            graphics.m_280509_(x, y, x + 16, y + 16, color);
        }
        graphics.m_280262_();
    }
}
