package com.yc.basis.utils.channel;

import android.content.Context;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel from the installed APK's v2 signing block: End of Central Directory -> central
 * directory offset -> "APK Sig Block 42" footer just before it -> the id-value pairs, where id
 * 0x71777777 holds JSON with "channel".
 */
public class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;

    // null when the APK has no such block or it can't be read.
    public static String getChannel(Context context) {
        try (RandomAccessFile file = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            int tailLen = (int) Math.min(file.length(), 0xffff + 22);
            ByteBuffer tail = read(file, file.length() - tailLen, tailLen);
            for (int i = tailLen - 22; i >= 0; i--) {
                if (tail.getInt(i) != 0x06054b50 || (tail.getShort(i + 20) & 0xffff) != tailLen - i - 22) {
                    continue;
                }
                long cdOffset = tail.getInt(i + 16) & 0xffffffffL;
                ByteBuffer footer = read(file, cdOffset - 24, 24);
                // "APK Sig " and "Block 42" as little-endian longs
                if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                    return null;
                }
                long blockSize = footer.getLong(0);
                ByteBuffer pairs = read(file, cdOffset - blockSize, (int) blockSize - 24);
                while (pairs.remaining() >= 12) {
                    int length = (int) pairs.getLong();
                    int id = pairs.getInt();
                    if (id == CHANNEL_ID) {
                        byte[] value = new byte[length - 4];
                        pairs.get(value);
                        return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                    }
                    pairs.position(pairs.position() + length - 4);
                }
                return null;
            }
        } catch (Exception ignored) {
            // no readable APK or no block: no channel
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long position, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(position);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
