/*
 * Holds the encoded bytes of one image, read as a length-prefixed byte array, and decodes them
 * into an Image the first time getImage is called. After decoding, the bytes are dropped and the
 * element takes the image's width and height. If decoding fails, the bytes stay, so the next call
 * tries again. refCount and keepData are driven by Project's image loading and release.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageElement extends Element {
   byte[] data;
   Image image;
   final int index;
   int refCount;
   boolean keepData = true;

   public ImageElement(int index) {
      this.index = index;
   }

   public final Image getImage() {
      if(this.image == null && this.data != null) {
         try {
            this.image = Image.createImage(this.data, 0, this.data.length);
            this.data = null;
            this.setSize(this.image.getWidth(), this.image.getHeight());
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return this.image;
   }

   public final void readFrom(DataInputStream in, int version) throws IOException {
      this.data = (byte[])ResourceStore.readArray(in, 0, 3);
   }
}
