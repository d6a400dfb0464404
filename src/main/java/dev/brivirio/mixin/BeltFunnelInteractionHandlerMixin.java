package dev.brivirio.mixin;

import com.simibubi.create.content.kinetics.belt.transport.BeltFunnelInteractionHandler;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import dev.brivirio.integration.MeterWatchers;
import dev.brivirio.measurement.FunnelTransfer;

import net.minecraft.world.item.ItemStack;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Reports funnels on a belt: a blocking funnel holds the item at its entry, and any funnel may
 * take part of the stack. The float local with ordinal 1 is Create's funnelEntry (ordinal 0 is
 * the nextOffset argument); the handlers only read it.
 */
@Mixin(value = BeltFunnelInteractionHandler.class, remap = false)
public abstract class BeltFunnelInteractionHandlerMixin {
    private static final String CHECK = "checkForFunnels"
        + "(Lcom/simibubi/create/content/kinetics/belt/transport/BeltInventory;"
        + "Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;F)Z";

    /**
     * Entry of the funnel about to take items. It is noted where Create looks up the funnel's
     * block entity, which client levels never reach, so only the server thread writes and reads it.
     */
    @Unique private static float brivirio$entry;

    /** A blocking funnel is about to set beltPosition to its entry. */
    @ModifyVariable(method = CHECK, ordinal = 1, at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD,
        target = "Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;beltPosition:F"))
    private static float brivirio$hold(float entry, BeltInventory inventory, TransportedItemStack item,
                                       float nextOffset) {
        brivirio$report(inventory, item.stack, item.stack.m_41613_(), item.beltPosition, entry);
        return entry;
    }

    @ModifyVariable(method = CHECK, ordinal = 1, at = @At(value = "INVOKE", target =
        "Lnet/minecraft/world/level/Level;m_7702_(Lnet/minecraft/core/BlockPos;)"
            + "Lnet/minecraft/world/level/block/entity/BlockEntity;"))
    private static float brivirio$noteEntry(float entry) {
        brivirio$entry = entry;
        return entry;
    }

    /** The stack write after an insertion: what the funnel took is the old count minus the remainder. */
    @Redirect(method = CHECK, at = @At(value = "FIELD", opcode = Opcodes.PUTFIELD,
        target = "Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;stack:Lnet/minecraft/world/item/ItemStack;"))
    private static void brivirio$take(TransportedItemStack item, ItemStack remainder, BeltInventory inventory,
                                      TransportedItemStack current, float nextOffset) {
        ItemStack identity = item.stack;
        item.stack = remainder;
        brivirio$report(inventory, identity, FunnelTransfer.insertedCount(identity.m_41613_(), remainder.m_41613_()),
            item.beltPosition, brivirio$entry);
    }

    /**
     * Create computes the entry as segment + .5, moved .499 toward the incoming side for an
     * extended funnel, so the segment is its floor and any other fraction means extended.
     */
    @Unique
    private static void brivirio$report(BeltInventory inventory, ItemStack identity, int count, float previous,
                                        float entry) {
        BeltInventoryAccessor access = (BeltInventoryAccessor) inventory;
        int segment = (int) Math.floor(entry);
        boolean extended = entry != segment + .5f;
        MeterWatchers.confirmedTransfer(access.brivirio$belt(), identity, count, previous,
            FunnelTransfer.entryBoundary(segment, access.brivirio$movementPositive(), extended, previous));
    }
}
