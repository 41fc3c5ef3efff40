/*
 * Tree node holding an image entry's title, URL, normal and selected images, size and column;
 * visible2 starts false.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageEntry extends TreeNode
{
    public ImageEntry()
    {
        visible2 = false;
    }

    public String title;
    public String url;
    public Image image;
    public Image selectedImage;
    public int width;
    public int height;
    public int column;
    public boolean visible2;
}
