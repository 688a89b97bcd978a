package persistent.tree;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Immutable sorted map. put and remove leave this map as it is and return the changed copy;
 * iteration gives Map.Entry objects in key order.
 */
public abstract class PersistentMap implements Iterable {

    public abstract boolean containsKey(Object key);

    public abstract Object get(Object key);

    public abstract PersistentMap put(Object key, Object value);

    public abstract PersistentMap remove(Object key);

    public abstract int size();

    public abstract boolean isEmpty();

    @Override
    public abstract Iterator iterator();

    public abstract Iterator descendingIterator();

    public abstract Comparator comparator();

    public abstract Object firstKey();

    public abstract Object lastKey();

    public abstract Object lowerKey(Object key);

    /** Hands every entry to the visitor in ascending key order. */
    public abstract void visit(TreeNode.NodeVisitor visitor);
}
