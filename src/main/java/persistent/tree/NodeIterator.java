package persistent.tree;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Walks a tree in key order, or in reverse order when descending, giving Map.Entry objects. With a
 * start key it begins at the first key not before it (not after it when descending); with null it
 * covers the whole tree.
 */
public class NodeIterator implements Iterator {

    private final Deque<TreeNode> stack = new ArrayDeque<TreeNode>();
    private final boolean descending;

    public NodeIterator(TreeNode root, Object startKey, Comparator comparator, boolean descending) {
        this.descending = descending;
        TreeNode node = root;
        while (!node.isEmpty()) {
            int c = startKey == null ? (descending ? 1 : -1) : comparator.compare(startKey, node.getKey());
            if (c == 0) {
                stack.push(node);
                break;
            }
            if (descending ? c > 0 : c < 0) {
                // node lies within the range: keep it and look for closer keys towards the start
                stack.push(node);
                node = descending ? node.right() : node.left();
            } else {
                node = descending ? node.left() : node.right();
            }
        }
    }

    @Override
    public boolean hasNext() {
        return !stack.isEmpty();
    }

    @Override
    public Object next() {
        if (stack.isEmpty()) {
            throw new NoSuchElementException();
        }
        TreeNode node = stack.pop();
        Map.Entry entry = new AbstractMap.SimpleImmutableEntry(node.getKey(), node.getValue());
        TreeNode next = descending ? node.left() : node.right();
        while (!next.isEmpty()) {
            stack.push(next);
            next = descending ? next.right() : next.left();
        }
        return entry;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("The map cannot be changed through its iterator");
    }
}
