/*
 * Runs at the end of EMI's favourite-changing methods so that each load, add, add-at or remove
 * calls FolderBridge.invalidate.
 */
package dev.meltavel.mixin;

import dev.emi.emi.runtime.EmiFavorites;
import dev.meltavel.client.FolderBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = EmiFavorites.class, remap = false)
public abstract class EmiFavoritesMixin {
    // Any change to EMI's favorites invalidates the folder view.
    @Inject(method = {"load", "addFavorite", "addFavoriteAt"}, at = @At("RETURN"))
    private static void changed(CallbackInfo ci) {
        FolderBridge.invalidate();
    }

    /**
     * removeFavorite returns a Boolean, so its hook needs a CallbackInfoReturnable and cannot
     * share the handler above.
     */
    @Inject(method = "removeFavorite", at = @At("RETURN"))
    private static void removed(CallbackInfoReturnable<Boolean> cir) {
        FolderBridge.invalidate();
    }
}
