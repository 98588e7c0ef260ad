package net.priveno.focusapp.ui.tools.Tools.Txt;

/**
 * A text whose content is rebuilt by toString() every time it is read, so a view holding it as a
 * CharSequence always shows the current value.
 */
public abstract class StringUpdater implements CharSequence {

    @Override
    public abstract String toString();

    @Override
    public int length() {
        return toString().length();
    }

    @Override
    public char charAt(int index) {
        return toString().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }
}
