/*
 * Hooks Forge screen input events at highest priority so an open folder menu sees input before the
 * screen and EMI, and cancels each event the menu consumes. Clicks go on only while a menu is
 * open. Releases are cancelled only when a press was swallowed. Keys and scrolling are cancelled
 * when FolderMenus reports them handled. Every typed character is blocked while the menu is open.
 */
package dev.meltavel.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "emi_folders", value = Dist.CLIENT)
public final class PopupEvents {
    private PopupEvents() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void click(ScreenEvent.MouseButtonPressed.Pre e) {
        // Ignores presses while no menu is open.
        if (FolderMenus.isOpen() && FolderMenus.click(e.getMouseX(), e.getMouseY(), e.getButton())) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void release(ScreenEvent.MouseButtonReleased.Pre e) {
        // Only the pending swallowed release is cancelled here; drag drops go through
        // FolderMenus.release.
        if (FolderMenus.consumePendingRelease()) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void key(ScreenEvent.KeyPressed.Pre e) {
        if (FolderMenus.key(e.getKeyCode(), e.getScanCode())) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void scroll(ScreenEvent.MouseScrolled.Pre e) {
        if (FolderMenus.scroll(e.getScrollDelta())) e.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void typed(ScreenEvent.CharacterTyped.Pre e) {
        // Stops typed characters reaching the search field or the screen under the menu.
        if (FolderMenus.isOpen()) e.setCanceled(true);
    }
}
