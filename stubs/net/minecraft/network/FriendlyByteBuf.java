// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer, read back in the order it was written.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int readerIndex;

    /** writeUtf: a two-byte length, then the UTF-8 bytes. */
    public void m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        written.write(bytes.length >> 8);
        written.write(bytes.length);
        written.writeBytes(bytes);
    }

    /** readUtf */
    public String m_130277_() {
        byte[] bytes = written.toByteArray();
        int length = (bytes[readerIndex] & 0xff) << 8 | bytes[readerIndex + 1] & 0xff;
        String text = new String(bytes, readerIndex + 2, length, StandardCharsets.UTF_8);
        readerIndex += 2 + length;
        return text;
    }
}
