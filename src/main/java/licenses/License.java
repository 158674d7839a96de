package licenses;

/**
 * One entry of the licenses dialog: a library's name, its address and, when known, its copyright.
 */
public final class License {

    public final String name;
    public final String url;
    public final LicenseCopyright copyright;

    public License(String name, String url, LicenseCopyright copyright) {
        this.name = name;
        this.url = url;
        this.copyright = copyright;
    }

}
