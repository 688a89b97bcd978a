package persistent.tree;

/** A red node of the tree: always a left child in a balanced tree. */
public class RedNode extends MutableNode {

    public RedNode(Object key, Object value, TreeNode left, TreeNode right) {
        super(key, value, left, right);
    }

    @Override
    protected NodeColor color() {
        return NodeColor.RED;
    }
}
