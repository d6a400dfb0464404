// Stand-in for Minecraft's Level, which the real game provides: block states, block entities and players in one map each.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements BlockGetter {
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> entities = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    /** Host-side: the client level that mirrors this server level, if one is connected. */
    private final Level client;

    public Level(boolean clientSide, Level client) { f_46443_ = clientSide; this.client = client; }

    public BlockEntity m_7702_(BlockPos pos) { return entities.get(pos); }
    public boolean m_46805_(BlockPos pos) { return pos.m_123342_() >= -64 && pos.m_123342_() < 320; }
    public List<Player> m_6907_() { return players; }
    public void m_46717_(BlockPos pos, Block block) {}

    /** A new block replaces the old block entity; the same block keeps it and updates its state. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = states.put(pos, state);
        BlockEntity entity = entities.get(pos);
        if (entity != null && (old == null || old.m_60734_() != state.m_60734_())) { entities.remove(pos).m_7651_(); entity = null; }
        if (entity != null) entity.setBlockState(state);
        else if (state.m_60734_() instanceof BaseEntityBlock block && (entity = block.m_142194_(pos, state)) != null) {
            entities.put(pos, entity); entity.setLevel(this); entity.onLoad();
        }
        if (client != null) client.m_7731_(pos, state, flags);
        return true;
    }

    /** Sends the block entity's update packet to the connected client, as the chunk's watchers get it. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity entity = m_7702_(pos), mirror = client == null ? null : client.m_7702_(pos);
        if (entity != null && mirror != null && entity.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) mirror.onDataPacket(null, packet);
    }

    /** Host-side members below: reading states, removing blocks, adding players and running a game tick. */
    public BlockState m_8055_(BlockPos pos) { return states.get(pos); }

    public void m_7471_(BlockPos pos, boolean moving) {
        states.remove(pos);
        BlockEntity entity = entities.remove(pos);
        if (entity != null) entity.m_7651_();
        if (client != null) client.m_7471_(pos, moving);
    }

    public void addPlayer(Player player) { players.add(player); }

    /** Runs each block entity's ticker, then lets each player's open menu send its changes. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        for (BlockEntity entity : List.copyOf(entities.values())) {
            BlockState state = states.get(entity.m_58899_());
            if (entity.m_58901_() || !(state.m_60734_() instanceof BaseEntityBlock block)) continue;
            BlockEntityTicker ticker = block.m_142354_(this, state, entity.getType());
            if (ticker != null) ticker.tick(this, entity.m_58899_(), state, entity);
        }
        for (Player player : List.copyOf(players)) if (player.f_36096_ != null) player.f_36096_.m_38946_();
    }
}
