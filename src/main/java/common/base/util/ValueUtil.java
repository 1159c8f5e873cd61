package common.base.util;

/**
 * Reads an int switch (such as a remote-config flag) as a boolean: any value but 0 is on.
 */
public class ValueUtil {

    public static boolean isTrue(int value) {
        return value != 0;
    }
}
