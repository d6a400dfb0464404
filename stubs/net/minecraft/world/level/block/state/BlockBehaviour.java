// Stand-in for Minecraft's BlockBehaviour, which the real game provides.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public static final class Properties {
        ToIntFunction<BlockState> lightLevel = state -> 0;

        public static Properties m_284310_() { return new Properties(); }
        /**
         * This and the next two setters drop their value in this stub, unlike Minecraft, which
         * stores them for the block.
         */
        public Properties m_284180_(MapColor color) { return this; }
        public Properties m_60978_(float strength) { return this; }
        public Properties m_60918_(SoundType sound) { return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightLevel = light; return this; }
        /** Host-side: the light a state gives off. */
        public int lightOf(BlockState state) { return lightLevel.applyAsInt(state); }
    }
}
