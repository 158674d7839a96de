package licensestyle;

/**
 * The colour the licenses dialog draws library names in.
 */
public final class AccentColor {

    public final int color;

    public AccentColor(int color) {
        this.color = color;
    }

}
