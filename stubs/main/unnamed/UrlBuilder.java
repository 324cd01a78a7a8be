// Stand-in for unnamed.UrlBuilder, an R8 string-concatenation outline class of the original build (in no served
// library): the app's code calls it to join strings.
package unnamed;

public final class UrlBuilder {
    private UrlBuilder() {
    }

    public static String format(String a, String b, String c) {
        return a + b + c;
    }

    public static String build(String a, String b, String c) {
        return a + b + c;
    }


    /** A builder holding prefix, number and suffix, for the caller to append to. */
    public static StringBuilder buildWithNumber(int number, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(number);
        sb.append(suffix);
        return sb;
    }

    public static String appendAndFinish(StringBuilder sb, int number, char end) {
        sb.append(number);
        sb.append(end);
        return sb.toString();
    }
}
