/*
 * Decodes hero and item images from resources on first request and keeps them in per-kind
 * SparseArrays keyed by enum ordinal, so each image is decoded once and then reused. The second
 * static block loads resources, the decode options and a RenderScript context from the application
 * context. The first static block runs before it only to create heroCache.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.RenderScript;
import android.util.SparseArray;

import com.pelvevan.dota.topdraft.TopDraftApplication;

import app.AppContext;
import app.data.Hero;
import model.Item;
import timber.log.Timber;

/**
 * Static lists of bitmaps that are cached to avoid the cost of reloading them.
 */
public abstract class BitmapCache {
    public static final SparseArray heroCache;

    static {
        heroCache = new SparseArray();
    }

    public static Bitmap getHeroBitmap(Hero hero) {
        // Entries are never removed, so a decoded bitmap stays in memory for the life of the
        // process.
        Bitmap bitmap = (Bitmap) heroCache.get(hero.ordinal());
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, hero.imageResId,
                    decodeOptions);
            heroCache.put(hero.ordinal(), bitmap);
        }
        return bitmap;
    }

    public static Bitmap getItemBitmap(Item item) {
        Bitmap bitmap;
        if ((bitmap = (Bitmap) itemCache.get(item.ordinal())) == null) {
            bitmap = BitmapFactory.decodeResource(resources, item.imageResId,
                    decodeOptions);
            itemCache.put(item.ordinal(), bitmap);
        }
        return bitmap;
    }

    public static final Resources resources;

    public static final BitmapFactory.Options decodeOptions;
    public static final SparseArray itemCache;
    public static final SparseArray spellCache;
    public static final SparseArray abilityCache;
    public static final RenderScript renderScript;

    static {
        TopDraftApplication application = TopDraftApplication.instance;
        resources = AppContext.get().getResources();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 drops the alpha channel and stores two bytes per pixel instead of four.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions = options;
        itemCache = new SparseArray();
        spellCache = new SparseArray();
        abilityCache = new SparseArray();
        RenderScript script;
        try {
            // Any failure leaves renderScript null, and MiscUtils.blurBitmap then returns its
            // input unblurred.
            script = RenderScript.create(AppContext.get());
        } catch (Exception e) {
            Timber.e(e, "Failed to load RenderScript.");
            script = null;
        }
        renderScript = script;

    }
}
