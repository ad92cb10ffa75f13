package dev.meltavel.mixin;

import dev.emi.emi.runtime.EmiDrawContext;
import dev.emi.emi.screen.EmiScreenManager;
import dev.meltavel.client.FolderBackgrounds;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = EmiScreenManager.ScreenSpace.class, remap = false)
public abstract class EmiScreenSpaceMixin {
    // Draws folder backgrounds before the screen space renders its contents.
    @Inject(method = "render", at = @At("HEAD"))
    private void backgrounds(EmiDrawContext context, int mx, int my, float delta, int start, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not a ScreenSpace at
        // compile time; at runtime this is the ScreenSpace being rendered.
        FolderBackgrounds.render((EmiScreenManager.ScreenSpace) (Object) this, context, start);
    }
}
