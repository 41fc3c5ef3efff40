package unnamed;

import java.util.Vector;

/**
 * Node holding a title, a list of items and a point of properties.
 */
public class NodeData extends TreeNode {
    /**
     * the title
     */
    public String title;

    /**
     * the items of this node
     */
    public Vector items;

    /**
     * the properties of the node
     */
    public Point props;


    /**
     * creates a new empty node
     */
    public NodeData() {super();
        props = new Point();
    } //NodeData()
} //NodeData
