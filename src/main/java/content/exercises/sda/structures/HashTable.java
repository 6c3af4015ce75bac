package content.exercises.sda.structures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.structures.memory.VirtualObject;

/**
 * A hash table from keys to values (null values allowed). The table is kept in
 * a memory cell and replaced, never changed, on each write, so a write is part
 * of an animation step and iterators go over the table as it was when they were
 * made.
 */
public class HashTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private final VirtualObject table = new VirtualObject(Collections.EMPTY_MAP, this, "table");

    public HashTable() {
    }

    /**
     * The capacity is only a hint and is not needed.
     */
    public HashTable(int capacity) {
    }

    /**
     * An entry of the table.
     */
    public static class Entry implements Serializable {
        private static final long serialVersionUID = 1L;
        private final Object key;
        private final Object value;

        Entry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    private Map map() {
        return (Map) table.getObject();
    }

    /**
     * Returns the value the key had, or null.
     */
    public Object put(Object key, Object value) {
        Map m = new LinkedHashMap(map());
        Object old = m.put(key, value);
        table.setObject(Collections.unmodifiableMap(m));
        return old;
    }

    public Object get(Object key) {
        return map().get(key);
    }

    public boolean containsKey(Object key) {
        return map().containsKey(key);
    }

    /**
     * Returns the value the key had, or null when it was not there.
     */
    public Object remove(Object key) {
        if (!containsKey(key))
            return null;
        Map m = new LinkedHashMap(map());
        Object old = m.remove(key);
        table.setObject(Collections.unmodifiableMap(m));
        return old;
    }

    public void clear() {
        if (!map().isEmpty())
            table.setObject(Collections.EMPTY_MAP);
    }

    /**
     * Returns an iterator over the entries, as {@link Entry} objects.
     */
    public Iterator iterator() {
        List entries = new ArrayList();
        for (Object o : map().entrySet()) {
            Map.Entry e = (Map.Entry) o;
            entries.add(new Entry(e.getKey(), e.getValue()));
        }
        return entries.iterator();
    }

    public Iterator iteratorKeys() {
        return map().keySet().iterator();
    }

    public Iterator iteratorValues() {
        return map().values().iterator();
    }
}
