// Stand-in for Minecraft's MutableComponent: a Component whose style (here its colour alone) can be set.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent extends Component {
    private ChatFormatting style;

    MutableComponent(String key, Object[] args) { super(key, args); }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting style) {
        // Replaces the style, where Minecraft merges the format into it.
        this.style = style;
        return this;
    }

    /** getStyle: the colour set by withStyle, or null. */
    public ChatFormatting m_7383_() { return style; }
}
