/*
 * Sends EMI screen input and foreground drawing to FolderMenus first. Each handler runs at the
 * head of the EMI method. When FolderMenus reports it handled the event, the handler sets a true
 * return value or cancels, so EMI's own method body is skipped. The file also replaces the
 * favourites search source with FolderBridge.searchStacks() while a query is typed. It also stops
 * EMI's stack-interaction handling for FolderFavorite entries.
 */
package dev.meltavel.mixin;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStackInteraction;
import dev.emi.emi.config.SidebarType;
import dev.emi.emi.input.EmiBind;
import dev.emi.emi.runtime.EmiDrawContext;
import dev.emi.emi.screen.EmiScreenBase;
import dev.emi.emi.screen.EmiScreenManager;
import dev.meltavel.client.FolderBridge;
import dev.meltavel.client.FolderFavorite;
import dev.meltavel.client.FolderMenus;

import java.util.List;
import java.util.function.Function;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EmiScreenManager.class, remap = false)
public abstract class EmiScreenManagerMixin {
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private static void click(double x, double y, int button, CallbackInfoReturnable<Boolean> cir) {
        if (FolderMenus.click(x, y, button)) cir.setReturnValue(true);
    }

    @Inject(method = "mouseReleased", at = @At("HEAD"), cancellable = true)
    private static void release(double x, double y, int button, CallbackInfoReturnable<Boolean> cir) {
        if (FolderMenus.release(x, y, button)) cir.setReturnValue(true);
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private static void scroll(double x, double y, double amount, CallbackInfoReturnable<Boolean> cir) {
        // Only the scroll amount is passed on, so FolderMenus decides without the pointer
        // coordinates.
        if (FolderMenus.scroll(amount)) cir.setReturnValue(true);
    }

    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private static void key(int key, int scan, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        // The modifiers are dropped; FolderMenus sees only the key and scan codes.
        if (FolderMenus.key(key, scan)) cir.setReturnValue(true);
    }

    @Inject(method = "getSearchSource", at = @At("HEAD"), cancellable = true)
    private static void searchSource(CallbackInfoReturnable<List<? extends EmiIngredient>> cir) {
        EmiScreenManager.SidebarPanel panel = EmiScreenManager.getSearchPanel();
        // The source is swapped only when the search panel shows favourites and the value m_94155_
        // returns from the search field is not blank. A missing panel, another sidebar type or an
        // empty query leaves EMI's own source.
        if (panel != null && panel.getType() == SidebarType.FAVORITES && !EmiScreenManager.search.m_94155_().isBlank())
            cir.setReturnValue(FolderBridge.searchStacks());
    }

    @Inject(method = "stackInteraction", at = @At("HEAD"), cancellable = true)
    private static void folderOnly(EmiStackInteraction stack, Function<EmiBind, Boolean> bind, CallbackInfoReturnable<Boolean> cir) {
        // Returning false at the head skips EMI's interaction logic for folder entries. This means
        // EMI's binds do nothing to them here.
        if (stack.getStack() instanceof FolderFavorite) cir.setReturnValue(false);
    }

    @Inject(method = "drawForeground", at = @At("HEAD"), cancellable = true)
    private static void menu(EmiDrawContext context, int x, int y, float delta, CallbackInfo ci) {
        // The raw draw context is handed to FolderMenus. Cancelling suppresses EMI's foreground
        // whenever a menu was drawn.
        if (FolderMenus.render(context.raw(), x, y)) ci.cancel();
    }

    @Inject(method = "renderDraggedStack", at = @At("HEAD"), cancellable = true)
    private static void drag(EmiDrawContext context, int x, int y, float delta, EmiScreenBase base, CallbackInfo ci) {
        if (FolderMenus.renderDrag(context.raw(), x, y, delta)) ci.cancel();
    }
}
