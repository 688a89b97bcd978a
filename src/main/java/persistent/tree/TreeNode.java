package persistent.tree;

import java.util.Comparator;

/**
 * A node of a left-leaning red-black tree. Nodes are immutable once built: insert, remove and copy
 * return new nodes and share the untouched subtrees. The empty tree is the EmptyNode sentinel.
 */
public interface TreeNode {

    enum NodeColor { RED, BLACK }

    /** Receives the entries of a tree in key order. */
    interface NodeVisitor {
        void visitEntry(Object key, Object value);
    }

    /** A copy with the given parts replaced; a null argument keeps this node's part. */
    TreeNode copy(Object key, Object value, NodeColor color, TreeNode left, TreeNode right);

    TreeNode insert(Object key, Object value, Comparator comparator);

    TreeNode remove(Object key, Comparator comparator);

    boolean isEmpty();

    boolean isRed();

    Object getKey();

    Object getValue();

    TreeNode left();

    TreeNode right();

    TreeNode leftmost();

    TreeNode rightmost();

    int size();

    void visit(NodeVisitor visitor);
}
