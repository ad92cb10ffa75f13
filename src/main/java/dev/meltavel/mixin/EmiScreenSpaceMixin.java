/*
 * Adjusts EMI's ScreenSpace so favourite sidebars show the folder layout. Folder backgrounds are
 * drawn before every render, with the space and start offset passed on. Any getStacks result that
 * is EMI's favourites list is replaced with the folder view from FolderBridge.
 */
package dev.meltavel.mixin;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.runtime.EmiDrawContext;
import dev.emi.emi.runtime.EmiFavorites;
import dev.emi.emi.screen.EmiScreenManager;
import dev.meltavel.client.FolderBackgrounds;
import dev.meltavel.client.FolderBridge;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EmiScreenManager.ScreenSpace.class, remap = false)
public abstract class EmiScreenSpaceMixin {
    // Draws folder backgrounds before the screen space renders its contents.
    @Inject(method = "render", at = @At("HEAD"))
    private void backgrounds(EmiDrawContext context, int mx, int my, float delta, int start, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not statically a
        // ScreenSpace; at runtime this is the target instance.
        FolderBackgrounds.render((EmiScreenManager.ScreenSpace) (Object) this, context, start);
    }

    // Wherever a space would show EMI's own favourites list, it shows the folder view instead.
    @Inject(method = "getStacks", at = @At("RETURN"), cancellable = true)
    private void folders(CallbackInfoReturnable<List<? extends EmiIngredient>> cir) {
        // The check compares references, so only the favoriteSidebar list object itself is
        // replaced, not an equal list.
        if (cir.getReturnValue() == EmiFavorites.favoriteSidebar) cir.setReturnValue(FolderBridge.stacks());
    }
}
