package dev.brivirio.mixin;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.kinetics.belt.behaviour.BeltProcessingBehaviour;
import com.simibubi.create.content.kinetics.belt.behaviour.BeltProcessingBehaviour.ProcessingResult;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.BeltInventory;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;

import dev.brivirio.integration.MeterWatchers;
import dev.brivirio.measurement.ProcessingTransfer;

import net.minecraft.world.item.ItemStack;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Reports belt movement and belt processing to MeterWatchers. The inventory lives on the belt
 * controller, so its belt field is the controller the meters are indexed by.
 */
@Mixin(value = BeltInventory.class, remap = false)
public abstract class BeltInventoryMixin {
    private static final String PROCESS = "handleBeltProcessingAndCheckIfRemoved"
        + "(Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;FZ)Z";
    private static final String BELT_POSITION =
        "Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;beltPosition:F";

    @Shadow @Final BeltBlockEntity belt;
    @Shadow boolean beltMovementPositive;

    /** Segment whose processing Create looked up last; the REMOVE and HOLD reports use its centre. */
    @Unique private int brivirio$segment;

    /**
     * "Apply Movement" is the only beltPosition write in tick. It is a redirect because the item
     * is a local there; the write itself is kept unchanged.
     */
    @Redirect(method = "tick()V",
        at = @At(value = "FIELD", target = BELT_POSITION, opcode = Opcodes.PUTFIELD))
    private void brivirio$move(TransportedItemStack item, float position) {
        float previous = item.beltPosition;
        item.beltPosition = position;
        MeterWatchers.positionChanged(belt, item, previous, position);
    }

    /** Notes each segment Create checks for processing; the value passes through unchanged. */
    @ModifyArg(method = PROCESS, at = @At(value = "INVOKE",
        target = "Lcom/simibubi/create/content/kinetics/belt/transport/BeltInventory;getBeltProcessingAtSegment"
            + "(I)Lcom/simibubi/create/content/kinetics/belt/behaviour/BeltProcessingBehaviour;"))
    private int brivirio$noteSegment(int segment) {
        brivirio$segment = segment;
        return segment;
    }

    /** HOLD: Create is about to place the item at the segment centre. */
    @Inject(method = PROCESS,
        at = @At(value = "FIELD", target = BELT_POSITION, opcode = Opcodes.PUTFIELD))
    private void brivirio$hold(TransportedItemStack item, float nextOffset, boolean noMovement,
                               CallbackInfoReturnable<Boolean> cir) {
        brivirio$processed(item.stack, item.stack.m_41613_(), item.beltPosition);
    }

    /**
     * REMOVE on arrival: the item leaves the belt at the segment centre. The stack and count are
     * read before the call because processing may use up the stack.
     */
    @Redirect(method = PROCESS, at = @At(value = "INVOKE",
        target = "Lcom/simibubi/create/content/kinetics/belt/behaviour/BeltProcessingBehaviour;handleReceivedItem"
            + "(Lcom/simibubi/create/content/kinetics/belt/transport/TransportedItemStack;"
            + "Lcom/simibubi/create/content/kinetics/belt/behaviour/TransportedItemStackHandlerBehaviour;)"
            + "Lcom/simibubi/create/content/kinetics/belt/behaviour/BeltProcessingBehaviour$ProcessingResult;"))
    private ProcessingResult brivirio$received(BeltProcessingBehaviour processing, TransportedItemStack item,
                                               TransportedItemStackHandlerBehaviour handler) {
        ItemStack identity = item.stack;
        int count = identity.m_41613_();
        float previous = item.beltPosition;
        ProcessingResult result = processing.handleReceivedItem(item, handler);
        if (result == ProcessingResult.REMOVE) brivirio$processed(identity, count, previous);
        return result;
    }

    @Unique
    private void brivirio$processed(ItemStack identity, int count, float previous) {
        float centre = brivirio$segment + .5f;
        MeterWatchers.confirmedTransfer(belt, identity, count, previous,
            ProcessingTransfer.entryBoundary(previous, centre, beltMovementPositive));
    }
}
