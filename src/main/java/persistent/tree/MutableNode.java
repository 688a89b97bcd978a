package persistent.tree;

import java.util.Comparator;

/**
 * A node holding a key and value. Its left child can be set through append while a tree is being
 * built from sorted keys; after that the node is treated as immutable and every change makes new
 * nodes, following the left-leaning red-black rules.
 */
public abstract class MutableNode implements TreeNode {

    private final Object key;
    private final Object value;
    private TreeNode left;
    private final TreeNode right;
    // computed on first use, once the tree is complete
    private int size = -1;

    MutableNode(Object key, Object value, TreeNode left, TreeNode right) {
        this.key = key;
        this.value = value;
        this.left = left == null ? EmptyNode.instance() : left;
        this.right = right == null ? EmptyNode.instance() : right;
    }

    protected abstract NodeColor color();

    /** Hangs node below this one as its left child (used only while building). */
    void append(MutableNode node) {
        this.left = node;
        this.size = -1;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public TreeNode left() {
        return left;
    }

    @Override
    public TreeNode right() {
        return right;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isRed() {
        return color() == NodeColor.RED;
    }

    @Override
    public TreeNode leftmost() {
        return left.isEmpty() ? this : left.leftmost();
    }

    @Override
    public TreeNode rightmost() {
        return right.isEmpty() ? this : right.rightmost();
    }

    @Override
    public int size() {
        if (size < 0) {
            size = left.size() + 1 + right.size();
        }
        return size;
    }

    @Override
    public void visit(NodeVisitor visitor) {
        left.visit(visitor);
        visitor.visitEntry(key, value);
        right.visit(visitor);
    }

    @Override
    public MutableNode copy(Object key, Object value, NodeColor color, TreeNode left, TreeNode right) {
        return node(key == null ? this.key : key, value == null ? this.value : value,
                color == null ? color() : color, left == null ? this.left : left,
                right == null ? this.right : right);
    }

    private static MutableNode node(Object key, Object value, NodeColor color, TreeNode left, TreeNode right) {
        return color == NodeColor.RED ? new RedNode(key, value, left, right) : new BlackNode(key, value, left, right);
    }

    @Override
    public TreeNode insert(Object key, Object value, Comparator comparator) {
        int c = comparator.compare(key, this.key);
        MutableNode n;
        if (c < 0) {
            n = withChildren(left.insert(key, value, comparator), right);
        } else if (c == 0) {
            // the new value replaces the old one
            n = node(this.key, value, color(), left, right);
        } else {
            n = withChildren(left, right.insert(key, value, comparator));
        }
        return n.fixUp();
    }

    /** Removes key, which the caller has checked to be present. */
    @Override
    public TreeNode remove(Object key, Comparator comparator) {
        MutableNode n = this;
        if (comparator.compare(key, n.key) < 0) {
            if (!n.left.isRed() && !n.left.left().isRed()) {
                n = n.moveRedLeft();
            }
            n = n.withChildren(n.left.remove(key, comparator), n.right);
        } else {
            if (n.left.isRed()) {
                n = n.rotateRight();
            }
            if (comparator.compare(key, n.key) == 0 && n.right.isEmpty()) {
                return EmptyNode.instance();
            }
            if (!n.right.isRed() && !n.right.left().isRed()) {
                n = n.moveRedRight();
            }
            if (comparator.compare(key, n.key) == 0) {
                // the successor's entry takes this place and leaves the right subtree
                TreeNode successor = n.right.leftmost();
                n = node(successor.getKey(), successor.getValue(), n.color(), n.left,
                        ((MutableNode) n.right).removeMin());
            } else {
                n = n.withChildren(n.left, n.right.remove(key, comparator));
            }
        }
        return n.fixUp();
    }

    private TreeNode removeMin() {
        if (left.isEmpty()) {
            return EmptyNode.instance();
        }
        MutableNode n = this;
        if (!n.left.isRed() && !n.left.left().isRed()) {
            n = n.moveRedLeft();
        }
        n = n.withChildren(((MutableNode) n.left).removeMin(), n.right);
        return n.fixUp();
    }

    private MutableNode withChildren(TreeNode left, TreeNode right) {
        return node(key, value, color(), left, right);
    }

    private MutableNode fixUp() {
        MutableNode n = this;
        if (n.right.isRed() && !n.left.isRed()) {
            n = n.rotateLeft();
        }
        if (n.left.isRed() && n.left.left().isRed()) {
            n = n.rotateRight();
        }
        if (n.left.isRed() && n.right.isRed()) {
            n = n.colorFlip();
        }
        return n;
    }

    private MutableNode moveRedLeft() {
        MutableNode n = colorFlip();
        if (n.right.left().isRed()) {
            n = n.withChildren(n.left, ((MutableNode) n.right).rotateRight());
            n = n.rotateLeft();
            n = n.colorFlip();
        }
        return n;
    }

    private MutableNode moveRedRight() {
        MutableNode n = colorFlip();
        if (n.left.left().isRed()) {
            n = n.rotateRight();
            n = n.colorFlip();
        }
        return n;
    }

    private MutableNode rotateLeft() {
        MutableNode r = (MutableNode) right;
        MutableNode newLeft = node(key, value, NodeColor.RED, left, r.left);
        return node(r.key, r.value, color(), newLeft, r.right);
    }

    private MutableNode rotateRight() {
        MutableNode l = (MutableNode) left;
        MutableNode newRight = node(key, value, NodeColor.RED, l.right, right);
        return node(l.key, l.value, color(), l.left, newRight);
    }

    private MutableNode colorFlip() {
        return node(key, value, flipped(this), flip(left), flip(right));
    }

    private static TreeNode flip(TreeNode node) {
        return node.copy(null, null, flipped(node), null, null);
    }

    private static NodeColor flipped(TreeNode node) {
        return node.isRed() ? NodeColor.BLACK : NodeColor.RED;
    }
}
