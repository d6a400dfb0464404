package dev.brivirio.mixin;

import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.BeltTunnelInteractionHandler;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import dev.brivirio.integration.MeterWatchers;
import dev.brivirio.measurement.TunnelTransfer;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports tunnels on a belt. Both writes happen before the tick applies movement, and the item
 * then skips movement, so the move up to the upcoming segment's entry is reported here.
 */
@Mixin(value = BeltTunnelInteractionHandler.class, remap = false)
public abstract class BeltTunnelInteractionHandlerMixin {
    private static final String FLAP = "flapTunnelsAndCheckIfStuck"
        + "(Lcom/simibubi/create/content/kinetics/belt/transport/BeltInventory;"
        + "Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;F)Z";

    /** A brass tunnel that cannot take the item holds it just before its segment. */
    @Inject(method = FLAP, at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD,
        target = "Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;beltPosition:F"))
    private static void brivirio$held(BeltInventory inventory, TransportedItemStack current, float nextOffset,
                                      CallbackInfoReturnable<Boolean> cir) {
        brivirio$report(inventory, current, nextOffset);
    }

    /** A distributing brass tunnel takes the whole stack; the stack is read before it is emptied. */
    @Inject(method = FLAP, at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD,
        target = "Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;stack:Lnet/minecraft/world/item/ItemStack;"))
    private static void brivirio$taken(BeltInventory inventory, TransportedItemStack current, float nextOffset,
                                       CallbackInfoReturnable<Boolean> cir) {
        brivirio$report(inventory, current, nextOffset);
    }

    @Unique
    private static void brivirio$report(BeltInventory inventory, TransportedItemStack current, float nextOffset) {
        BeltInventoryAccessor access = (BeltInventoryAccessor) inventory;
        MeterWatchers.confirmedTransfer(access.brivirio$belt(), current.stack, current.stack.m_41613_(),
            current.beltPosition, TunnelTransfer.entryBoundary(access.brivirio$movementPositive(), nextOffset));
    }
}
