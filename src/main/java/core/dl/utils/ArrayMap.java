/*
 * Stores key–value pairs in two parallel lists, where an entry is the element at the same index in
 * both, so every add and remove changes both lists together. Key lookups use indexOf, which scans
 * linearly and finds only the first equal key.
 */
package core.dl.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的基于列表的实现
 *
 * @param <E>
 * @param <F>
 */
public class ArrayMap<E, F> {

    List<E> keyList = new ArrayList<E>();
    List<F> valueList = new ArrayList<F>();


    public void add(E key, F value) {
        keyList.add(key);
        valueList.add(value);
    }

    public void add(int position, E key, F value) {
        keyList.add(position, key);
        valueList.add(position, value);

    }

    /**
     * Only the first entry with an equal key is removed; a key that is not present does nothing.
     */
    public void remove(E key) {
        int index = keyList.indexOf(key);
        if (index >= 0) {
            this.remove(index);
        }
    }

    public void remove(int position) {
        if (position >= 0 && position < keyList.size()) {
            keyList.remove(position);
            valueList.remove(position);
        }
    }

    public F get(E key) {
        int index = keyList.indexOf(key);
        if (index >= 0 && index < valueList.size()) {
            return valueList.get(index);
        }
        return null;
    }
    public F get(int position) {
        if (position >= 0 && position < valueList.size()) {
            return valueList.get(position);
        }
        return null;
    }


}
