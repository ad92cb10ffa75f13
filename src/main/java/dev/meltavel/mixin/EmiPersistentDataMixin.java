package dev.meltavel.mixin;

import dev.emi.emi.runtime.EmiPersistentData;
import dev.meltavel.client.FolderBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Keeps the folder file in step with EMI's own persisted favourites. */
@Mixin(value = EmiPersistentData.class, remap = false)
public abstract class EmiPersistentDataMixin {
    // The folder file is read once EMI's favourites are loaded.
    @Inject(method = "load", at = @At("RETURN"))
    private static void loaded(CallbackInfo ci) {
        FolderBridge.afterLoad();
    }

    @Inject(method = "save", at = @At("RETURN"))
    private static void saved(CallbackInfo ci) {
        FolderBridge.nativeSaved();
    }
}
