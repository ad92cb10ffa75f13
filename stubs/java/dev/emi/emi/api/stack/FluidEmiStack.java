package dev.emi.emi.api.stack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for EMI's fluid stack, which the stand-in serializer cannot write. */
public class FluidEmiStack extends EmiStack {
    private final ResourceLocation fluid;
    private final Component name;

    public FluidEmiStack(ResourceLocation fluid, Component name) {
        this.fluid = fluid;
        this.name = name;
    }

    @Override
    public EmiStack copy() {
        return new FluidEmiStack(fluid, name);
    }

    /**
     * This stub never reports a fluid as empty, while EMI's fluid stack is empty for the empty
     * fluid.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Component getName() {
        return name;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y, float delta, int flags) {
        if ((flags & RENDER_ICON) != 0) graphics.m_280411_(fluid, x, y, 16, 16, 0, 0, 16, 16, 16, 16);
    }
}
