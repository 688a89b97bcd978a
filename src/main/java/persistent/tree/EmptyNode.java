package persistent.tree;

import java.util.Comparator;

/**
 * The empty tree: a black leaf with no key. One shared instance ends every branch.
 */
public final class EmptyNode implements TreeNode {

    private static final EmptyNode INSTANCE = new EmptyNode();

    private EmptyNode() {
    }

    public static EmptyNode instance() {
        return INSTANCE;
    }

    @Override
    public TreeNode copy(Object key, Object value, NodeColor color, TreeNode left, TreeNode right) {
        return this;
    }

    @Override
    public TreeNode insert(Object key, Object value, Comparator comparator) {
        // a new key always enters as a red leaf
        return new RedNode(key, value, null, null);
    }

    @Override
    public TreeNode remove(Object key, Comparator comparator) {
        return this;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isRed() {
        return false;
    }

    @Override
    public Object getKey() {
        return null;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public TreeNode left() {
        return this;
    }

    @Override
    public TreeNode right() {
        return this;
    }

    @Override
    public TreeNode leftmost() {
        return this;
    }

    @Override
    public TreeNode rightmost() {
        return this;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void visit(NodeVisitor visitor) {
    }
}
