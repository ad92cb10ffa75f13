/*
 * Registers one rebindable key (left Alt by default, GUI context) on the mod event bus and reports
 * whether it is held right now. isMenuModifierHeld polls the live window state instead of waiting
 * for press events. It handles key-symbol, mouse-button and scancode bindings, and it honours a
 * bound modifier key.
 */
package dev.meltavel.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "emi_folders", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class FolderKeyBindings {
    public static final KeyMapping MENU_MODIFIER = new KeyMapping(
        "key.emi_folders.menu_modifier",
        KeyConflictContext.GUI,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_LEFT_ALT,
        "key.categories.emi_folders"
    );

    /**
     * Inclusive from/to pairs of GLFW key codes. The scancode branch walks every code in every
     * pair, so only defined key constants are scanned.
     */
    private static final int[][] KEY_RANGES = {
        {GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_SPACE},
        {GLFW.GLFW_KEY_APOSTROPHE, GLFW.GLFW_KEY_APOSTROPHE},
        {GLFW.GLFW_KEY_COMMA, GLFW.GLFW_KEY_9},
        {GLFW.GLFW_KEY_SEMICOLON, GLFW.GLFW_KEY_SEMICOLON},
        {GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_KEY_EQUAL},
        {GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_RIGHT_BRACKET},
        {GLFW.GLFW_KEY_GRAVE_ACCENT, GLFW.GLFW_KEY_GRAVE_ACCENT},
        {GLFW.GLFW_KEY_WORLD_1, GLFW.GLFW_KEY_WORLD_2},
        {GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_END},
        {GLFW.GLFW_KEY_CAPS_LOCK, GLFW.GLFW_KEY_PAUSE},
        {GLFW.GLFW_KEY_F1, GLFW.GLFW_KEY_F25},
        {GLFW.GLFW_KEY_KP_0, GLFW.GLFW_KEY_KP_EQUAL},
        {GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_MENU}
    };

    private FolderKeyBindings() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(MENU_MODIFIER);
    }

    public static boolean isMenuModifierHeld() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Any of these three early checks fails the whole test before the key is polled.
        if (!minecraft.m_91302_() || !MENU_MODIFIER.getKeyConflictContext().isActive() || MENU_MODIFIER.m_90862_()) {
            return false;
        }
        KeyModifier modifier = MENU_MODIFIER.getKeyModifier();
        // When a modifier such as Ctrl is bound, it must be active as well.
        if (modifier != KeyModifier.NONE && !modifier.isActive(MENU_MODIFIER.getKeyConflictContext())) {
            return false;
        }

        InputConstants.Key key = MENU_MODIFIER.getKey();
        long window = minecraft.m_91268_().m_85439_();
        if (key.m_84868_() == InputConstants.Type.KEYSYM) {
            // The code is range-checked before polling, so values outside the GLFW key range are
            // reported as not held.
            return key.m_84873_() >= GLFW.GLFW_KEY_SPACE
                && key.m_84873_() <= GLFW.GLFW_KEY_LAST
                && InputConstants.m_84830_(window, key.m_84873_());
        }
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            // Only buttons 1 to 8 are polled; other mouse codes count as not held.
            return key.m_84873_() >= GLFW.GLFW_MOUSE_BUTTON_1
                && key.m_84873_() <= GLFW.GLFW_MOUSE_BUTTON_8
                && GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS;
        }
        if (key.m_84868_() == InputConstants.Type.SCANCODE) {
            // GLFW polls by key code, not by scancode, so each listed key code is mapped to its
            // scancode. The result is true at the first code that matches the bound scancode and
            // is pressed.
            for (int[] range : KEY_RANGES) {
                for (int code = range[0]; code <= range[1]; code++) {
                    if (GLFW.glfwGetKeyScancode(code) == key.m_84873_() && InputConstants.m_84830_(window, code)) {
                        return true;
                    }
                }
            }
        }
        // Reached for an unknown key type or a scancode that no listed key maps to.
        return false;
    }
}
