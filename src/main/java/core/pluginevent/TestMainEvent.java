/*
 * Holds an integer flag and a fixed ten-slot Object array that callers fill directly; toString
 * prints both.
 */
package core.pluginevent;

import java.util.Arrays;

public class TestMainEvent {

    public int flag;

    public Object[] object = new Object[10];
    public TestMainEvent(int f) {
        flag = f;
    }

    @Override
    public String toString() {
        return "TestMainEvent{" +
                "flag=" + flag +
                ", object=" + Arrays.toString(object) +
                '}';
    }
}
