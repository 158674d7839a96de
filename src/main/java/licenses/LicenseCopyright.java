package licenses;

/**
 * The holder and first year of a library's copyright.
 */
public final class LicenseCopyright {

    public final String holder;
    public final int year;

    public LicenseCopyright(String holder, int year) {
        this.holder = holder;
        this.year = year;
    }

}
