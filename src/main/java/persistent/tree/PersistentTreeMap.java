package persistent.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sorted map over a red-black tree. put and remove build a new map and never reassign this one's
 * root.
 */
public class PersistentTreeMap extends PersistentMap {

    private TreeNode root;
    private Comparator comparator;

    private PersistentTreeMap(TreeNode root, Comparator comparator) {
        this.root = root;
        this.comparator = comparator;
    }

    /**
     * Walks down in comparator order until it reaches the empty sentinel. Returns null when the
     * key is absent, never the sentinel.
     */
    private TreeNode findNode(Object key) {
        TreeNode tree = this.root;
        while (!tree.isEmpty()) {
            int c = comparator.compare(key, tree.getKey());

            if (c < 0)
                tree = tree.left();
            else if (c == 0)
                return tree;
            else
                tree = tree.right();
        }
        return null;
    }

    @Override
    public Iterator descendingIterator() {
        return new NodeIterator(root, null, comparator, true);
    }
    @Override
    public boolean containsKey(Object key) {
        TreeNode tree = this.findNode(key);
        return tree != null;
    }

    @Override
    public Object get(Object key) {
        TreeNode tree = this.findNode(key);
        if (tree != null)
            return tree.getValue();
        else
            return null;
    }

    @Override
    public Comparator comparator() {
        return comparator;
    }

    @Override
    public Object firstKey() {
        return root.leftmost().getKey();
    }

    @Override
    public Object lastKey() {
        return root.rightmost().getKey();
    }

    /**
     * Greatest key strictly below a key that must be present. Returns null when that key is the
     * smallest, and throws IllegalArgumentException when it is absent.
     */
    @Override
    public Object lowerKey(Object key) {
        TreeNode t = root;
        TreeNode lastSeen = null;
        while (!t.isEmpty()) {
            int c = comparator.compare(key, t.getKey());

            if (c == 0) {
                // Current node is eq
                if (!t.left().isEmpty()) {
                    // With a left subtree, the predecessor is that subtree's rightmost node; e.g.
                    // in tree 2(1,3), lowerKey(2) is 1.
                    t = t.left();
                    while (!t.right().isEmpty()) {
                        t = t.right();
                    }
                    return t.getKey();
                } else {
                    // Otherwise it is the last node we turned right from, the nearest smaller key
                    // on the path.
                    if (lastSeen != null)
                        return lastSeen.getKey();
                    else
                        return null;
                }
            } else if (c < 0) {
                t = t.left();
            } else {
                // Every node passed on the right is smaller than key, and the latest one is the
                // nearest.
                lastSeen = t;
                t = t.right();
            }
        }
        throw new IllegalArgumentException("Couldn't find predecessor key of non-present key: " + key);
    }

    @Override
    public void visit(TreeNode.NodeVisitor visitor) {
        this.root.visit(visitor);
    }


    @Override
    public PersistentMap put(Object key, Object value) {
        // The copy recolors the new root black, since a red-black tree keeps a black root.
        TreeNode newTree = root.insert(key, value, comparator).copy(null, null, TreeNode.NodeColor.BLACK, null, null);

        return new PersistentTreeMap(newTree, comparator);
    }


    @Override
    public boolean isEmpty() {
        return root.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return new NodeIterator(root, null, comparator, false);
    }

    @Override
    public PersistentMap remove(Object key) {
        // An absent key returns this same instance instead of a copy.
        if (!this.containsKey(key))
            return this;

        TreeNode newTree = root.remove(key, comparator).copy(null, null, TreeNode.NodeColor.BLACK, null, null);

        return new PersistentTreeMap(newTree, comparator);
    }

    @Override
    public int size() {
        return root.size();
    }

    /**
     * build sorts items in place with the comparator, so the caller's list is reordered. Values
     * come from valueMap under keyFunction applied to each key.
     */
    public static PersistentTreeMap fromSorted(List items, Map valueMap, MapFactories.KeyMapper keyFunction, Comparator comparator) {
        return TreeBuilder.build(items, valueMap, keyFunction, comparator);
    }
    public static PersistentTreeMap copyOf(Map map, Comparator comp) {
        // Keys go into a fresh list so sorting leaves the source map untouched. Values are read
        // back with the identity mapper.
        return TreeBuilder.build(new ArrayList<>(map.keySet()),
                map, MapFactories.identity(), comp);
    }
    /**
     * Builds a tree from sorted keys with no per-key inserts: a chain of spine nodes, each holding
     * a perfect all-black subtree on its right.
     */
    private static class TreeBuilder {
        private MutableNode head, tail;
        private final List items;
        private final Map valueMap;
        private final MapFactories.KeyMapper keyFunction;

        private TreeBuilder(List items, Map valueMap, MapFactories.KeyMapper keyFunction) {
            this.items = items;
            this.valueMap = valueMap;
            this.keyFunction = keyFunction;
        }

