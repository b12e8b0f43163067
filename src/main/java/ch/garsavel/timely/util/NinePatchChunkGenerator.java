package ch.garsavel.timely.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ch.garsavel.timely.R;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Provides adjusted copies of the nine patch chunk of the card detail background.
 */
@Singleton
public class NinePatchChunkGenerator {
    private byte[] chunk;

    @Inject
    public NinePatchChunkGenerator(Context context) {
        Bitmap ninePatchBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.card_detail_background_nine_patch);
        chunk = ninePatchBitmap.getNinePatchChunk();
    }

    public byte[] withPaddingOffset(int paddingOffset) {
        // Each call copies the chunk, so the cached original keeps its bytes and every result can
        // be changed on its own.
        byte[] clean = Arrays.copyOf(chunk, chunk.length);

        // Stores (paddingOffset - 15) little-endian in bytes 44 to 47 of the copy.
        paddingOffset -= 15;
        // For paddingOffset 20 the stored value is 5, giving bytes 05 00 00 00; for 10 it is -5,
        // stored as FB FF FF FF.
        clean[44] = (byte) (paddingOffset & 0xFF);
        clean[45] = (byte) ((paddingOffset >> 8) & 0xFF);
        clean[46] = (byte) ((paddingOffset >> 16) & 0xFF);
        clean[47] = (byte) ((paddingOffset >> 24) & 0xFF);

        return clean;
    }
}
