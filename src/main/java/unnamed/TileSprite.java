/*
 * Draws one cell of a sprite-sheet image as a widget. The image is cut into a grid of equal cells,
 * and the widget picks one cell plus a transform code. configure sets the grid and the widget size
 * and selects cell 0, setFrame packs the cell index and the transform into one int, and
 * paintContent clips to the cell and draws it, using drawRegion whenever a transform is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileSprite extends Widget {
  private int offsetX;
  private int totalWidth;
  private int frameIndex;
  private int frameCount;
  private int columns;
  private int transform;
  private int offsetY;
  private int totalHeight;
  private int cursor;
  Image image;

  public TileSprite() {
    super.setSize(0, 0);
  }

  public TileSprite(Image img) {
    setImage(img, 1);
  }

  /**
   * Passes offY to configure as the x offset and count and step as the region width and height,
   * and always uses a single row.
   */
  public final void setGrid(Image img, int offY, int len, int count, int step, int cols) {
    configure(img, offY, 0, count, step, cols, 1);
  }

  /**
   * Spans the whole image (an empty region for null) as 3 columns and frameH rows, e.g. a 90x60
   * image with frameH 2 gives 30x30 cells.
   */
  public final void setImageWithTransform(Image image, int frameW, int frameH) {
    configure(image, 0, 0, image == null ? 0 : image.getWidth(), image == null ? 0 : image.getHeight(), 3, frameH);
  }

  public final void setImage(Image img, int cols) {
    // Reconfigures only when the image or the column count changes, and doing so resets the frame
    // to 0; calling again with the same values keeps the current frame.
    if (img != image || columns != cols) {
      setGrid(img, 0, 0, img == null ? 0 : img.getWidth(), img == null ? 0 : img.getHeight(), cols);
    }
  }

  /**
   * Cell size is the region size divided by the number of columns across the sheet and of rows
   * down it, e.g. 96x64 with 3 and 2 gives 32x32 cells.
   */
  public final void configure(Image img, int x, int y, int regionWidth, int regionHeight, int columns, int rows) {
    image = img;
    offsetX = x;
    offsetY = y;
    totalWidth = regionWidth;
    totalHeight = regionHeight;
    frameCount = columns * rows;
    this.columns = columns;
    // A frame count of zero (zero columns or rows) skips the division, so no divide-by-zero
    // occurs, and width, height and frame keep their old values.
    if (frameCount != 0) {
      super.width = totalWidth / columns;
      super.height = totalHeight / rows;
      int[] frames = new int[frameCount];

      for (int i = 0; i < frames.length; ++i)
      {
         frames[i] = i;
      }

      this.cursor = 0;
      setFrame(frames[0]);
    }
  }

  // low 16 bits: frame index, high bits: transform
  public final void setFrame(int frameId) {
    frameIndex = frameId & 0xffff;
    transform = frameId >>> 16;
  }

  /**
   * super.width and super.height always hold the source cell size. Transforms 4 to 7 show the cell
   * turned a quarter, so setSize stores its arguments swapped and getWidth and getHeight2 swap
   * them back.
   */
  public final void setSize(int width, int height) {
    switch (transform) {
      case 4:
      case 5:
      case 6:
      case 7:
        super.width = height;
        super.height = width;
        return;
      default:
        super.width = width;
        super.height = height;
        return;
    }
  }

  public final int getWidth() {
    switch (transform) {
      case 4:
      case 5:
      case 6:
      case 7:
        return super.height;
      default:
        return super.width;
    }
  }

  public final int getHeight2() {
    switch (transform) {
      case 4:
      case 5:
      case 6:
      case 7:
        return super.width;
      default:
        return super.height;
    }
  }

  public final void paintContent(Graphics g) {
    super.paintContent(g);
    int id = frameIndex;
    Image img;
    if ((img = image) != null && id >= 0 && id < frameCount) {
      // Cells run left to right, then down: with 3 columns and 32x32 cells, frame 4 is at column
      // 1, row 1, which is 32,32 past the offset.
      int srcX = offsetX + id % columns * super.width;
      int srcY = offsetY + id / columns * super.height;
      int x = srcX;
      int y = srcY;
      int w = super.width;
      int h = super.height;
      int mode = transform;
      int imgW = img.getWidth();
      int imgH = img.getHeight();
      // Only mode 0 draws with x and y; every other mode draws through drawRegion from srcX and
      // srcY.
      if (mode != 0) {
        switch (mode) {
          case 1:
            y = imgH - (y + super.height);
            break;

          case 2:
            x = imgW - (x + super.width);
            break;

          case 3:
            x = imgW - (x + super.width);
            y = imgH - (y + super.height);
            break;

          case 5:
            w = super.height;
            h = super.width;
            x = imgH - (srcY + super.height);
            y = srcX;
            break;

          case 6:
            w = super.height;
            h = super.width;
            x = srcY;
            y = imgW - (srcX + super.width);
        }
      }

      x = -x;
      y = -y;
      // The current clip is saved in reused locals before clipRect narrows it, and restored
      // afterwards so later painting is not confined to the cell.
      imgW = g.getClipX();
      imgH = g.getClipY();
      id = g.getClipWidth();
      int clipH = g.getClipHeight();
      if (mode == 0) {
        g.clipRect(0, 0, w, h);
        // Drawing the whole image at the negated cell origin, inside a clip the size of one cell,
        // shows only that cell; anchor 20 is TOP|LEFT.
        g.drawImage(img, x, y, 20);
      } else {
        g.clipRect(0, 0, w, h);
        // mode is passed as drawRegion's transform, where codes 4 to 7 are the quarter-turn
        // transforms that swap width and height, matching the swaps in setSize and the getters.
        g.drawRegion(img, srcX, srcY, super.width, super.height, mode, 0, 0, 20);
      }

      g.setClip(imgW, imgH, id, clipH);
    }
  }
}
