/*
 * Casts its input to String and returns TextParser.parse of it; INSTANCE is a shared instance.
 */
package callback;

import ak.l_2;

class StringHandler implements l_2 {
    public static final StringHandler INSTANCE = new StringHandler();

    public StringHandler() {
    }

    @Override
    public Object i(Object input) {
        return TextParser.parse((String) input);
    }
}