        /**
         * Perfect all-black tree over items[startIndex, startIndex + n). Callers pass n = 2^k - 1,
         * so each half gets (n - 1) / 2 items; e.g. n = 7 puts the root at startIndex + 3 with 3
         * keys on each side.
         */
        private TreeNode buildTree(int startIndex, int n) {
            if (n == 0) {
                return EmptyNode.instance();
            }
            if (n == 1) {
                Object key = items.get(startIndex);
                return new BlackNode(key, valueOf(key), null, null);
            }

            int halfSize = (int) (n / 2);

            int middleIndex = startIndex + halfSize;

            TreeNode left = buildTree(startIndex, halfSize);
            TreeNode right = buildTree(middleIndex + 1, halfSize);

            Object key = items.get(middleIndex);

            return new BlackNode(key, valueOf(key), left, right);
        }

        public static PersistentTreeMap build(List _items, Map _valueMap, MapFactories.KeyMapper _keyFunction, Comparator comparator) {
            TreeBuilder builder = new TreeBuilder(_items, _valueMap, _keyFunction);

            // Sort the items with the comparator
            Collections.sort(builder.items, comparator);

            SizeSequence sizeSequence = new SizeSequence(builder.items.size());
            // Runs take slices from the top of the sorted list downward, so the first node
            // appended holds the largest keys. With 10 keys the runs are black 4, red 2, red 1,
            // and startIndex goes 10, 6, 4, 2, 1, 0.
            int startIndex = builder.items.size();

            for (SizeRun run : sizeSequence) {
                // For every tree in the heap, count down an index
                // We should end up at 0 if we've done this right

                startIndex -= run.size;

                if (run.black) {
                    builder.appendNode(TreeNode.NodeColor.BLACK, run.size, startIndex);
                } else {
                    // Why is this the wrong way around?
                    builder.appendNode(TreeNode.NodeColor.BLACK, run.size, startIndex);

                    // A red run emits two nodes of the same size, so it consumes 2 * run.size
                    // keys.
                    startIndex -= run.size;
                    builder.appendNode(TreeNode.NodeColor.RED, run.size, startIndex);
                }
            }

            // With no keys there are no runs and head stays null, so the map gets the empty
            // sentinel.
            return new PersistentTreeMap(builder.head == null ? EmptyNode.instance() : builder.head, comparator);
        }

        /**
         * The key at startIndex is the smallest of its slice. The other size - 1 keys form its
         * right subtree, and its left child is null.
         */
        private void appendNode(TreeNode.NodeColor color, int size, int startIndex) {
            // We are always going to be adding a root to the tree, calculate its subtree
            TreeNode subtree = buildTree(startIndex + 1, size - 1);

            // Calculate node fields
            Object key = items.get(startIndex);
            MutableNode newNode;

            if (color == TreeNode.NodeColor.RED) {
                newNode = new RedNode(key, valueOf(key), null, subtree);
            } else {
                newNode = new BlackNode(key, valueOf(key), null, subtree);
            }

            // The first node appended becomes head, which build returns as the root.
            if (head == null) {

                head = newNode;
                tail = newNode;
            } else {
                // Always take the rightmost leaf node

                tail.append(newNode);

                // We only care about the highest red/black
                tail = newNode;
            }
        }

        /**
         * Values are looked up by the mapped key, not the key itself.
         */
        private Object valueOf(Object key) {
            return valueMap.get(keyFunction.map(key));
        }

        /**
         * One run of the size sequence: a subtree size and whether its root is black.
         */
        static class SizeRun {
            public boolean black;
            public int size;
        }

        /**
         * Produces a sequence of Red/Black tree sizes.
         * These run lengths are used to construct a fully-formed perfect height RB Tree
         */
        static class SizeSequence implements Iterable<SizeRun> {
            private final int depth;
            private long mask;

            /**
             * depth = floor(log2(size + 1)), and mask keeps the bits of size + 1 below its top
             * bit. For size 10: 11 = 1011b, depth 3, mask 011b.
             */
            public SizeSequence(int size) {
                int _size = size + 1;
                this.depth = (int) Math.floor(Math.log(_size) / Math.log(2));
                this.mask = (long) (Math.pow(2, depth) - 1) & _size;
            }

            @Override
            public Iterator<SizeRun> iterator() {
                return new Iterator<SizeRun>() {
                    private int index = depth - 1;

                    @Override
                    public boolean hasNext() {
                        return index >= 0;
                    }

                    @Override
                    public SizeRun next() {
                        // Bits are read from depth - 1 down to 0. A clear bit gives a black run of
                        // 2^index and a set bit a red run, so the runs cover 2^depth - 1 + mask =
                        // size keys.
                        long value = mask & (1 << index);
                        SizeRun run = new SizeRun();
                        run.black = value == 0;
                        run.size = (int) Math.pow(2, index);
                        index--;
                        return run;
                    }

                    @Override
                    public void remove() {

                    }
                };
            }
        }
    }

}
