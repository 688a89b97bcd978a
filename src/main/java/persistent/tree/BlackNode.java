package persistent.tree;

/** A black node of the tree. */
public class BlackNode extends MutableNode {

    public BlackNode(Object key, Object value, TreeNode left, TreeNode right) {
        super(key, value, left, right);
    }

    @Override
    protected NodeColor color() {
        return NodeColor.BLACK;
    }
}
