package dev.emi.emi.platform.forge;

import dev.emi.emi.runtime.EmiDrawContext;
import dev.emi.emi.screen.EmiScreenBase;
import dev.emi.emi.screen.EmiScreenManager;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Stand-in for EMI's own Forge listeners: on a screen EMI decorates, input goes to EmiScreenManager, which cancels what it takes. */
@Mod.EventBusSubscriber(modid = "emi", value = Dist.CLIENT)
public final class EmiClientForge {
    private EmiClientForge() {
    }

    private static boolean decorated() {
        return !EmiScreenBase.getCurrent().isEmpty();
    }

    @SubscribeEvent
    public static void press(ScreenEvent.MouseButtonPressed.Pre e) {
        if (decorated() && EmiScreenManager.mouseClicked(e.getMouseX(), e.getMouseY(), e.getButton())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void drag(ScreenEvent.MouseDragged.Pre e) {
        if (decorated() && EmiScreenManager.mouseDragged(e.getMouseX(), e.getMouseY(), e.getButton())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void release(ScreenEvent.MouseButtonReleased.Pre e) {
        if (decorated() && EmiScreenManager.mouseReleased(e.getMouseX(), e.getMouseY(), e.getButton())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void scroll(ScreenEvent.MouseScrolled.Pre e) {
        if (decorated() && EmiScreenManager.mouseScrolled(e.getMouseX(), e.getMouseY(), e.getScrollDelta())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void key(ScreenEvent.KeyPressed.Pre e) {
        // Modifiers always go in as 0 here, and the render below passes a delta of 0, although the
        // Forge events carry the real modifiers and partial tick.
        if (decorated() && EmiScreenManager.keyPressed(e.getKeyCode(), e.getScanCode(), 0)) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void typed(ScreenEvent.CharacterTyped.Pre e) {
        if (decorated() && EmiScreenManager.charTyped(e.getCodePoint())) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void render(ScreenEvent.Render.Post e) {
        if (decorated()) EmiScreenManager.render(EmiDrawContext.wrap(e.getGuiGraphics()), (int) e.getMouseX(), (int) e.getMouseY(), 0);
    }
}
