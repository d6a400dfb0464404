/*
 * Draws three centred text rows on a meter block: the compact items-per-minute rate, a translated
 * unit, and a status or alarm label. m_6922_ reads the entity's client display state once, orients
 * the pose from the block's FACING through PanelOrientation, then calls line for each row with its
 * own vertical offset, scale and colour. line wraps each draw in the same pair of pose calls that
 * m_6922_ uses around the whole panel.
 */
package dev.brivirio.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.brivirio.block.BriviRioBlock;
import dev.brivirio.block.BriviRioBlockEntity;
import dev.brivirio.model.MeterDisplayState;
import dev.brivirio.model.MeterStatus;

import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Direction;

/**
 * World panel renderer showing the rate, its unit and the meter status.
 */
public final class BriviRioRenderer implements BlockEntityRenderer<BriviRioBlockEntity> {
    private final Font font;
    public BriviRioRenderer(BlockEntityRendererProvider.Context context) { this.font = context.m_173586_(); }
    @Override public int m_142163_() { return 32; }

    @Override
    public void m_6922_(BriviRioBlockEntity meter, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int packedLight, int packedOverlay) {
        MeterDisplayState state = meter.clientDisplayState();
        pose.m_85836_();
        pose.m_85837_(0.5D, 0.5D, 0.5D);
        Direction facing = meter.m_58900_().m_61143_(BriviRioBlock.FACING);
        // PanelOrientation.yawDegrees throws IllegalArgumentException for a vertical facing, so
        // this call needs FACING to hold a horizontal direction.
        pose.m_252781_(Axis.f_252436_.m_252977_(PanelOrientation.yawDegrees(facing)));
        pose.m_85837_(0.0D, 0.0D, 0.502D);
        // An active alarm wins over every status; otherwise RUNNING and STOPPED get their own
        // colours, and any other status shares the last value.
        int accent = state.alarmActive() ? 0xFF8869
            : state.status() == MeterStatus.RUNNING ? 0x7AE7D3
            : state.status() == MeterStatus.STOPPED ? 0xF1C270 : 0x9EAEB1;
        // compact writes any fraction with a dot, which is swapped for the translated separator:
        // 12345 becomes "12.3k", and with a comma entry "12,3k".
        String rate = MeterVisualFormat.compact(state.itemsPerMinute()).replace(".",
            I18n.m_118938_("number.brivirio.decimal"));
        line(pose, buffers, rate, 0.105F, 0.013F, state.alarmActive() ? 0xFFD8CB : 0xD8FFF6);
        line(pose, buffers, I18n.m_118938_(
            "unit.brivirio.items_per_minute_short"), -0.020F, 0.007F, 0x7CB0AA);
        String label = state.alarmActive() ? I18n.m_118938_(
            "display.brivirio.alarm") : I18n.m_118938_(
            "status.brivirio." + state.status().name().toLowerCase(Locale.ROOT));
        line(pose, buffers, label, -0.120F, 0.008F, accent);
        pose.m_85849_();
    }

    private void line(PoseStack pose, MultiBufferSource buffers, String text, float y, float scale, int color) {
        pose.m_85836_();
        pose.m_252880_(0.0F, y, 0.0F);
        pose.m_85841_(scale, -scale, scale);
        font.m_271703_(text, -font.m_92895_(text) / 2.0F, -font.f_92710_ / 2.0F, color, false,
            pose.m_85850_().m_252922_(), buffers, Font.DisplayMode.NORMAL, 0, 15728880);
        pose.m_85849_();
    }
}
