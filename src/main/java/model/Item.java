package model;

/**
 * An item whose image BitmapCache.getItemBitmap caches by ordinal.
 */
public enum Item {
    ;

    public final int imageResId;

    Item(int imageResId) {
        this.imageResId = imageResId;
    }
}
