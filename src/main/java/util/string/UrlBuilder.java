package util.string;

/**
 * 拼接字符串
 */
public class UrlBuilder {

    public final StringBuilder builder;

    public UrlBuilder(String text) {
        builder = new StringBuilder(text);
    }

    public static UrlBuilder create(String text) {
        return new UrlBuilder(text);
    }

    public UrlBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    public static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(String first, String second) {
        return appendAll(new StringBuilder(first), second);
    }

    public static String build(String first, String second, String third) {
        return appendAll(new StringBuilder(first), second, third);
    }
}
