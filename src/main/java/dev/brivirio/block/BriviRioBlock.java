/*
 * Defines the meter block: a directional block with an ALARM flag that creates a
 * BriviRioBlockEntity and runs its serverTick. The entity sets ALARM, and the block turns that
 * flag into a light value and into 15-or-0 output overrides. Main-hand use on the server either
 * prints readings to chat or opens a BriviRioMenu for the meter.
 */
package dev.brivirio.block;

import dev.brivirio.menu.BriviRioMenu;
import dev.brivirio.registry.ModRegistries;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class BriviRioBlock extends BaseEntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * Written by BriviRioBlockEntity.serverTick whenever the snapshot's alarm state differs from
     * the block state; everything the block emits depends on it.
     */
    public static final BooleanProperty ALARM = BooleanProperty.m_61465_("alarm");

    public BriviRioBlock() {
        // The state lambda gives light level 8 while ALARM is set and 0 otherwise, so an alarmed
        // meter glows.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60978_(2.0F)
                .m_60918_(SoundType.f_56743_)
                .m_60953_(state -> state.m_61143_(ALARM) ? 8 : 0));
        // A fresh block faces NORTH with ALARM clear, so it stays silent until its first sample.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(ALARM, false));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction face = context.m_43719_();
        // When the clicked face passes the axis test, FACING becomes its opposite, so the meter
        // points back into the block it was placed against. That is the position targetBelt reads,
        // which lets a meter placed on a belt's side watch that belt. Otherwise the context's own
        // direction is used.
        Direction facing = face.m_122434_().m_122479_() ? face.m_122424_() : context.m_8125_();
        return m_49966_().m_61124_(FACING, facing);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, ALARM);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is turned into a rotation based on the current facing and passed to m_6843_,
        // so both transforms share one code path.
        return m_6843_(state, mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BriviRioBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // No ticker is returned when level.f_46443_ is set, so serverTick and all sampling run
        // only where that flag is clear. m_152132_ also checks that the type matches METER_ENTITY.
        return level.f_46443_ ? null : m_152132_(type, ModRegistries.METER_ENTITY.get(),
                (serverLevel, pos, blockState, entity) ->
                        BriviRioBlockEntity.serverTick(serverLevel, pos, blockState, entity));
    }

    @Override
    public boolean m_7899_(BlockState state) {
        return true;
    }

    /**
     * The output follows ALARM alone: 15 while it is set and 0 otherwise, whatever side is asked
     * about.
     */
    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        return state.m_61143_(ALARM) ? 15 : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        return state.m_61143_(ALARM) ? 15 : 0;
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    /**
     * This uses the same all-or-nothing mapping, so the output carries no graded value from the
     * flow rate.
     */
    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        return state.m_61143_(ALARM) ? 15 : 0;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // The action is handled only on the server and for the main hand, so one click acts once
        // rather than once per hand. It also needs the block entity to really be a meter.
        if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND
                && level.m_7702_(pos) instanceof BriviRioBlockEntity meter) {
            // While the player is sneaking, readings go to chat through showReadings instead of
            // opening the screen.
            if (player.m_6144_()) {
                meter.showReadings(player);
            } else if (player instanceof ServerPlayer serverPlayer) {
                // The block position is passed as extra data so the menu on the other side can
                // find the same meter.
                NetworkHooks.openScreen(serverPlayer,
                        new SimpleMenuProvider((menuId, inventory, owner) ->
                                new BriviRioMenu(menuId, inventory, meter),
                                Component.m_237115_("gui.brivirio.title")), pos);
            }
        }
        // This returns a result based on the same side flag even when nothing was opened, so the
        // use is consumed either way.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
