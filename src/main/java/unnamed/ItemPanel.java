package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Panel that shows one scene (an ItemBlock) of a pack as its background. The selectable sprites of
 * layers 1 and 3 become its children, so they take focus, keys and taps.
 */
public class ItemPanel extends SoftKeyBar {
    public Project scene;
    private ItemBlock block;

    public ItemPanel() {
    }

    /**
     * Leaves scene null when the pack cannot be read.
     */
    public final void loadScene(String path) {
        this.scene = Project.loadProject(path);
    }

    /**
     * Shows scene n of the pack and takes its size; the sprites of layers 1 and 3 replace the
     * children.
     */
    public final void selectLayer(int n) {
        if (this.scene == null) {
            return;
        }
        if (this.block != null) {
            // The previous scene's images are released before the next is loaded, so one scene's
            // images are held at a time.
            this.scene.releaseImages(this.block);
        }
        this.block = (ItemBlock) this.scene.getItem(5, n);
        this.scene.loadImages(this.block);
        // The panel takes the scene's size.
        this.setSize(this.block.width, this.block.height);
        this.removeAllChildren();
        // Only layers 1 and 3 are added, layer 1 first, so its sprites come first among the
        // children. Layer 2 is never a child.
        for (int layer = 1; layer <= 3; layer += 2) {
            Vector sprites = this.block.getItem(layer).sprites;
            for (int i = 0; i < sprites.size(); ++i) {
                this.addChild((Widget) sprites.elementAt(i));
            }
        }
    }

    /**
     * Sprite idx of a layer of the current scene, or null; its position is an anchor in the panel.
     */
    public final Element findItemInLayer(int layer, int idx) {
        if (this.block == null) {
            return null;
        }
        Vector sprites = this.block.getItem(layer).sprites;
        // An index outside the layer gives null.
        return idx >= 0 && idx < sprites.size() ? (Element) sprites.elementAt(idx) : null;
    }

    /**
     * The selectable sprite whose id is id, or null.
     */
    public final SelectableGroup getSelectable(int id) {
        for (int i = 0; i < this.getChildCount(); ++i) {
            Widget child = this.getChild(i);
            if (child instanceof SelectableGroup && ((SelectableGroup) child).m_nID == id) {
                return (SelectableGroup) child;
            }
        }
        return null;
    }

    /**
     * Radio pair: hides sprite off and shows sprite on in its place, passing the focus on.
     */
    public final void switchTabPair(int off, int on) {
        // Both ids must name a child. A missing one throws NullPointerException below.
        SelectableGroup from = this.getSelectable(off);
        SelectableGroup to = this.getSelectable(on);
        // The target is made visible and enabled before focus moves to it. The old sprite is
        // hidden afterwards.
        to.visible = true;
        to.enabled = true;
        if (this.getFocusedChild() == from) {
            this.focusChild(to);
        }
        from.visible = false;
        from.enabled = false;
    }

    public void paintFill(Graphics g) {
        super.paintFill(g);
        if (this.block != null) {
            // The scene is stretched to the panel's current size on every paint.
            this.block.cellWidth = this.width;
            this.block.cellHeight = this.height;
            this.block.paint(g, 0, 0);
        }
    }
}
