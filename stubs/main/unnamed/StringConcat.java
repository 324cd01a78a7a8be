// Stand-in for unnamed.StringConcat, an R8 string-concatenation outline class of the original build (in no served
// library): the app's code calls it to join strings.
package unnamed;

public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String appendAll(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
