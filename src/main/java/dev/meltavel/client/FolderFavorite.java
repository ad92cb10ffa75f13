/*
 * Shows one folder as a single EMI favorite entry and draws folder icons. FolderFavorite wraps a
 * private FolderStack that holds only the folder UUID. The stack asks FolderBridge for a fresh
 * snapshot each time it builds its name or tooltip or renders, so a folder that no longer exists
 * shows as "?" with zero contents and the default icon. Equality, strict equality and hashing all
 * use only the UUID. drawIcon draws either a registered item or a bundled folder sprite, then the
 * expand/collapse badge over it.
 */
package dev.meltavel.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.runtime.EmiFavorite;
import dev.meltavel.model.FolderNode;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** A single EMI favorite row standing in for an entire folder. Equality is by the folder's UUID id. */
public final class FolderFavorite extends EmiFavorite {
    /**
     * The only state this wrapper holds; it is the key for equals, hashCode and the folder lookup.
     */
    public final UUID id;

    public FolderFavorite(UUID id) {
        super(new FolderStack(id), null);
        this.id = id;
    }

    /**
     * Only the id is carried over, because all other folder state lives in the model.
     */
    @Override
    public EmiIngredient copy() { return new FolderFavorite(id); }

    public boolean isUnbatchable() { return true; }

    /**
     * Same rule as equals: wrappers match only when their UUIDs do.
     */
    public boolean strictEquals(EmiIngredient other) {
        return other instanceof FolderFavorite f && id.equals(f.id);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FolderFavorite f && id.equals(f.id);
    }

    @Override
    public int hashCode() { return id.hashCode(); }

    /** Icon token → 16px sprite (or real item icon when the token names an item). */
    public static void drawIcon(GuiGraphics g, String icon, boolean expanded, int x, int y) {
        // Tokens with these prefixes are always sprite tokens; any other token is tried as a
        // registry id first. For example, "folder:blue" with expanded true goes straight to the
        // "folder:blue/open" sprite.
        if (!icon.startsWith("folder:") && !icon.startsWith("file:")) {
            // A token that does not parse, or an id the registry does not contain, falls through
            // to the sprite path. There an unknown token ends up as the gold folder.
            var itemId = ResourceLocation.m_135820_(icon);
            if (itemId != null && BuiltInRegistries.f_257033_.m_7804_(itemId)) {
                g.m_280480_(BuiltInRegistries.f_257033_.m_7745_(itemId).m_7968_(), x, y);
                drawSign(g, expanded, x, y);
                return;
            }
        }
        drawTexture(g, FolderTextures.folder(icon, expanded), x, y);
        drawSign(g, expanded, x, y);
    }

    /** The +/- badge drawn above the folder icon. */
    private static void drawSign(GuiGraphics g, boolean expanded, int x, int y) {
        g.m_280262_();
        g.m_280168_().m_85836_();
        try {
            // Moves the badge 300 units forward in depth so it is drawn over the icon. The pose
            // pushed before the try is popped in finally, so a failed draw cannot leave the offset
            // applied.
            g.m_280168_().m_252880_(0, 0, 300);
            drawTexture(g, FolderTextures.badge(expanded), x, y);
            g.m_280262_();
        } finally {
            g.m_280168_().m_85849_();
        }
    }

    private static void drawTexture(GuiGraphics g, FolderTextures.Sprite sprite, int x, int y) {
        // Blending is enabled so sprite transparency shows. The sprite's full size is passed as
        // both region and texture size, so the whole image is scaled into a 16 by 16 square.
        RenderSystem.enableBlend();
        g.m_280411_(sprite.location(), x, y, 16, 16, 0, 0, sprite.width(), sprite.height(), sprite.width(), sprite.height());
    }

    private static final class FolderStack extends EmiStack {
        private final UUID id;

        private FolderStack(UUID id) { this.id = id; }

        /**
         * Looked up on every call, never cached. An empty snapshot becomes null, and each caller
         * maps null to a placeholder.
         */
        private FolderNode folder() { return FolderBridge.folderSnapshot(id).orElse(null); }

        @Override public EmiStack copy() { return new FolderStack(id); }
        @Override public boolean isEmpty() { return false; }
        public CompoundTag getNbt() { return null; }
        public Object getKey() { return id; }
        /**
         * Gives "emi_folders:folder/" followed by the UUID text, so each folder gets its own id.
         */
        public ResourceLocation getId() { return new ResourceLocation("emi_folders", "folder/" + id); }

        public Component getName() {
            FolderNode f = folder();
            return Component.m_237113_(f == null ? "?" : f.name());
        }

        public List<Component> getTooltipText() {
            FolderNode f = folder();
            // The second line counts only the folder's direct children.
            return List.of(Component.m_237113_(f == null ? "?" : f.name()),
                Component.m_237110_("emi_folders.contents", f == null ? 0 : f.children().size())
                    .m_130940_(ChatFormatting.GRAY));
        }

        public List<ClientTooltipComponent> getTooltip() {
            return getTooltipText().stream().map(c -> ClientTooltipComponent.m_169948_(c.m_7532_())).toList();
        }

        @Override
        public void render(GuiGraphics g, int x, int y, float delta, int flags) {
            // Draws nothing unless the RENDER_ICON bit is set in flags.
            if ((flags & RENDER_ICON) == 0) return;
            FolderNode f = folder();
            // A missing folder is drawn collapsed with the first colour choice, which is gold.
            drawIcon(g, f == null ? FolderTextures.choices().get(0).id() : f.icon(), f != null && f.expanded(), x, y);
        }
    }
}
